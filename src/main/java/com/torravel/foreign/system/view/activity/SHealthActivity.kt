/*
 * Lets the user link the app to Samsung Health with a single switch whose state is kept in the
 * boolean config flag "sHealth_switch". initViews builds the layout and assigns switchBtn, and
 * initData then sets the switch from the stored flag, so initData relies on initViews having run
 * first. Turning the switch on saves true at once, then hands SHealthManager the weight write
 * permission and a listener that overwrites both the flag and the switch with each reported
 * connection state. Turning it off disconnects and saves false, and onDestroy disconnects as well.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.base.ui.BaseActivity
import app.ui.helper.font4
import app.ui.helper.font3
import app.ui.helper.horizontalLayoutFactory
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton
import com.torravel.foreign.shealth.SHealthManager
import com.qnniu.masaru.R
import com.samsung.android.sdk.healthdata.HealthPermissionManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class SHealthActivity : BaseActivity() {
    /**
     * Holds a single permission: write access to the Samsung Health weight data type.
     */
    private val permissions: Set<HealthPermissionManager.PermissionKey> by lazy {
        setOf(
            HealthPermissionManager.PermissionKey(
                "com.samsung.health.weight",
                HealthPermissionManager.PermissionType.WRITE
            )
        )
    }
    lateinit var switchBtn: XSwitchButton
    /**
     * Created on first use, which is onDestroy itself if the switch was never toggled.
     */
    val healthManager: SHealthManager by lazy { SHealthManager(this) }

    override fun onDestroy() {
        healthManager.disconnect()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initData() {
        // Defaults to false when the flag was never saved.
        val connected = SettingsStore.getInstance().getConfigBoolean("sHealth_switch", false)
        switchBtn.setChecked(connected)
    }

    override fun initViews() {
        verticalLayout {
            val bar = ankoView(BaseActivity.titleBarFactory, appId) {
                setCaptionText(context.resources.getString(R.string.samsung_health))
            }
            bar.id = R.id.titleBar
            bar.themeId = appId
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            titleBar = bar
            imageView {
                imageResource = R.drawable.samsung_health_image
                scaleType = ImageView.ScaleType.CENTER
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(30)
                gravity = Gravity.CENTER_HORIZONTAL
            }
            ankoView(horizontalLayoutFactory, theme = 1) {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    font3()
                    text = context.resources.getString(R.string.samsung_health)
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(20)
                }

                space().lparams(wrapContent, wrapContent) {
                    weight = 1f
                }

                switchBtn = XSwitchButton(context, null).apply {
                    setThemeColor(appId)
                    setChecked(SettingsStore.getInstance().getConfigBoolean("sHealth_switch", false))
                    setOnCheckedChangeListener { xSwitchButton, isChecked ->
                        if (isChecked) {
                            switchBtn.setChecked(true)
                            SettingsStore.getInstance().editConfig()
                                .putBoolean("sHealth_switch", true).apply()
                            healthManager.setPermissionKeys(permissions)
                            healthManager.setListener(object : SHealthManager.ConnectionListener {
                                // A failed or dropped connection stores false and turns the switch
                                // off, so the saved flag follows the manager rather than the
                                // user's tap.
                                override fun onStatusChanged(connected: Boolean) {
                                    SettingsStore.getInstance().editConfig()
                                        .putBoolean("sHealth_switch", connected).apply()
                                    switchBtn.setChecked(connected)
                                }
                            })
                        } else {
                            // Disconnects first, then clears both the switch and the stored flag.
                            healthManager.disconnect()
                            switchBtn.setChecked(false)
                            SettingsStore.getInstance().editConfig()
                                .putBoolean("sHealth_switch", false).apply()
                        }
                    }
                    layoutParams = LinearLayout.LayoutParams(wrapContent, wrapContent).apply {
                        gravity = Gravity.END or Gravity.CENTER_VERTICAL
                        marginEnd = dip(20)
                    }
                }
                addView(switchBtn)
            }.lparams(matchParent, dip(50))

            textView {
                font4()
                // The description string takes the app name as its format argument.
                text =
                    String.format(context.resources.getString(R.string.shealth_description), context.getString(R.string.app_name))
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(25)
                leftMargin = dip(20)
                rightMargin = dip(20)
            }
        }


    }


    companion object {
        /**
         * Builds a plain explicit intent for this activity with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SHealthActivity::class.java)
        }
    }


}
