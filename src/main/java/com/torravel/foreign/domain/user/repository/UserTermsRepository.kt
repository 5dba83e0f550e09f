/*
 * Records privacy-agreement answers as PrivacyAgreement rows per user id, with a timestamp and an
 * upload status where 0 marks rows still to send and 1 marks sent ones. The local user comes from
 * a lazily made UserRepository. When there is no local user, deleteTerms does nothing and isAgreed
 * returns false. Both isAgreed and saveAgreement work from the user's newest row by timestamp.
 * markUploaded sets every row still at 0 to 1.
 */
package com.torravel.foreign.domain.user.repository

import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.profile.PrivacyAgreement
import com.torravel.foreign.domain.user.dao.UserTermsDao

object UserTermsRepository {

    private val userTermsDaoLazy = lazy {
        DatabaseManager.instance.daoSession.userTermsDao
    }

    val userTermsDao: UserTermsDao
        get() = userTermsDaoLazy.value

    private val userSessionLazy = lazy {
        UserRepository()
    }

    val userSession: UserRepository
        get() = userSessionLazy.value

    fun deleteTerms() {
        // Without a local user nothing is deleted.
        val localUser = userSession.findLocalUser() ?: return
        val userTermsList = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(localUser.id)).build().list() ?: listOf()
        for (userTerms in userTermsList) {
            userTermsDao.delete(userTerms)
        }
    }

    fun isAgreed(): Boolean {
        val localUser = userSession.findLocalUser() ?: return false
        // Newest row wins: with rows stamped 100 (agree) and 200 (decline), the one at 200 is read
        // and false is returned.
        val userTerms =  userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(localUser.id))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1).build().unique() ?: return false
        return userTerms.agree
    }

    /**
     * Unlike the other list queries here, the result is returned as is and is typed nullable.
     */
    fun listNotUploaded(): List<PrivacyAgreement>? {
        return userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.Upload_status.eq(0)).build().list()
    }



    fun insertTerms(userID: Long, agreed: Boolean, uploadStatus: Int) {
        // A new row is built each call with the current time and the given status, so earlier
        // answers stay as history.
        val userTerms = PrivacyAgreement()

        userTerms.userId = userID

        userTerms.agree = agreed
        userTerms.timeStamp = System.currentTimeMillis()
        userTerms.uploadStatus = uploadStatus
        userTermsDao.insertOrReplace(userTerms)
    }


    fun markUploaded() {
        val userTermsList = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.Upload_status.eq(0)).build().list() ?: listOf()
        for (userTerms in userTermsList) {
            // Each row is updated in its own updateInTx call.
            userTerms.uploadStatus = 1
            userTermsDao.updateInTx(userTerms)
        }
    }

    fun saveAgreement(userId: Long, agreed: Boolean) {
        // Only the user's newest row is considered.
        val userTerms = userTermsDao.queryBuilder()
                .where(UserTermsDao.Properties.User_id.eq(userId))
                .orderDesc(UserTermsDao.Properties.TimeStamp)
                .limit(1).build().unique()

        if (userTerms == null) {
            val saveTerms = PrivacyAgreement().apply {
                this.userId = userId
                this.agree = agreed
                this.timeStamp = System.currentTimeMillis()
                // Rows created here start as uploaded (1), so listNotUploaded and markUploaded
                // skip them.
                this.uploadStatus = 1
            }
            userTermsDao.insertOrReplace(saveTerms)
        }
        else {
            // The found row keeps its timestamp and upload status; only the answer changes.
            userTerms.agree = agreed
            userTermsDao.update(userTerms)
        }

    }

}
