/*
 * Base screen for the app's activities. It wraps the context for locale, checks that a current
 * user exists, inflates and binds the subclass layout, and wires the title bar back button. It
 * then applies the status bar style and calls initViews and then onContentReady. Subclasses supply
 * getLayoutResId and override the hooks. The theme color is cached at create time and compared on
 * each resume, so onContentReady reruns after a color change. The navigation helpers forward to
 * startActivity and may also finish this screen.
 */
package com.torravel.foreign.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.ButterKnife
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.view.ActivityView
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.LocaleUtils
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder

open class BaseActivity : FragmentActivity(), ActivityView, BasePresenter.PresenterView {

    companion object {
        private val titleBarFactory: (context: Context)->TitleBar = { context -> TitleBar(context) }
    }

    /**
     * Resolved from BaseApplication only on first access through homeKeyReceiver.
     */
    private val homeKeyReceiverLazy = lazy { (application as BaseApplication).homeKeyReceiver }
    private val requiresUser = true
    private var cachedThemeColor: Int = 0

    lateinit var curUser: UserModelManager
    open var titleBar: TitleBar? = null

    protected val refreshedThemeColor: Int get() = (application as BaseApplication).refreshThemeColor()

   protected val appThemeColor: Int get() = (application as BaseApplication).themeColor

    /**
     * Subclasses may override this to false to skip the user check in onCreate and the
     * homeKeyReceiver call in onResume. When it is false, curUser is never assigned, and reading
     * it throws.
     */
    open val isUserRequired get() = requiresUser
    /**
     * onCreate calls this unconditionally, so every subclass must override it. Returning 0 skips
     * inflation, ButterKnife binding and the title bar lookup.
     */
    protected open fun getLayoutResId(): Int = throw NullPointerException()

    val homeKeyReceiver get() = homeKeyReceiverLazy.value
    override fun getContext(): Context = this
    override val ctx: Context get() = this
    /**
     * JvmName keeps the generated getters from clashing on the JVM with the getCurrentThemeColor
     * and getThemeColor methods.
     */
    val currentThemeColor: Int @JvmName("currentThemeColorValue") get() = getCurrentThemeColor()
    fun getThemeColor(): Int = appThemeColor
    val themeColor: Int @JvmName("themeColorValue") get() = appThemeColor

    override fun attachBaseContext(newBase: Context) {
        // The context wrapped by LocaleUtils becomes the base, so resources resolved later in this
        // activity go through it.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isUserRequired) {
            curUser = UserModelManager
            curUser.refresh()
            // With no current user, the cached user list is removed and a logout broadcast is
            // sent. The return then skips the layout, status bar, initViews and onContentReady,
            // and this activity is not finished here.
            if (curUser.getCurrentUser() == null) {
                DebugLog.logDebug("BaseActivity","注销广播发送")
                CacheManager.getInstance(context)
                        .remove("key_cache_user_list")
                LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(Intent("kit_new_action_user_logout"))
                return
            }
        }
        if (getLayoutResId() != 0) {
            setContentView(getLayoutResId())
            ButterKnife.bind(this)
            // titleBar stays null when the layout has no view with id titleBar, and no back
            // handler is set then.
            titleBar = findViewById(R.id.titleBar)
            titleBar?.let { bar ->
                bar.backBtn.setOnClickListener {
                    hideKeyboard()
                    finish()
                }
            }
        }
        // This stores themeColor, while onResume compares against refreshThemeColor(). If these
        // are, say, 5 and 7, the first onResume stores 7 and calls onContentReady a second time.
        cachedThemeColor = appThemeColor
        setupStatusBar()
        initViews()
        onContentReady()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }


    override fun onResume() {
        super.onResume()
        // The cached value is compared with a fresh refreshThemeColor() read, so onContentReady
        // reruns when the theme color changed since it was last seen.
        val freshValue = getCurrentThemeColor()
        if (cachedThemeColor != freshValue) {
            cachedThemeColor = freshValue
            onContentReady()
        }
        // This runs on every resume of a screen that requires a user, not only after a color
        // change.
        if (isUserRequired) {
            homeKeyReceiver.startLockActivity()
        }
        DebugLog.logDebug(javaClass.simpleName,resources.configuration.locale.let {"onConfigurationChanged:"+it.language})
    }

    override fun startIntent(intent: Intent) {
        startActivity(intent)
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    fun hideKeyboard() {
        currentFocus?.let {
            val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    protected open fun initViews() {

    }

    protected fun showToast(message: String) {
        ToastUtil.showToast(this, message)
    }

    protected open fun onContentReady() {


    }


    protected open fun setupStatusBar() {
        StatusBarBuilder
                .with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .init();
        StatusBarBuilder
                .with(this)
                .fitsSystemWindows(true)
                .init();

    }

    override fun startActivityAndFinish(intent: Intent) {
        startActivity(intent)
        finish()
    }

    /**
     * Despite the name, this finishes the current activity after starting the intent and requests
     * no result.
     */
    fun startActivityForResult(intent: Intent) = startActivityAndFinish(intent)

    /**
     * Open so subclasses can change the value compared in onResume. The default reads
     * refreshThemeColor() on every call.
     */
    open fun getCurrentThemeColor(): Int{
        return (application as BaseApplication).refreshThemeColor()
    }
}
