/*
 * Uploads a file and emits the "key" string from the JSON reply, getting an upload token first
 * when none is cached. Tokens live in a companion Hashtable keyed by namespace, so all instances
 * with the same namespace share them; the init block seeds that table from persistent settings,
 * and tokenSource refills it. startUpload stores the file and progress listener, then subscribes
 * to upload(). An attempt fails with TokenInvalidateException when the token is missing or the
 * server answers 401, and retryWhen responds by running tokenSource and resubscribing. The stored
 * subscription backs cancel and isUploading, and loadResult holds the last key.
 */
package com.torravel.health.other.image

import android.text.TextUtils
import app.base.ui.prepareThread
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
import com.torravel.foreign.domain.util.StringUtils
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscriber
import rx.Subscription
import java.io.File
import java.io.Serializable
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * namespace is sent as upload_type when requesting a token, and it is the key for both the shared
 * cache and the persisted setting; the no-argument constructor passes a fixed namespace.
 */
class ImageUploader(val namespace: String) {

    /**
     * Set by startUpload, and cleared by cancel, by the next upload() call and after the stream
     * terminates; isUploading reads it.
     */
    private var subscription: Subscription? = null
    val api: ApiClient = ApiClient.getInstance()

    /**
     * 文件保存
     */
    lateinit var lastFile: File

    /**
     * Progress listener for the request body; when it is non-null the body is wrapped by
     * ProgressBodyFactory, and cancel sets it back to null.
     */
    var cryptoConfig: UiProgressListener? = null
        private set

    /**
     * Requests a token with upload_type set to namespace. It writes the token to tokenCache,
     * persistent settings and lastToken before emitting it. If the reply has no "uptoken" or the
     * request throws, it logs and ends with that error.
     */
    private val tokenSource: Observable<String> by lazy {

        val source = Observable.create(object : Observable.OnSubscribe<String> {
            override fun call(subscriber: Subscriber<in String>) {
                val params = RequestParams()
                params.put("upload_type", namespace)
                try {
                    val tokenJsonObject: JsonObject? = api.post(TOKEN_URL, params)

                    if (tokenJsonObject != null && tokenJsonObject.has("uptoken")) {
                        val uptokenElement: JsonElement = tokenJsonObject.get("uptoken")
                        val token: String = uptokenElement.getAsString()
                        namespace.let { tokenCache.put(it, token) }

                        // Persisting under a namespace-prefixed key lets the init block of a later
                        // instance restore the token.
                        SettingsStore.getInstance().editPersistent()
                                .putString("sp_key_upload_token_namespace_prefix_" + namespace, token)
                                .apply()

                        lastToken = token
                        subscriber.onNext(token)
                    } else {
                        DebugLog.logDebug(TAG, "uptoken为null")
                        subscriber.onError(IllegalStateException("No uptoken"))
                    }
                } catch (e: Exception) {
                    DebugLog.logDebug(TAG, "e------" + e.localizedMessage)
                    e.printStackTrace()
                    subscriber.onError(e)
                }
            }
        }).subscribeOn(rx.schedulers.Schedulers.io())
        source
    }

    init {
        // Reads the persisted token for this namespace; an empty result leaves the shared cache
        // unchanged.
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
    fun upload(): Observable<String> {

        // Any earlier subscription is dropped and unsubscribed, so the new upload replaces it
        // instead of running alongside it.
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
        val source = Observable.create(object : Observable.OnSubscribe<String> {
            override fun call(subscriber: Subscriber<in String>) {

                // The cache is read on each subscription, so an attempt resubscribed after
                // tokenSource finds the token that was just stored. A missing or empty entry
                // throws, Rx delivers that throw as an error, and retryWhen then fetches a token.
                var token: String? = null
                token = tokenCache.get(namespace)
                if (token.isNullOrEmpty()) {
                    throw TokenInvalidateException()
                }

                val params = RequestParams()
                params.put("token", token)
                // lastFile is lateinit, so subscribing before startUpload assigns it throws
                // UninitializedPropertyAccessException, and that ends the upload as a non-token
                // error.
                params.put("file", lastFile)
                if (!TextUtils.isEmpty(key)) {
                    params.put("key", key)
                }
                val builder = Request.Builder()

                // A non-empty uploadType is used as the full request URL; otherwise
                // AppConfig.uploadUrl is used.
                if (StringUtils.isNotEmpty(uploadType)) {
                    builder.url(uploadType)
                } else {
                    builder.url(AppConfig.uploadUrl)
                }

                val listener: UiProgressListener? = cryptoConfig
                val body: RequestBody = params.toBody()
                if (listener != null) {
                    builder.post(ProgressBodyFactory.create(body, listener))
                } else {
                    builder.post(body)
                }

                val request: Request = builder.build()

                try {
                    // A new client with a 300-second read timeout is built on every attempt,
                    // including each retry.
                    val client = OkHttpClient.Builder().readTimeout(300, TimeUnit.SECONDS).build()
                    val response: Response = client.newCall(request).execute()

                    // A 401 is treated as a rejected token: the response is closed, and the throw
                    // lands in the catch below, whose onError reaches retryWhen as a token error.
                    if (response.code() == 401) {
                        response.close()
                        throw TokenInvalidateException()
                    }

                    // Any other status is parsed as JSON. A body that is not an object, or that
                    // has no "key" member, throws inside the try and ends the upload through
                    // onError.
                    val bodyString = response.body()?.string()
                    val elementParser = JsonParser().parse(bodyString)

                    val keyElement: JsonElement = elementParser.asJsonObject.get("key")
                    subscriber.onNext(keyElement.asString)
                    subscriber.onCompleted()
                } catch (e: Exception) {
                    subscriber.onError(e)
                }
            }

        }).retryWhen(object : rx.functions.Func1<Observable<out Throwable>, Observable<*>> {
            // When tokenSource emits, retryWhen resubscribes the upload. This repeats as long as
            // attempts keep ending in a token error and token requests succeed; a failed token
            // request ends the upload with its own error.
            override fun call(errors: Observable<out Throwable>): Observable<*> {
                return errors.flatMap(object : rx.functions.Func1<Throwable, Observable<out Serializable>> {
                    override fun call(e: Throwable): Observable<out Serializable>? {
                        // Only token errors are answered with tokenSource. Every other error ends
                        // the upload through Observable.error unchanged.
                        if (e is TokenInvalidateException) {
                            return tokenSource
                        }
                        return Observable.error(e)
                    }
                })
            }
        }).doAfterTerminate(object : rx.functions.Action0 {
            override fun call() {
                // Cleared so isUploading() reports false once the upload ends, not after an
                // attempt that a token retry follows.
                subscription = null
            }
        })

        // loadResult takes each emitted key, so it stays empty until an upload succeeds.
        val result = source.prepareThread().doOnNext(object : rx.functions.Action1<String> {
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
    fun uploadFile(file: File, cryptoConfig: UiProgressListener?): Subscription {
        return startUpload(file, cryptoConfig, null)
    }

    /**
     * lastFile and the listener must be stored before upload() is subscribed, since each attempt
     * reads them. A null finished is replaced with a DataSubscriber.
     */
    fun startUpload(file: File, cryptoConfig: UiProgressListener?, finished: Subscriber<String>?): Subscription {
        lastFile = file

        this.cryptoConfig = cryptoConfig

        var realFinished: Subscriber<String> = finished ?: DataSubscriber<String>()

        subscription = upload().subscribe(realFinished)
        return subscription!!
    }

    fun uploadFileQuietly(file: File) {
        uploadFile(file, null)
    }

    /**
     * Marks a missing or rejected token; retryWhen treats only this type as a reason to fetch a
     * token and retry.
     */
    class TokenInvalidateException : RuntimeException()

    /**
     * Unsubscribing also stops any pending token retry, and loadResult and the listener are reset
     * so nothing from the cancelled run carries over.
     */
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
