/*
 * Keeps secret keys per user id and scale MAC as DeviceCredential rows, through a DAO fetched
 * lazily from the database session. saveSecret looks up the row for a user and MAC pair and either
 * changes its key or inserts a new row. findByServerId returns a user's rows and deleteSecretInfos
 * removes a given set.
 */
package com.torravel.foreign.domain.user.repository

import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.profile.DeviceCredential
import com.torravel.foreign.domain.user.dao.ScaleSecretInfoDao

object ScaleSecretInfoRepository {

    private val daoLazy = lazy {
        DatabaseManager.instance.daoSession.scaleSecretInfoDao
    }

    private val scaleSecretInfoDao: ScaleSecretInfoDao
        get() = daoLazy.value

    fun deleteSecretInfos(secretInfos: List<DeviceCredential>) {
        // deleteInTx removes the whole list in one transaction.
        scaleSecretInfoDao.deleteInTx(secretInfos)
    }

    fun findByServerId(serverId: String): List<DeviceCredential> {
        val secretInfos = scaleSecretInfoDao.queryBuilder()
            .where(ScaleSecretInfoDao.Properties.User_id.eq(serverId))
            .build().list()
        // A null query result becomes an empty list, so callers get no null.
        return secretInfos ?: listOf()
    }

    fun saveSecret(serverId: String, secretKey: String, mac: String) {
        val secretInfo = scaleSecretInfoDao.queryBuilder()
            .where(ScaleSecretInfoDao.Properties.User_id.eq(serverId),
                ScaleSecretInfoDao.Properties.Mac.eq(mac))
            .limit(1).unique()
        // A found row keeps its id, MAC and user; only the key is replaced.
        if (secretInfo != null) {
            secretInfo.secretKey = secretKey
            scaleSecretInfoDao.update(secretInfo)
        }
        else {
            val secretInfo = DeviceCredential()
            secretInfo.mac = mac
            secretInfo.userId = serverId
            secretInfo.secretKey = secretKey
            scaleSecretInfoDao.insertOrReplace(secretInfo)
        }
    }

}
