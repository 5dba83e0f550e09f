/*
 * Manages ScaleBinding rows that tie a user id to a scale MAC, with an index and an upload flag,
 * through a lazily fetched DAO. Rows can be removed by MAC or index, listed by user or by pending
 * upload, and looked up by the user plus MAC pair. The list queries turn a null result into an
 * empty list. saveUserInfo reuses the id of a matching user and MAC row so that saving writes over
 * it.
 */
package com.torravel.foreign.domain.user.repository

import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.profile.ScaleBinding
import com.torravel.foreign.domain.user.dao.ScaleUserInfoDao

object ScaleUserInfoRepository {


    private val daoLazy = lazy {
        DatabaseManager.instance.daoSession.scaleUserInfoDao
    }

    private val scaleUserInfoDao: ScaleUserInfoDao
        get() = daoLazy.value

    fun deleteAll() {
        scaleUserInfoDao.deleteAll()
    }

    fun deleteByMac(mac: String) {
        // Every row with this MAC is removed, one delete per row; two users bound to one scale
        // both lose their binding.
        val scaleUserInfoList = scaleUserInfoDao.queryBuilder()
                .where(ScaleUserInfoDao.Properties.Mac.eq(mac)).build().list() ?: listOf()
        for (scaleUserInfo in scaleUserInfoList) {
            scaleUserInfoDao.delete(scaleUserInfo)
        }
    }

    fun deleteByIndex(index: Int) {
        // Same row-by-row removal, matched on index instead of MAC.
        val scaleUserInfoList = scaleUserInfoDao.queryBuilder()
            .where(ScaleUserInfoDao.Properties.Index.eq(index)).build().list() ?: listOf()
        for (scaleUserInfo in scaleUserInfoList) {
            scaleUserInfoDao.delete(scaleUserInfo)
        }
    }

    fun listNotUploaded(): List<ScaleBinding> {
        // Rows whose HasUpload is false are the ones not yet sent.
        return scaleUserInfoDao.queryBuilder()
                .where(ScaleUserInfoDao.Properties.HasUpload.eq(false)).build().list() ?: listOf()
    }


    fun findByUserAndMac(userId: String, mac: String): ScaleBinding? {
        // Returns null when nothing matches; limit(1) keeps unique() to at most one row if
        // duplicates exist.
        return scaleUserInfoDao.queryBuilder().where(ScaleUserInfoDao.Properties.User_id.eq(userId), ScaleUserInfoDao.Properties.Mac.eq(mac)).limit(1).unique()
    }



    fun listByUser(userId: String): List<ScaleBinding> {
        return scaleUserInfoDao.queryBuilder()
            .where(ScaleUserInfoDao.Properties.User_id.eq(userId)).build().list() ?: listOf()

    }


    // 已有相同用户和秤的记录时沿用其id，然后插入或替换
    fun saveUserInfo(bean: ScaleBinding) {
        val scaleUserInfo = scaleUserInfoDao.queryBuilder()
                .where(ScaleUserInfoDao.Properties.User_id.eq(bean.userId),
                        ScaleUserInfoDao.Properties.Mac.eq(bean.mac))
                .limit(1).unique()
        if (scaleUserInfo != null) {
            // With the found id on the bean, insertOrReplace writes over that row rather than
            // adding a second binding for the same pair.
            bean.id = scaleUserInfo.id
        }
        scaleUserInfoDao.insertOrReplace(bean)
    }

}
