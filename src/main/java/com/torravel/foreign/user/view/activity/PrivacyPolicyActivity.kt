/*
 * Shows a web page in a WebView and, for one page type, an agreement checkbox that gates a button
 * leading to registration. Callers pick the page with the url_type extra, and optionally
 * look_right_measure, through the companion factories. initData reads the extras, sets the title,
 * installs the WebView clients, builds the URL from the type, the stored language and a feature
 * flag, and loads it. The WebViewClient closes the screen, or clears all web data and reloads,
 * when the page navigates to the app-scheme back or refresh addresses. Back presses walk through
 * web history before leaving.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.view.View
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.widget.base.CheckableBaseView
import com.torravel.foreign.R
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.LocaleUtils
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.measure.view.UiContract
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.domain.storage.FileUtils
import com.torravel.foreign.web.H5UrlConfig
import java.io.File
import java.util.Locale
import org.jetbrains.anko.dip

/**
 * info:
 * 1.增加了urlType 参数，类型为int.用于设置启动的类型。
 * 2.重载了两个静态的构造参数返回intent。用于启动不同内容的activity显示
 *
 */
class PrivacyPolicyActivity : CheckableBaseView() {

    /**
     * 映射域名
     */
    private val apiHost:String by lazy {
        val api = AppConfig.apiV2Base
        if (api.contains("sit")) "sit.oversea.vendor.example" else "api.oversea.vendor.example"
    }

    /**
     * url类型的key
     */
    var urlType = 0
        private set
    /**
     * Stays false unless the look_right_measure extra is present. Only the urlType 2 URL reads it,
     * to open the FAQ at the measure-deviation entry.
     */
    private var lookRightMeasure = false

    companion object {
        /**
         * Sets only url_type. initData reads it with a default of 0, so a missing extra opens the
         * urlType 0 page.
         */
        fun newIntent(context: Context, urlType: Int): Intent {
            return Intent(context, PrivacyPolicyActivity::class.java).putExtra("url_type", urlType)
        }

        /**
         * Adds look_right_measure on top of newIntent. It changes the URL only when urlType is 2.
         */
        fun newIntentWithMeasure(context: Context, urlType: Int, lookRightMeasure: Boolean): Intent {

            return PrivacyPolicyActivity.newIntent(context, urlType).putExtra("look_right_measure", lookRightMeasure)
        }
    }

    /**
     * Flips the checkbox, because it receives the current selection. True (currently agreed)
     * deselects it, restores the grey border and disables the button. False selects it, tints the
     * checked bitmap and enables the button. Example: the first tap passes false and enables the
     * button, and the second tap passes true and disables it again.
     */
    private fun updateAgreeState(agreed: Boolean) {
        if (agreed) {
            findViewById<ImageView>(R.id.agreenCheckIv).setSelected(false)
            findViewById<Button>(R.id.loginBtn).background = ShapeDrawables.greyStrokeRoundedDrawable(resources.getColor(R.color.color_gray_808080), 80f)

            findViewById<ImageView>(R.id.agreenCheckIv).setImageResource(R.drawable.checkbox_background_unchecked)
            findViewById<Button>(R.id.loginBtn).isEnabled = false
        } else {
            findViewById<ImageView>(R.id.agreenCheckIv).setSelected(true)
            var checkedBitmap = BitmapFactory.decodeResource(resources, R.drawable.checkbox_background_checked)
            var tintedBitmap = ImageUtils.replaceColorPixExceptWhite(checkedBitmap, getThemeColor())
            // The same theme colour drives the checkbox bitmap and the button border, so they
            // match.
            findViewById<Button>(R.id.loginBtn).background = ShapeDrawables.greyStrokeRoundedDrawable(getThemeColor(), 80f)
            findViewById<Button>(R.id.loginBtn).isEnabled = true

            findViewById<ImageView>(R.id.agreenCheckIv).setImageBitmap(tintedBitmap)
        }
    }

    /**
     * Steps back through the WebView's history first and leaves the screen only when there is no
     * earlier page. The title bar back button in initData follows the same rule.
     */
    override fun onBackPressed() {
        if (findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
        } else {
            super.onBackPressed()
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        findViewById<WebView>(R.id.webView).apply {
            visibility = View.GONE
        }

    }

    /**
     * Re-applies the app's chosen locale to resources when the screen stops. The stored
     * sp_key_locale value is used as an index into LanguageType.values(), so it must be a valid
     * ordinal; the default 0 selects the first entry.
     */
    override fun onStop() {
        super.onStop()

        val type = SettingsStore.getInstance().getIntFrom("sp_key_locale", 0, true);
        val languageType = UiContract.LanguageType.values().get(type);
        LocaleUtils.updateResourcesLocale(resources, languageType.locale);

    }

    override
    fun initViews() {
        // Must come first, because every findViewById in this class relies on this layout.
        setContentView(R.layout.activity_privacy_policy)
        val settings = findViewById<WebView>(R.id.webView).getSettings()
        // Turns on scripts, DOM storage, databases, app cache, script-opened windows, zoom and
        // file access for every page this screen loads.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setAppCacheEnabled(true)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportZoom(true)
        settings.allowFileAccess = true
        findViewById<WebView>(R.id.webView).setLayerType(View.LAYER_TYPE_HARDWARE, null)

    }


    /**
     * Wipes web state before the refresh deep link reloads the page: WebView cache and form data,
     * history, all cookies, the webview.db and webviewCache.db databases, and a webviewCache
     * folder under cacheDir. A failure while deleting the databases is printed and does not stop
     * the remaining steps.
     */
    fun clearWebCache() {
        findViewById<WebView>(R.id.webView).apply {
            //清理缓存
            clearCache(true)
            //清理表单数据
            clearFormData()
        }

        //清除本地缓存
        cacheDir.delete()

        //清除历史记录
        findViewById<WebView>(R.id.webView).apply {
            clearHistory()
        }

        // The sync manager is created before getInstance, so sync() below has an instance to call
        // on.
        CookieSyncManager.createInstance(
            applicationContext
        )
        val cookieManager = CookieManager.getInstance()
        cookieManager.removeAllCookie()
        CookieSyncManager.getInstance().sync()
        try {
            deleteDatabase("webview.db")
            deleteDatabase("webviewCache.db")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        //WebView 缓存文件
        val appCacheDir = File(cacheDir.absolutePath + "/webviewCache")
        if (appCacheDir.exists()) {
            FileUtils.deleteFile(appCacheDir)
        }
    }


    override
    fun initData() {

        // Missing extras give urlType 0 and leave lookRightMeasure false.
        urlType = intent.getIntExtra("url_type", 0)
        if (intent.hasExtra("look_right_measure")) {
            lookRightMeasure = intent.getBooleanExtra("look_right_measure", false)
        }


        val webTitleBar = findViewById<TitleBar>(R.id.mwebTitleBar)
        webTitleBar.getBackBtn().setVisibility(View.VISIBLE)
        webTitleBar.getBackBtn().setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (findViewById<WebView>(R.id.webView).canGoBack()) {
                    findViewById<WebView>(R.id.webView).goBack()
                } else {
                    finish()
                }

            }

        })

        // Type 0 gets the approval title. Every other type, including 2, 3 and 8, gets the FAQ
        // title.
        if (urlType == 0) {
            val title = resources.getString(R.string.RegisterViewController_approval)
            webTitleBar.setCaptionText(title);

        } else {
            var title = resources.getString(R.string.mine_faq)
            webTitleBar.setCaptionText(title);

        }

        //是否开启debug模式
        if (DebugLog.debugMode) {
            // setWebContentsDebuggingEnabled exists from API 19, so remote inspection is switched
            // on only in debug mode on such devices.
            if (Build.VERSION.SDK_INT >= 19) {
                WebView.setWebContentsDebuggingEnabled(true)
            }
        }

        findViewById<WebView>(R.id.webView).setWebChromeClient(PrivacyChromeClient())

        // Starts empty and is assigned further down. The refresh branch of the WebViewClient
        // captures this variable, so when a page link fires it reloads the final URL.
        var loadUrl = ""
        val back = StringBuffer().append(getString(R.string.app_name).lowercase(Locale.getDefault())).append("://center.help/back").toString()
        val refresh = StringBuilder().append(getString(R.string.app_name).lowercase(Locale.getDefault())).append("://center.help/refresh").toString()
        findViewById<WebView>(R.id.webView).setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                //页面加载完成后，对bottomLy控件设置visibilty
                super.onPageFinished(view, url)

                // These flags belong to the client and only feed the debug log.
                isError = false;
                isSuccess = true;
                // Only type 3 shows the bottom agreement bar, and only after a page has finished
                // loading; the checkbox gets 8dp of left padding.
                if (urlType == 3) {
                    findViewById<LinearLayout>(R.id.bottomLy).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.checkBox).setPadding(this@PrivacyPolicyActivity.dip(8), 0, 0, 0)
                }

                DebugLog.logDebug("PrivacyPolicyActivity", "------isError:" + isError + "+isSuccess:" + isSuccess)
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                isError = true;
                isSuccess = false;
                // An error hides the bottom bar, so a failed page never offers the agreement
                // checkbox. This overload covers the request-based callback.
                if (findViewById<LinearLayout>(R.id.bottomLy) != null && findViewById<RelativeLayout>(R.id.checkBox) != null) {
                    findViewById<LinearLayout>(R.id.bottomLy).visibility = View.GONE
                }
                DebugLog.logDebug("PrivacyPolicyActivity", "isError:" + isError + "+isSuccess:" + isSuccess)

            }

            private var isSuccess = false
            private var isError = false
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url == back) {
                    finish()
                    return true
                }
                if (url != null && url.startsWith(refresh, true)) {
                    clearWebCache()
                    //刷新网页逻辑
                    findViewById<WebView>(R.id.webView).loadUrl(loadUrl)
                    return true
                }
                if (url == "vendorapp://router/feedback") {
                    startActivity(FeedBackMessageActivity.LAUNCHER.newIntent(this@PrivacyPolicyActivity))
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            // Older error callback, handled the same way as the request-based one above.
            override fun onReceivedError(
                view: WebView?,
                errorCode: Int,
                description: String?,
                failingUrl: String?,
            ) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                isError = true;
                isSuccess = false;
                if (findViewById<LinearLayout>(R.id.bottomLy) != null && findViewById<RelativeLayout>(R.id.checkBox) != null) {
                    findViewById<LinearLayout>(R.id.bottomLy).visibility = View.GONE
                }
                DebugLog.logDebug("PrivacyPolicyActivity", "networe_bad:isError:" + isError + "+isSuccess:" + isSuccess)

            }
        })
        // May be null when nothing is stored. A null value is concatenated as the text null in the
        // legacy URLs below.
        var language = SettingsStore.getInstance()
            .getStringFrom("sp_key_language",
                null
                ,
                true
            )

        //根据不同的url type url格式不同
        if (urlType == 2) {
            if (language == "zh_CN") {
                language = "zh"
            }

        } else if (urlType == 8) {
            if (language == "zh_CN") {
                language = "zh"
            }
        } else {
            if (language == "zh_CN") {
                language = "zh-CN"
            }
            if (language == "zh_TW") {
                language = "zh-TW"
            }
        }

        // Picks the page URL. Type 2 is the FAQ, optionally opened at the measure-deviation entry;
        // type 8 is the Wi-Fi check entry; type 0 is the fixed site address; any other type,
        // including 3, gets an empty string. For types 2 and 8 the new-H5 flag chooses between
        // H5UrlConfig and the legacy address carrying the language. Example: type 2, flag off,
        // lookRightMeasure true and zh_CN give
        // index.html?lang=zh&refresh=1&id=how_to_avoid_measure_deviation.
        loadUrl = if (urlType == 2) {
            //Here is new url
            if (FeatureFlags.isNewH5Enabled()) {

                if (lookRightMeasure) {
                    H5UrlConfig.INSTANCE.buildFaqUrl(true) + "&code=how_to_avoid_measure_deviation"
                } else {
                    H5UrlConfig.INSTANCE.buildFaqUrl(false)
                }

            } else {

                if (lookRightMeasure) {
                    "https://oversea-h5.vendor.example/" + getString(R.string.app_name) + "/index.html" + "?lang=" + language + "&refresh=1&id=how_to_avoid_measure_deviation"
                } else {
                    "https://oversea-h5.vendor.example/" + getString(R.string.app_name) + "/index.html" + "?lang=" + language + "&refresh=1"
                }
            }

        } else if (urlType == 8) {
            if (FeatureFlags.isNewH5Enabled()) {

                H5UrlConfig.INSTANCE.buildFaqUrl(true) + "&code=wifi_problem_check"

            } else {

                "http://oversea.help.vendor.example?app=" + getString(R.string.app_name) + "&lang=" + language + "&id=wifi_problem_check"
            }
        } else if (urlType == 0) {
            val value = "http://brand-site.example"
            if (value == "") {
                H5UrlConfig.INSTANCE.buildFaqUrl(true) + "&code=registerprivacy"

            } else {
                value

            }

        } else {
            ""

        }


        // The button starts grey and disabled, and only the checkbox toggle through
        // updateAgreeState enables it.
        findViewById<Button>(R.id.loginBtn).background = ShapeDrawables.greyStrokeRoundedDrawable(resources.getColor(R.color.color_gray_808080), 80f)
        findViewById<Button>(R.id.loginBtn).isEnabled = false

        findViewById<Button>(R.id.loginBtn).setOnClickListener(View.OnClickListener {


            // Opens the register screen chosen by the feature flag, then closes this one so that
            // back does not return here.
            if (FeatureFlags.isNewRegisterEnabled()) {
                startActivity(NewRegisterActivity.newIntent(context));

            } else {
                startActivity(Intent(context, UserRegisterActivity::class.java))

            }
            finish()
        })

        findViewById<RelativeLayout>(R.id.checkBox).setOnClickListener {

            updateAgreeState(findViewById<ImageView>(R.id.agreenCheckIv).isSelected) //反选回退

        }
        DebugLog.logDebug("PrivacyPolicyActivity", "initData--urlType:" + urlType)
        DebugLog.logDebug("PrivacyPolicyActivity", "initData--loadUrl:" + loadUrl)
        //加载网页地址
        findViewById<WebView>(R.id.webView).loadUrl(loadUrl)
    }

    /**
     * Returning false lets the WebView handle JavaScript alerts its default way.
     */
    inner class PrivacyChromeClient : WebChromeClient() {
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

/** Names this screen calls, for the members TitleBar, the base screen and H5UrlConfig declare. */
private fun PrivacyPolicyActivity.getThemeColor() = themeColor
private fun TitleBar.getBackBtn() = backBtn
/**
 * Returns the object itself, so H5UrlConfig.INSTANCE.buildFaqUrl calls the same function as
 * H5UrlConfig.buildFaqUrl.
 */
private val H5UrlConfig.INSTANCE get() = this
