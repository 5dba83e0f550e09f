/*
 * Shows one web page inside a tab, with a title bar, a thin progress bar, a blocking progress
 * dialog and an error panel with a reload button. createView inflates the layout and calls
 * initWebView, which registers a local broadcast receiver, configures the WebView, wires a
 * QNJsbridge with five JS modules and loads the resolved URL through WebCacheHelper. The page
 * callbacks onStartLoad, onProgress, onReceivedError and onPageFinished share pageLoadSuccess and
 * isReloading to choose between the web content and the error panel. A reload goes out as a local
 * broadcast that the receiver turns into webView.reload, and onDestroy destroys the bridge and
 * unregisters the receiver.
 */
package com.torravel.foreign.html5tab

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
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.apkfuns.jsbridge.module.JBArray
import com.apkfuns.jsbridge.module.JBCallback
import com.apkfuns.jsbridge.module.JsModule
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.h5.bean.H5TabItem
import com.torravel.foreign.h5.module.NavigateModule
import com.torravel.foreign.h5.module.StorageModule
import com.torravel.foreign.h5.module.SystemModule
import com.torravel.foreign.contract.SyncMarker
import com.torravel.foreign.hybrid.presenter.ViewContract
import com.torravel.foreign.hybrid.presenter.ViewPresenter
import com.torravel.foreign.web.H5UrlConfig
import com.torravel.foreign.web.WebCacheHelper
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

import org.jetbrains.anko.textColor

class Html5TabFragment : BaseMvpFragment<ViewPresenter, ViewContract>(), ProgressCallback, SyncMarker, ViewContract, UIModuleListener {

    private var logTag = "Html5TabFragment"

    /**
     * Built on first use. The later setCancelable(false) overrides the earlier true, so neither
     * back nor an outside touch closes it, and only onHideLoading or onPageFinished dismiss it.
     */
    val progressDialog: Dialog by lazy {
        Dialog(requireContext(), R.style.progress_dialog).also {
            it.setContentView(R.layout.progress_dialog)
            it.setCancelable(true)
            it.window!!.setBackgroundDrawableResource(android.R.color.transparent)
            (it.findViewById(R.id.id_tv_loadingmsg) as TextView).visibility = View.GONE
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }
    }

    /**
     * One builder is kept; each SSL error gives it a new listener and creates a new dialog from
     * it.
     */
    private val sslDialogBuilder by lazy {
        TextDialog.TextDialogBuilder()
                .setText(getString(R.string.ssl_certificate_fail))
                .setItems(getString(R.string.cancel), getString(R.string.sure))
                .setContext(requireContext())
    }

    lateinit var mTitleBar: TitleBar
    private lateinit var reloadButton: Button
    private lateinit var progressView: ProgressBar
    private lateinit var webView: WebView
    private lateinit var webViewContainer: LinearLayout
    private lateinit var h5ErrorLayout: RelativeLayout

    /**
     * Assigned in initWebView; onDestroy calls destroy on it, so createView must have run before
     * the fragment is destroyed.
     */
    private lateinit var jsBridge: QNJsbridge
    lateinit var mUrl: String

    //页面加载是否成功
    private var pageLoadSuccess = true
    //是否重新加载页面
    private var isReloading = false

    /**
     * Because presenter is lazy, the ViewPresenter holding this fragment as its contract is built
     * on first access.
     */
    fun createPresenter(): ViewPresenter = ViewPresenter(this)
    override val presenter by lazy { createPresenter() }

    /**
     * These UIModuleListener hooks do nothing, and resolveIcon always returns 0.
     */
    override fun onPickImage(module: UIModule?, type: String?, callback: JBCallback?, preview: JBCallback?) {
    }

    override fun onPreviewImage(imgList: JBArray?, index: Int) {
    }

    override fun resolveIcon(iconName: String?): Int {
        return 0
    }

    override fun setStatusBarDarkFont(isDark: Boolean) {
    }

    override fun setNavigationBarImmersion(immersion: Int) {
    }

    override fun setTabStatus(status: Int) {
    }

    /**
     * An empty color keeps the current title color; "#FF0000" is applied, while a string
     * Color.parseColor rejects throws IllegalArgumentException, which is logged and otherwise
     * ignored.
     */
    override fun setNavigationTitle(title: String, color: String) {
        mTitleBar.setCaptionText(title)
        if (color.isNotEmpty()) {
            try {
                mTitleBar.titleTv.textColor = Color.parseColor(color)
            } catch (e: IllegalArgumentException) {
                DebugLog.logDebug(logTag, "unknown title color: $color")
            }
        }
    }

    override fun onTitle(title: String?) {
    }

    override fun setLeftMenu(menu: MenuBean?) {
    }

    override fun setRightMenu(menu: MenuBean?) {
    }

    override fun createView(context: Context, inflater: LayoutInflater): View {
        // Inflated without a parent; every lateinit view is bound here before initWebView and the
        // page callbacks touch them.
        return inflater.inflate(R.layout.fragment_html5_tab, null).also {
            webView = it.findViewById(R.id.tab_webView)
            mTitleBar = it.findViewById(R.id.titleBar)
            progressView = it.findViewById(R.id.progressView)
            // The theme color is clipped horizontally from the start edge, so the filled width
            // grows with the progress value.
            progressView.progressDrawable = ClipDrawable(ColorDrawable(currentThemeColor), Gravity.START, ClipDrawable.HORIZONTAL)
            webViewContainer = it.findViewById(R.id.webView_container)
            h5ErrorLayout = it.findViewById(R.id.h5_error_root)
            reloadButton = it.findViewById(R.id.h5_reload_btn)
            reloadButton.background = ShapeDrawables.solidRoundedDrawable(currentThemeColor, 5f)
            initReloadButton()
            initWebView()
        }
    }

    private fun initReloadButton() {
        // With no network the click does nothing. Otherwise it marks a reload, resets the bridge's
        // injected flag so it can be injected into the reloaded page, and broadcasts; the actual
        // reload happens in reloadReceiver.
        reloadButton.setOnClickListener {
            // 只在有网络时重新加载
            if (app.base.util.net.NetworkUtils.isNetworkAvailable(requireContext())) {
                if (!progressDialog.isShowing) {
                    progressDialog.show()
                }
                isReloading = true
                jsBridge.setHasInjectJsbridge(false)
                LocalBroadcastManager.getInstance(requireContext())
                        .sendBroadcast(Intent("broadcast_h5_reload"))
            }
        }
    }

    /**
     * 初始化WebView
     */
    fun initWebView() {
        // 注册广播，监听网页重新加载广播和主题色广播
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(reloadReceiver, IntentFilter().also {
            // Both actions go to the same receiver, which tells them apart by action.
            it.addAction("action_themecolor")
            it.addAction("broadcast_h5_reload")
        })
        //开启混合加载
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        //UserAgent追加应用标识
        webView.settings.userAgentString = "${webView.settings.userAgentString}app.sample.client"
        // The spread operator passes the module array as the vararg parameter.
        jsBridge = QNJsbridge(webView, this, *arrayOf<JsModule>(
                NavigateModule(this),
                UIModule(this),
                SystemModule(requireContext()),
                StorageModule(requireContext()),
                EventModule(requireContext())
        ))

        // A missing argument falls back to a default H5TabItem. TextUtils.isEmpty also treats null
        // as empty, which gives the localhost URL; a relative "index.html" becomes
        // H5UrlConfig.BASE_URL + "index.html"; anything starting with "http", https included, is
        // kept as is.
        var url = (arguments?.getParcelable<H5TabItem>("extra_h5_tab") ?: H5TabItem()).url
        if (TextUtils.isEmpty(url)) {
            url = "http://localhost:8080/"
        } else if (!url.startsWith("http")) {
            url = H5UrlConfig.BASE_URL + url
        }

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)//硬件加速
        DebugLog.logDebug(logTag, url)
        mUrl = url
        WebCacheHelper.loadWithCache(mUrl, webView)
    }

    /**
     * The isShowing check stops a second show call on a dialog that is already visible.
     */
    override fun onShowLoading() {
        DebugLog.logDebug(logTag, "onShowLoading")
        if (!progressDialog.isShowing) {
            progressDialog.show()
        }
    }

    /**
     * Dismiss only runs while the dialog is showing.
     */
    override fun onHideLoading() {
        DebugLog.logDebug(logTag, "onHideLoading")
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    /**
     * 网页加载完成之后调用
     */
    override fun onPageFinished() {
        DebugLog.logDebug("Html5TabFragment","加载页面完成")
        // 隐藏progressDialog
        if (progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        // pageLoadSuccess is false only if onReceivedError fired after the last onStartLoad.
        // isReloading is cleared only on success, so a reload that fails again keeps hiding the
        // container at its next start.
        if (pageLoadSuccess) {
            isReloading = false
            webViewContainer.visibility = View.VISIBLE
            h5ErrorLayout.visibility = View.GONE
        } else {
            webViewContainer.visibility = View.GONE
            h5ErrorLayout.visibility = View.VISIBLE
        }
    }

    /**
     * webview加载进度
     */
    override fun onProgress(progress: Int) {
        // At 100 the bar is hidden; any lower value shows it again and sets the level, so the next
        // load brings it back.
        if (progress == 100) {
            progressView.visibility = View.GONE
        } else {
            if (progressView.visibility == View.GONE) {
                progressView.visibility = View.VISIBLE
            }
            progressView.progress = progress
        }
    }

    /**
     * webview加载失败时调用
     */
    override fun onReceivedError(view: WebView?) {
        DebugLog.logDebug("Html5TabFragment","加载页面失败")
        // Read later in onPageFinished, so a failed load that still finishes keeps the error panel
        // shown.
        pageLoadSuccess = false
        webViewContainer.visibility = View.GONE
        h5ErrorLayout.visibility = View.VISIBLE
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Loading waits on the handler until the user picks a button in the dialog.
        val dialog = sslDialogBuilder
                .setListener(SslDialogListener(handler))
                .create()
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    override fun onStartLoad() {
        DebugLog.logDebug("Html5TabFragment","加载页面开始")
        // Each load starts assuming success. During a reload the container stays hidden until
        // onPageFinished confirms the page loaded.
        pageLoadSuccess = true
        if (!isReloading) {
            webViewContainer.visibility = View.VISIBLE
        } else {
            webViewContainer.visibility = View.GONE
        }
        h5ErrorLayout.visibility = View.GONE
    }

    /**
     * ssl认证错误的弹框回调
     */
    class SslDialogListener(private val handler: SslErrorHandler?) : BaseDialog.ButtonClickAdapter() {

        /**
         * The first item is the cancel text, so it cancels the load; the other item, the confirm
         * text, proceeds. A null handler makes both do nothing.
         */
        override fun onFirstButton() {
            handler?.cancel()
        }

        override fun onOtherButton() {
            handler?.proceed()
        }

    }

    /**
     * 监听网页重新加载广播
     */
    private val reloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A null intent or another action falls through with no effect; the theme-color action
            // repaints the reload button with currentThemeColor.
            when (intent?.action) {
                "broadcast_h5_reload" -> // 重新加载
                    webView.reload()
                "action_themecolor" -> // 主题色修改完毕广播
                    reloadButton.background = ShapeDrawables.solidRoundedDrawable(currentThemeColor, 5f)
            }
        }
    }

    /**
     * Runs after the base teardown; the receiver is removed from the same LocalBroadcastManager it
     * was registered with in initWebView.
     */
    override fun onDestroy() {
        super.onDestroy()
        jsBridge.destroy()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(reloadReceiver)
    }


    companion object {
        /**
         * The key matches the one initWebView reads, so the tab item reaches the fragment through
         * its arguments.
         */
        fun newInstance(h5TabItem: H5TabItem): Html5TabFragment {
            return Html5TabFragment().also {
                val args = Bundle()
                args.putParcelable("extra_h5_tab", h5TabItem)
                it.arguments = args
            }
        }
    }
}
