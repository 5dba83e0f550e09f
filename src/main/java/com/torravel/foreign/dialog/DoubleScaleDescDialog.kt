/*
 * Shows an explanation dialog for the device keyed by mac, with a "don't warn again" toggle and
 * two buttons. Tapping the toggle flips noWarn and swaps the check image. Both buttons call
 * saveNoWarnPref before dismissing, so the choice is stored only when the user leaves through a
 * button, not through the back key. The settings button also looks up the device by mac and opens
 * NativeWifiScaleActivity with it, and type serves as that button's color.
 */
package com.torravel.foreign.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import app.ui.helper.style
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.measure.view.activity.NativeWifiScaleActivity
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R

class DoubleScaleDescDialog(context: Context, private val type: Int, var mac:String) : Dialog(context, R.style.dialog) {
    /**
     * Starts false and flips on each tap of checkLl.
     */
    private var noWarn = false
    /**
     * Both helpers are created lazily, on their first use inside a click handler.
     */
    private val deviceRepository by lazy {
        DeviceUseCase()
    }
    private val spHelper by lazy {
        SettingsStore.getInstance()
    }

    override fun onBackPressed() {
        dismiss()
    }

    lateinit var rootLl: LinearLayout

    lateinit var checkLl: LinearLayout

    lateinit var checkIv: ImageView

    lateinit var nextTimeBtn: Button

    lateinit var settingBtn: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_double_scale_desc)
        setCanceledOnTouchOutside(false)
        rootLl = findViewById<LinearLayout>(R.id.root)
        rootLl.background = ShapeDrawables.cornerRadiiDrawable(Color.WHITE, 30f, 30f, 30f, 30f)
        checkLl = findViewById<LinearLayout>(R.id.check_ll)
        checkIv = findViewById<ImageView>(R.id.check_iv)

        nextTimeBtn = findViewById<Button>(R.id.nextTimeBtn)
        nextTimeBtn.style(Color.WHITE, context.resources.getColor(R.color.color_gray_333333), 16f, context.resources.getColor(R.color.color_gray_999999))
        nextTimeBtn.setOnClickListener {
            saveNoWarnPref(mac)
            dismiss()
        }

        settingBtn = findViewById<Button>(R.id.settingBtn)
        settingBtn.style(type, Color.WHITE, 16f, type)
        settingBtn.setOnClickListener {
            // 跳转到连网APP界面
            val deviceInfoModel = deviceRepository.getDeviceWithInfoById(mac)
            context.startActivity(NativeWifiScaleActivity.LAUNCHER.createIntent(context, deviceInfoModel))
            saveNoWarnPref(mac)
            dismiss()
        }

        checkLl.setOnClickListener {
            // The image is chosen from the state before the flip. A tap while noWarn is true turns
            // it off, so the unchecked image is shown.
            if (noWarn) {
                checkIv.background = context.resources.getDrawable(R.drawable.un_check)
            } else {
                checkIv.background = context.resources.getDrawable(R.drawable.check)
            }
            noWarn = !noWarn
        }
    }

    /**
     * Writes only when noWarn is true and a user is logged in. The key joins the fixed prefix, the
     * mac and the user's serverId, so the flag is per device per user: mac "AA" with serverId 7
     * ends in "AA7". A false value is never written, so leaving the box unchecked does not clear
     * an earlier stored true. commit() writes synchronously.
     */
    private fun saveNoWarnPref(mac: String) {
        if (noWarn) {
            if (UserModelManager.getLoggedInUser() != null) {
                val userId = UserModelManager.getLoggedInUser()!!.serverId
                spHelper.editConfig().putBoolean("key_no_warn_double_scale_desc" + mac + userId, noWarn).commit()
            }
        }
    }

}
