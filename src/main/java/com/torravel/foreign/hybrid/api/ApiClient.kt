/*
 * Turns an HTTP-style call on the shared domain client into an RxJava 1 Observable of a Gson
 * JsonObject. The work runs only when the Observable is subscribed: the optional org.json body is
 * reparsed into a Gson tree, flattened to a string map for RequestParams, and sent as a GET or
 * POST. Either one response is emitted and the stream completes, or an error is emitted. The
 * domain client and parser are created lazily on first use and then shared by all requests.
 */
package com.torravel.foreign.hybrid.api

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.base.SchedulingBase
import com.torravel.foreign.domain.network.ApiClient as DomainApiClient
import com.torravel.foreign.domain.network.RequestParams
import com.torravel.foreign.web.JsonHelper
import org.json.JSONObject
import rx.Observable
import rx.Subscriber

object ApiClient : SchedulingBase() {

    private val storeLazy by lazy<DeviceUseCase>(StoreFactory)
    /**
     * Kotlin's default lazy mode is synchronized, so each instance is built once even if the first
     * requests arrive on different threads.
     */
    private val domainLazy by lazy<DomainApiClient>(DomainFactory)
    private val parserLazy by lazy<JsonParser>(ParserFactory)

    /**
     * 发起请求
     *
     * @param method 请求方式
     * @param url    请求的 url
     * @param json   请求参数
     */
    fun request(method: String, url: String, json: JSONObject?): Observable<JsonObject> {
        // No request is sent until subscription, and each new subscriber triggers a new request,
        // because Observable.create runs RequestOnSubscribe.call once per subscriber.
        return applySchedulers(createRequest(method, url, json))
    }

    private fun createRequest(method: String, url: String, json: JSONObject?): Observable<JsonObject> {
        return Observable.create(RequestOnSubscribe(json, method, url))
    }

    private fun domain(): DomainApiClient {
        return domainLazy
    }

    private fun parser(): JsonParser {
        return parserLazy
    }

    private object StoreFactory : () -> DeviceUseCase {
        override fun invoke(): DeviceUseCase = DeviceUseCase()
    }

    private object DomainFactory : () -> DomainApiClient {
        override fun invoke(): DomainApiClient = DomainApiClient.getInstance()
    }

    private object ParserFactory : () -> JsonParser {
        override fun invoke(): JsonParser = JsonParser()
    }

    private class RequestOnSubscribe(
        private val json: JSONObject?,
        private val method: String,
        private val url: String
    ) : Observable.OnSubscribe<JsonObject> {

        override fun call(subscriber: Subscriber<in JsonObject>) {
            val params: RequestParams
            // The body goes through toString and Gson parsing because JsonHelper.toStringMap takes
            // a Gson JsonObject. A null body yields a no-argument RequestParams.
            params = if (json != null) {
                val jsonElement = parser().parse(json.toString())
                val map = JsonHelper.toStringMap(jsonElement.asJsonObject)
                RequestParams(map)
            } else {
                RequestParams()
            }
            // The method is compared without regard to case, so "get" also sends a GET, while any
            // other value, such as "PUT" or "delete", is sent with post.
            val response = if ("GET".equals(method, ignoreCase = true)) domain().get(url, params) else domain().post(url, params)
            // A null response emits no item and is reported through onError.
            if (response != null) {
                subscriber.onNext(response)
                subscriber.onCompleted()
            } else {
                subscriber.onError(IllegalStateException("No response"))
            }
        }
    }

}
