/*
 * Shows a screen that waits for the device to join Wi-Fi and then offers a Next button that opens
 * SetWiFiPwdActivity. initViews builds the whole layout in code and reads wifiMode from the
 * "key_is_wifi" extra. initData then decides which of the spinning ring, the failure block and the
 * button are visible, and sets the button's action. Until Wi-Fi is confirmed, the button opens the
 * system Wi-Fi settings and registers ConnectivityReceiver. On each connectivity broadcast that
 * receiver updates connected and wifiMode and runs initData again; onDestroy releases it.
 */
package com.torravel.foreign.wifidevice.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ui.BaseActivity
import app.ui.helper.horizontalLayoutFactory
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.titlebar.setCaption
import com.torravel.foreign.titlebar.setThemeColor
import com.torravel.foreign.wifidevice.widget.LVCircularRing
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundDrawable
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.button
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * des:网络设置界面
 * 自动连接状态的wifi界面,显示连接状态
 */
class ConnectWiFiActivity : BaseActivity() {

    companion object

    /**
     * 当前wifi状态
     */
    var wifiMode: Boolean = false

    /**
     * 当前wifi状态进行切换时使用
     */
    var connected: Boolean = false

    /**
     * wifi提示
     */
    lateinit var promptTv: TextView

    lateinit var circularRing: LVCircularRing

    lateinit var connectFail: LinearLayout

    lateinit var setButton: Button

    /**
     * initData uses promptTv, circularRing, connectFail and setButton, and they are assigned only
     * here, so this method must run first or those lateinit reads throw.
     */
    override fun initViews() {
        //wifi模式
        wifiMode = intent.getBooleanExtra("key_is_wifi", false)
        verticalLayout {
            setBackgroundColor(Color.WHITE)
            val titleBar = ankoView(BaseActivity.titleBarFactory, appId) {
                setCaption(getString(R.string.connect))
            }
            titleBar.id = R.id.titleBar
            titleBar.setThemeColor(appId)
            titleBar.layoutParams.height = titleBar.TITLE_BAR_HEIGHT
            // finish is attached to the back button only when backBtnFlag is false.
            if (!titleBar.backBtnFlag) {
                titleBar.backBtn.setOnClickListener { finish() }
            }
            mTitleBar = titleBar
            ankoView(horizontalLayoutFactory, 1) {
                promptTv = textView {
                    textSize = 14f
                    gravity = Gravity.CENTER_VERTICAL
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(20)
                    topMargin = dip(15)
                }
                imageView {
                    backgroundResource = R.drawable.wifi_device_net_connect_flag
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(5)
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(20)
            }
            //连接中动画
            circularRing = ankoView({ LVCircularRing(it) }, 1) {
                setBarColor(appId)
                if (wifiMode) startAnimation(300)
            }.lparams(dip(80), dip(80)) {
                topMargin = dip(30)
                gravity = Gravity.CENTER
            }
            //失败的布局
            connectFail = verticalLayout {
                imageView {
                    backgroundResource = R.drawable.wifi_device_net_connect_fail
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
                textView {
                    textSize = 14f
                    textColor = R.color.color_gray_999999
                }.lparams(wrapContent, wrapContent) {
                    topMargin = dip(10)
                }
            }.lparams(wrapContent, wrapContent) {
                gravity = Gravity.CENTER
                topMargin = dip(30)
            }
            // This weighted space takes all leftover height, which pushes the button row to the
            // bottom of the screen.
            space().lparams(matchParent, 0) {
                weight = 1f
            }
            //底部操作
            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                horizontalPadding = dip(10)

                //尝试连接按钮
                setButton = button {
                    // Outside Wi-Fi mode no label is set here. The receiver sets the same label
                    // once it sees Wi-Fi connected.
                    if (wifiMode) {
                        text = getString(R.string.LoginAndRegister_next)
                    }
                    textColor = Color.WHITE
                    // Gives the button a pill-shaped background with a 50dp corner radius, filled
                    // with appId as its colour.
                    val drawable = GradientDrawable()
                    drawable.setCornerRadius(dip(50).toFloat())
                    drawable.setColor(appId)
                    backgroundDrawable = drawable
                    gravity = Gravity.CENTER
                }.lparams(matchParent, wrapContent) {
                    gravity = Gravity.CENTER
                }

            }.lparams(matchParent, wrapContent) {
                gravity = Gravity.BOTTOM
                bottomMargin = dip(15)
            }
        }

    }

    /**
     * The receiver calls this again after every connectivity change, so it must cope with repeat
     * runs. Each run restarts the ring animation and replaces the button's click listener rather
     * than adding a second one.
     */
    override fun initData() {
        if (wifiMode) {
            circularRing.visibility = View.VISIBLE
            circularRing.startAnimation(300)
            promptTv.text = ""
            // In Wi-Fi mode the button stays hidden until the receiver has set connected to true.
            setButton.visibility = if (connected) View.VISIBLE else View.GONE
            connectFail.visibility = View.GONE
        } else {
            circularRing.visibility = View.GONE
            connectFail.visibility = View.GONE
            setButton.visibility = View.VISIBLE
        }
        setButton.setOnClickListener {
            // connected starts false and, in this class, only the receiver sets it, so the first
            // tap always opens system settings. Both the live Wi-Fi check and the flag must be
            // true before the password screen opens.
            if (AppConfig.isWifiConnected(this@ConnectWiFiActivity) && connected) {
                startActivity(Intent(this, SetWiFiPwdActivity::class.java))
            } else {
                //这里跳转到系统wifi列表界面,在列表中断开并切换wifi状态，然后返回
                startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                // The receiver is registered once, when the user is first sent to settings, so
                // Wi-Fi changes made there update this screen. It is released at destroy.
                val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                if (!receiverRegistered) registerReceiver(receiver, filter)
                receiverRegistered = true
            }
        }
    }

    val receiver = ConnectivityReceiver()

    private var receiverRegistered = false

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the flag decides whether to call it.
        if (receiverRegistered) unregisterReceiver(receiver)
    }

    /**
     * 网络变化时重新判断wifi连接状态并刷新界面
     */
    inner class ConnectivityReceiver : BroadcastReceiver() {
        // On each connectivity change, wifiMode follows the live Wi-Fi state and initData runs
        // again. A connection shows the ring with the Next button, and a disconnection shows the
        // button alone.
        override fun onReceive(context: Context, intent: Intent) {
            // Reads the live Wi-Fi state instead of the broadcast's extras, so every kind of
            // connectivity change is handled the same way.
            connected = AppConfig.isWifiConnected(this@ConnectWiFiActivity)
            if (connected) {
                setButton.text = getString(R.string.LoginAndRegister_next)
            }
            wifiMode = connected
            initData()
        }
    }
}
