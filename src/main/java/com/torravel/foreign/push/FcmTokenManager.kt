/*
 * Keeps the server in step with this device's Firebase messaging token. registerFcmToken sends it
 * through verifyToken, and deleteFcmToken sends it through logout. Both act only when the
 * UserRepository has a local user and the token is non-empty, and otherwise return without a
 * request. Requests go through applySchedulers from SchedulingBase. Outcomes are only logged, with
 * no retry and nothing passed back to the caller. The API client and repository are created lazily
 * and shared by both calls.
 */
package com.torravel.foreign.push

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.network.ApiClient
import com.torravel.foreign.domain.user.api.impl.UserApiImpl
import com.torravel.foreign.domain.user.repository.UserRepository

object FcmTokenManager : SchedulingBase() {

    /**
     * Built on first access, so loading the object alone creates no client.
     */
    private val apiLazy = lazy { UserApiImpl(ApiClient.getInstance()) }
    private val accountLazy = lazy { UserRepository() }
    private val mApi get() = apiLazy.value
    private val accountManager get() = accountLazy.value

    fun registerFcmToken(){
        if(accountManager.hasLocalUser()){
            val instanceId = FirebaseInstanceId.getInstance()
            val token =  instanceId.token
            if(token.isNullOrEmpty()) return
            DebugLog.logDebug("registerFcmToken","token-------------$token")
            val verifyRequest = mApi.verifyToken(token)
            applySchedulers(verifyRequest).subscribe(object : DataSubscriber<JsonObject?>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logBle("同步firebase  token失败-----" + e.localizedMessage)
                }

                override fun onNext(jsonObject: JsonObject?) {
                    super.onNext(jsonObject)
                    DebugLog.logBle("同步firebase  token成功-----$jsonObject")
                }
            })
        }
    }

    fun deleteFcmToken(){
        if(accountManager.hasLocalUser()){
            val instanceId = FirebaseInstanceId.getInstance()
            val token = instanceId.token
            if(token.isNullOrEmpty()) return
            DebugLog.logDebug("deleteFcmToken", "token-------------$token")
            // Because of the hasLocalUser check above, this call must come before the local user
            // is cleared, or no request is sent.
            val logoutRequest = mApi.logout(token)
            applySchedulers(logoutRequest).subscribe(object : DataSubscriber<JsonObject?>() {

                override fun onError(e: Throwable) {
                    super.onError(e)
                    DebugLog.logBle("删除firebase  token失败-----" + e.localizedMessage)
                }

                override fun onNext(jsonObject: JsonObject?) {
                    super.onNext(jsonObject)
                    DebugLog.logBle("删除firebase  token成功-----$jsonObject")
                }
            })
        }

    }
}
