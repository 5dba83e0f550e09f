/*
 * Loads either the terms of use or the privacy policy into a single WebView, chosen by the
 * url_type extra that createIntent sets. initViews reads the extra before touching the lazy
 * pageUrl. It then appends a language parameter when the new-H5 flag is off, configures the
 * WebView and loads the page. onContentReady titles the bar from the same urlType.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.widget.base.CheckableListView
import com.torravel.foreign.R
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.measure.view.UiContract
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.web.H5UrlConfig

/**
 * 显示单页面网址
 */

class SingleWebViewActivity : CheckableListView() {

    /**
     * Holds -1 until initViews reads the extra. Any value other than 0 means the privacy policy.
     */
    var urlType = -1
        private set
    /**
     * Lazy, so it is fixed on first read. It must be read only after urlType is set, or the -1
     * default would lock in the privacy page.
     */
    val pageUrl: String by lazy {
        if (urlType == 0) {
            if (FeatureFlags.isNewH5Enabled()) {
                H5UrlConfig.buildFaqUrl(true) + "&code=agreement";

            } else {
                "https://oversea-h5.vendor.example/agreement/BRAND/index.html"

            }
        } else {
            if (FeatureFlags.isNewH5Enabled()) {
                H5UrlConfig.buildFaqUrl(true) + "&code=privacy";

            } else {
                "https://oversea-h5.vendor.example/privacy/BRAND/index.html"

            }
        }
    }


    companion object {
        fun createIntent(context: Context, urlType: Int): Intent {
            return Intent(context, SingleWebViewActivity::class.java).putExtra("url_type", urlType)
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.single_webview_activity
    }

    /**
     * Relies on urlType already holding the extra; while it is still -1, the privacy title shows.
     */
    override fun onContentReady() {
        super.onContentReady()

        titleBar?.run {
            if (urlType == 0) {
                titleTv.text = this@SingleWebViewActivity.resources.getString(R.string.terms_of_use)

            } else {
                titleTv.text = this@SingleWebViewActivity.resources.getString(R.string.privacy_policy)

            }

            setBackClickListener {


                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        findViewById<WebView>(R.id.webview).destroy()
    }

    override fun initViews() {
        super.initViews()

        // 0-用户使用协议，其他-隐私政策

        intent?.let {
            urlType = it.getIntExtra("url_type", -1)

        }


        // With the new-H5 flag the URL already carries its own code. The legacy pages get ?lang=
        // from the stored language; for example, de gives .../privacy/BRAND/index.html?lang=de.
        var loadUrl = if (FeatureFlags.isNewH5Enabled()) {
            pageUrl

        } else {
            val language = SettingsStore.getInstance().getStringFrom(
                "sp_key_language", "",
                true
            )
            pageUrl + "?lang=" + mapLanguageCode(language)
        }

        if (DebugLog.debugMode) {
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }
        initWebSettings()
        findViewById<WebView>(R.id.webview).webChromeClient = SingleChromeClient()
        findViewById<WebView>(R.id.webview).webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {

                // A navigation to an empty URL closes the screen, and all other URLs load
                // normally.
                if (url != null && url.isEmpty()) {
                    finish()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }


        }

        DebugLog.logDebug("SingleWebViewActivity", "路径是:  " + loadUrl)
        findViewById<WebView>(R.id.webview).loadUrl(loadUrl)
    }

    /**
     * Accepts either a LanguageType code or the bare two-letter code for French, Italian, Spanish
     * and German. Anything else falls back to en.
     */
    fun mapLanguageCode(language: String): String {

        if (language == UiContract.LanguageType.FRANCE_TRAD_TYPE.code || language == "fr") {
            return "fa"
        }
        if (language == UiContract.LanguageType.ITALIAN_TRAD_TYPE.code || language == "it") {
            return "it"
        }
        if (language == UiContract.LanguageType.SPANISH_TRAD_TYPE.code || language == "es") {
            return "es"
        }
        if (language == UiContract.LanguageType.GERMAN_TRAD_TYPE.code || language == "de") {
            return "de"
        }

        return "en"
    }


    private
    fun initWebSettings() {
        findViewById<WebView>(R.id.webview).settings.apply {
            javaScriptEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            setSupportZoom(true)
            builtInZoomControls = true
            setDisplayZoomControls(false)
            // Serves a cached copy whenever one exists, even a stale one, and goes to the network
            // only otherwise.
            cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"


        }

    }


    /**
     * Returning false leaves JavaScript alerts to the WebView's default handling.
     */
    inner class SingleChromeClient : WebChromeClient() {
        override fun onJsAlert(
            view: WebView,
            url: String?,
            message: String?,
            result: JsResult?,
        ): Boolean {
            return false

        }
    }

}
