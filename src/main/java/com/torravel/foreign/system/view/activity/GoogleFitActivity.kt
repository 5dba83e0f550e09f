/*
 * Provides a screen where the user turns a Google Fit connection on or off, and keeps that choice
 * in SettingsStore under "google_fit_switch". Turning the switch on shows a progress dialog and
 * starts either Google sign-in or a Fit permission request. The outcome comes back by two paths:
 * onActivityResult, which feeds resultHandler, and the local broadcasts "google_fit_success" and
 * "google_fit_failure", which fitReceiver handles. Both paths dismiss the dialog and call
 * saveSwitchState. initData reads faqTip and switchBtn, so it relies on initViews having already
 * assigned them.
 */
package com.torravel.foreign.system.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.widget.base.CheckableBaseView
import app.ui.helper.font4
import app.ui.helper.font3
import app.ui.helper.formatValueForWord
import app.ui.helper.horizontalLayout
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth
import com.torravel.foreign.thirdparty.googlefit.GoogleFitManager
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.web.H5UrlConfig
import com.qnniu.masaru.R
import java.util.Date
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class GoogleFitActivity : CheckableBaseView() {

    /**
     * Set to false when a connection attempt starts and to true once a result arrives; only
     * setLoading writes it.
     */
    private var loading = false
    lateinit var switchBtn: XSwitchButton
    lateinit var faqTip: TextView

    override fun initData() {
        val faqTipTxt = getString(R.string.fitbit_checkQuestion)
        // Only the word FAQ is drawn in themeColor, matched without regard to case, when the
        // localized text contains it; otherwise the text is shown unstyled.
        if (faqTipTxt.contains("FAQ", ignoreCase = true)) {
            faqTip.formatValueForWord(faqTipTxt, resources.getColor(R.color.color_gray_333333), themeColor, "FAQ")
        } else {
            faqTip.text = faqTipTxt
        }
        // checkPlayServices is called with true; when it returns false the switch is disabled, so
        // no connection attempt can be started from this screen.
        if (!GoogleFitManager.checkPlayServices(this, true)) {
            switchBtn.isEnabled = false
        }

        // fitReceiver handles both actions; this registration is undone by unregisterReceiver in
        // onDestroy.
        val filter = IntentFilter()
        filter.addAction("google_fit_success")
        filter.addAction("google_fit_failure")
        LocalBroadcastManager.getInstance(this).registerReceiver(fitReceiver, filter)
    }

    /**
     * Turning the switch on shows the progress dialog, clears loading, and then starts sign-in if
     * no account was signed in before, or requests Fit permissions for the existing account.
     * Turning it off only saves false; GoogleFitAuth is not called on that path.
     */
    class SwitchChcekListener(private val switchView: XSwitchButton, private val activity: GoogleFitActivity) : XSwitchButton.OnCheckedChangeListener {

        override fun onCheckedChanged(buttonView: XSwitchButton, isChecked: Boolean) {
            if (isChecked) {
                activity.progressDialog.show()
                activity.setLoading(false)
                if (GoogleFitAuth.getLastSignedInAccount(switchView.context) == null) {
                    GoogleFitAuth.startSignIn(activity)
                } else {
                    GoogleFitAuth.requestFitPermissions(activity)
                }
            } else {
                activity.saveSwitchState(false)
            }
        }

    }

    override fun initViews() {
        verticalLayout {
            backgroundColor = 0xFFF4F3F4.toInt()


            titleBar {
                caption = context.resources.getString(R.string.google_fit)
            }

            imageView(R.drawable.google_fit_image) {
                scaleType = ImageView.ScaleType.CENTER
            }.lparams {
                verticalMargin = dip(30)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            horizontalLayout {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER_VERTICAL
                textView(R.string.google_fit) {
                    font3()
                }.lparams {
                    marginStart = dip(20)
                }


                space().lparams {
                    weight = 1f
                }

                // The stored flag, false by default, is applied before the listener is attached,
                // so restoring the saved state does not start a sign-in.
                switchBtn = XSwitchButton(context, null).apply {
                    val checked = SettingsStore.getInstance().getConfigBoolean("google_fit_switch", false)
                    setThemeColor(this@GoogleFitActivity.themeColor)
                    isChecked = checked
                    setOnCheckedChangeListener(SwitchChcekListener(this, this@GoogleFitActivity))
                }.lparams {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    marginEnd = dip(20)
                }
                addView(switchBtn)
            }.lparams(matchParent, dip(50))

            textView(R.string.google_fit_line) {
                font4()
            }.lparams {
                topMargin = dip(15)
                horizontalMargin = dip(20)
            }

            faqTip = textView {
                font4()
                setOnClickListener {
                    // The stored language defaults to "zh", and "zh_CN" is collapsed to "zh"; the
                    // value is used only as the lang parameter of the fallback URL.
                    val language = SettingsStore.getInstance().getStringFrom("sp_key_language", "zh", true).let { if (it == "zh_CN") "zh" else it }
                    // When H5 is configured, the FAQ page URL comes from H5UrlConfig with the
                    // how_to_connect_google_fit code appended; otherwise a fixed URL is built from
                    // the app name and the language.
                    if (FeatureFlags.isH5Configured()) {
                        startActivity(Html5Activity.createIntent(getActivityContext(),
                            H5UrlConfig.buildFaqUrl(true) + "&code=how_to_connect_google_fit",
                                false))
                    } else {
                        startActivity(Html5Activity.createIntent(getActivityContext(),
                            "https://oversea-h5.example/" + getString(R.string.app_name) + "/index.html?&lang=${language}" + "&id=how_to_connect_google_fit",
                            false))
                    }
                }
            }.lparams {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }

        }
    }

    /**
     * Every result is first passed to GoogleFitAuth.handleSignInResult, and only request code 11
     * is handled further here. RESULT_OK connects with resultHandler as the callback; any other
     * code sends -1, which closes the dialog, shows the failure toast and resets the switch to
     * off.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        GoogleFitAuth.handleSignInResult(this, requestCode, data)
        if (requestCode == 11) {
            DebugLog.logBle("GoogleFitActivity", "resultCode:" + resultCode)
            if (resultCode == Activity.RESULT_OK) {
                GoogleFitManager.connect(this, resultHandler, 0f, false, Date().time)
            } else {
                DebugLog.logGoogleFit("GoogleFitActivity", "resultCode:" + resultCode)
                resultHandler.sendEmptyMessage(-1)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Created on first access. The window background is made transparent and the loading message
     * is hidden, so only the rest of the progress_dialog layout shows. Because it is cancelable,
     * the user can close it by cancelling.
     */
    val progressDialog: Dialog by lazy {
        val dialog = Dialog(getActivityContext(), R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(true)
        val window = dialog.window
        window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val loadingMsg = dialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
        loadingMsg.visibility = View.GONE
        dialog
    }

    /**
     * Receives results from GoogleFitManager.connect and the -1 sent by onActivityResult. Code 1
     * saves the switch as on; -1 shows a failure toast and saves it as off; any other code only
     * dismisses the dialog.
     */
    private val resultHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            progressDialog.dismiss()
            when (msg.what) {
                1 -> {
                    setLoading(true)
                    saveSwitchState(true)
                }
                -1 -> {
                    setLoading(true)
                    ToastUtil.showToast(getActivityContext(), resources.getString(R.string.googlefit_connect_fail))
                    saveSwitchState(false)
                }
            }
        }
    }
    /**
     * Handles the broadcast path the same way resultHandler handles its messages, except that a
     * failure also calls GoogleFitAuth.signOut after saving the switch as off.
     */
    private val fitReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            progressDialog.dismiss()
            when (intent.action) {
                "google_fit_success" -> {
                    setLoading(true)
                    saveSwitchState(true)
                }
                "google_fit_failure" -> {
                    setLoading(true)
                    ToastUtil.showToast(getActivityContext(), resources.getString(R.string.googlefit_connect_fail))
                    saveSwitchState(false)
                    GoogleFitAuth.signOut(this@GoogleFitActivity)
                }
            }
        }
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    /**
     * Updates the visible switch and writes the flag with apply(), which persists it
     * asynchronously; initViews reads this same key to restore the switch.
     */
    fun saveSwitchState(switchON: Boolean) {
        switchBtn.isChecked = switchON
        val editor = SettingsStore.getInstance().editConfig()
        editor.putBoolean("google_fit_switch", switchON)
        editor.apply()
    }

    fun doNothing() {}

    fun getActivityContext(): Context = this

    /**
     * Closes the dialog if it is still showing and unregisters the receiver registered in
     * initData.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(fitReceiver)
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, GoogleFitActivity::class.java)
        }
    }
}
