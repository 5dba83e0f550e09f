/*
 * Sends blocking HTTP calls through OkHttp and returns the response body parsed as a Gson
 * JsonObject. get and getProfile put the parameters in the query string. The post, put and
 * token-carrying methods send params.toBody() instead, and every call ends in execute. execute
 * returns null when sending, reading or parsing fails. It throws BizErrorException when
 * status_code is present and is neither of two accepted values, and otherwise returns the parsed
 * object.
 */
package com.torravel.foreign.domain.network;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.intercept.HeaderInterceptor;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking JSON client: each call returns the answer as a JsonObject, or null when the request or
 * the parse fails. An answer whose status_code is not a success throws BizErrorException.
 */
public class ApiClient {
    /**
     * The shared instance: create replaces it with a new client on every call, and getInstance
     * builds one only if none exists.
     */
    private static ApiClient instance;

    private final OkHttpClient httpClient;
    public final OkHttpClient longTimeoutClient;
    private ApiClient() {
        // Every request on this client passes through HeaderInterceptor; connecting and reading
        // each give up after 15 seconds.
        httpClient = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor())
                .connectTimeout(15, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build();
        // newBuilder keeps the interceptor and shares httpClient's connection pool, changing only
        // the read timeout, to 300 seconds.
        longTimeoutClient = httpClient.newBuilder().readTimeout(300, TimeUnit.SECONDS).build();
    }

    /**
     * Always replaces the shared instance, so a client obtained earlier is a different object from
     * the one getInstance returns afterwards.
     */
    public static ApiClient create(Context context, CacheManager cacheManager) {
        instance = new ApiClient();
        return instance;
    }

    public static ApiClient getInstance() {
        if (instance == null) instance = new ApiClient();
        return instance;
    }

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public JsonObject get(String url, RequestParams params) {
        return execute(getRequest(url, params));
    }

    public JsonObject post(String url, RequestParams params) {
        return execute(new Request.Builder().url(url).post(params.toBody()));
    }

    public JsonObject put(String url, RequestParams params) {
        return execute(new Request.Builder().url(url).put(params.toBody()));
    }

    public JsonObject getFitbitAuthentication(String url, RequestParams params) {
        return post(url, params);
    }

    public JsonObject refreshAccessToken(String url, RequestParams params) {
        return post(url, params);
    }

    public JsonObject revokeFitbit(String url, RequestParams params) {
        return post(url, params);
    }

    public JsonObject getProfile(String url, RequestParams params, String tokenType, String accessToken) {
        // The header value joins token type and token with one space, for example "Bearer abc".
        return execute(getRequest(url, params).header("Authorization", tokenType + " " + accessToken));
    }

    public JsonObject requestFitbit(String url, RequestParams params, String tokenType, String accessToken) {
        return execute(new Request.Builder().url(url).post(params.toBody())
                .header("Authorization", tokenType + " " + accessToken));
    }

    /**
     * The token arguments arrive in the opposite order from requestFitbit's parameters and are
     * passed on in requestFitbit's order.
     */
    public JsonObject uploadFitbitValue(String url, RequestParams params, String accessToken, String tokenType) {
        return requestFitbit(url, params, tokenType, accessToken);
    }

    private Request.Builder getRequest(String url, RequestParams params) {
        // HttpUrl.get throws IllegalArgumentException for a malformed URL. This happens before
        // execute's try, so the exception reaches the caller. addQueryParameter percent-encodes
        // each key and value.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> e : params.params.entrySet()) {
            builder.addQueryParameter(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(builder.build());
    }

    private JsonObject execute(Request.Builder request) {
        JsonObject json;
        try (Response response = httpClient.newCall(request.build()).execute()) {
            // try-with-resources closes the response. A missing body, a network error, non-JSON
            // text or JSON that is not an object all end in the catch.
            json = JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
        JsonElement code = json.get("status_code");
        // A missing status_code counts as success. For example, 20000 returns the object, while
        // 50000 throws with the status_message text, or an empty string if there is none.
        if (code != null && code.getAsInt() != 20000 && code.getAsInt() != 40302) {
            JsonElement message = json.get("status_message");
            throw new BizErrorException(code.getAsInt(), message == null ? "" : message.getAsString());
        }
        return json;
    }
}
