/*
 * Loads a page into a WebView after a conditional HTTP request decides whether the WebView may
 * serve it from its cache. loadWithCache sends the request with validators taken from the headers
 * saved for that URL. The callback saves the new headers under the URL and then, on the main
 * thread, picks the cache mode from the status code and loads the page.
 */
package com.torravel.foreign.web

import android.os.Handler
import android.os.Looper
import android.webkit.WebSettings
import android.webkit.WebView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * H5页面缓存
 */
object WebCacheHelper {
    /**
     * OkHttp callbacks run off the main thread, but the WebView must be touched on it, so all
     * WebView work is posted here.
     */
    private val handlerLazy = lazy { Handler(Looper.getMainLooper()) }
    private val mainHandler get() = handlerLazy.value
    val instance get() = this

    /**通过Http拦截的方式让H5 支持本地缓存*/
    fun loadWithCache(url: String, webView: WebView) {
        try {
            var etag: String?
            var lastModified: String?
            val lastData = SettingsStore.getInstance().getConfigString(url, "")
            val requestBuilder = Request.Builder()

            if (lastData.isNotEmpty()) {
                val lastHeaders = JsonHelper.fromJson(lastData, Headers::class.java)
                lastModified = lastHeaders.get("Last-Modified")
                if (lastModified != null) {
                    requestBuilder.addHeader("If-Modified-Since", lastModified)
                }
                etag = lastHeaders.get("Etag")
                if (etag != null) {
                    requestBuilder.addHeader("If-None-Match", etag)
                }
            }
            val request = requestBuilder.url(url).tag(url).build()
            // Each call builds a new client with 5 second connect and read timeouts.
            val client = OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build()
            client.newCall(request).enqueue(WebCacheCallback(webView, url))

        } catch (e: Exception) {
            // On an exception here nothing is enqueued, so the WebView loads nothing.
            e.printStackTrace()
        }

    }

    private class WebCacheCallback(private val webView: WebView, private val url: String) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            mainHandler.post {
                val webSettings = webView.settings
                // With no server answer, the page is loaded while bypassing the cache.
                webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                webView.loadUrl(url)
            }
        }

        override fun onResponse(call: Call, response: Response) {
            val headers = response.headers()
            headers?.let {
                // The headers of every response, including 304, replace the earlier saved set for
                // this URL.
                SettingsStore.getInstance().editConfig().putString(url, JsonHelper.toJson(it)).commit()
            }
            DebugLog.logDebug("WebviewCacheDataUtils", "statusCode     " + response.code())
            // The body is never read; only the status code and the headers are used.
            response.close()
            mainHandler.post {
                // A 304 means the validators still match, so the default mode lets the WebView use
                // its cached copy; any other status forces a fresh load.
                if (response.code() != 304) {
                    val webSettings = webView.settings
                    webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
                } else {
                    val webSettings = webView.settings
                    webSettings.cacheMode = WebSettings.LOAD_DEFAULT
                }
                webView.loadUrl(url)
            }
        }
    }

}
