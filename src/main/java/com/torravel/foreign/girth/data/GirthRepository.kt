/*
 * Stores a user's girth measurements and girth goals in a local database and exchanges them with
 * the server. Local reads and writes are blocking calls on two lazily obtained DAOs. Most
 * measurement reads leave out rows whose StatusType is -1 and map entities to OnGirthModel through
 * GirthMapper. Writes upsert by a natural key: user plus timestamp for measurements, and user plus
 * girth type for goals. Each network method wraps a blocking ApiClient call in an RxJava 1
 * Observable, so the request runs once per subscription rather than when the method is called, and
 * passes it through applySchedulers from SchedulingBase.
 */
package com.torravel.foreign.girth.data

import app.base.ui.ApiResult
import com.google.gson.JsonObject
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.girth.GirthGoal
import com.torravel.foreign.domain.girth.GirthRecord
import com.torravel.foreign.domain.json.JsonUtils
import com.torravel.foreign.domain.measure.dao.GirthGoalDao
import com.torravel.foreign.domain.measure.dao.GirthMeasuredDataDao
import com.torravel.foreign.domain.network.ApiClient
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.mapper.GirthMapper
import com.torravel.foreign.girth.model.GirthUploadModel
import com.torravel.foreign.girth.model.OnDownloadGirthGoalModel
import com.torravel.foreign.girth.model.OnDownloadGirthModel
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthModel
import com.torravel.foreign.girth.model.OnUploadGirthResultModel
import com.torravel.foreign.user.model.UserModelManager
import rx.Observable
import java.util.Calendar
import java.util.Date

/**
 * 围度/目标数据仓库。
 */
object GirthRepository : SchedulingBase() {
    /**
     * Resolved on first use, so the client and the DAO session are not touched when this object is
     * initialised.
     */
    private val apiClient: ApiClient by lazy { ApiClient.getInstance() }
    /**
     * Read from DatabaseManager.daoSession on first access; later calls reuse the same DAO
     * instance.
     */
    private val girthMeasuredDataDao: GirthMeasuredDataDao by lazy { DatabaseManager.daoSession.girthMeasuredDataDao }
    private val girthGoalDao: GirthGoalDao by lazy { DatabaseManager.daoSession.girthGoalDao }

    /**
     * Endpoint URLs are built once, when the object initialises, from AppConfig.apiV3Base; a later
     * change to the base is not picked up. Only the first three carry a .json suffix.
     */
    private val deleteGirthUrl = AppConfig.apiV3Base + "girths/delete_girth.json"
    private val createGirthUrl = AppConfig.apiV3Base + "girths/create_girth.json"
    private val listGirthUrl = AppConfig.apiV3Base + "girths/list_girth.json"
    private val setupGirthGoalUrl = AppConfig.apiV3Base + "girth_goals/setup_girth_goal"
    private val finishGirthGoalUrl = AppConfig.apiV3Base + "girth_goals/finish_girth_goal"
    private val listGirthGoalUrl = AppConfig.apiV3Base + "girth_goals/list_girth_goal"
    private val showBuyLinkUrl = AppConfig.apiV3Base + "buy_links/show_buy_link"
    private val createCustomGirthUrl = AppConfig.apiV3Base + "girths/create_custom_girth"

    // ==================== 查询类同步方法 ====================

    /** 查询所有有效围度，按时间降序 */
    fun listGirths(userId: Long): List<OnGirthModel> {
        // Newest first. The repository's measurement readers treat StatusType -1 as excluded; the
        // user-scoped unsynced query instead requires StatusType 0.
        return girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .list().map { GirthMapper.modelFromRecord(it) }
    }

    /** 查询所有有效围度，按时间升序 */
    fun listGirthsAscending(userId: Long): List<OnGirthModel> {
        // Same filter as listGirths with the order reversed, so the first element is the oldest
        // measurement.
        return girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderAsc(GirthMeasuredDataDao.Properties.TimeStamp)
            .build().list().map { GirthMapper.modelFromRecord(it) }
    }

    /** 查找指定时间戳的围度 */
    fun findGirth(userId: Long, timestamp: Long): GirthRecord? {
        // No StatusType filter, so a row marked -1 is still returned. Callers get the raw entity,
        // not a mapped model.
        return girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.TimeStamp.eq(timestamp)
        ).limit(1).unique()
    }

    /** 查找最新围度 */
    fun findLatestGirth(userId: Long): OnGirthModel? {
        // Returns null when the user has no measurement whose StatusType is not -1.
        val entity = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .limit(1).unique() ?: return null
        return GirthMapper.modelFromRecord(entity)
    }

    /** 查找最新 WHR 围度 */
    fun findLatestWhrGirth(userId: Long): OnGirthModel? {
        // Only rows with a positive WhrValue qualify, so a newer row without WHR is skipped in
        // favour of an older one that has it.
        val entity = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.WhrValue.gt(0f),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .limit(1).unique() ?: return null
        return GirthMapper.modelFromRecord(entity)
    }

    /** 按指定围度部位查询 */
    fun listGirthsWithPart(userId: Long, part: Int): List<OnGirthModel> {
        // Maps a part index to a "value > 0" condition. For example, part 3 selects rows with a
        // positive WaistValue. Any index outside 0..12 yields null, and the Elvis operator then
        // returns an empty list without querying.
        val condition = when (part) {
            0 -> GirthMeasuredDataDao.Properties.NeckValue.gt(0)
            1 -> GirthMeasuredDataDao.Properties.ShoulderValue.gt(0)
            2 -> GirthMeasuredDataDao.Properties.ChestValue.gt(0)
            3 -> GirthMeasuredDataDao.Properties.WaistValue.gt(0)
            4 -> GirthMeasuredDataDao.Properties.AbdomenValue.gt(0)
            5 -> GirthMeasuredDataDao.Properties.HipValue.gt(0)
            6 -> GirthMeasuredDataDao.Properties.ArmValue.gt(0)
            7 -> GirthMeasuredDataDao.Properties.RightArmValue.gt(0)
            8 -> GirthMeasuredDataDao.Properties.ThighValue.gt(0)
            9 -> GirthMeasuredDataDao.Properties.RightThighValue.gt(0)
            10 -> GirthMeasuredDataDao.Properties.CalfValue.gt(0)
            11 -> GirthMeasuredDataDao.Properties.RightCalfValue.gt(0)
            12 -> GirthMeasuredDataDao.Properties.WhrValue.gt(0)
            else -> null
        } ?: return emptyList()

        // The part condition is added to the user and status filters, so a row appears only when
        // that one part was measured.
        return (girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1),
            condition
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .build().list() ?: emptyList()).map { GirthMapper.modelFromRecord(it) }
    }

    /** 按指定围度部位且在指定时间戳之前查询 */
    fun listGirthsOfTypeBefore(userId: Long, type: Int, timestamp: Long): List<OnGirthModel> {
        // Accepts only 3 (waist) and 5 (hip), using the same indexes as listGirthsWithPart. Any
        // other type returns an empty list.
        val condition = when (type) {
            3 -> GirthMeasuredDataDao.Properties.WaistValue.gt(0)
            5 -> GirthMeasuredDataDao.Properties.HipValue.gt(0)
            else -> null
        } ?: return emptyList()

        // The timestamp bound is strict, so a row at exactly the given timestamp is excluded.
        return (girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.TimeStamp.lt(timestamp),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1),
            condition
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .build().list() ?: emptyList()).map { GirthMapper.modelFromRecord(it) }
    }

    /** 查询指定月份的围度数据 */
    fun listGirthsOfMonth(userId: Long, monthBegin: Date): List<OnGirthModel> {
        // Builds a window in epoch seconds around the month containing monthBegin. From 15 March,
        // from is 1 March 00:00:01 and to is 1 April 00:00:01. Milliseconds are carried over from
        // monthBegin and are not reset.
        val calendar = Calendar.getInstance()
        calendar.time = monthBegin
        val month = calendar[Calendar.MONTH]
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 1
        val from = calendar.time.time / 1000
        // Setting MONTH to month + 1 relies on Calendar's default lenient mode. For December, 11 +
        // 1 = 12 rolls over to January of the next year.
        calendar[Calendar.MONTH] = month + 1
        calendar[Calendar.DAY_OF_MONTH] = 1
        val to = calendar.time.time / 1000
        // Both bounds are strict, so the window is open at each end. A row stamped exactly at from
        // or at to is excluded.
        val list = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.TimeStamp.gt(from),
            GirthMeasuredDataDao.Properties.TimeStamp.lt(to),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderAsc(GirthMeasuredDataDao.Properties.TimeStamp).list().map { GirthMapper.modelFromRecord(it) }

        // If the user cannot be loaded, the month's rows are returned without the emptiness
        // filter.
        val userModel = UserModelManager.loadUser(userId) ?: return list

        // With no custom girth name set on the user, only rows with at least one positive standard
        // part value are kept.
        if (userModel.custom.isNullOrEmpty()) {
            return list.filter { info ->
                info.neckValue > 0 || info.shoulderValue > 0 || info.chestValue > 0 ||
                        info.waistValue > 0 || info.abdomenValue > 0 || info.hipValue > 0 ||
                        info.leftArmValue > 0 || info.rightArmValue > 0 ||
                        info.leftThighValue > 0 || info.rightThighValue > 0 ||
                        info.leftCalfValue > 0 || info.rightCalfValue > 0 || info.whrValue > 0
            }
        }

        // With a custom name set, a row is dropped only when every standard value is exactly 0 and
        // its custom differs from the user's. A row holding only the user's custom girth is
        // therefore kept.
        return list.filter { info ->
            val allEmpty = info.neckValue == 0f && info.shoulderValue == 0f && info.chestValue == 0f &&
                    info.waistValue == 0f && info.abdomenValue == 0f && info.hipValue == 0f &&
                    info.leftArmValue == 0f && info.rightArmValue == 0f &&
                    info.leftThighValue == 0f && info.rightThighValue == 0f &&
                    info.leftCalfValue == 0f && info.rightCalfValue == 0f && info.whrValue == 0f
            !allEmpty || info.custom == userModel.custom
        }
    }

    /** 按自定义名称查询已赋值的围度 */
    fun listCustomGirths(userId: Long, custom: String): List<OnGirthModel> {
        // Requires both a matching custom name and a positive CustomValue, so a row that names the
        // custom girth but has no value is left out.
        return (girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.Custom.eq(custom),
            GirthMeasuredDataDao.Properties.CustomValue.gt(0),
            GirthMeasuredDataDao.Properties.StatusType.notEq(-1)
        ).orderDesc(GirthMeasuredDataDao.Properties.TimeStamp)
            .build().list() ?: emptyList()).map { GirthMapper.modelFromRecord(it) }
    }

    /** 查询未同步到云端的本地围度 */
    fun listUnsyncedGirths(userId: Long): List<GirthRecord> {
        // A row qualifies only when both StatusType and OnlineType are 0.
        return girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.StatusType.eq(0),
            GirthMeasuredDataDao.Properties.OnlineType.eq(0)
        ).build().list() ?: emptyList()
    }

    /** 查询所有待同步的本地围度（不区分用户） */
    fun listLocalGirths(): List<GirthRecord> {
        // Loads every row for all users into memory and filters on syncState in Kotlin, not in the
        // query.
        return girthMeasuredDataDao.loadAll().filter { it.syncState == 0 }
    }

    // ==================== 写入类同步方法 ====================

    /** 保存围度记录 */
    fun saveGirth(data: GirthRecord) {
        // Upserts by user plus timestamp. A second save with the same pair overwrites the stored
        // row instead of adding a duplicate.
        val existing = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(data.userId),
            GirthMeasuredDataDao.Properties.TimeStamp.eq(data.timeStamp)
        ).limit(1).unique()

        if (existing != null) {
            // Copies the stored primary key onto the caller's entity, so the update targets the
            // existing row. The passed object is modified in place.
            data.id = existing.id
            girthMeasuredDataDao.update(data)
        } else {
            girthMeasuredDataDao.insert(data)
        }
    }

    /** 仅保存不存在的围度 */
    fun saveGirthIfNew(data: GirthRecord) {
        // Deduplicates by girthId alone, regardless of user. An existing row is never updated: a
        // record whose girthId is already stored is silently ignored.
        val existing = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.GirthId.eq(data.girthId)
        ).limit(1).unique()

        if (existing == null) {
            girthMeasuredDataDao.insert(data)
        }
    }

    /** 保存目标 */
    fun saveGirthGoal(data: GirthGoal) {
        // Upserts by user plus girth type, keeping at most one goal row per type for each user, as
        // long as every write goes through this method.
        val existing = girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(data.userId),
            GirthGoalDao.Properties.Girth_type.eq(data.girthType)
        ).limit(1).unique()

        if (existing != null) {
            data.id = existing.id
            girthGoalDao.update(data)
        } else {
            girthGoalDao.insert(data)
        }
    }

    /** 删除围度记录（按 ID） */
    fun deleteGirthByGirthId(girthId: Long) {
        // Removes the row from the local table; only the first row matching the girthId is
        // deleted.
        val item = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.GirthId.eq(girthId)
        ).limit(1).unique()
        if (item != null) {
            girthMeasuredDataDao.delete(item)
        }
    }

    /** 删除围度记录（按时间戳） */
    fun deleteGirthByTime(userId: Long, timestamp: Long) {
        // Deletes only the first match for the user and timestamp. An absent row is a no-op.
        val girth = girthMeasuredDataDao.queryBuilder().where(
            GirthMeasuredDataDao.Properties.UserId.eq(userId),
            GirthMeasuredDataDao.Properties.TimeStamp.eq(timestamp)
        ).limit(1).unique()
        if (girth != null) {
            girthMeasuredDataDao.delete(girth)
        }
    }

    /** 删除目标 */
    fun deleteGirthGoal(girthType: String, userId: Long) {
        // Removes the single goal for this user and girth type. When none exists, nothing happens.
        val goal = girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(userId),
            GirthGoalDao.Properties.Girth_type.eq(girthType)
        ).limit(1).unique()
        if (goal != null) {
            girthGoalDao.delete(goal)
        }
    }

    /** 查找目标 */
    fun findGirthGoal(userId: Long, girthType: String): GirthGoal? {
        // Looks up the goal by the same user and type key that saveGirthGoal upserts on.
        return girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(userId),
            GirthGoalDao.Properties.Girth_type.eq(girthType)
        ).limit(1).unique()
    }

    /** 查询活跃的围度目标列表 */
    fun listActiveGirthGoals(userId: Long): List<GirthGoal> {
        // A goal counts here when it has a positive Finish_goal_at and Status 0.
        return girthGoalDao.queryBuilder().where(
            GirthGoalDao.Properties.UserId.eq(userId),
            GirthGoalDao.Properties.Finish_goal_at.gt(0),
            GirthGoalDao.Properties.Status.eq(0)
        ).build().list() ?: emptyList()
    }

    // ==================== 网络请求 ====================

    /** 设置围度目标（网络请求） */
    fun setupGirthGoal(girthGoals: String): Observable<GirthUploadModel> {
        // girthGoals is sent unchanged as the "girth_goals" form field. The caller builds its
        // content.
        return Observable.create<GirthUploadModel> { o ->
            val params = RequestParams()
            params.put("girth_goals", girthGoals)
            val json = apiClient.post(setupGirthGoalUrl, params)
            // A null response is reported through onError. The other network methods here behave
            // the same way.
            if (json != null) {
                // The response JSON is converted to GirthUploadModel through JsonUtils.
                val model = JsonUtils.fromJson(json, GirthUploadModel::class.java)
                o.onNext(model)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 完成目标（网络请求） */
    fun finishGirthGoal(girthGoals: String): Observable<JsonObject> {
        // Emits the raw response JsonObject without mapping it.
        return Observable.create<JsonObject> { o ->
            val params = RequestParams()
            params.put("girth_goals", girthGoals)
            val json = apiClient.post(finishGirthGoalUrl, params)
            if (json != null) {
                o.onNext(json)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /**
     * 下载围度记录（网络请求）。
     * 内部使用 SettingsStore 读取 last_updated_at。
     */
    fun downloadGirths(userId: Long): Observable<OnDownloadGirthModel> {
        // The last-update marker is read once, when downloadGirths is called and outside the
        // Observable. Resubscribing to the same Observable therefore sends the same value. The key
        // is "girth_last_updated_at" plus the user id, and it defaults to 0.
        val lastUpdatedAt = SettingsStore.getInstance().getLongFrom(
            "girth_last_updated_at$userId", 0L, true
        )
        return Observable.create<OnDownloadGirthModel> { o ->
            val params = RequestParams()
            params.put("user_id", userId)
            params.put("last_updated_at", lastUpdatedAt)
            val json = apiClient.get(listGirthUrl, params)
            if (json != null) {
                val model = JsonUtils.fromJson(json, OnDownloadGirthModel::class.java)
                o.onNext(model)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 上传围度记录（网络请求） */
    fun uploadGirths(list: List<OnUploadGirthModel>): Observable<OnUploadGirthResultModel> {
        return Observable.create<OnUploadGirthResultModel> { o ->
            val params = RequestParams()
            // The whole list is serialised into one JSON string and sent as the single "girths"
            // field.
            val json = JsonUtils.toJson(list)
            params.put("girths", json)
            val responseJson = apiClient.post(createGirthUrl, params)
            if (responseJson != null) {
                val model = JsonUtils.fromJson(responseJson, OnUploadGirthResultModel::class.java)
                o.onNext(model)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 删除围度记录（网络请求） */
    fun deleteGirths(deleteStr: String): Observable<ApiResult> {
        return Observable.create<ApiResult> { o ->
            val params = RequestParams()
            // deleteStr is forwarded unchanged as "girth_ids". The result is parsed into
            // ApiResult.
            params.put("girth_ids", deleteStr)
            val json = apiClient.post(deleteGirthUrl, params)
            if (json != null) {
                val result = JsonUtils.fromJson(json, ApiResult::class.java)
                o.onNext(result)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 创建自定义围度（网络请求） */
    fun createCustomGirth(custom: String, userId: Long): Observable<JsonObject> {
        return Observable.create<JsonObject> { o ->
            val params = RequestParams()
            // Sends the custom name together with the user id. The response JsonObject is emitted
            // unparsed.
            params.put("custom", custom)
            params.put("user_id", userId)
            val json = apiClient.post(createCustomGirthUrl, params)
            if (json != null) {
                o.onNext(json)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 下载围度目标（网络请求） */
    fun downloadGirthGoals(userId: Long): Observable<OnDownloadGirthGoalModel> {
        return Observable.create<OnDownloadGirthGoalModel> { o ->
            val params = RequestParams()
            // Unlike downloadGirths, this request sends no last-update marker, only the user id.
            params.put("user_id", userId)
            val json = apiClient.get(listGirthGoalUrl, params)
            if (json != null) {
                val model = JsonUtils.fromJson(json, OnDownloadGirthGoalModel::class.java)
                o.onNext(model)
                o.onCompleted()
            } else {
                o.onError(IllegalStateException("No response"))
            }
            Unit
        }.applySchedulers()
    }

    /** 获取购买链接（网络请求） */
    fun fetchBuyLink(buyType: Int): Observable<String> {
        // Emits the "buy_link" string and completes only when the response contains that key.
        // Otherwise the Observable emits no item and no terminal event.
        return Observable.create<String> { o ->
            val params = RequestParams()
            params.put("buy_type", buyType)
            val json = apiClient.get(showBuyLinkUrl, params)
            if (json.has("buy_link")) {
                o.onNext(json.get("buy_link").asString)
                o.onCompleted()
            }
        }.applySchedulers()
    }
}
