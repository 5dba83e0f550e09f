/*
 * Keeps the local greenDAO table of body measurements in step with the server and answers the
 * app's queries on it. Database reads and writes go through the lazily resolved dao. Network calls
 * go through the Retrofit interface nested below, served by the inherited service. synchronize and
 * uploadMeasuredData both read the stored sync times and call the server; in doOnNext they then
 * save the new times, insert unseen server rows through insertIfAbsent, broadcast the current
 * user's new rows and delete the rows the server lists. The returned Observables do nothing until
 * subscribed, while saveAllAsync writes rows first and only then asks the sync helper to run.
 */
package com.torravel.foreign.data.query

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.base.ui.ApiClient
import app.base.ui.ApiResult
import app.base.ui.prepareThread
import com.google.gson.GsonBuilder
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.domain.measure.dao.MeasuredDataListResult
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.UnKnownResult as InvalidDataResult
import com.torravel.foreign.feature.sync.MeasuredDataSync as MeasureSyncHelper
import de.greenrobot.dao.query.CountQuery
import de.greenrobot.dao.query.WhereCondition
import rx.Observable
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import java.util.Calendar
import java.util.Date

/**
 * A Kotlin object, so dao, converter and the lazily built offline queries are shared by every
 * caller in the process.
 */
object MeasuredDataSync : ApiClient<MeasuredDataSync.MeasuredDataApi>() {
    // API Provider
    override val serviceProvider: () -> MeasuredDataApi = {
        retrofit.create(MeasuredDataApi::class.java)
    }
    
    // Retrofit API Interface
    interface MeasuredDataApi {
        /**
         * Both time parameters come from getSyncTimes; when one is null Retrofit leaves that query
         * parameter out of the URL.
         */
        @retrofit2.http.GET("measurements/list.json")
        fun listMeasured(@Query("user_id") userId: Long, 
                       @Query("previous_created_at") previousCreatedAt: Long?, 
                       @Query("last_at") lastAt: Long?): Observable<MeasuredDataListResult>
                        
        /**
         * The measurements field carries the JSON array built in uploadMeasuredData; null time
         * fields are left out of the form body.
         */
        @POST("measurements/synchronize.json")
        @retrofit2.http.FormUrlEncoded
        fun synchronizeMeasured(@retrofit2.http.Field("measurements") measurementsJson: String, 
                              @retrofit2.http.Field("user_id") userId: Long, 
                              @retrofit2.http.Field("previous_created_at") previousCreatedAt: Long?, 
                              @retrofit2.http.Field("last_at") lastAt: Long?): Observable<MeasuredDataListResult>
                              
        /**
         * ids is one comma-joined string of server ids, as deleteByServerIds builds it.
         */
        @PUT("measurements/delete_histories.json")
        @retrofit2.http.FormUrlEncoded
        fun deleteHistories(@retrofit2.http.Field("ids") ids: String): Observable<ApiResult>
        
        @PUT("measurements/delete_invalid_data.json")
        @retrofit2.http.FormUrlEncoded
        fun deleteInvalidData(@retrofit2.http.Field("ids") ids: String): Observable<ApiResult>
        
        @retrofit2.http.GET("measurements/get_invalid_data.json")
        fun getInvalidData(): Observable<InvalidDataResult>
        
        /**
         * The ids string is forwarded unchanged from assignInvalidData.
         */
        @POST("measurements/assign_invalid_data.json")
        @retrofit2.http.FormUrlEncoded
        fun assignInvalidData(
            @retrofit2.http.Field("ids") ids: String, 
            @retrofit2.http.Field("assign_user_id") assignUserId: Long
        ): Observable<ApiResult>
    }
    
    // Database access
    val dao: MeasuredDataDao by lazy {
        // Resolved on first access, so DatabaseManager.daoSession must be set up before any method
        // here touches dao.
        DatabaseManager.daoSession.measuredDataDao
    }
    // Data converter
    val converter = MeasuredDataMapper()
    
    // User repository
    val userRepository: UserRepository by lazy { UserRepository() }
    
    /**
     * 辅助方法：插入数据如果不存在，并根据用户ID添加到当前用户的数据列表
     */
    private fun insertIfAbsent(measuredData: BodyMeasurement, currentUserData: MutableList<BodyMeasurement>) {
        // Values under this threshold are treated as seconds and scaled to milliseconds, e.g.
        // 1600000000 becomes 1600000000000; millisecond values are far above it and pass
        // unchanged.
        if (measuredData.timeStamp < 50000000000L) {
            measuredData.timeStamp = measuredData.timeStamp * 1000
        }
        // Small BMR values are scaled tenfold, e.g. 150 becomes 1500, while 400 and above pass
        // unchanged. Both adjustments happen before the duplicate check, so skipped rows are
        // changed too.
        if (measuredData.bmr < 400) {
            measuredData.bmr = measuredData.bmr * 10
        }
        
        // 检查是否已存在
        val existingItem = dao.queryBuilder()
            .where(MeasuredDataDao.Properties.ServerId.eq(measuredData.measurementId))
            .buildCount()
            .count()
            
        // Deduplication is by server id: a row whose measurementId already exists locally as
        // ServerId is neither inserted nor reported, so syncing the same server rows twice adds
        // nothing.
        if (existingItem > 0) {
            return
        }
        
        // 不存在，保存并添加到列表
        measuredData.reserveFlag = 1
        // Every row inserted from the server carries reserveFlag 1.
        dao.insert(measuredData)
        
        val bUserId = measuredData.bUserId
        // The current user is looked up once per inserted row; only rows whose bUserId equals that
        // user's id go into currentUserData, which the callers broadcast.
        val userInDb = userRepository.findCurrentUser()
        
        if (bUserId == userInDb.id) {
            currentUserData.add(measuredData)
        }
    }
    
    /**
     * 辅助方法：根据条件设置测量数据的测量方法
     */
    private fun setMethodByModel(userId: Long, model: String, method: Int) {
        // Each matching row is updated with its own update call, not in one transaction; list!!
        // throws if the query yields null.
        val list: MutableList<BodyMeasurement>? = dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.InternalModel.eq(model)
            )
            .build()
            .list()
        for (measuredData in list!!) {
            measuredData.measureMethod = method
            dao.update(measuredData)
        }
    }
    
    /**
     * Reads the rows of an arbitrary SQL select into entities. The first fourteen columns are read
     * by position, so the select must list weight, bmi, body fat, water, muscle, bmr, fat-free
     * weight, subcutaneous fat, visceral fat, sinew, bone, protein, body age and a time string in
     * that order. The later fields are read by column name, and those columns must be present too,
     * since getColumnIndex returns -1 for a missing one.
     */
    fun queryByRawSql(sqlBuildStr: String): MutableList<BodyMeasurement> {
        val daoSession = DatabaseManager.daoSession
        val cursor = daoSession.database.rawQuery(sqlBuildStr, null)

        val list = ArrayList<BodyMeasurement>()

        while (cursor.moveToNext()) {
            val md = BodyMeasurement()

            var i = 0
            md.setWeight(cursor.getFloat(i++))
            md.setBmi(cursor.getFloat(i++))
            md.setBodyFat(cursor.getFloat(i++))
            md.setWater(cursor.getFloat(i++))
            md.setMuscle(cursor.getFloat(i++))     // 肌肉
            md.setBmr(cursor.getFloat(i++))
            md.setFatFreeWeight(cursor.getFloat(i++))    // 去脂体重
            md.setSubFat(cursor.getFloat(i++))// 皮下脂肪
            md.setVisceralFat(cursor.getInt(i++))  // 内脏脂肪
            md.setSinew(cursor.getFloat(i++))      // 肌肉
            md.setBone(cursor.getFloat(i++))    // 骨量
            md.setProtein(cursor.getFloat(i++))//蛋白质
            md.setBodyAge(cursor.getInt(i++) )     // 身体年龄
            // The fourteenth column is parsed as a "yyyy-MM-dd HH:mm:ss" text, not read as epoch
            // millis.
            md.setTimeStamp(DateUtils.parseDateWithPattern(cursor.getString(i++), "yyyy-MM-dd HH:mm:ss").time)

            md.setHeartRate(cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartRate.columnName)))
            md.setCardiacIndex(cursor.getFloat(cursor.getColumnIndex(MeasuredDataDao.Properties.HeartIndex.columnName)))    // 心脏指数
            md.setScaleName(cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.ScaleName.columnName)))
            md.setInternalModel(cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.InternalModel.columnName)))
            md.setDataType(cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.DataType.columnName)))
            md.setBirthday(cursor.getString(cursor.getColumnIndex(MeasuredDataDao.Properties.Birthday.columnName)))
            md.setMeasureMethod(cursor.getInt(cursor.getColumnIndex(MeasuredDataDao.Properties.Method.columnName)))
            list.add(md)
        }

        cursor.close()
        return list
    }
    
    /**
     * 获取指定月份的所有测量数据，yyyy-mm为要获取的日期
     */
    fun listByMonth(userId: Long, date: Date): List<MeasuredDataModel> {
        // Only day, hour, minute and second are reset, so both bounds keep the input's
        // milliseconds. Start is the first of the month at 00:00:01. End is the first of the next
        // month, also at 00:00:01, because the time fields are not reset again. The query excludes
        // both ends.
        val calendar = Calendar.getInstance()
        calendar.setTime(date)

        val monthIndex = calendar.get(Calendar.MONTH)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 1)
        
        val startDate = calendar.getTime()

        // setMonth 之后 DAY_OF_MONTH 还指向上一次调用 setMonth 之前的一天
        // 所以下面要重新设一次日期
        calendar.set(Calendar.MONTH, monthIndex + 1)
        // With monthIndex 11 the MONTH value 12 set above rolls into January of the next year,
        // since Calendar is lenient by default.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val endDate = calendar.getTime()
        
        val data = dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.TimeStamp.gt(startDate.getTime()),
                MeasuredDataDao.Properties.TimeStamp.lt(endDate.getTime())
            )
            .orderAsc(MeasuredDataDao.Properties.TimeStamp)
            .list()
            
        // Entities are converted in the ascending time order of the query.
        return converter.toModels(data)
    }
    
    /**
     * Get last sync timestamps
     */
    fun getSyncTimes(userId: Long): Pair<Long?, Long?> {
        // Zero is the stored default and is mapped to null below, so until a time is saved it is
        // not sent to the server.
        val lastSynTime = SettingsStore.getInstance().getLongFrom("key_sp_last_syn_time_$userId", 0L, true)
        val previousSynTime = SettingsStore.getInstance().getLongFrom("key_sp_previous_time_$userId", 0L, true)
        
        // The pair is (last, previous); callers destructure it in that order.
        return (if (lastSynTime == 0L) null else lastSynTime) to
            (if (previousSynTime == 0L) null else previousSynTime)
    }
    
    fun getInvalidDataApi() = service.getInvalidData().prepareThread()

    /**
     * Get latest measured data by model
     */
    fun latestByModel(userId: Long): Map<String, String> {
        // The raw condition text appends GROUP BY and ORDER BY after the WHERE clause greenDAO
        // builds, so the list holds one row per INTERNAL_MODEL. Each of those rows becomes a model
        // to scale-name entry.
        val result = HashMap<String, String>()
        val queryBuilder = dao.queryBuilder()
        val list = queryBuilder
            .where(WhereCondition.StringCondition("USER_ID=$userId group by  (INTERNAL_MODEL)order by (TIME_STAMP)DESC"))
            .build()
            .list()
            
        if (list != null) {
            list.forEach {
                result[it.internalModel] = it.scaleName
            }
            return result
        }
        
        return emptyMap()
    }
    
    fun listByUser(userId: Long): List<BodyMeasurement> {
        val query = dao.queryBuilder()
            .where(MeasuredDataDao.Properties.UserId.eq(userId))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .list()
            
        return query ?: emptyList()
    }

    fun listNotUploadedToFitbit(userId: Long): List<BodyMeasurement> {
        // Only rows with Is_upload_fitbit 0 are returned, newest first.
        val builder = dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.Is_upload_fitbit.eq(0)
            )
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
        val query = builder
            .list()
        return query ?: emptyList()
    }
    
    fun queryForTimeWindow(userId: Long, currentTime: Date, maxCount: Int): MutableList<BodyMeasurement> {
        // This splits the day at noon after adding the device offset from DateUtils, the same
        // offset that the SQL below uses.
        val shiftedTime = currentTime.getTime() + (DateUtils.getTimeZoneOffsetHours() * 60 * 60 * 1000).toLong()
        // Example: with offset 8 and currentTime at 03:00 UTC, the shifted time is 11:00, so the
        // window is morning; at 05:00 UTC it is 13:00 and afternoon. Exactly noon counts as
        // morning, matching the <= in the SQL.
        var timeOfDay = shiftedTime % (24 * 60 * 60 * 1000)
        val timeInterval = if (timeOfDay > (12 * 60 * 60 * 1000)) {
            "afternoon"
        } else {
            "morning"
        }
        val zoneOffSet = DateUtils.getTimeZoneOffsetHours()
        // The lookback is anchored to the start of today via Date(), not to currentTime.
        val time = DateUtils.startOfDay(Date()).getTime()
        
        val builder = StringBuilder()

        // Rows qualify only with body fat strictly between 5 and 75 and water above 0.
        builder.append(" select ")
            .append(MeasuredDataDao.Properties.Weight.columnName)
            .append(",")
            .append(MeasuredDataDao.Properties.Resistance.columnName)
            .append(",")
            .append(MeasuredDataDao.Properties.Resistance500.columnName)
            .append(",")
            .append(MeasuredDataDao.Properties.TimeStamp.columnName)
            .append(" from ")
            .append("MEASURED_DATA")
            .append(" where ")
            .append(MeasuredDataDao.Properties.UserId.columnName).append(" = ").append(userId)
            .append(" and ").append(MeasuredDataDao.Properties.Bodyfat.columnName).append(" > 5")
            .append(" and ").append(MeasuredDataDao.Properties.Bodyfat.columnName).append(" < 75")
            .append(" and ").append(MeasuredDataDao.Properties.Water.columnName).append(" > 0")
            
        // Keeps only rows whose shifted time of day falls in the same half of the day as
        // currentTime.
        if (timeInterval == "morning") {
            builder.append(" and (")
                .append(MeasuredDataDao.Properties.TimeStamp.columnName)
                .append("+(").append(zoneOffSet).append(" * 1000 * 60 * 60))")
                .append("%(1000*60*60*24) <= (1000*60*60*12)")
        } else if (timeInterval == "afternoon") {
            builder.append(" and (")
                .append(MeasuredDataDao.Properties.TimeStamp.columnName)
                .append("+(").append(zoneOffSet).append(" * 1000 * 60 * 60))")
                .append("%(1000*60*60*24) > (1000*60*60*12)")
        }
        
        // Lookback example: maxCount 7 keeps rows whose shifted timestamp is later than
        // start-of-today minus 604800000 ms. The offset is added to the row time but not to the
        // bound.
        builder.append(" and (")
            .append(MeasuredDataDao.Properties.TimeStamp.columnName).append("+(")
            .append(zoneOffSet).append(" * 1000 * 60 * 60))")
            .append(" > (").append(time).append(" - ").append(1000 * 60 * 60)
            .append(" * 24 * ").append(maxCount).append(")")
            .append(" order by  ").append(MeasuredDataDao.Properties.TimeStamp.columnName)
            .append(" desc ")

        val cursor = DatabaseManager.daoSession.database
            .rawQuery(builder.toString(), null)
            
        val list = mutableListOf<BodyMeasurement>()
        
        // Columns come back in select order (weight, resistance, 500k resistance, timestamp) and
        // are read by position.
        while (cursor.moveToNext()) {
            val md = BodyMeasurement()
            var i = 0
            md.setWeight(cursor.getFloat(i++))
            md.setResistance(cursor.getInt(i++))  // 阻抗
            md.setSecResistance(cursor.getInt(i++)) // 500k频的阻抗
            md.setTimeStamp(cursor.getLong(i++))  //测量时间
            list.add(md)
        }
        
        cursor.close()
        
        return list
    }
    
    /**
     * 检查是否有测量数据
     */
    fun hasData(userId: Long): Boolean {
        val list = dao.queryBuilder()
            .where(MeasuredDataDao.Properties.UserId.eq(userId))
            .build()
            .list()
            
        // True when the user has at least one row.
        return list.size > 0
    }
    
    /**
     * 获取最新的称重数据
     */
    fun getLatestWeighed(userId: Long): BodyMeasurement? {
        // Picks the newest row with positive weight; unique() gives null when none matches.
        return dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.Weight.gt(0)
            )
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(1)
            .unique()
    }
    
    /**
     * 获取最新/第一条数据
     */
    fun getLatest(userId: Long): List<BodyMeasurement> {
        // At most one row; an empty list when the user has no rows.
        val query = dao.queryBuilder()
            .where(MeasuredDataDao.Properties.UserId.eq(userId))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(1)
            .build()
            .list()
            
        return query ?: emptyList()
    }
    
    fun getLatestOrFirst(userId: Long): List<BodyMeasurement> {
        // Returns up to two newest rows, newest first.
        val list = dao.queryBuilder()
            .where(MeasuredDataDao.Properties.UserId.eq(userId))
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(2)
            .build()
            .list()
            
        return list ?: getLatest(userId)
    }

    fun getLatestValid(userId: Long): BodyMeasurement? {
        // Unlike getLatestWeighed, this also requires positive body fat.
        return dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.Weight.gt(0),
                MeasuredDataDao.Properties.Bodyfat.gt(0)
            )
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(1)
            .unique()
    }

    fun getPreviousDayLast(userId: Long, date: Date): BodyMeasurement? {
        val calendar = Calendar.getInstance()
        calendar.setTime(date)

        // 上一天的最后时间
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1)
        // Subtracting a day is lenient, so the 1st rolls back to the last day of the previous
        // month; the input's milliseconds remain.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        val endDate = calendar.getTime()
            
        // Descending order with limit 1 picks the latest row with a timestamp in (0, endDate].
        val model = dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.TimeStamp.le(endDate.getTime()),
                MeasuredDataDao.Properties.TimeStamp.gt(0)
            )
            .orderDesc(MeasuredDataDao.Properties.TimeStamp)
            .limit(1)
            .build()
            .unique()
            
        // Each lookup that finds a row saves its measurementId under key_oldest_data_id, using
        // commit, which writes synchronously.
        if (model != null) {
            val settingsStore = SettingsStore.getInstance()
            val editor = settingsStore.editPersistent()
            
            editor.putLong("key_oldest_data_id", model.getMeasurementId())
            editor.commit()
            
            val timeStamp = model.getTimeStamp()
            if (timeStamp == null || timeStamp != 0L) {
                return model
            }
        }
        
        return null
    }

    /**
     * Save a new measurement record
     */
    fun saveRecord(data: BodyMeasurement) {
        // Replaces a row with the same primary key, otherwise inserts.
        dao.insertOrReplace(data)
    }
    
    /**
     * Save the sync times
     */
    fun saveSyncTimes(userId: Long, lastSynTime: Long, previousSynTime: Long, flag: Boolean) {
        // Example: previousAt 1000 with flag true stores 999; synchronize and uploadMeasuredData
        // pass flag as previousFlag == 0.
        val previous = if (flag) previousSynTime - 1 else previousSynTime
        val settingsStore = SettingsStore.getInstance()
        val editor = settingsStore.editPersistent()
        
        editor.putLong("key_sp_last_syn_time_$userId", lastSynTime)
        // A previous time of 0 or less leaves the stored value as it was, while the last time is
        // always overwritten; apply writes asynchronously.
        if (previous > 0) {
            editor.putLong("key_sp_previous_time_$userId", previous)
        }
        
        editor.apply()
    }

    /**
     * The request starts only on subscription and runs on the io scheduler. All database work
     * below happens in doOnNext before the subscriber sees the result. Any status other than 20000
     * skips every local write.
     */
    fun synchronize(userId: Long): Observable<MeasuredDataListResult> {
        // Get sync times
        val (lastSynTime, previousSynTime) = getSyncTimes(userId)
        
        // Perform synchronization
        return service.listMeasured(
            userId,
            previousSynTime,
            lastSynTime
        ).subscribeOn(rx.schedulers.Schedulers.io())
        .doOnNext { result ->
            if (result.statusCode == 20000) {
                // Save sync times
                saveSyncTimes(userId, result.lastAt, result.previousAt, result.previousFlag == 0)
                
                // Process the data
                val currentUserData = ArrayList<BodyMeasurement>()
                
                // Previous-range rows are merged before latest rows; each is normalised and
                // skipped if its server id already exists locally.
                result.previousList.forEach { insertIfAbsent(it, currentUserData) }
                result.lastList.forEach { insertIfAbsent(it, currentUserData) }
                
                // Broadcast sync results if needed
                if (currentUserData.size > 0) {
                    DebugLog.logError("HYR", "同步下发数据")
                    // Only the current user's newly inserted rows are broadcast locally, as a
                    // Serializable ArrayList under the key list.
                    val intent = Intent("action_pull_data")
                    val bundle = Bundle()
                    bundle.putSerializable("list", currentUserData)
                    intent.putExtras(bundle)
                    androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent)
                }
                
                // Delete items if specified
                if (result.deleteArray.isNotEmpty()) {
                    // Rows whose ServerId is in deleteArray are removed in one statement; entities
                    // already held in the session cache are not detached.
                    dao.queryBuilder()
                        .where(MeasuredDataDao.Properties.ServerId.`in`(result.deleteArray))
                        .buildDelete()
                        .executeDeleteWithoutDetachingEntities()
                }
            }
        }
    }
    
    /**
     * Fix known bad measurement methods
     */
    fun fixKnownBadMethods(userId: Long) {
        // Each matching id rewrites measureMethod for all rows of a fixed user id and internal
        // model through setMethodByModel; any other id changes nothing. Some branches write rows
        // under a user id other than the one passed.
        if (userId == 954254223303021629L) {
            setMethodByModel(userId, "0250", 2)
        }
        
        if (userId == 525550428981559587L) {
            setMethodByModel(1000104263988581715L, "00FA", 4)
        }
        
        if (userId == 964415831400551538L) {
            setMethodByModel(userId, "00FA", 3)
        }
        
        if (userId == 974367220008522949L) {
            setMethodByModel(userId, "00FA", 2)
            setMethodByModel(974385116130612367L, "00FA", 2)
        }
        
        if (userId == 987562680714040646L) {
            setMethodByModel(userId, "01AB", 5)
        }
        
        if (userId == 992034656178443459L) {
            setMethodByModel(userId, "00FA", 5)
        }
    }
    fun uploadMeasuredData(userId: Long, mdList: List<MeasuredDataModel>): Observable<MeasuredDataListResult> {
        // Each model becomes a map, serialised by Gson with Date values as yyyy-MM-dd, so their
        // time of day is not in the JSON.
        val listMap = mdList.map(converter::toMap)
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd")
            .create()
            
        val jsonString = gson.toJson(listMap)
        
        val (lastSynTime, previousSynTime) = getSyncTimes(userId)
        
        // domainList is a separate converted list; the server ids copied into it below are what
        // get written to the database.
        val domainList = mdList.map(MeasuredDataModel::toDomainModel)
        
        return service.synchronizeMeasured(
            jsonString,
            userId,
            previousSynTime,
            lastSynTime
        ).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.schedulers.Schedulers.io())
            .doOnNext {
                // Server ids are copied back by index whatever the status code. The response's
                // measuredDataList needs at least as many entries as mdList, in the same order.
                for ((i, md) in domainList.withIndex()){
                    md.measurementId = it.measuredDataList[i].measurementId
                }
                // The first element decides for the whole batch: recordKey 0 inserts every row;
                // otherwise every row is updated, unless the first server id is 0, in which case
                // nothing is written. An empty mdList makes domainList[0] throw, which Rx delivers
                // as onError.
                if(domainList[0].recordKey == 0L){
                    DebugLog.logDebug("hdr", "插入数据", domainList.map { "${it.recordKey} ${it.measurementId} ${it.weight}" })
                    dao.insertInTx(domainList)
                } else if (domainList[0].measurementId == 0L) {
                    DebugLog.logDebug("hdr", "serverId 等于 0 不更新", domainList.map { "${it.recordKey} ${it.measurementId} ${it.weight}" })
                } else {
                    DebugLog.logDebug("hdr", "更新数据的serverId", domainList.map { "${it.recordKey} ${it.measurementId} ${it.weight}" })
                    dao.updateInTx(domainList)
                }
            }
            .doOnNext {
                    // This second step runs the same steps as synchronize on the response: the
                    // status check, saving the sync times, merging server rows, the broadcast and
                    // the delete.
                    result ->
                if (result.statusCode == 20000) {
                    // Save sync times
                    saveSyncTimes(userId, result.lastAt, result.previousAt, result.previousFlag == 0)
                    
                    // Process the data
                    val currentUserData = ArrayList<BodyMeasurement>()
                    
                    result.previousList.forEach { insertIfAbsent(it, currentUserData) }
                    result.lastList.forEach { insertIfAbsent(it, currentUserData) }
                    
                    // Broadcast sync results if needed
                    if (currentUserData.size > 0) {
                        DebugLog.logError("HYR", "同步下发数据")
                        val intent = Intent("action_pull_data")
                        val bundle = Bundle()
                        bundle.putSerializable("list", currentUserData)
                        intent.putExtras(bundle)
                        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(intent)
                    }
                    
                    // Delete items if specified
                    if (result.deleteArray.isNotEmpty()) {
                        dao.queryBuilder()
                            .where(MeasuredDataDao.Properties.ServerId.`in`(result.deleteArray))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities()
                    }
                }
            }
    }
    /**
     * The method returns at once. Conversion and one transactional insertOrReplace run inside the
     * Observable, and startSyncIfNeeded is called with userId only after they succeed; a failure
     * skips the sync and is only logged.
     */
    fun saveAllAsync(context: Context, userId: Long, mdList: List<MeasuredDataModel>){
        Observable.create<Long> {
            subscriber ->
            val entityList = ArrayList<BodyMeasurement>(mdList.size)
            mdList.forEach {
                entityList.add(
                    converter.toEntity(it)
                )
            }

            dao.insertOrReplaceInTx(entityList)
            subscriber.onNext(userId)
            subscriber.onCompleted()
        }.prepareThread().subscribe(object: DataSubscriber<Long>(){
            override fun onNext(userId: Long){
                MeasureSyncHelper.startSyncIfNeeded(context, userId)
            }

            override fun onError(e: Throwable) {
                DebugLog.logFitbit("uploadMeasuredData:$e")
            }
        })
    }

    fun saveOne(context: Context, md: MeasuredDataModel){
        // Same path with a one-element list, using the model's own userId.
        saveAllAsync(context, md.userId, listOf(md))
    }

    /**
     * Built once on first use and reused by every getOfflineData call.
     */
    private val offlineQuery: de.greenrobot.dao.query.Query<BodyMeasurement> by lazy {
        dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.ServerId.eq(0),
                MeasuredDataDao.Properties.Online_type.eq(1)
            ).build()
    }

    /**
     * Counts the rows that offlineQuery lists: server id 0 (the mapper stores 0, never null) and
     * online type 1.
     */
    private val offlineCountQuery: CountQuery<BodyMeasurement> by lazy {
        dao.queryBuilder()
            .where(
                MeasuredDataDao.Properties.ServerId.eq(0),
                MeasuredDataDao.Properties.Online_type.eq(1)
            ).buildCount()
    }
    fun getOfflineData():List<MeasuredDataModel>{
        val entities = offlineQuery.list()
        val offlineList = ArrayList<MeasuredDataModel>(entities.size)
        // convertItem results are asserted non-null, so a row it cannot convert throws.
        entities.forEach { offlineList.add(converter.convertItem(it)!!) }

        return offlineList
    }

    fun deleteByServerIds(list: List<MeasuredDataModel>): Observable<Int>{
        // Server ids of 0 are dropped from the request, e.g. ids 5, 0 and 9 send "5,9". After the
        // server responds, local rows are deleted by localId for every item, including those with
        // server id 0.
        val serverIdList = list.filter { it.serverId != 0L }.map { it.serverId }
        val serverIds = serverIdList.joinToString(",")
        val api = service.deleteHistories(serverIds)
            .doOnNext {
                val localIds = list.map { it.localId }
                dao.queryBuilder()
                    .where(MeasuredDataDao.Properties.Id.`in`(localIds))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities()
            }
        return api.prepareForStatus()
    }

    fun deleteInvalidData(ids: String) = service.deleteInvalidData(ids).prepareForStatus()

    fun assignInvalidData(ids: String, userId: Long) =
        service.assignInvalidData(ids, userId).prepareForStatus()

    fun countOffline(): Long{
        // Uses the prebuilt count query, so rows are counted without loading them.
        return offlineCountQuery.count()
    }

    /**
     * Body fat must lie between 5 and 75 inclusive (SQL BETWEEN), unlike the exclusive bounds in
     * queryForTimeWindow; water and both true resistance values must be positive.
     */
    fun getLatestSatisfying(userId:Long): BodyMeasurement?{
        return dao.queryBuilder()
            .where(MeasuredDataDao.Properties.UserId.eq(userId),
                MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                MeasuredDataDao.Properties.Water.gt(0), MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                MeasuredDataDao.Properties.ResistanceTrueValue.gt(0),
                MeasuredDataDao.Properties.Bodyfat.between(5, 75),
                MeasuredDataDao.Properties.Resistance500TrueValue.gt(0)
            ).orderDesc(MeasuredDataDao.Properties.TimeStamp).limit(1).unique()
    }

    /**
     * Same body fat and water bounds as getLatestSatisfying, without the resistance requirements.
     */
    fun getLatestFullData(userId: Long): BodyMeasurement?{
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.Bodyfat.between(5, 75),
            MeasuredDataDao.Properties.Water.gt(0)
        ).orderDesc(MeasuredDataDao.Properties.TimeStamp).limit(1).unique()
    }

    /**
     * Id is the local primary key; getByServerId below matches the server's id instead.
     */
    fun getById(measureId: Long): BodyMeasurement?{
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.Id.eq(measureId)
        ).limit(1).unique()
    }

    fun getByServerId(serverId: Long): BodyMeasurement?{
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.ServerId.eq(serverId)
        ).limit(1).unique()
    }


    /**
     * Matches the exact millisecond timestamp for this user.
     */
    fun getByUserAndTime(userId: Long, timestamp: Long):BodyMeasurement?{
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.TimeStamp.eq(timestamp)
        ).limit(1).unique()
    }


    fun findLatestByModel(internalModel: String, dataType: Int,
                          uid: Long, mea_method: Boolean = true) : BodyMeasurement?{
        // With mea_method true, the newest row for this internal model is taken; with false the
        // model is ignored and rows with Method 1 are excluded instead. Both branches need
        // positive body fat and water, and PersonType equal to dataType.
        if(mea_method){
            return dao.queryBuilder()
                .where(
                    MeasuredDataDao.Properties.PersonType.eq(dataType),
                    MeasuredDataDao.Properties.UserId.eq(uid),
                    MeasuredDataDao.Properties.InternalModel.eq(internalModel),
                    MeasuredDataDao.Properties.Bodyfat.gt(0),
                    MeasuredDataDao.Properties.Water.gt(0)
                ).orderDesc(MeasuredDataDao.Properties.TimeStamp).limit(1).build().unique()
        }else{
            return dao.queryBuilder()
                .where(
                    MeasuredDataDao.Properties.PersonType.eq(dataType),
                    MeasuredDataDao.Properties.UserId.eq(uid),
                    MeasuredDataDao.Properties.Bodyfat.gt(0),
                    MeasuredDataDao.Properties.Water.gt(0),
                    MeasuredDataDao.Properties.Method.notEq(1)
                ).orderDesc(MeasuredDataDao.Properties.TimeStamp).limit(1).build().unique()
        }
    }

    /**
     * The equality on TimeStamp makes the ascending order irrelevant; this matches the same row as
     * getByUserAndTime.
     */
    fun getByTimeStamp(userId: Long, timeStamp: Long): BodyMeasurement?{
        return dao.queryBuilder().where(
            MeasuredDataDao.Properties.UserId.eq(userId),
            MeasuredDataDao.Properties.TimeStamp.eq(timeStamp)
        ).orderAsc(MeasuredDataDao.Properties.TimeStamp).limit(1).build().unique()
    }

    fun getCurrentMeasure(userId: Long, date: Date, timeStamp: Long): BodyMeasurement?{
        var data: BodyMeasurement? = null

        // The stored id is matched against ServerId below.
        val vsId = SettingsStore.getInstance().getLongFrom("key_measure_fragment_vs_id_$userId", 0L, true)
        // With a local user, only a nonzero stored id is looked up; without one, the row is
        // matched by timestamp alone, for any user.
        if (userRepository.hasLocalUser()) {
            if (vsId != 0L) {
                data = dao.queryBuilder()
                    .where(MeasuredDataDao.Properties.ServerId.eq(vsId)).limit(1).unique()
            }
        } else {
            data = dao.queryBuilder()
                .where(MeasuredDataDao.Properties.TimeStamp.eq(timeStamp)).limit(1).unique()
        }


        // The fallback goes to getPreviousDayLast, which also overwrites key_oldest_data_id
        // whenever it finds a row.
        return data ?: getPreviousDayLast(userId, date)

    }
}
