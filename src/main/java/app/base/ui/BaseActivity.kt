/*
 * Base screen that wraps its context for locale and, when login is required, checks for a current
 * user before building anything. With no user even after one refresh, it clears the cached user
 * list, broadcasts a logout intent and stops. Otherwise it takes the application's home key
 * receiver, styles the status bar, then calls initViews and initData. The titleBar builder adds a
 * themed title bar to Anko layouts and records it in mTitleBar.
 */
package app.base.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.LocaleUtils
import com.torravel.foreign.system.view.widget.HomeKeyReceiver
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder
import org.jetbrains.anko.custom.ankoView

abstract class BaseActivity(
) : FragmentActivity() {

    companion object {
        /**
         * Every created title bar gets the id R.id.titleBar.
         */
        val titleBarFactory: (Context) -> TitleBar = object : Function1<Context, TitleBar> {
            override fun invoke(context: Context): TitleBar = run {
                val titleBar = TitleBar(context)
                titleBar.id = R.id.titleBar
                return titleBar
            }
        }
    }

    /**
     * Every base context passes through LocaleUtils.wrapContext before the framework attaches it.
     */
    override fun attachBaseContext(newBase: Context) {
        val context = LocaleUtils.wrapContext(newBase)
        super.attachBaseContext(context)
    }

    // 是否需要登录
    open val isLoginRequired = true

    open lateinit var mTitleBar: TitleBar

    lateinit var curUser: UserModelManager

    // 上下文
    open val context: Context
        get() {
            return this
        }
    val ctx: Context get() = this

    private var homeKeyReceiver: HomeKeyReceiver? = null

    /**
     * titleBarView caches the first value of mTitleBar; reading it before titleBar{} or an
     * assignment throws because mTitleBar is lateinit.
     */
    private val titleBarLazy by lazy { mTitleBar }
    open val titleBarView: TitleBar get() = titleBarLazy
    /**
     * refreshThemeColor runs on the first read of appId only; appId, themeColor and mAppId all
     * return that cached value.
     */
    private val appIdLazy by lazy { (application as BaseApplication).refreshThemeColor() }
    open val appId: Int get() = appIdLazy
    open var titleBar: TitleBar
        get() = mTitleBar
        set(v) { mTitleBar = v }
    val themeColor: Int get() = appId
    val mAppId: Int get() = appId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isLoginRequired overridden to false the user check is skipped and curUser is never
        // assigned.
        if (isLoginRequired) {
            curUser = UserModelManager
            if (curUser.getCurrentUser() == null) {
                curUser.refresh()
            }
            if (curUser.getCurrentUser() == null) {
                CacheManager.getInstance(context).remove("key_cache_user_list")
                LocalBroadcastManager.getInstance(context).sendBroadcast(
                        Intent("kit_new_action_user_logout"))
                // Returns before homeKeyReceiver, the status bar, initViews and initData are set up.
                return
            }
        }
        homeKeyReceiver = (application as BaseApplication).homeKeyReceiver

        setupStatusBar()

        // initViews runs before initData, so data code can use views built there.
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isLoginRequired) {
            // homeKeyReceiver stays null when onCreate returned early, so no lock screen starts then.
            homeKeyReceiver?.startLockActivity()
        }
        DebugLog.logDebug(this.javaClass.simpleName,
                "onConfigurationChanged:" + resources.configuration.locale.language)
    }

    /** Title bar (R.id.titleBar, theme colour, back closes the screen), kept as mTitleBar. */
    fun ViewManager.titleBar(init: TitleBar.() -> Unit): TitleBar = ankoView(titleBarFactory, 0) {
        mTitleBar = this
        setTheme(appId).setBackClickListener { finish() }
        init()
    }.apply { layoutParams?.height = TITLE_BAR_HEIGHT }

    abstract fun initViews()

    abstract fun initData()

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    fun hideKeyboard() {
        val view = getCurrentFocus()
        if (view != null) {
            val imm =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0)
        }
    }

    /**
     * Two separate builder passes: white bar with dark icons first, then fitsSystemWindows;
     * subclasses may override both.
     */
    protected open fun setupStatusBar() {
        StatusBarBuilder
                .with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init()
        StatusBarBuilder
                .with(this)
                .fitsSystemWindows(true)
                .init()
    }

}
