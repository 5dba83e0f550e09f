/*
 * Links a Fitbit account through OAuth2 and then uploads weight and body-fat readings, syncs the
 * user's profile, or revokes access. openAuthorize opens the authorize URL in a custom tab, and
 * exchangeCode turns the returned code into tokens that are saved in SettingsStore together with
 * an absolute expiry time in milliseconds. The public entry points uploadWithValidity, refreshUser
 * and revokeAuthorization reload the saved tokens. If the saved expiry is within an hour they
 * first refresh through getDetailInfo, then continue to buildUploadObservable, syncUserProfile or
 * revokeToken. Those helpers read the shared userId and tokenType fields, so an entry point must
 * have loaded them first. Results go back either as a returned Observable or as Handler message
 * codes: 1/-1 for the profile sync and 2/-2 for revocation.
 */
package com.torravel.foreign.fitbit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.browser.customtabs.CustomTabsIntent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.JsonObject
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.other.widget.webview.WebViewCallback
import com.torravel.foreign.other.widget.webview.WebViewLauncher
import com.torravel.foreign.remote.api.DeviceMarketApi
import com.torravel.foreign.user.model.UserModelManager
import rx.Observable
import java.util.Date

object FitbitManager {
    /**
     * Set only by openAuthorize; reading it before the first openAuthorize call throws
     * UninitializedPropertyAccessException because it is lateinit.
     */
    lateinit var currentActivity: Activity
    /**
     * Rebuilt on every openAuthorize call with default custom-tab settings and handed to
     * WebViewLauncher.
     */
    private var customTabsSession: CustomTabsIntent? = null
    /**
     * Written by exchangeCode only; the other entry points use local copies read from the settings
     * store instead of this field or refreshToken.
     */
    var accessToken: String? = null
    var refreshToken: String? = null
    private var appContext: Context? = null
    /**
     * Shared with the private helpers, which read userId and tokenType instead of taking them as
     * parameters; each public entry point overwrites both from the store before any request is
     * built.
     */
    var userId = ""
    var tokenType = ""
    /**
     * A getter, so SettingsStore.getInstance() is called again on every access rather than cached.
     */
    val spHelper get() = SettingsStore.getInstance()
    private val supportedLocales = listOf("METRIC", "en_US", "en_GB")

    /**
     * Runs two chained requests. The first response supplies the user's weightUnit and heightUnit.
     * Those units are then sent with the local user's gender, birthday and height through
     * getRecords. Completion is reported on the optional handler as message 1, and a null response
     * from either request as -1. Nothing is sent when the handler is null.
     */
    private fun syncUserProfile(
        marketApi: DeviceMarketApi,
        accessToken: String,
        handler: Handler?
    ) {

        val accountObservable = marketApi.getCommentsByParams(
            RequestParams(),
            accessToken,
            userId,
            tokenType
        )
        accountObservable.subscribe(object : DataSubscriber<JsonObject>() {
            override fun onNext(t: JsonObject?) {
                if (t != null) {
                    // Both units come from the nested "user" object of the first response and are
                    // forwarded unchanged in the second request.
                    val weightUnit = t.getAsJsonObject("user").get("weightUnit").asString
                    val heightUnit = t.getAsJsonObject("user").get("heightUnit").asString
                    DebugLog.logDebug(
                        "FITBIT_DEBUG",
                        "获取用户信息成功"
                    )

                    // Prefers the logged-in user and falls back to the current user; only when
                    // both are null does the else branch below run.
                    val user = UserModelManager.getLoggedInUser() ?: UserModelManager.getCurrentUser()

                    if (user != null) {

                        // Gender 1 becomes "MALE" and every other value, 0 included, becomes
                        // "FEMALE"; the birthday is formatted as a day string by
                        // DateUtils.formatDay.
                        val params = RequestParams()
                        // 1 male
                        params.put("gender", if (user.gender == 1) "MALE" else "FEMALE")
                        params.put("birthday", DateUtils.formatDay(user.birthday))
                        params.put("height", user.height)
                        params.put("heightUnit", heightUnit)
                        params.put("weightUnit", weightUnit)

                        // Uses the same access token, userId and tokenType as the first request,
                        // so the second call relies on the fields being loaded beforehand.
                        val uploadObservable = marketApi.getRecords(
                            params,
                            accessToken,
                            userId,
                            tokenType
                        )

                        uploadObservable.subscribe(object : DataSubscriber<JsonObject>() {
                            override fun onNext(t: JsonObject?) {
                                if (t != null) {
                                    DebugLog.logDebug(
                                        "FITBIT_DEBUG",
                                        "同步用户信息成功"
                                    )
                                    // Message 1 here means the profile upload returned a non-null
                                    // body.
                                    if (handler != null) {
                                        handler.sendEmptyMessage(1)
                                    }
                                } else {
                                    if (handler != null) {
                                        handler.sendEmptyMessage(-1)
                                    }

                                }
                            }
                        })
                    } else {
                        DebugLog.logFitbit(
                            "FITBIT_DEBUG",
                            "user同步用户信息失败"
                        )
                        if (handler != null) {
                            handler.sendEmptyMessage(1)
                        }

                    }

                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(-1)
                    }
                }
            }
        })
    }

    /**
     * Sends the access token to getDeviceStatus and reports message 2 for a non-null response and
     * -2 for a null one; called only from revokeAuthorization, after any needed refresh.
     */
    private fun revokeToken(accessToken: String, handler: Handler?) {

        val marketApi = DeviceMarketApi()

        val refreshTokenObservable =
            marketApi.getDeviceStatus(accessToken)

        // The token is not cleared from the settings store here; only the handler message reflects
        // the outcome.
        refreshTokenObservable.subscribe(object : DataSubscriber<JsonObject>() {
            override fun onNext(t: JsonObject?) {
                if (t != null) {
                    if (handler != null) {
                        handler.sendEmptyMessage(2)

                    }
                } else {
                    if (handler != null) {
                        handler.sendEmptyMessage(-2)

                    }
                }
            }

        })

    }

    /**
     * Builds, but does not subscribe to, the upload request for one measurement. The weight
     * reading is always included, and body fat is added only when allowed. weightName and fatName
     * serve both as the parameter key and as the second argument of getMarketCommentByParams.
     */
    private fun buildUploadObservable(
        marketApi: DeviceMarketApi,
        accessToken: String,
        weightName: String,
        weightKg: Float,
        fatName: String,
        fatPercent: Float,
        isConnect: Boolean,
        nowTime: Long
    ): Observable<JsonObject> {
        // 创建 weight 的同步和 fat 的同步任务

        // 拼接请求参数
        val params = RequestParams()

        // Both requests share one date and time taken from nowTime, so the weight and fat entries
        // carry the same timestamp.
        val date = Date(nowTime)
        val dateString = DateUtils.formatDay(date)
        val time = DateUtils.formatWithPattern(date, "HH:mm:ss")

        params.put("date", dateString)
        params.put("time", time)
        params.put(weightName, weightKg)

        // Passes the literal "-" in the slot where the profile calls pass userId.
        val weightObservable = marketApi.getMarketCommentByParams(
            params,
            weightName,
            accessToken,
            "-",
            tokenType
        )

        // When isConnect is true the fat value is ignored whatever it is, and only the weight
        // observable is returned.
        if (isConnect) {
            // 只上传体重数据
            return weightObservable
        } else {
            // 只上传有效的 fat 数据
            if (!(fatPercent >= 5.0f && fatPercent <= 75.0f)) {
                // 只上传体重数据
                return weightObservable
            }

            // The fat request is sent only for 5.0 to 75.0 percent inclusive. For example, 4.9 or
            // 80.0 falls back to weight only, while 22.5 produces two merged requests.
            val fatParams = RequestParams()
            fatParams.put("date", dateString)
            fatParams.put("time", time)
            fatParams.put(fatName, fatPercent)
            val fatObservable = marketApi.getMarketCommentByParams(
                fatParams,
                fatName, accessToken,
                "-", tokenType
            )

            // The merged stream emits one result per request, in whichever order the responses
            // arrive.
            // 同时上传体重和体脂数据
            return Observable.merge(weightObservable, fatObservable)
        }

    }

    /**
     * Builds an authorization-code request: response_type=code, the "weight profile settings"
     * scope, and the configured client id and redirect URI appended to AppConfig.fitbitApiBase +
     * "oauth2/authorize".
     */
    fun buildAuthorizeUri(): Uri {
        val builder: Uri.Builder = Uri.parse(AppConfig.fitbitApiBase + "oauth2/authorize").buildUpon()
        builder.appendQueryParameter("client_id", AppConfig.fitbitClientId)
        builder.appendQueryParameter("response_type", "code")
        builder.appendQueryParameter("scope", "weight profile settings")
        builder.appendQueryParameter("redirect_uri", AppConfig.fitbitRedirectUri)

        return builder.build()
    }

    /**
     * Returns a cold Observable: nothing is sent until the caller subscribes. With no saved
     * credentials it emits a single null, and after a failed refresh it also emits null. With
     * valid credentials it emits one or two upload responses from buildUploadObservable.
     * appContext is set first so the broadcast in the unauthorized branch can always be sent.
     */
    fun uploadWithValidity(
        weightName: String,
        weightKg: Float,
        fatName: String,
        fatPercent: Float,
        context: Context,
        isConnect: Boolean,
        nowTime: Long
    ): Observable<JsonObject> {
        appContext = context

        // Missing keys read as "" and 0L. A stored expiry of 0 therefore always takes the refresh
        // path, because now is greater than 0 - 3600000.
        var accessToken =
            spHelper.getConfigString("fit_bit_access_token", "")
        var refreshToken =
            spHelper.getConfigString("fit_bit_refresh_token", "")
        var expiresIn =
            spHelper.getConfigLong("fit_bit_refresh_token_time", 0L)
        userId = spHelper.getConfigString("FIT_BIT_USERID", "")
        tokenType = spHelper.getConfigString("FIT_BIT_BEAR", "")

        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "fitbitUploadWithValidity--refreshToken:" + maskToken(refreshToken) + ",expires_in:" + expiresIn + ",fitbitUserId:" + userId + ",bearer:" + tokenType
        )

        val marketApi = DeviceMarketApi()

        // Unlike refreshUser and revokeAuthorization, this check does not require a non-empty
        // userId.
        if (accessToken.length > 0 && refreshToken.length > 0 && tokenType.length > 0) {
            // 已授权，查看 token 是否过期(临近过期提前一段时间方式一直的过期)
            if (System.currentTimeMillis() > expiresIn - 3600000L) {

                DebugLog.logDebug(
                    "FITBIT_DEBUG",
                    "fitbitUploadWithValidity--needRefreshToken"
                )
                // 刷新 Token
                val refreshTokenObservable =
                    marketApi.getDetailInfo(refreshToken)
                // The stored expiry is an absolute time, and the refresh starts one hour before
                // it. For example, expires_in 28800 seconds saved at time T stores T + 28,800,000
                // ms, so a refresh happens on any call after T + 25,200,000 ms, that is after
                // seven hours.
                return refreshTokenObservable.flatMap { t ->
                    if (t != null) {
                        DebugLog.logDebug(
                            "FITBIT_DEBUG",
                            "成功刷新授权"
                        )

                        // Overwrites the local copies and the shared userId and tokenType fields,
                        // so the following buildUploadObservable call uses the refreshed values.
                        accessToken =
                            t.get("access_token").asString
                        refreshToken =
                            t.get("refresh_token").asString
                        expiresIn = t.get("expires_in").asLong
                        tokenType = t.get("token_type").asString
                        userId = t.get("user_id").asString

                        // expires_in is converted to an absolute deadline (now + seconds × 1000),
                        // and all five values are written with a synchronous commit before the
                        // upload is built.
                        val editor = spHelper.editConfig()
                        editor.putString(
                            "fit_bit_access_token",
                            accessToken
                        )
                        editor.putString(
                            "fit_bit_refresh_token",
                            refreshToken
                        )
                        // expires_in 单位为秒
                        editor.putLong(
                            "fit_bit_refresh_token_time",
                            System.currentTimeMillis() + expiresIn * 1000
                        )
                        editor.putString("FIT_BIT_USERID", userId)
                        editor.putString("FIT_BIT_BEAR", tokenType)
                        editor.commit()

                        // The value returned from the flatMap lambda is the upload observable, so
                        // the subscriber receives the upload responses rather than the refresh
                        // response.
                        buildUploadObservable(
                            marketApi,
                            accessToken,
                            weightName,
                            weightKg,
                            fatName,
                            fatPercent,
                            isConnect,
                            nowTime
                        )
                    } else {
                        // A null refresh response becomes a single null emission, the same result
                        // as the unauthorized branch.
                        Observable.just<JsonObject>(null)
                    }
                }

            } else {
                // 创建上传任务
                return buildUploadObservable(
                    marketApi,
                    accessToken,
                    weightName,
                    weightKg,
                    fatName,
                    fatPercent, isConnect, nowTime
                )
            }

        } else {
            // Broadcasts DEAL_FITBIT_ACTION with DEAL_FITBIT_SWITCH set to false through
            // LocalBroadcastManager, so that in-process receivers learn the link is unusable;
            // tokens are masked before logging.
            if (appContext != null) {
                LocalBroadcastManager.getInstance(appContext!!)
                    .sendBroadcast(
                        Intent("DEAL_FITBIT_ACTION").putExtra(
                            "DEAL_FITBIT_SWITCH",
                            false
                        )
                    )
            }
            DebugLog.logFitbit(
                "fitbitUploadWithValidity--accessToken:" + maskToken(accessToken) + ",refreshToken:" + maskToken(refreshToken) + ",fitbitUserId:" + userId + ",bearer:" + tokenType
            )

            // 未授权，放弃不执行
        }
        // Reached only from the unauthorized branch, because both authorized branches return
        // earlier.
        return Observable.just(null)

    }

    /**
     * Exchanges the authorization code for tokens. It stores them in the object's fields and in
     * the settings store, then starts syncUserProfile with the same handler. A null response is
     * reported as -1, and no profile sync runs.
     */
    fun exchangeCode(code: String, handler: Handler?) {
        val marketApi = DeviceMarketApi()
        marketApi.getMarketCommentByCode(code)
            .subscribe(object : DataSubscriber<JsonObject>() {
                override fun onNext(json: JsonObject?) {

                    DebugLog.logDebug("he", maskToken(json?.toString()))

                    // The early return keeps the field assignments and saved settings from being
                    // touched when the exchange yields nothing.
                    if (json == null) {
                        if (handler != null) {
                            handler.sendEmptyMessage(-1)
                        }
                        return
                    }

                    // These fields must be set before syncUserProfile runs, because it reads
                    // userId and tokenType from the object.
                    accessToken = json.get("access_token").asString
                    refreshToken = json.get("refresh_token").asString
                    userId = json.get("user_id").asString
                    tokenType = json.get("token_type").asString

                    val expiresIn =
                        json.get("expires_in").asLong

                    DebugLog.logDebug(
                        "FITBIT_DEBUG",
                        "fitbitGetHeader--" + "expires_in" + ":" + expiresIn
                    )
                    // 保存 token 信息
                    val editor = spHelper.editConfig()
                    editor.putString("fit_bit_access_token", accessToken)
                    editor.putString("fit_bit_refresh_token", refreshToken)
                    editor.putString("FIT_BIT_USERID", userId)
                    editor.putString("FIT_BIT_BEAR", tokenType)
                    editor.putLong(
                        "fit_bit_refresh_token_time",
                        System.currentTimeMillis() + expiresIn * 1000
                    )
                    // apply writes asynchronously, while the refresh paths use commit; the
                    // in-memory fields are already set, so the sync that follows does not depend
                    // on the write finishing.
                    editor.apply()

                    // accessToken here is the field assigned a few lines above from the response.
                    syncUserProfile(marketApi, accessToken!!, handler)

                }
            })

    }

    /**
     * Remembers the activity and opens the authorize URI in a new custom-tabs session with a fresh
     * WebViewCallback.
     */
    fun openAuthorize(activity: Activity) {
        currentActivity = activity
        customTabsSession = CustomTabsIntent.Builder().build()
        WebViewLauncher.launch(activity, customTabsSession, buildAuthorizeUri(), WebViewCallback())
    }

    /**
     * Fire-and-forget profile sync. It reloads credentials, refreshes the token when it is within
     * an hour of expiry, then calls syncUserProfile with no handler, so the caller receives no
     * result.
     */
    fun refreshUser() {
        var accessToken =
            spHelper.getConfigString("fit_bit_access_token", "")
        var refreshToken =
            spHelper.getConfigString("fit_bit_refresh_token", "")
        var expiresIn =
            spHelper.getConfigLong("fit_bit_refresh_token_time", 0L)
        userId = spHelper.getConfigString("FIT_BIT_USERID", "")
        tokenType = spHelper.getConfigString("FIT_BIT_BEAR", "")

        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "refreshUserWithValidity:" + maskToken(refreshToken) + ",expires_in:" + expiresIn
        )

        val marketApi = DeviceMarketApi()

        // All four values must be non-empty; otherwise the unauthorized broadcast is sent, but
        // only if appContext was set earlier by setContext or uploadWithValidity.
        if (accessToken.length > 0 && refreshToken.length > 0 && userId.length > 0 && tokenType.length > 0) {
            // 已授权，查看 token 是否过期(临近过期提前一段时间方式一直的过期)
            if (System.currentTimeMillis() > expiresIn - 3600000L) {

                DebugLog.logDebug(
                    "FITBIT_DEBUG",
                    "refreshUserWithValidity--needRefreshToken"
                )
                // 刷新 Token
                val refreshTokenObservable =
                    marketApi.getDetailInfo(refreshToken)
                refreshTokenObservable.subscribe(object : DataSubscriber<JsonObject>() {
                    override fun onNext(t: JsonObject?) {
                        if (t != null) {
                            DebugLog.logDebug(
                                "he",
                                "成功刷新授权"
                            )

                            // The refreshed userId and tokenType are assigned to the shared
                            // fields, and syncUserProfile below uses them.
                            accessToken =
                                t.get("access_token").asString
                            refreshToken =
                                t.get("refresh_token").asString
                            expiresIn = t.get("expires_in").asLong
                            tokenType = t.get("token_type").asString
                            userId = t.get("user_id").asString

                            val editor = spHelper.editConfig()
                            editor.putString(
                                "fit_bit_access_token",
                                accessToken
                            )
                            editor.putString(
                                "fit_bit_refresh_token",
                                refreshToken
                            )
                            // expires_in 单位为秒
                            editor.putLong(
                                "fit_bit_refresh_token_time",
                                System.currentTimeMillis() + expiresIn * 1000
                            )

                            // Saves the access token, refresh token and new expiry synchronously;
                            // a null refresh response just ends the chain silently.
                            editor.commit()

                            // Runs only inside the successful refresh callback, so the profile
                            // sync always uses the new token.
                            syncUserProfile(marketApi, accessToken, null)
                        }

                    }

                })


            } else {
                // 获取用户信息
                syncUserProfile(marketApi, accessToken, null)
            }

        } else {
            // Same unauthorized broadcast as in uploadWithValidity; no request is made on this
            // path.
            if (appContext != null) {
                LocalBroadcastManager.getInstance(appContext!!)
                    .sendBroadcast(
                        Intent("DEAL_FITBIT_ACTION").putExtra(
                            "DEAL_FITBIT_SWITCH",
                            false
                        )
                    )
            }
            DebugLog.logFitbit(
                "refreshUserWithValidity--accessToken:" + maskToken(accessToken) + ",refreshToken:" + maskToken(refreshToken) + ",fitbitUserId:" + userId + ",bearer:" + tokenType
            )
        }

    }

    /**
     * Reloads credentials and, when the token is within an hour of expiry, refreshes and saves it
     * before calling revokeToken. The handler gets -2 when credentials are missing or the refresh
     * response is null, and otherwise revokeToken's 2 or -2.
     */
    fun revokeAuthorization(handler: Handler?) {

        var accessToken =
            spHelper.getConfigString("fit_bit_access_token", "")
        var refreshToken =
            spHelper.getConfigString("fit_bit_refresh_token", "")
        var expiresIn =
            spHelper.getConfigLong("fit_bit_refresh_token_time", 0L)
        userId = spHelper.getConfigString("FIT_BIT_USERID", "")
        tokenType = spHelper.getConfigString("FIT_BIT_BEAR", "")

        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "revokeAuthorization--refreshToken:" + maskToken(refreshToken) + ",expires_in:" + expiresIn
        )

        val marketApi = DeviceMarketApi()

        // Requires the same four non-empty values as refreshUser; unlike the other entry points,
        // no broadcast is sent when they are missing.
        if (accessToken.length > 0 && refreshToken.length > 0 && userId.length > 0 && tokenType.length > 0) {
            // 已授权，查看 token 是否过期(临近过期提前一段时间方式一直的过期)
            if (System.currentTimeMillis() > expiresIn - 3600000L) {

                DebugLog.logDebug(
                    "FITBIT_DEBUG",
                    "revokeAuthorization--needRefreshToken"
                )
                // 刷新 Token
                val refreshTokenObservable =
                    marketApi.getDetailInfo(refreshToken)
                refreshTokenObservable.subscribe(object : DataSubscriber<JsonObject>() {
                    override fun onNext(t: JsonObject?) {
                        if (t != null) {
                            DebugLog.logDebug(
                                "FITBIT_DEBUG",
                                "成功刷新授权"
                            )

                            accessToken =
                                t.get("access_token").asString
                            refreshToken =
                                t.get("refresh_token").asString
                            expiresIn = t.get("expires_in").asLong
                            tokenType = t.get("token_type").asString
                            userId = t.get("user_id").asString

                            val editor = spHelper.editConfig()
                            editor.putString(
                                "fit_bit_access_token",
                                accessToken
                            )
                            editor.putString(
                                "fit_bit_refresh_token",
                                refreshToken
                            )
                            // expires_in 单位为秒
                            editor.putLong(
                                "fit_bit_refresh_token_time",
                                System.currentTimeMillis() + expiresIn * 1000
                            )
                            editor.commit()
                            // The freshly refreshed access token, not the stored one, is the one
                            // passed on for revocation.
                            revokeToken(accessToken, handler)
                        } else {
                            if (handler != null) {
                                handler.sendEmptyMessage(-2)
                            }
                        }

                    }

                })


            } else {
                // The stored token is still more than an hour from expiry, so it is passed on
                // without a refresh.
                revokeToken(accessToken, handler)
            }

        } else {
            // Missing credentials are reported with the same -2 code as a failed revocation.
            if (handler != null) {
                handler.sendEmptyMessage(-2)
            }

        }
    }

    /**
     * Lets refreshUser send its unauthorized broadcast; without this or an earlier
     * uploadWithValidity call, appContext stays null and the broadcast is skipped.
     */
    fun setContext(context: Context) {
        appContext = context
    }

    // 日志中不输出 token 明文
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "" else "***"

}
