/*
 * Wraps scale and scale-user calls on a lazily built UserApiImpl and turns each raw JsonObject
 * response into a plain result. Each public request method passes the API observable through
 * prepareThread from SchedulingBase, then maps it with one of the private Func1 mappers, so
 * callers get a bean, key, flag or list instead of JSON. Every mapper counts a response as success
 * only when it is non-null and its status_code is the string "20000". Otherwise it yields null,
 * -1, false or an empty list rather than an error. Both user-list mappers share parseScaleUsers,
 * and a separate method posts a local broadcast when a measurement disconnects.
 */
package com.torravel.foreign.wspscale

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.network.ApiClient
import com.torravel.foreign.domain.user.api.impl.UserApiImpl
import com.torravel.foreign.measure.bean.OnScaleUserBean
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import rx.Observable
import rx.functions.Func1
import java.util.ArrayList

/**
 * WSP电子秤用户信息数据仓库单例工具类
 * 封装用户相关网络接口和业务逻辑
 */
object WspScaleUserRepository : SchedulingBase() {
    val instance get() = this

    /**
     * Built on first use of api, so ApiClient.getInstance() is not called until a request method
     * runs. Kotlin's default lazy is synchronized, so all callers share one instance.
     */
    private val apiDelegate = lazy { UserApiImpl(ApiClient.getInstance()) }
    private val gsonDelegate = lazy { Gson() }

    private val api: UserApiImpl
        get() = apiDelegate.value

    private val gson: Gson
        get() = gsonDelegate.value

    /**
     * 申请电子秤网络信息
     */
    fun applyWspNetworkInfo(
        scaleName: String,
        internalModel: String,
        mac: String
    ): Observable<WspNetWorkInfoBean?> {
        // The emitted bean is null whenever the status is not success, so subscribers must check
        // for null.
        return prepareThread(api.registerScale(scaleName, internalModel, mac))
            .map(WspNetworkInfoMapper)
    }
    /**
     * 获取电子秤秘钥
     */
    fun fetchWspSecretKey(
        userId: String,
        mac: String
    ): Observable<Int> {
        // An emitted -1 marks failure; any other value is the key read from the response.
        return prepareThread(api.bindScaleToUser(userId, mac))
            .map(SecretKeyMapper)
    }

    /**
     * 上传秘钥到服务器
     */
    fun updateSecretKey(scalesJson: String): Observable<Boolean> {
        return prepareThread(api.uploadScales(scalesJson))
            .map(UpdateKeyResultMapper)
    }

    /**
     * 创建电子秤用户
     */
    fun createWspScaleUser(json: String): Observable<Boolean> {
        return prepareThread(api.getScaleUsers(json))
            .map(CreateUsersResultMapper)
    }

    /**
     *  删除用户
     */
    fun deleteWspScaleUsers(scaleUserIds: String, mac: String): Observable<Boolean> {
        return prepareThread(api.bindScaleUsers(scaleUserIds, mac))
            .map(DeleteUsersResultMapper)
    }

    /**
     * 获取电子秤用户
     */
    fun fetchWspScaleUsers(): Observable<ArrayList<OnScaleUserBean>> {
        return prepareThread(api.getUserInfo())
            .map(ScaleUsersMapper)
    }

    /**
     * 获取需要删除的用户
     */
    fun fetchWspNeedDeleteUsers(mac: String): Observable<ArrayList<OnScaleUserBean>> {
        return prepareThread(api.getScaleByMac(mac))
            .map(NeedDeleteUsersMapper)
    }

    /**
     * 发送测量断开的广播
     * @param context 上下文，为空时不发送
     */
    fun sendMeasureDisconnectBroadcast(context: Context?) {
        // The action differs from the one DeviceDisconnectBroadcaster sends, so receivers must
        // register for broadcast_measure_wsp_disconnect itself.
        context?.let {
            LocalBroadcastManager.getInstance(it)
                .sendBroadcast(Intent("broadcast_measure_wsp_disconnect"))
        }
    }

    // ==================== 内部映射器 ====================

    // WSP设备信息映射
    private object WspNetworkInfoMapper : Func1<JsonObject?, WspNetWorkInfoBean?> {
        override fun call(jsonObject: JsonObject?): WspNetWorkInfoBean? {
            return if (jsonObject != null && jsonObject["status_code"].asString == "20000") {
                gson.fromJson(jsonObject, WspNetWorkInfoBean::class.java)
            } else {
                null
            }
        }
    }

    // 秘钥映射，失败时为 -1
    private object SecretKeyMapper : Func1<JsonObject?, Int> {
        override fun call(jsonObject: JsonObject?): Int {
            return if (jsonObject != null && jsonObject["status_code"].asString == "20000") {
                // For example, a response {"status_code":"20000","key":5} yields 5.
                jsonObject["key"].asInt
            } else {
                -1
            }
        }
    }
    // 创建用户结果的映射
    private object CreateUsersResultMapper : Func1<JsonObject?, Boolean> {
        override fun call(jsonObject: JsonObject?): Boolean {
            // The three Boolean mappers use this same check, so create, delete and upload results
            // report only success or not, with no further detail.
            return jsonObject != null && jsonObject["status_code"].asString == "20000"
        }
    }
    // 删除用户的映射
    private object DeleteUsersResultMapper : Func1<JsonObject?, Boolean> {
        override fun call(jsonObject: JsonObject?): Boolean {
            return jsonObject != null && jsonObject["status_code"].asString == "20000"
        }
    }
    // 更新密钥的映射
    private object UpdateKeyResultMapper : Func1<JsonObject?, Boolean> {
        override fun call(jsonObject: JsonObject?): Boolean {
            return jsonObject != null && jsonObject["status_code"].asString == "20000"
        }
    }

    // 电子秤用户映射
    private object ScaleUsersMapper : Func1<JsonObject?, ArrayList<OnScaleUserBean>> {
        override fun call(jsonObject: JsonObject?): ArrayList<OnScaleUserBean> {
            // Both list mappers delegate to parseScaleUsers, so both endpoints must return the
            // same scale_users shape.
            return parseScaleUsers(jsonObject)
        }
    }

    // 需删除用户映射
    private object NeedDeleteUsersMapper : Func1<JsonObject?, ArrayList<OnScaleUserBean>> {
        override fun call(jsonObject: JsonObject?): ArrayList<OnScaleUserBean> {
            return parseScaleUsers(jsonObject)
        }
    }

    // 请求失败或为空时返回空列表
    private fun parseScaleUsers(jsonObject: JsonObject?): ArrayList<OnScaleUserBean> {
        return if (jsonObject != null && jsonObject["status_code"].asString == "20000") {
            // On success a fresh list is filled from scale_users in array order; an empty array
            // gives an empty list.
            ArrayList<OnScaleUserBean>().also { result ->
                val scaleUsersJson = jsonObject.getAsJsonArray("scale_users")
                val len = scaleUsersJson.size()

                for (i in 0 until len) {
                    val scaleUser = OnScaleUserBean().apply {
                        // Each array element must be an object. Its scale_user_id, user_id and mac
                        // are read as strings, and its index and key as ints.
                        with(scaleUsersJson[i].asJsonObject) {
                            scaleUserId = this["scale_user_id"].asString
                            userId = this["user_id"].asString
                            mac = this["mac"].asString
                            index = this["index"].asInt
                            key = this["key"].asInt
                        }
                    }
                    result.add(scaleUser)
                }
            }
        } else {
            // A null or non-success response also gives an empty list, so callers cannot tell a
            // failure from having no users.
            ArrayList()
        }
    }
}
