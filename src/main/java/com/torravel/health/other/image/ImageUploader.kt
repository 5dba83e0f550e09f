package com.torravel.health.other.image

import android.text.TextUtils
import app.base.ui.rx.prepareThread
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torravel.foreign.base.DataSubscriber
import com.torravel.foreign.domain.network.ApiClient
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.domain.progress.factory.ProgressBodyFactory
import com.torravel.foreign.domain.progress.ui.UiProgressListener
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.utils.text.StringUtils
import e.b0
import e.c0
import e.d0
import e.y
import h.e_2
import h.k
import h.l
import java.io.File
import java.io.Serializable
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * Uploads lastFile using a token for each namespace. Tokens are kept in the shared tokenCache and
 * also persisted, so they survive across instances.
 */
class ImageUploader(val namespace: String) {

    private var subscription: l? = null
    val api: ApiClient = ApiClient.getInstance()

    /**
     * 文件保存
     */
    lateinit var lastFile: File

    var cryptoConfig: UiProgressListener? = null
        private set

    /**
     * Requests a token with upload_type set to namespace. It writes the token to tokenCache,
     * persistent settings and lastToken before emitting it. If the reply has no "uptoken" or the
     * request throws, it only logs and emits nothing.
     */
    private val tokenSource: e_2<String> by lazy {

        val source = e_2.f(object : e_2.a_2<String> {
            override fun call(subscriber: k<in String>) {
                val params = RequestParams()
                params.put("upload_type", namespace)
                try {
                    val tokenJsonObject: JsonObject? = api.post(TOKEN_URL, params)

                    if (tokenJsonObject != null && tokenJsonObject.has("uptoken")) {
                        val uptokenElement: JsonElement = tokenJsonObject.get("uptoken")
                        val token: String = uptokenElement.getAsString()
                        namespace.let { tokenCache.put(it, token) }

                        SettingsStore.getInstance().editPersistent()
                                .putString("sp_key_upload_token_namespace_prefix_" + namespace, token)
                                .apply()

                        lastToken = token
                        subscriber.onNext(token)
                    } else {
                        DebugLog.logDebug(TAG, "uptoken为null")
                    }
                } catch (e: Exception) {
                    DebugLog.logDebug(TAG, "e------" + e.localizedMessage)
                    e.printStackTrace()
                }
            }
        }).I(h.r.a_2.d())
        source
    }

    init {
        // An empty string is the "nothing stored" default. Only a stored token seeds the cache,
        // which lets the first upload skip the token request.
        val token: String = SettingsStore.getInstance().getStringFrom("sp_key_upload_token_namespace_prefix_" + namespace, "", true)
        if (token.isNotEmpty()) {
            tokenCache.put(namespace, token)
        }
    }

    /**
     * 图片保存
     */
    var key: String = ""

    /**
     * 上传地址
     */
    var uploadType: String = ""

    /**
     * 返回的上传结果
     */
    var loadResult: String = ""

    /**
     * namespace 1.upload_type    2.uptoken
     */
    public constructor() : this("yolanda")

    /**
     * 上传文件
     */
    fun upload(): e_2<String> {

        // Any earlier upload is dropped first. The field is cleared before unsubscribing.
        if (subscription != null) {
            subscription?.let {
                subscription = null
                if (!it.isUnsubscribed) {
                    it.unsubscribe()
                }
            }
        }
        loadResult = ""

        //1.获取token
        //2.上传图片
        //3.返回key
        val source = e_2.f(object : e_2.a_2<String> {
            override fun call(subscriber: k<in String>) {

                var token: String? = null
                token = tokenCache.get(namespace)
                // A missing token raises TokenInvalidateException. The handler below maps it to
                // tokenSource, so the first upload in a namespace fetches a token.
                if (token.isNullOrEmpty()) {
                    throw TokenInvalidateException()
                }

                val params = RequestParams()
                params.put("token", token)
                params.put("file", lastFile)
                if (!TextUtils.isEmpty(key)) {
                    params.put("key", key)
                }
                val builder = b0.a_2()

                if (StringUtils.isNotEmpty(uploadType)) {
                    builder.m(uploadType)
                } else {
                    builder.m("https://upload-z2.qiniu.com")
                }

                // Read once so the null check and the use see the same value, even if cancel()
                // clears the field in between.
                val listener: UiProgressListener? = cryptoConfig
                val body: c0 = params.toBody()
                if (listener != null) {
                    builder.h(ProgressBodyFactory.create(body, listener))
                } else {
                    builder.h(body)
                }

                val request: b0 = builder.b()

                try {
                    val client = y.b_2().j(300, TimeUnit.SECONDS).b()
                    val response: d0 = client.a(request).c()

                    // A 401 is treated as an expired token. It is thrown inside the try, so it
                    // reaches onError as TokenInvalidateException and still matches the check
                    // below.
                    if (response.c() == 401) {
                        throw TokenInvalidateException()
                    }

                    val bodyString = response.a()?.y()
                    val elementParser = JsonParser().parse(bodyString)

                    // A reply without "key" fails here and is delivered through onError.
                    val keyElement: JsonElement = elementParser.asJsonObject.get("key")
                    subscriber.onNext(keyElement.asString)
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }

                // Cleared so isUploading() reports false once this attempt ends.
                subscription = null
            }

        }).C(object : h.n.e_2<e_2<out Throwable>, e_2<*>> {
            override fun call(errors: e_2<out Throwable>): e_2<*> {
                return errors.n(object : h.n.e_2<Throwable, e_2<out Serializable>> {
                    override fun call(e: Throwable): e_2<out Serializable>? {
                        // Only token errors are answered with tokenSource. Every other error goes
                        // to e_2.q unchanged.
                        if (e is TokenInvalidateException) {
                            return tokenSource
                        }
                        return e_2.q(e)
                    }
                })
            }
        })

        val result = source.prepareThread().k(object : h.n.b_2<String> {
            override fun call(key: String) {
                loadResult = key
            }
        })
        return result
    }

    /**
     * 上传文件
     * @param file
     */
    fun uploadFile(file: File, cryptoConfig: UiProgressListener?): l {
        return startUpload(file, cryptoConfig, null)
    }

    fun startUpload(file: File, cryptoConfig: UiProgressListener?, finished: k<String>?): l {
        // Set before upload() because its request reads lastFile and cryptoConfig.
        lastFile = file

        this.cryptoConfig = cryptoConfig

        var realFinished: k<String> = finished ?: DataSubscriber<String>()

        subscription = upload().E(realFinished)
        return subscription!!
    }

    fun uploadFileQuietly(file: File) {
        uploadFile(file, null)
    }

    class TokenInvalidateException : RuntimeException()

    fun cancel() {
        loadResult = ""
        cryptoConfig = null
        subscription?.let {
            subscription = null
            if (!it.isUnsubscribed) {
                it.unsubscribe()
            }
        }

    }

    fun isUploading(): Boolean {
        return subscription != null && !subscription!!.isUnsubscribed
    }

    companion object {
        private val TAG = "ImageUploader"

        val TOKEN_URL: String = AppConfig.SERVER_URL + "/api/api/get_qiniu_uptoken.json"

        private var lastToken: String? = null
        private var uploadHost = "http://uploads.example/"

        //namespace
        private val tokenCache: Hashtable<String, String> = Hashtable<String, String>()


    }

}
