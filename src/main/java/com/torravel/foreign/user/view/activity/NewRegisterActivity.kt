/*
 * Registration screen that collects an email and a password, tints its header, field icons, check
 * boxes and button with the current theme colour, and links to the terms and privacy pages. Each
 * check box keeps its state in its ImageView's isSelected flag: toggleCheck flips that flag and
 * redraws the icon from it, and onContentReady redraws the icon from whatever the flag holds.
 * Tapping next checks consent first, then email, then password, and shows the first failure as a
 * toast. Rapid repeat taps are dropped, and a tap that passes everything hands email, password and
 * the keep flag to the lazily built RegisterPresenter.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.widget.base.CheckableListView
import com.torravel.foreign.R
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.torravel.foreign.ui.util.ThemeColorResolver
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.util.PasswordVisibilityToggle
import com.torravel.foreign.callback2.BaseMarkerViewFour
import com.torravel.foreign.message.presenter.RegisterPresenter
import com.torravel.foreign.notification.view.BaseNotificationView
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.edittext.EditTextWithClear
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder

class NewRegisterActivity : CheckableListView(), BaseMarkerViewFour, BaseNotificationView {
    /**
     * Built on first access; in this class it is only read in the next-button handler, so it is
     * not created until a tap passes every check.
     */
    private val presenter: RegisterPresenter by lazy { RegisterPresenter(this) }

    companion object {
        /**
         * Carries no extras, so the screen always opens with empty fields and its default check
         * states.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, NewRegisterActivity::class.java)
        }
    }

    override fun onContentReady() {
        // Each header and field icon is decoded and recoloured with getCurrentThemeColor() before
        // display, so its colour follows the current build.
        var bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.register_head_bg)
        bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
        findViewById<ImageView>(R.id.register_head_bg_iv).setImageBitmap(bitmap)
        bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.register_email)
        bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
        findViewById<ImageView>(R.id.email_iv).setImageBitmap(bitmap)
        bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.register_psw)
        bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
        findViewById<ImageView>(R.id.psw_iv).setImageBitmap(bitmap)

        // The check icons come from the box's current isSelected: a selected box gets a
        // theme-tinted check bitmap, while an unselected box gets the untinted uncheck drawable.
        if (findViewById<ImageView>(R.id.policy_iv).isSelected) {
            findViewById<ImageView>(R.id.policy_iv).isSelected = true
            bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.new_check)
            bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
            findViewById<ImageView>(R.id.policy_iv).setImageBitmap(bitmap)
        } else {
            findViewById<ImageView>(R.id.policy_iv).isSelected = false
            findViewById<ImageView>(R.id.policy_iv).setImageResource(com.qnniu.masaru.R.drawable.new_uncheck)
        }

        if (findViewById<ImageView>(R.id.keep_iv).isSelected) {
            findViewById<ImageView>(R.id.keep_iv).isSelected = true
            bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.new_check)
            bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
            findViewById<ImageView>(R.id.keep_iv).setImageBitmap(bitmap)
        } else {
            findViewById<ImageView>(R.id.keep_iv).isSelected = false
            findViewById<ImageView>(R.id.keep_iv).setImageResource(com.qnniu.masaru.R.drawable.new_uncheck)
        }

        val nextBtn = findViewById<Button>(R.id.next_btn)
        // Fills the button with the theme colour with a corner radius of 15, so it matches the
        // tinted icons above.
        nextBtn.background = ShapeDrawables.solidRoundedDrawable(getCurrentThemeColor(), 15f)
    }

    /**
     * Flips the flag before choosing the icon, so the icon shows the new state. For example,
     * tapping an unticked box sets isSelected to true and decodes and tints a fresh check bitmap
     * on every such tap.
     */
    private fun toggleCheck(iv: ImageView) {
        iv.isSelected = !iv.isSelected
        var bitmap: Bitmap?
        if (iv.isSelected) {
            bitmap = BitmapFactory.decodeResource(resources, com.qnniu.masaru.R.drawable.new_check)
            bitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getCurrentThemeColor())
            iv.setImageBitmap(bitmap)
        } else {
            iv.setImageResource(com.qnniu.masaru.R.drawable.new_uncheck)
        }
    }

    fun getContext3(): Context {
        return context
    }

    /**
     * Starts the given intent as an activity; the title bar's right text uses it to open
     * GdprDescActivity.
     */
    override fun startIntent(intent: Intent) {
        startActivity(intent)
    }

    override fun initViews() {
        // When there is no title bar, the back icon, right text and white theming are all skipped.
        titleBar?.let { titleBar ->
            titleBar.backBtn.setImageResource(com.qnniu.masaru.R.drawable.icon_back_white)
            val txt: String = getString(com.qnniu.masaru.R.string.store_guest_mode)
            titleBar.setRightText(txt) {
                startIntent(GdprDescActivity.createIntent(titleBar.context))
            }
            titleBar.applyThemeColor(Color.WHITE)
        }

        // The password format hint is shown only while the password field has focus, and starts
        // hidden.
        findViewById<EditTextWithClear>(R.id.pswEt).clearFocus()
        findViewById<EditTextWithClear>(R.id.pswEt).apply {
            // Masks the password from the start; the eye icon hands the field, the icon and the
            // theme colour to PasswordVisibilityToggle.
            transformationMethod = PasswordTransformationMethod.getInstance()
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                this@NewRegisterActivity.findViewById<TextView>(R.id.psw_hint_tv).visibility =
                    if (hasFocus) View.VISIBLE else View.GONE
            }
        }
        // Hidden here as well, because the focus listener only runs when focus changes and would
        // otherwise leave the hint's layout visibility in place.
        findViewById<TextView>(R.id.psw_hint_tv).visibility = View.GONE
        findViewById<ImageView>(R.id.change_psw_type_iv).setOnClickListener { iv ->
            PasswordVisibilityToggle.togglePasswordVisibility(
                iv.context,
                findViewById<ImageView>(R.id.change_psw_type_iv),
                findViewById<EditTextWithClear>(R.id.pswEt),
                getCurrentThemeColor()
            )
        }

        findViewById<TextView>(R.id.terms_tv).apply {
            // Assigning flags replaces all existing paint flags with just underline and
            // anti-aliasing.
            paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setOnClickListener {
                startActivity(
                    SingleWebViewActivity.createIntent(
                        this@NewRegisterActivity, 0
                    )
                )
            }
        }
        findViewById<TextView>(R.id.policy_tv).apply {
            paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            setOnClickListener {
                startActivity(Intent(this@NewRegisterActivity, PrivacyPolicyActivity::class.java))
            }
        }

        // Consent starts unchecked, so the user must tick it before registering. "Keep" starts
        // checked.
        findViewById<ImageView>(R.id.policy_iv).apply {
            isSelected = false
            // The icon and its description text both call toggleCheck on the same ImageView, so
            // tapping the label ticks the box too.
            setOnClickListener { toggleCheck(findViewById<ImageView>(R.id.policy_iv)) }
        }
        findViewById<TextView>(R.id.policy_desc_tv).setOnClickListener {
            toggleCheck(findViewById<ImageView>(R.id.policy_iv))
        }

        findViewById<ImageView>(R.id.keep_iv).apply {
            isSelected = true
            setOnClickListener { toggleCheck(findViewById<ImageView>(R.id.keep_iv)) }
        }
        findViewById<TextView>(R.id.keep_desc_tv).setOnClickListener {
            toggleCheck(findViewById<ImageView>(R.id.keep_iv))
        }

        // Checks run in a fixed order and stop at the first failure. With consent ticked, an empty
        // email and the password "abc", only the empty-email message is shown, and the password
        // format is not checked.
        findViewById<Button>(R.id.next_btn).setOnClickListener {
            if (!findViewById<ImageView>(R.id.policy_iv).isSelected) {
                ToastUtil.showToast(this, com.qnniu.masaru.R.string.store_check_terms_privacy)
                return@setOnClickListener
            }

            val email = findViewById<EditTextWithClear>(R.id.emailEt).text.toString()
            val psw = findViewById<EditTextWithClear>(R.id.pswEt).text.toString()
            var msg: String? = null
            if (StringUtils.isEmpty(email)) {
                msg = resources.getString(com.qnniu.masaru.R.string.RegisterViewController_emailIsEmpty)
            } else if (StringUtils.isEmpty(psw)) {
                msg = resources.getString(com.qnniu.masaru.R.string.RegisterViewController_passwordIsEmpty)
            } else if (!StringUtils.isEmpty(psw) && !StringUtils.isValidPassword(psw)) {
                msg = resources.getString(com.qnniu.masaru.R.string.password_format_error)
            }
            if (msg != null) {
                ToastUtil.showToast(this, msg)
                return@setOnClickListener
            }
            // Runs after validation, so taps that fail validation still show their toast. A tap
            // that passes validation is dropped when isRapidRepeat reports true.
            if (LocaleThemeChecker.isRapidRepeat()) {
                return@setOnClickListener
            }

            // The keep flag is 1 when keep_iv is selected and 0 otherwise. Because the box starts
            // selected, it is 1 unless the user unticks it.
            presenter.register(
                email,
                psw,
                if (findViewById<ImageView>(R.id.keep_iv).isSelected) 1 else 0
            )
        }
    }

    override fun setupStatusBar() {
        // Sets the status bar to the theme colour with light text; fitsSystemWindows is applied
        // through a second builder call.
        StatusBarBuilder.with(this)
            .statusBarColor(ThemeColorResolver.getThemeColorRes(context))
            .statusBarDarkFont(false)
            .init()
        StatusBarBuilder.with(this).fitsSystemWindows(true).init()
    }

    override fun getLayoutResId(): Int {
        return com.qnniu.masaru.R.layout.activity_new_register
    }
}
