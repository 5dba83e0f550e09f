/*
 * Explains why location access is needed and sends the user to the matching system settings
 * screen. newIntent stores a location type, which initViews reads back before it wires the back,
 * dismiss and agree controls. The reason text gets a clickable link only when it contains the
 * Bluetooth URL. The agree button acts only for type 5, which shows a dialog leading to this app's
 * details settings, and type 7, which opens location source settings.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.qnniu.masaru.R

class AccessLocationDescActivity : BaseActivity() {
    companion object {
        /**
         * The type goes under the extra key that initViews reads, so both places must use the same
         * key string.
         */
        fun newIntent(context: Context, locationType: Int) =
                Intent(context, AccessLocationDescActivity::class.java).apply {
                    putExtra("LOCATIONTYPE", locationType)
                }
    }

    lateinit var backRl: RelativeLayout
    lateinit var locationDescTv: TextView
    lateinit var notOpenTx: TextView
    lateinit var agreeBtn: Button

    private val BLUETOOTHSCANURL = "https://source.android.com/devices/bluetooth/ble"

    override fun getLayoutResId(): Int {
        return R.layout.activity_access_location_desc
    }

    override fun initViews() {
        //保存不弹相应的位置权限提示框
        SettingsStore.getInstance().editConfig().putBoolean("key_is_show_location", false).apply()
        // -1 when the extra is absent, which matches neither branch in the agree handler, so the
        // button then does nothing.
        val locationType = intent.getIntExtra("LOCATIONTYPE", -1)

        backRl = findViewById(R.id.back_rl)
        backRl.setOnClickListener {
            finish()
        }

        locationDescTv = findViewById(R.id.location_desc_tv)
        val reasonForAddressPermissionStr = getString(R.string.reason_for_address_permission)
        val spanBT = URLSpan(BLUETOOTHSCANURL)
        // For example, if the URL starts at index 40, the span covers 40 up to 40 plus its length.
        // With no match, plain text is shown and no link handling is installed.
        val idxBT = reasonForAddressPermissionStr.indexOf(BLUETOOTHSCANURL)
        if (idxBT >= 0) {
            val spannable = SpannableString(reasonForAddressPermissionStr)
            spannable.setSpan(spanBT, idxBT, idxBT + BLUETOOTHSCANURL.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // LinkMovementMethod is needed for taps on the URLSpan to open the link.
            locationDescTv.movementMethod = LinkMovementMethod.getInstance()
            locationDescTv.text = spannable
        } else {
            locationDescTv.text = reasonForAddressPermissionStr
        }

        notOpenTx = findViewById(R.id.notOpenTx)
        notOpenTx.setOnClickListener {
            finish()
        }
        agreeBtn = findViewById(R.id.agreeBtn)
        agreeBtn.apply {
            background = ShapeDrawables.pillDrawable(currentThemeColor)
            setOnClickListener {
                if (locationType == 5) {
                    val message = String.format(getString(R.string.requires_turn_on_position), getString(R.string.app_name))
                    val items: Array<String> = arrayOf(context.resources.getString(R.string.position_permission_cancel),
                            context.resources.getString(R.string.position_permission_authorize))

                    val textDialog = TextDialog.Builder()
                            .setText(message)
                            .setItems(*items)
                            .setColors(resources.getColor(android.R.color.black), currentThemeColor)
                            .setContext(context)
                            .setCancelOnTouchOutside(false)
                            .setListener(object : BaseDialog.OnButtonClickListener {
                                override fun onButtonClick(buttonIndex: Int) {
                                    // Index 1 is the second item, the authorize label; index 0
                                    // (cancel) and any other index do nothing here.
                                    when (buttonIndex) {
                                        1 -> {
                                            // The package: URI makes the settings screen open this
                                            // app's own details page.
                                            with(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.packageName))) {
                                                startActivityForResult(this)
                                            }

                                        }
                                        else -> {
                                        }
                                    }
                                }
                            }).create()
                    textDialog.show()
                } else if (locationType == 7) {
                    //去开启位置
                    with(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)) {
                        startActivityForResult(this)
                    }
                }
            }
        }
    }

}
