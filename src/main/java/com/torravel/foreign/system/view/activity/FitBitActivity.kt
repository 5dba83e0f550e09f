/*
 * Shows a screen with a single switch that connects or disconnects Fitbit, and keeps the switch, a
 * stored "fit_bit_switch" setting and a loading dialog in step across the authorization round
 * trip. Turning the switch on marks an authorization as pending and hands off to
 * FitbitManager.openAuthorize. The result comes back through onNewIntent, whose code is passed to
 * FitbitManager.exchangeCode. Later outcomes arrive as messages on authHandler, while a local
 * broadcast can force the switch off. onRestart arms a 20-second timeout that resets the switch if
 * onNewIntent never cleared the pending flag.
 */
package com.torravel.foreign.system.view.activity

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
import app.ui.helper.font4
import app.ui.helper.font3
import app.ui.helper.formatValueForWord
import app.ui.helper.horizontalLayout
import app.widget.base.CheckableBaseView
import org.jetbrains.anko.custom.ankoView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.torravel.foreign.fitbit.FitbitManager
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.ui.util.FeatureFlags
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.web.H5UrlConfig
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton
import com.torravel.foreign.h5.view.activity.Html5Activity
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.titlebar.setCaption
import com.torravel.foreign.titlebar.setThemeColor
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

/**
 * Screen holding the Fitbit switch; views are built in initViews, which must run before onResume,
 * onNewIntent or any handler message touches switchBtn or faqTip.
 */
class FitBitActivity : CheckableBaseView() {
    lateinit var switchBtn: XSwitchButton
    lateinit var faqTip: TextView

    /**
     * Set when the authorize flow is launched and cleared only in onNewIntent; authTimeoutTask
     * reads it to tell whether a reply ever arrived.
     */
    var authPending = false

    /**
     * Every message first dismisses the loading dialog. Code 1 turns the switch on, -1 shows the
     * failure toast and turns it off, and -2 (sent by the timeout) and 2 turn it off without a
     * toast. Each path also saves the new state through updateSwitchState.
     */
    private val authHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            progressDialog.dismiss()
            when (msg.what) {
                1 -> updateSwitchState(true)
                -1 -> {
                    ToastUtil.showToast(context, resources.getString(R.string.fitbit_fail))
                    updateSwitchState(false)
                }
                -2 -> updateSwitchState(false)
                2 -> updateSwitchState(false)
            }
        }
    }

    // Resets the switch if the authorization has not come back in time
    private val authTimeoutTask = Runnable {
        if (authPending) {
            if (progressDialog.isShowing)
                progressDialog.dismiss()
            // The dialog is dismissed here and again by the handler; the isShowing check keeps
            // this first dismiss to the case where it is still up.
            authHandler.sendEmptyMessage(-2)
            DebugLog.logFitbit("fitbit授权超时")
        }
    }


    /*加载对话框*/
    val progressDialog: Dialog by lazy {
        val dialog = Dialog(context, R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val tipView = dialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
        tipView.visibility = View.GONE
        return@lazy dialog
    }


    /*处理返回结果*/
    private val dealReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLog.logDebug("hk", "fitbit请求失败")
            val isSuccess = intent.getBooleanExtra("DEAL_FITBIT_SWITCH", false)
            switchBtn.isChecked = isSuccess
            if (!isSuccess) {
                // On failure the stored switch is cleared and the stored access token is
                // overwritten with an empty string, so onResume will show the switch off.
                val editor = SettingsStore.getInstance().editConfig()
                editor.putBoolean("fit_bit_switch", false)
                editor.putString("fit_bit_access_token", "")
                editor.commit()
                ToastUtil.showToast(context, resources.getString(R.string.fitbit_fail))
            }
        }
    }



    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FitBitActivity::class.java)
        }
    }


    /**
     * Keeps the visible switch and the persisted setting equal. commit writes synchronously, so
     * onResume reads the new value.
     */
    fun updateSwitchState(checked: Boolean) {
        switchBtn.isChecked = checked
        val editor = SettingsStore.getInstance().editConfig()
        editor.putBoolean("fit_bit_switch", checked)
        editor.commit()
    }

    override fun onDestroy() {
        // Drops a pending timeout and any queued result so neither runs against views that are
        // being torn down.
        authHandler.removeCallbacksAndMessages(null)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dealReceiver)
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DebugLog.logDebug("FitBitActivity", "onNewIntent")
        // Any incoming intent ends the pending state, so a timeout already scheduled by onRestart
        // does nothing when it fires.
        authPending = false
        if (intent == null) {
            progressDialog.dismiss()
            switchBtn.isChecked = false
            ToastUtil.showToast(context, resources.getString(R.string.fitbit_fail))
            return
        }

        val uri = intent.data

        // With no data URI the query becomes "", the contains test fails, result is null and the
        // failure branch runs.
        val code = uri?.encodedQuery ?: ""
        // The contains test only checks the raw query text. A query like "state=codex" passes it,
        // but getQueryParameter("code") returns null and the failure branch still runs.
        val result = if (code.contains("code")) uri?.getQueryParameter("code") else null
        if (!result.isNullOrEmpty()) {
            // Reads the value of the "code" parameter, so a query of "code=abc123&state=x"
            // gives "abc123", wherever the key appears in the query.
            DebugLog.logDebug("he", "authorization code received")
            // The switch is saved as on before the exchange finishes; the handler's later message
            // overwrites it through updateSwitchState.
            val editor = SettingsStore.getInstance().editConfig()
            editor.putBoolean("fit_bit_switch", true)
            editor.commit()
            switchBtn.isChecked = true
            FitbitManager.exchangeCode(result.toString(), authHandler)
        } else {
            progressDialog.dismiss()
            switchBtn.isChecked = false
            ToastUtil.showToast(context, resources.getString(R.string.fitbit_fail))
        }
    }

    override fun onPause() {
        super.onPause()
        DebugLog.logDebug("FitBitActivity", "onPause")
    }

    override fun onRestart() {
        super.onRestart()
        DebugLog.logDebug("FitBitActivity", "onRestart")
        // 1000 * 20 gives a 20 000 ms delay. The task checks authPending only when it runs, so an
        // onNewIntent arriving within that window stops the reset.
        authHandler.postDelayed(authTimeoutTask, 1000 * 20.toLong())
    }

    /**
     * Reloads the stored state on each resume, so changes saved by the handler or the receiver
     * show when the screen returns.
     */
    override fun onResume() {
        super.onResume()
        val fitBitSwitch = SettingsStore.getInstance().getConfigBoolean("fit_bit_switch", false)
        switchBtn.isChecked = fitBitSwitch
    }

    override fun onStop() {
        super.onStop()
        DebugLog.logDebug("FitBitActivity", "onStop")
    }

    override fun initData() {
        val faqString = getString(R.string.fitbit_checkQuestion)
        // Matching ignores case, so "faq" also takes the formatted path, which is given the gray
        // color, appId and the word "FAQ".
        if (faqString.contains("FAQ", true)) {
            faqTip.formatValueForWord(faqString, resources.getColor(R.color.color_gray_333333), appId, "FAQ")
        } else {
            faqTip.text = faqString
        }
    }


    /**
     * Stores the built bar in the inherited titleBar property.
     */
    private fun initTitleBar(bar: TitleBar) { titleBar = bar }

    override fun initViews() {
        // Registered before the layout is built, so broadcasts can reach dealReceiver as soon as
        // the screen starts.
        LocalBroadcastManager.getInstance(this).registerReceiver(dealReceiver, IntentFilter("DEAL_FITBIT_ACTION"))
        verticalLayout {
            val bar = ankoView(titleBarFactory, appId) {
                setCaption(context.resources.getString(R.string.fit_bit))
            }
            bar.id = R.id.titleBar
            bar.setThemeColor(appId)
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            // A click handler that finishes the screen is attached only when backBtnFlag is false.
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            initTitleBar(bar)


            imageView {
                imageResource = R.drawable.fitbit_color_image
                scaleType = ImageView.ScaleType.CENTER
            }.lparams {
                verticalMargin = dip(30)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            horizontalLayout {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    font3()
                    text = context.resources.getString(R.string.fit_bit)
                }.lparams {
                    marginStart = dip(20)
                }
                space {
                }.lparams {
                    weight = 1f
                }
                // Created directly instead of through an Anko builder, so it is added with addView
                // below after its layout params are set.
                switchBtn = XSwitchButton(context, null).apply {
                    setThemeColor(appId)
                    isChecked = SettingsStore.getInstance().getConfigBoolean("fit_bit_switch", false)
                    setOnCheckedChangeListener(object : XSwitchButton.OnCheckedChangeListener {
                        override fun onCheckedChanged(view: XSwitchButton, isChecked: Boolean) {
                            // The dialog opens for both directions; turning on starts the external
                            // authorize flow, and turning off asks FitbitManager to revoke and
                            // report back to authHandler.
                            progressDialog.show()
                            if (isChecked) {
                                authPending = true
                                FitbitManager.openAuthorize(this@FitBitActivity)
                            } else {
                                FitbitManager.revokeAuthorization(authHandler)
                            }
                        }
                    })
                }.lparams {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    marginEnd = dip(20)
                }
                addView(switchBtn)
            }.lparams(width = matchParent, height = dip(50))

            textView {
                font4()
                text = StringUtils.formatTwoResources(context, R.string.fit_bit_description, R.string.app_name)
            }.lparams {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }

            faqTip = textView {
                font4()
                onClick {
                    val currentLanguage = SettingsStore.getInstance().getStringFrom("sp_key_language", "zh", true)
                    // A stored "zh_CN" is sent as "zh", and any other code such as "en" is passed
                    // through unchanged; with nothing stored the default is "zh".
                    val realLanguage = if (currentLanguage != "zh_CN") currentLanguage else "zh"
                    // The flag picks between the configured FAQ address with the
                    // how_to_connect_fitbit code appended and an address built from the app name
                    // and language.
                    if (FeatureFlags.useConfiguredFaqUrl()) {
                        this@FitBitActivity.startActivity(Html5Activity.createIntent(this@FitBitActivity.context, H5UrlConfig.buildFaqUrl(true) + "&code=how_to_connect_fitbit", false))
                    } else {
                        this@FitBitActivity.startActivity(Html5Activity.createIntent(this@FitBitActivity.context, "https://oversea-h5.example/${getString(R.string.app_name)}/index.html?&lang=$realLanguage&id=how_to_connect_fitbit", false))
                    }
                }
            }.lparams {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }
        }
    }

}
