/*
 * Hosts a WebView page inside a title-bar screen, exposing native modules to the page through a JS
 * bridge and switching between the web container and an error layout as loading succeeds or fails.
 * initViews must run before initData, because initData uses the lateinit webView and registers the
 * receiver that the reload button depends on. The flags pageLoadOk and reloading are shared across
 * the load callbacks: onStartLoad resets them, onReceivedError marks failure, and onPageFinished
 * picks which layout stays visible. Reload and close requests travel as local broadcasts back into
 * actionReceiver, which reloads the WebView or finishes the activity.
 */
package com.torravel.foreign.h5.view.activity

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.ColorDrawable
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.apkfuns.jsbridge.module.JBArray
import com.apkfuns.jsbridge.module.JBCallback
import com.apkfuns.jsbridge.module.JsModule
import com.torravel.foreign.contract.SyncMarker
import com.torravel.foreign.web.H5UrlConfig
import com.torravel.foreign.web.WebCacheHelper
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.h5.module.NavigateModule
import com.torravel.foreign.h5.module.StorageModule
import com.torravel.foreign.h5.module.SystemModule
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.drawables.ShapeDrawables
import com.dravanex.jsbridge.ProgressCallback
import com.dravanex.jsbridge.QNJsbridge
import com.dravanex.jsbridge.listener.UIModuleListener
import com.dravanex.jsbridge.model.MenuBean
import com.dravanex.jsbridge.module.EventModule
import com.dravanex.jsbridge.module.UIModule
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.utils.WebViewCleaner

import app.base.ui.BaseActivity
import app.base.util.net.NetworkUtils

import org.jetbrains.anko.textColor

class Html5Activity : BaseActivity(), ProgressCallback, UIModuleListener, SyncMarker {
    companion object {
        //URL
        private const val EXTRA_H5_URL = "extra_h5_url"
        private const val EXTRA_H5_IMMERSION = "extra_h5_immersion"

        //广播
        const val BROADCAST_FINISH_H5 = "broadcast_h5_finish"
        const val BROADCAST_RELOAD_H5 = "broadcast_h5_reload"

        /**
         * The URL may be absolute or a relative path; initData resolves relative paths against the
         * configured base URL.
         */
        fun createIntent(context: Context, h5Url: String, immersion: Boolean = false): Intent {
            val intent = Intent(context, Html5Activity::class.java)
            intent.putExtra(EXTRA_H5_URL, h5Url)
            intent.putExtra(EXTRA_H5_IMMERSION, immersion)
            return intent
        }
    }

    private lateinit var webViewContainerRly: RelativeLayout
    private lateinit var webView: WebView


    private var tag = "Html5Activity"
    private lateinit var jsBridge: QNJsbridge
    /**
     * Reset to true by onStartLoad and set to false by onReceivedError, so onPageFinished shows
     * the error layout only if an error arrived during the current load.
     */
    private var pageLoadOk = true
    private lateinit var h5ErrorLly: LinearLayout
    private lateinit var h5ErrorBack: ImageView
    private lateinit var reloadBtn: Button
    /**
     * Set by the reload button and cleared only when a load finishes successfully, so onStartLoad
     * keeps the web container hidden for the whole retry.
     */
    private var reloading = false
    private lateinit var progressViewPb: ProgressBar

    /**
     * A blocking spinner shown during reloads and bridge loading requests, with its message text
     * hidden.
     */
    val progressDialog: Dialog by lazy {
        Dialog(this@Html5Activity, R.style.progress_dialog).apply {
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            val msg = findViewById<View>(R.id.id_tv_loadingmsg) as TextView
            msg.visibility = View.GONE
            // This later call overrides the earlier setCancelable(true), so the back key does not
            // dismiss the spinner; only onPageFinished, onHideLoading or onDestroy do.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    /**
     * The builder is created once, and each SSL error attaches a fresh listener before building a
     * new dialog from it.
     */
    private val sslDialog: BaseDialog.BaseDialogBuilder<BaseDialog> by lazy {
        TextDialog.TextDialogBuilder()
            .setText(resources.getString(R.string.ssl_certificate_fail))
            .setItems(resources.getString(R.string.cancel), resources.getString(R.string.sure))
            .setContext(this)
    }

    override fun initData() {
        var url = intent.getStringExtra(EXTRA_H5_URL) ?: ""
        //注册广播
        val filter = IntentFilter()
        filter.addAction(BROADCAST_FINISH_H5)
        filter.addAction(BROADCAST_RELOAD_H5)
        // Registered here and unregistered in onDestroy, so reload and finish broadcasts reach
        // this instance only while it is alive.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter)
        // An empty or missing extra falls back to the local address; "page/index.html" becomes
        // baseUrl + "page/index.html"; anything beginning with "http", which covers both http and
        // https, is loaded unchanged.
        if (TextUtils.isEmpty(url)) {
            url = "http://localhost:8080/"
        } else if (!url.startsWith("http")) {
            val baseUrl = H5UrlConfig.instance.getBaseUrl()
            url = baseUrl + url
        }
        //加速硬件加载
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        DebugLog.logDebug(tag, url)
        WebCacheHelper.instance.loadWithCache(url, webView)
    }

    override fun setNavigationTitle(title: String, color: String) {
        titleBar.caption = title
        // An empty color leaves the current title color; a string Color.parseColor rejects, such
        // as "abc", is logged and also leaves the color unchanged.
        if (color.isNotEmpty()) {
            try {
                titleBar.titleTv.textColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                DebugLog.logDebug(tag, "unsupported color: $color")
            }
        }
    }

    override fun setNavigationBarImmersion(immersion: Int) {

    }

    override fun setStatusBarDarkFont(dark: Boolean) {

    }

    override fun setTabStatus(status: Int) {

    }

    override fun setLeftMenu(bean: MenuBean?) {

    }

    override fun setRightMenu(bean: MenuBean?) {

    }

    override fun onPreviewImage(array: JBArray?, index: Int) {

    }

    override fun onPickImage(module: UIModule?, path: String?, callback: JBCallback?, errorCallback: JBCallback?) {

    }

    override fun resolveIcon(name: String?): Int {
        return 0
    }

    override fun onDestroy() {
        super.onDestroy()
        WebViewCleaner.clean(webView)
        //注销广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
        jsBridge.destroy()
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun initViews() {
        setContentView(R.layout.activity_html)
        webView = findViewById(R.id.webViewRl)
        titleBar = findViewById(R.id.titleBar)
        titleBar.backBtn.setImageResource(R.mipmap.title_bar_logo_back_gray)
        titleBar.backBtn.setOnClickListener { finish() }
        webViewContainerRly = findViewById(R.id.webView_container_Rly)
        h5ErrorLly = findViewById(R.id.h5_error_root_Lly)
        progressViewPb = findViewById(R.id.progressView_Pb)
        // Wrapping the solid color in a horizontal ClipDrawable lets ProgressBar reveal it from
        // the start edge in proportion to progress, so 40 fills about 40% of the width.
        val drawable = ColorDrawable(appId)
        val progressDrawable = ClipDrawable(
            drawable,
            Gravity.START,
            ClipDrawable.HORIZONTAL
        )
        progressViewPb.progressDrawable = progressDrawable
        //重新加载按钮
        reloadBtn = findViewById(R.id.h5_reload_btn)
        reloadBtn.background = ShapeDrawables.solidRoundedDrawable(appId, 5.0f)
        h5ErrorBack = findViewById(R.id.h5_error_back)
        //5.0以上可能出现https跳转http资源问题,解决方法如下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The marker is appended directly with no separator, and pages can read it from the user
        // agent.
        webView.settings.userAgentString = webView.settings.userAgentString + "com.qnniu.masaru"
        //js方法注册
        val modules = arrayOf<JsModule>(
            NavigateModule(this), UIModule(this), SystemModule(this),
            StorageModule(this), EventModule(this)
        )
        // Each module receives this activity, and the bridge is built with it, so page calls reach
        // the UIModuleListener and ProgressCallback overrides below.
        jsBridge = QNJsbridge(webView, this, *modules)
        reloadBtn.setOnClickListener {
            // With no network the click does nothing, and the error layout stays visible.
            if (NetworkUtils.isNetworkAvailable(this@Html5Activity)) {
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
                reloading = true
                // Clears the bridge's injected flag so it is treated as not injected for the
                // reloaded page.
                jsBridge.hasInjectJsbridge = false
                // The reload goes out as a broadcast, and actionReceiver performs
                // webView.reload().
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent(BROADCAST_RELOAD_H5))
            }
        }
        h5ErrorBack.setOnClickListener { this@Html5Activity.finish() }
    }

    override fun onHideLoading() {
        DebugLog.logDebug(tag, "onHideLoading")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    override fun onPageFinished() {
        DebugLog.logDebug("Html5Activity", "加载页面完成")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // On success the retry flag is cleared and the page is shown; otherwise the error layout
        // replaces it.
        if (pageLoadOk) {
            reloading = false
            webViewContainerRly.visibility = View.VISIBLE
            h5ErrorLly.visibility = View.GONE
        } else {
            webViewContainerRly.visibility = View.GONE
            h5ErrorLly.visibility = View.VISIBLE
        }
    }

    override fun onProgress(progress: Int) {
        DebugLog.logDebug("Html5Activity", "进度-------$progress")
        // At 100 the bar is hidden; any other value, such as 40, shows it again if it was hidden
        // and sets its level.
        if (progress == 100) {
            progressViewPb.visibility = View.GONE
        } else {
            if (progressViewPb.visibility == View.GONE) {
                progressViewPb.visibility = View.VISIBLE
            }
            progressViewPb.progress = progress
        }
    }

    override fun onReceivedError(view: WebView?) {
        DebugLog.logDebug("Html5Activity", "加载页面失败")
        // Recording the failure makes the coming onPageFinished keep the error layout visible
        // rather than reshowing the page.
        pageLoadOk = false
        webViewContainerRly.visibility = View.GONE
        h5ErrorLly.visibility = View.VISIBLE
    }

    override fun onReceivedSslError(view: WebView?, sslHandler: SslErrorHandler?, error: SslError?) {
        // The first button cancels the pending SSL request and closes the page.
        val dialog: Dialog = sslDialog.setListener(object : BaseDialog.ButtonClickAdapter() {
            override fun onFirstButton() {
                if (sslHandler != null) {
                    sslHandler.cancel()
                }
                finish()
            }

            override fun onOtherButton() {
                if (sslHandler != null) {
                    sslHandler.proceed()
                }
            }
        }).create()
        if (!dialog.isShowing()) {
            dialog.show()
        }
    }

    override fun onShowLoading() {
        DebugLog.logDebug(tag, "onShowLoading")
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    override fun onStartLoad() {
        DebugLog.logDebug("Html5Activity", "加载页面开始")
        pageLoadOk = true
        // During a retry the container stays hidden until onPageFinished confirms success, so a
        // half-loaded retry is not shown.
        if (reloading) {
            webViewContainerRly.visibility = View.GONE
        } else {
            webViewContainerRly.visibility = View.VISIBLE
        }
        h5ErrorLly.visibility = View.GONE
    }

    override fun onTitle(title: String?) {
        // Null and empty titles both clear the caption, so the !! below cannot fail.
        if (!TextUtils.isEmpty(title)) {
            DebugLog.logDebug(tag, title!!)
            titleBar.caption = title
        } else {
            titleBar.caption = ""
        }
    }

    //广播监听
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                // Unknown actions and null intents are ignored.
                when (intent.action) {
                    BROADCAST_FINISH_H5 -> {
                        this@Html5Activity.finish()
                    }
                    BROADCAST_RELOAD_H5 -> {
                        webView.reload()
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
