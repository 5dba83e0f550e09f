/*
 * Wraps the storage data DAO, fetched lazily from the database session, to wipe, read back and
 * bulk-save scale measurements.
 */
package com.torravel.foreign.domain.device

import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.girth.ScaleMeasurement
import com.torravel.foreign.domain.measure.dao.StorageDataDao

object StorageDataRepository {

    private val daoLazy = lazy {
        DatabaseManager.instance.daoSession.storageDataDao
    }

    private val storageDataDao: StorageDataDao
        get() = daoLazy.value

    fun clearAll() {
        storageDataDao.deleteAll()
    }

    fun listAll(): List<ScaleMeasurement> {
        return storageDataDao.queryBuilder().list()
    }

    fun insertAll(list: List<ScaleMeasurement>) {
        // Each item gets its own insertOrReplace call, so a measurement whose key already exists
        // overwrites that row instead of adding a duplicate.
        list.forEach { storageDataDao.insertOrReplace(it) }
    }

}
