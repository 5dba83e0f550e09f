/*
 * Runs an email-and-password login screen. It tints bundled bitmaps with the current theme colour,
 * fills the email field from a stored account and the password field from a stored password, and
 * passes the typed credentials to a LoginPresenter that has this activity as its view. The
 * remember-password image view keeps its state in isSelected: updateRemindCheckIcon flips it, and
 * onLoginSuccess reads it to decide whether the password is written to SettingsStore or removed.
 * initViews also records the app version, may start a login with a value taken from the
 * application, and wires the listeners.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.torravel.foreign.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.user.repository.UserTermsRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity
import com.torravel.foreign.message.presenter2.LoginPresenter
import com.torravel.foreign.util.PasswordVisibilityToggle
import com.torravel.foreign.callback2.ContextView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.edittext.EditTextWithClear
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity
import com.torravel.foreign.ui.util.ThemeColorResolver
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R as AppR
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder
import app.widget.base.CheckableListView

class NewLoginActivity : CheckableListView(), ContextView {
    /**
     * Filled from the "login_account" preference in initViews. onContentReady only checks it when
     * the remember flag is false, to decide whether to show the unchecked icon.
     */
    private var savedAccount: String = ""

    private val preferenceHelper by lazy { SettingsStore.getInstance() }
    private val loginPresenter by lazy { LoginPresenter() }

    /**
     * Flips the checkbox. The caller passes the current isSelected state, so true leads to
     * deselected with the plain unchecked drawable, and false leads to selected with the check
     * bitmap recoloured to the theme colour. Two calls in a row return the icon to where it
     * started.
     */
    private fun updateRemindCheckIcon(isChecked: Boolean) {
        if (isChecked) {
            findViewById<ImageView>(R.id.remind_check_iv).isSelected = false
            findViewById<ImageView>(R.id.remind_check_iv).setImageResource(AppR.drawable.new_uncheck)
        } else {
            findViewById<ImageView>(R.id.remind_check_iv).isSelected = true
            var remindCheckCheckBmp = BitmapFactory.decodeResource(resources, AppR.drawable.new_check)
            remindCheckCheckBmp = ImageUtils.replaceColorPixExceptWhite(remindCheckCheckBmp, currentThemeColor)
            findViewById<ImageView>(R.id.remind_check_iv).setImageBitmap(remindCheckCheckBmp)
        }
    }

    override fun getLayoutResId(): Int = AppR.layout.activity_new_login

    override fun onContentReady() {
        // The header, email and password icons are each decoded, recoloured in every pixel except
        // white, then set, reusing one variable for the returned bitmap.
        var bmp = BitmapFactory.decodeResource(resources, AppR.drawable.register_head_bg)
        bmp = ImageUtils.replaceColorPixExceptWhite(bmp, currentThemeColor)
        findViewById<ImageView>(R.id.login_header_bg_iv).setImageBitmap(bmp)
        bmp = BitmapFactory.decodeResource(resources, AppR.drawable.register_email)
        bmp = ImageUtils.replaceColorPixExceptWhite(bmp, currentThemeColor)
        findViewById<ImageView>(R.id.email_iv).setImageBitmap(bmp)
        bmp = BitmapFactory.decodeResource(resources, AppR.drawable.register_psw)
        bmp = ImageUtils.replaceColorPixExceptWhite(bmp, currentThemeColor)
        findViewById<ImageView>(R.id.psw_iv).setImageBitmap(bmp)
        // If the stored remember flag is true, the box is shown checked and the stored password is
        // restored. If it is false and an account was saved, the box is shown unchecked. If it is
        // false and no account is saved, the icon state set elsewhere is left as it is.
        val isRemember = preferenceHelper.getBooleanFrom("KEY_REMIND_PSD", false, true)
        if (isRemember) {
            findViewById<ImageView>(R.id.remind_check_iv).isSelected = true
            var bmp = BitmapFactory.decodeResource(resources, AppR.drawable.new_check)
            bmp = ImageUtils.replaceColorPixExceptWhite(bmp, currentThemeColor)
            findViewById<ImageView>(R.id.remind_check_iv).setImageBitmap(bmp)
            val savedPassword = preferenceHelper.getStringFrom("KEY_ACCOUNT_PSD", "", true)
            findViewById<EditTextWithClear>(R.id.pswEt).setText(savedPassword)
        } else if (!TextUtils.isEmpty(savedAccount)) {
            findViewById<ImageView>(R.id.remind_check_iv).isSelected = false
            findViewById<ImageView>(R.id.remind_check_iv).setImageResource(AppR.drawable.new_uncheck)
        }

        // The same rounded theme-coloured background, radius 15, is also applied in initViews.
        findViewById<Button>(R.id.login_btn).apply {
            background = ShapeDrawables.solidRoundedDrawable(currentThemeColor, 15.0f)
        }
    }

    override fun setupStatusBar() {
        // The first builder sets the theme colour with light status-bar text; the second turns on
        // fitsSystemWindows.
        StatusBarBuilder.with(this@NewLoginActivity).statusBarColor(ThemeColorResolver.getThemeColorRes(context)).statusBarDarkFont(false).init()
        StatusBarBuilder.with(this@NewLoginActivity).fitsSystemWindows(true).init()
    }

    override fun initViews() {
        // titleBar may be null, and then the back icon and the feedback action are not set up.
        titleBar?.apply {
            backBtn.setImageResource(AppR.drawable.icon_back_white)

            setRightText(getString(AppR.string.SystemViewController_feedback)) {
                startIntent(FeedBackNoLoginActivity.newIntent(this@NewLoginActivity))
            }

            applyThemeColor(Color.WHITE)
        }
        findViewById<TextView>(R.id.forget_pwd_tv).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            // The current email text, which may be empty, is passed on so the reset screen can
            // start from it.
            setOnClickListener({
                val email = this@NewLoginActivity.findViewById<EditText>(R.id.emailEt).text.toString()
                startActivity(ForgetPwdActivity.newIntent(this@NewLoginActivity, email))
            })
        }
        findViewById<TextView>(R.id.register_tv).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setOnClickListener({
                startIntent(Intent(this@NewLoginActivity, NewRegisterActivity::class.java))
            })
        }
        //记住密码
        findViewById<ImageView>(R.id.remind_check_iv).isSelected = true
        // The box starts out checked here, before any stored flag is consulted.
        var remindCheckPressBmp = BitmapFactory.decodeResource(resources, AppR.drawable.new_check)
        remindCheckPressBmp = ImageUtils.replaceColorPixExceptWhite(remindCheckPressBmp, currentThemeColor)
        findViewById<ImageView>(R.id.remind_check_iv).setImageBitmap(remindCheckPressBmp)
        // Tapping the row passes the current selection to updateRemindCheckIcon, which sets the
        // opposite state.
        findViewById<LinearLayout>(R.id.remind_check_ll).setOnClickListener {
            val isRemember = findViewById<ImageView>(R.id.remind_check_iv).isSelected
            updateRemindCheckIcon(isRemember)
        }

        findViewById<ImageView>(R.id.change_psw_type_iv).apply {
            setOnClickListener {
                PasswordVisibilityToggle.togglePasswordVisibility(
                        context,
                        this@NewLoginActivity.findViewById<ImageView>(R.id.change_psw_type_iv),
                        this@NewLoginActivity.findViewById<EditTextWithClear>(R.id.pswEt),
                        currentThemeColor
                )
            }
        }
        //默认使用密文显示
        findViewById<EditTextWithClear>(R.id.pswEt).transformationMethod = PasswordTransformationMethod.getInstance()
        //获得保存的账户
        savedAccount = preferenceHelper.getStringFrom("login_account", "", true)
        // An account that fails isValidAccount still stays in savedAccount but is not put into the
        // field.
        if (StringUtils.isValidAccount(savedAccount)) {
            findViewById<EditTextWithClear>(R.id.emailEt).setText(savedAccount)
        }

        // The presenter needs this view before any login call, including the one below when the
        // upgrade extra is set.
        loginPresenter.setView(this)

        //保存版本号
        val edit = preferenceHelper.editPersistent()
        var versionName: String? = ""
        // If AppConfig.appVersion is empty, the version name is read from the package info, or set
        // to empty when that lookup returns null. It is cached back into AppConfig before being
        // stored under key_version_code.
        if (TextUtils.isEmpty(AppConfig.appVersion)) {
            DebugLog.logFitbit("KEY_NEED_CLEAR_UPGRADE_DATA--获取版本号信息失败")
            val packageInfo = AppConfig.getPackageInfo(this)
            if (packageInfo == null) {
                DebugLog.logFitbit("获取版本号信息失败")
            }
            versionName = if (packageInfo != null) AppConfig.getPackageInfo(this)!!.versionName else ""
            AppConfig.appVersion = versionName
        }
        edit.putString("key_version_code", AppConfig.appVersion)
        //判断是否需要清除数据
        val needClear = intent.getBooleanExtra("key_need_clear_upgrade_data", false)
        // The extra defaults to false. When it is true, key_new_version is dropped, and a non-null
        // value returned by getSessionKeyThenLogout is passed to loginPresenter.login.
        if (needClear) {
            edit.remove("key_new_version")
            val token = (application as BaseApplication).getSessionKeyThenLogout()
            if (token != null) {
                loginPresenter.login(token)
            }
        }
        // All edits made in this method, the version and any removal, are committed together by
        // this single apply.
        edit.apply()
        findViewById<EditTextWithClear>(R.id.emailEt).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.toString().equals(preferenceHelper.getStringFrom("login_account", null, true), true)) {
                    if (preferenceHelper.getBooleanFrom("KEY_REMIND_PSD", false, true)) {
                        findViewById<EditTextWithClear>(R.id.pswEt).setText(preferenceHelper.getStringFrom("KEY_ACCOUNT_PSD", "", true))
                    }
                } else {
                    findViewById<EditTextWithClear>(R.id.pswEt).setText("")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        findViewById<Button>(R.id.login_btn).apply {
            background = ShapeDrawables.solidRoundedDrawable(currentThemeColor, 15.0f)
            // Both fields are read at click time and passed on unchanged; any checks and saving
            // happen inside loginAndSaveAccount.
            setOnClickListener {
                val email = this@NewLoginActivity.findViewById<EditText>(R.id.emailEt).text.toString()
                val pswText = this@NewLoginActivity.findViewById<EditText>(R.id.pswEt).text.toString()
                loginPresenter.loginAndSaveAccount(email, pswText)
            }
        }
    }

    /**
     * The remember state comes from the icon's isSelected and stays false if the view is not
     * found. It decides whether the typed password is stored under KEY_ACCOUNT_PSD or removed. The
     * flag itself is written every time, so onContentReady and the email watcher later see the
     * same choice.
     */
    override fun onLoginSuccess() {
        var isRemindCheck = false
        if (findViewById<ImageView>(R.id.remind_check_iv) != null) {
            isRemindCheck = findViewById<ImageView>(R.id.remind_check_iv).isSelected
        }
        if (isRemindCheck) {
            preferenceHelper.editPersistent().putString("KEY_ACCOUNT_PSD", findViewById<EditTextWithClear>(R.id.pswEt).text.toString()).apply()

        } else {
            preferenceHelper.editPersistent().remove("KEY_ACCOUNT_PSD").apply()
        }
        preferenceHelper.editPersistent().putBoolean("KEY_REMIND_PSD", isRemindCheck).apply()

        // Under isFeatureTwo, the user goes to SyncMeasureGuideActivity only if the terms are
        // agreed, and to UpdateWarnActivity with TYPE_SYNC otherwise. Without the feature, the
        // user goes straight to SyncMeasureGuideActivity. Every path uses startActivityAndFinish.
        if (BaseApplication.isFeatureTwo()) { //二期
            if (UserTermsRepository.isAgreed()) {
                startActivityAndFinish(SyncMeasureGuideActivity.createIntent(this@NewLoginActivity))
            } else { //用户还未阅读条款
                startActivityAndFinish(UpdateWarnActivity.createIntent(this@NewLoginActivity, UpdateWarnActivity.TYPE_SYNC))
            }
        } else { //一期
            startActivityAndFinish(SyncMeasureGuideActivity.createIntent(this@NewLoginActivity))
        }
    }

    companion object {
        /**
         * JvmStatic lets Java callers write NewLoginActivity.newIntent(context). The intent
         * carries no extras, so the upgrade-clearing branch in initViews stays off.
         */
        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, NewLoginActivity::class.java)
        }
    }
}
