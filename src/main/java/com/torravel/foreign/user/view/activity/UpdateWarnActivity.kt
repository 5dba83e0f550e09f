/*
 * Shows an update warning with terms and privacy links and agree and cancel buttons, then routes
 * the user according to a goto type read from the launching intent. initViews fills the texts,
 * registers the application's logout receiver with LocalBroadcastManager for three logout actions,
 * reads the email, password and type extras, and binds click listeners. onContentReady styles the
 * buttons and links with the theme color. In onClick, agree records acceptance and moves on to
 * registration, the sync guide or the main screen, while cancel records refusal and sends one of
 * the logout broadcasts that the registered receiver listens for. onDestroy unregisters the
 * receiver, so it relies on initViews having registered it first.
 */
package com.torravel.foreign.user.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget.base.CheckableListView
import com.qnniu.masaru.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.diagnostics.PushHelper
import com.torravel.foreign.domain.cache.CacheManager
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.profile.UserProfile
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.UserTermsRepository
import com.torravel.foreign.data.query.UserOptionSync
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.fitbit.FitbitManager
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity
import com.torravel.foreign.message.presenter2.CollectionView
import com.torravel.foreign.message.presenter2.ViewHolder
import org.jetbrains.anko.textColor

class UpdateWarnActivity : CheckableListView(), View.OnClickListener, CollectionView {
    companion object {
        /**
         * Key for the int extra that initViews reads into gotoType; both intent builders set it.
         */
        val EXTRA_GOTO_TYPE = "goto_type"
        //关于注册页面的编辑类型
        val TYPE_REGISTER = 0 //去注册
        /**
         * TYPE_SYNC and TYPE_LOGIN_CHECK share one cancel path in onClick, and only the agree path
         * tells them apart.
         */
        val TYPE_SYNC = 1 //去同步
        val TYPE_LOGIN_CHECK = 2 //登录同步

        /**
         * Sets only the type, so email and password keep their initial values.
         */
        @JvmStatic
        fun createIntent(context: Context, type: Int): Intent = Intent(context, UpdateWarnActivity::class.java).putExtra(EXTRA_GOTO_TYPE, type)

        /**
         * Also sends the credentials under key_email and key_password, which RegisterActivity
         * receives when the user agrees under TYPE_REGISTER.
         */
        @JvmStatic
        fun createIntentWithAccount(context: Context, email: String, password: String, type: Int): Intent =
                Intent(context, UpdateWarnActivity::class.java).putExtra("key_email", email).putExtra("key_password", password).putExtra(EXTRA_GOTO_TYPE, type)
    }

    // fields ---------------------------------------------------------------------------------------------------------

    private var email = ""
    /**
     * Set from the intent only when key_email is present.
     */
    private var password = ""

    /** 默认值为－1 */
    private var gotoType = -1

    /**
     * Taken from BaseApplication in initViews and kept so that onDestroy can unregister the same
     * instance.
     */
    private var logoutReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    /**
     * Built on first use, which happens inside onClick.
     */
    private val userRepository: UserRepository by lazy { UserRepository() }

    /**
     * initViews passes this activity to it through setView; nothing else here uses it.
     */
    private val userWarnPresenter: ViewHolder by lazy { ViewHolder() }

    // methods --------------------------------------------------------------------------------------------------------

    private fun logoutUser() {

        // Revokes Fitbit authorization, stops push, drops the cached user list, then broadcasts
        // kit_new_action_user_logout, which the receiver registered in initViews listens for.
        FitbitManager.revokeAuthorization(null)

        PushHelper.stop(applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "kit_new_action_user_logout"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // 存在游客账户
    private fun logoutHasTourist() {
        // Same steps as logoutUser, but cancel picks this broadcast when findMainUser returns a
        // user.
        FitbitManager.revokeAuthorization(null)

        PushHelper.stop(applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "action_logout_type_has_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    // 没有游客账户
    private fun logoutNoTourist() {
        // Same steps again, chosen by cancel when findMainUser returns null.
        FitbitManager.revokeAuthorization(null)

        PushHelper.stop(applicationContext)
        CacheManager.getInstance(this).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "action_logout_type_no_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }


    /**
     * 绑定按钮监听器
     */
    private fun bindButtonListeners() {
        // All four views send their clicks to this activity's onClick, which dispatches on the
        // view id.
        findViewById<Button>(R.id.cancelBtn).setOnClickListener(this)
        findViewById<Button>(R.id.agreeBtn).setOnClickListener(this)
        findViewById<TextView>(R.id.terms_of_use).setOnClickListener(this)
        findViewById<TextView>(R.id.privacy_policy).setOnClickListener(this)
    }

    private fun setupTitleBar() {
        // The !! throws NullPointerException if titleBar is null.
        val bar = titleBar!!
        bar.setBackClickListener { finish() }
    }

    private fun gotoMainActivity() {
        val intent = MainActivity.createLoginIntent(this, true)
        // Clearing the task makes the main screen the new root, so pressing back does not return
        // here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
    }


    /**
     * 初始化View
     */

    override fun onContentReady() {
        super.onContentReady()
        val cancelButton=findViewById<Button>(R.id.cancelBtn)
        // Cancel gets a grey rounded stroke with radius 80f, while agree and both links follow
        // currentThemeColor.
        cancelButton.background = ShapeDrawables.greyStrokeRoundedDrawable(resources.getColor(R.color.white_alpha_20),80f)

        val agreeButton=findViewById<Button>(R.id.agreeBtn)
        agreeButton.background = ShapeDrawables.pillDrawable(currentThemeColor)

        var termsView=findViewById<TextView>(R.id.terms_of_use)
        termsView.textColor = currentThemeColor
        var privacyView=findViewById<TextView>(R.id.privacy_policy)
        privacyView.textColor = currentThemeColor
    }

    /**
     * 开始点击监听
     */

    override fun onClick(v: View?) {
        // A null view has no id to dispatch on.
        if (v == null) return

        // If gotoType is still -1, neither button branch matches, so only the two links react.
        when (v.id) {
            R.id.agreeBtn -> {
                // Opens RegisterActivity with the intent's credentials and does not finish this
                // activity.
                if (gotoType == UpdateWarnActivity.TYPE_REGISTER) {//goto register
                    val i = RegisterActivity.newIntentWithUserModel(this, email, password, true, 1)
                    startActivity(i)
                } else if (gotoType == UpdateWarnActivity.TYPE_SYNC) {
                    //jump to sync
                    val user: UserProfile = userRepository.findLocalUser()
                    // Records acceptance (true) for the local user, uploads the terms, then opens
                    // the sync guide without finishing.
                    val userId = user.getId()
                    UserTermsRepository.insertTerms(userId, true, 0)
                    UserOptionSync.uploadUserTerms()
                    startActivity(SyncMeasureGuideActivity.createIntent(this))
                } else if (gotoType == UpdateWarnActivity.TYPE_LOGIN_CHECK) {
                    // With a local user, records acceptance, opens MainActivity with key_is_login
                    // false and finishes; without one, sends the generic logout broadcast instead.
                    if (userRepository.hasLocalUser()) {
                        val user = userRepository.findLocalUser()
                        if (user != null) {
                            val userId = user.getId()
                            UserTermsRepository.insertTerms(userId, true, 0)
                            UserOptionSync.uploadUserTerms()
                        }
                        startActivity(MainActivity.createIntent(this).putExtra("key_is_login", false))
                        finish()
                    } else {
                        logoutUser()
                    }
                }
            }
            R.id.cancelBtn -> {
                // With no main user, reopens registration by jump type; otherwise clears the task
                // and goes to MainActivity.
                if (gotoType == UpdateWarnActivity.TYPE_REGISTER) {//cancel register and login

                    if (null == userRepository.findMainUser()) {
                        val i = RegisterActivity.newIntentByJumpType(this, false, 1)
                        startActivity(i)
                    } else {
                        gotoMainActivity()
                    }
                } else if (gotoType == UpdateWarnActivity.TYPE_SYNC || gotoType == UpdateWarnActivity.TYPE_LOGIN_CHECK) {

                    // Records refusal (false) if a local user exists, then chooses the logout
                    // broadcast by whether a main user exists.
                    val user: UserProfile? = userRepository.findLocalUser()
                    if (user != null) {
                        val userId = user.getId()
                        UserTermsRepository.insertTerms(userId, false, 0)
                        UserOptionSync.uploadUserTerms()
                    }
                    if (null == userRepository.findMainUser()) {
                        logoutNoTourist()
                    } else {
                        logoutHasTourist()
                    }
                }
            }
            R.id.terms_of_use -> {
                // Each link view opens SingleWebViewActivity, with 0 for terms of use and 1 for
                // the privacy policy.
                startActivity(SingleWebViewActivity.createIntent(this, 0))
            }
            R.id.privacy_policy -> {
                startActivity(SingleWebViewActivity.createIntent(this, 1))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Copying to a local val lets the null check smart-cast; the !! on localBroadcastManager
        // relies on initViews having set it together with the receiver.
        val receiver = logoutReceiver
        if (receiver != null) {
            localBroadcastManager!!.unregisterReceiver(receiver)
        }
    }

    override fun initViews() {
        val warmTitle = findViewById<TextView>(R.id.warmTitleTv)
        // The title combines two string resources, and the content below passes the app name six
        // times into update_warn_case.
        warmTitle.text =StringUtils.formatTwoResources(this,R.string.app_update,R.string.app_name)

        val warmContent = findViewById<TextView>(R.id.warmContentTv)
        warmContent.text = StringUtils.formatResource(this, R.string.update_warn_case,
                resources.getString(R.string.app_name),resources.getString(R.string.app_name),
                resources.getString(R.string.app_name),resources.getString(R.string.app_name),
                resources.getString(R.string.app_name),resources.getString(R.string.app_name)
                )

        // The as? followed by !! throws if the application context is not a BaseApplication.
        val application = (applicationContext as? BaseApplication)!!
        logoutReceiver = application.logoutReceiver
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        val filter = IntentFilter()
        filter.addAction("kit_new_action_user_logout")
        filter.addAction("action_logout_type_no_tourist")
        filter.addAction("action_logout_type_has_tourist")
        // Listens for the three actions the logout methods send, so cancel and logout broadcasts
        // reach the receiver until onDestroy.
        localBroadcastManager!!.registerReceiver(logoutReceiver!!, filter)
        setupTitleBar()
        val intent = intent
        if (intent != null) {
            // The password is read only when key_email exists, which createIntentWithAccount
            // guarantees.
            if (intent.hasExtra("key_email")) {
                email = intent.getStringExtra("key_email")
                password = intent.getStringExtra("key_password")
            }
            // A missing extra gives -1, which matches no TYPE constant.
            gotoType = intent.getIntExtra(EXTRA_GOTO_TYPE, -1)
        }
        userWarnPresenter.setView(this)
        bindButtonListeners()
    }


    override fun getLayoutResId(): Int {
        // This layout must contain every id that findViewById looks up here, or those calls fail.
        return R.layout.update_warn_activity
    }
}
