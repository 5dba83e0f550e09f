/*
 * Walks the user through giving Wi-Fi credentials to a scale described by the TorraVelDeviceModel
 * passed in "extra_model". onResume and a Wi-Fi state receiver pick one of three screens: settings
 * when Wi-Fi is off, checking while the presenter loads users, and open once onUploadSuccess
 * fires. The open screen fills in the current SSID, warns on 5 GHz networks, and sends name,
 * password and model to PairTipsActivity. One wifiBtn is shared by the settings and open screens,
 * so each screen sets its own text and click listener. The receiver is registered in initData and
 * unregistered in onDestroy.
 */
package com.torravel.foreign.measure.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.ui.PresenterActivity
import app.ui.helper.style
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.dialog.ConfirmDialog
import com.torravel.foreign.wspscale.WspScaleUserRepository
import com.torravel.foreign.ui.wifi.presenter.NativeWifiScalePresenter
import com.torravel.foreign.ui.wifi.view.NativeWifiScaleView
import com.torravel.foreign.wifi.WifiUtils
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog
import com.qnniu.masaru.R

class NativeWifiScaleActivity :PresenterActivity<NativeWifiScalePresenter,NativeWifiScaleView>(),NativeWifiScaleView{

    /**
     * When true, the password field gets the masked password type and the close icon; each tap on
     * changePswTypeIv flips it.
     */
    private var passwordVisible: Boolean = true

    /**
     * Written only in onResume and read right after to pick the first screen.
     */
    private var wifiEnabled = false

    private lateinit var torraVelDeviceModel:TorraVelDeviceModel

    private val wifiStateReceiver = WifiStateReceiver()

    /**
     * Holds the builder of the most recent 5 GHz warning; each warning builds a new one.
     */
    private var dialog: CustomTextDialog.Builder? = null


    private lateinit var nativeWifiCloseRl:LinearLayout
    private lateinit var nativeWifiOpenLl:LinearLayout
    private lateinit var nativeWifiCloseText:TextView
    private lateinit var smallWifiIcon:ImageView
    private lateinit var nativeWifiNameTv:EditText
    private lateinit var nativeWifiPasswordEt:EditText
    private lateinit var nativeWifiCheckoutTv:TextView
    private lateinit var nativeWifiNonsupport5gTv:TextView
    private lateinit var wifiBtn:Button
    private lateinit var changePswTypeIv:ImageView

    override fun initData() {
        // The key must match the one written by LAUNCHER.createIntent.
        torraVelDeviceModel = intent.getParcelableExtra("extra_model")
        registerReceiver(wifiStateReceiver, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION))
    }

    override fun initViews() {
        WspScaleUserRepository.instance.sendMeasureDisconnectBroadcast(this)
        setContentView(R.layout.activity_native_wifi_scale)
        titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar?.run {
            setCaptionText(getString(R.string.wifi_config))
            titleTv.setTextColor(Color.BLACK) //设置标题栏字体的颜色
            bottomLineView.visibility = View.VISIBLE
            backBtn.setImageResource(R.mipmap.title_bar_logo_back_gray) //设置标题栏返回按钮图标
            setBackClickListener {
                finish()
            }
        }

        nativeWifiCloseRl =  findViewById(R.id.native_wifi_close)
        nativeWifiCloseText = findViewById(R.id.native_wifi_close_text)
        nativeWifiOpenLl = findViewById(R.id.native_wifi_open)
        smallWifiIcon = findViewById(R.id.native_small_wifi)
        nativeWifiNameTv = findViewById(R.id.native_wifi_name)
        nativeWifiCheckoutTv = findViewById(R.id.native_wifi_checkout)
        nativeWifiPasswordEt = findViewById(R.id.native_wifi_password)
        nativeWifiNonsupport5gTv = findViewById(R.id.native_wifi_nonsupport_5g)
        changePswTypeIv = findViewById(R.id.change_psw_type_iv)
        changePswTypeIv.setImageBitmap(loadReplacedBitmap(R.drawable.password_close))
        //wifi密码明文密文切换
        changePswTypeIv.setOnClickListener {
            passwordVisible = !passwordVisible
            nativeWifiPasswordEt.inputType = if (passwordVisible) {
                changePswTypeIv.setImageBitmap(loadReplacedBitmap(R.drawable.password_close))
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                changePswTypeIv.setImageBitmap(loadReplacedBitmap(R.drawable.password_open))
                InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            }
            // Puts the caret back at the end of the typed text after the input type changes.
            nativeWifiPasswordEt.setSelection(nativeWifiPasswordEt.text.toString().length)

        }
        nativeWifiCheckoutTv.background = ShapeDrawables.strokeRoundedDrawable(60f, themeColor, 2)
        nativeWifiCheckoutTv.setTextColor(themeColor)
        nativeWifiCheckoutTv.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
        wifiBtn= findViewById(R.id.wifi_btn)
        wifiBtn.style(themeColor, Color.WHITE, 16f, themeColor)

    }

    /**
     * Decodes the drawable again on each call and recolours it with the theme colour through
     * ImageUtils.replaceColorPix, so icons follow the theme.
     */
    private fun loadReplacedBitmap(id:Int): Bitmap {
        val bmp = BitmapFactory.decodeResource(resources, id)
        return ImageUtils.replaceColorPix(themeColor,bmp)
    }

    override val presenter get() = NativeWifiScalePresenter(this)

    /**
     * Fills the name field from the current SSID and colours the 5 GHz note. The empty check comes
     * first, so the 5 GHz branch runs only when a name exists. For example, an empty SSID leaves
     * the field blank with the wifi_name hint and a gray note. A 5 GHz network shows its name,
     * turns the note to the f74c31 colour and opens the warning dialog. Any other network shows
     * its name with a gray note.
     */
    private fun updateWifiInfo() {
        val wifiName = WifiUtils.getSsid(applicationContext)
        val  is5gWifi= WifiUtils.isFiveGhzNetwork(this,wifiName)
        val normalDrawable = resources.getDrawable(R.drawable.native_wifi_point)
        val redDrawable = resources.getDrawable(R.drawable.native_wifi_red_point)

        normalDrawable.setBounds(0, 0, normalDrawable.minimumWidth, normalDrawable.minimumHeight)
        redDrawable.setBounds(0, 0, redDrawable.minimumWidth, redDrawable.minimumHeight)
        when{

            TextUtils.isEmpty(wifiName)-> {
               nativeWifiNameTv.setText(wifiName)
                nativeWifiNameTv.hint = resources.getString(R.string.wifi_name)
                nativeWifiNonsupport5gTv.setTextColor(resources.getColor(R.color.color_gray_808080))
            }

            is5gWifi ->{
                nativeWifiNameTv.setText(wifiName)
                nativeWifiNonsupport5gTv.setTextColor(resources.getColor(R.color.color_gray_f74c31))
                showNonSupport5gDialog()
            }
            else -> {
                nativeWifiNameTv.setText(wifiName)
                nativeWifiNonsupport5gTv.setTextColor(resources.getColor(R.color.color_gray_808080))
            }
        }

    }


    inner class WifiStateReceiver : BroadcastReceiver() {


        /**
         * Only the final DISABLED and ENABLED states change the screen. Intermediate states such
         * as ENABLING leave the last screen shown until a final state arrives.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            // The current state at registration is handled by onResume.
            if (isInitialStickyBroadcast) return
            //监听设备WiFi状态
            when (intent.action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                    // A missing extra defaults to 0, which is WIFI_STATE_DISABLING, so it matches
                    // neither branch and nothing changes.
                    when (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0)) {
                        WifiManager.WIFI_STATE_DISABLED -> {
                            //当前WiFi状态为关闭
                            showSettingWifiState()
                        }
                        WifiManager.WIFI_STATE_ENABLED -> {
                            //当前WiFI为打开
                            showCheckingState()
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirming opens the system Wi-Fi settings so the user can switch to a 2.4 GHz network, and
     * cancelling does nothing. Because updateWifiInfo runs on every successful load, the warning
     * can reappear each time the screen resumes on a 5 GHz network.
     */
    private fun showNonSupport5gDialog() {
        dialog = ConfirmDialog.WifiDialogBuilder()
        dialog!!.setMessage(getString(R.string.not_support_5G))
                .setButtonColor(themeColor)
                .setListener(object : CustomTextDialog.OnDialogClickListener {
                    override fun onCancel() {
                    }

                    override fun onConfirm() {
                        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
                    }
                })
        dialog!!
                .setItems(getString(R.string.cancel), getString(R.string.switch_2_4G_wifi))
                .setContext(this)
                .create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(wifiStateReceiver)
    }

    /** 显示正在检查WiFi状态界面 */
    private fun showCheckingState() {
        nativeWifiCloseText.setText(resources.getString(R.string.wifi_device_check))
        nativeWifiCloseRl.setVisibility(View.VISIBLE)
        nativeWifiOpenLl.setVisibility(View.GONE)
        wifiBtn.visibility=View.GONE
        presenter.loadUserList(torraVelDeviceModel)

    }

    /** 显示设置WiFi界面 */
    private fun showSettingWifiState() {
        nativeWifiCloseRl.setVisibility(View.VISIBLE)
        nativeWifiOpenLl.setVisibility(View.GONE)
        nativeWifiCloseText.setText(resources.getString(R.string.wifi_device_net))
        wifiBtn.visibility = View.VISIBLE
        wifiBtn.text = getString(R.string.setting_wifi)
        // Replaces any listener left by the open screen, since both screens share wifiBtn.
        wifiBtn.setOnClickListener {
            startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }

    }

    /** 显示WiFi已打开界面 */
    private fun showWifiOpenState() {
        nativeWifiCloseRl.setVisibility(View.GONE)
        nativeWifiOpenLl.setVisibility(View.VISIBLE)
        wifiBtn.visibility = View.VISIBLE
        wifiBtn.text = getString(R.string.sure)
        wifiBtn.setOnClickListener {
            //跳转配对提示页
            val bundle = Bundle()
            // PairTipsActivity receives the network name, the password and the device model under
            // these three keys.
            bundle.putString("wifi_name", nativeWifiNameTv.text.toString())
            bundle.putString("wifi_psw", nativeWifiPasswordEt.text.toString())
            bundle.putParcelable("extra_model", torraVelDeviceModel)
            startActivity(PairTipsActivity.createIntent(this,bundle))
        }
        //更新当前连接的wifi名称
        updateWifiInfo()
    }

    override fun onUploadSuccess() {
        showWifiOpenState()
    }

    override fun onUploadError() {
        showSettingWifiState()
    }

    /**
     * Runs on every return to the screen, including after the user comes back from Wi-Fi settings.
     * It reads the current state directly because the receiver ignores the sticky broadcast
     * delivered at registration.
     */
    override fun onResume() {
        super.onResume()
        wifiEnabled = WifiUtils.isWifiEnabled(applicationContext)
        if (wifiEnabled) {
            showCheckingState()
        } else {
            showSettingWifiState()
        }
    }

    companion object LAUNCHER {

        /**
         * Stores the model under "extra_model", the key initData reads back.
         */
        fun createIntent(context: Context, torraVelDeviceModel: TorraVelDeviceModel): Intent {
            return Intent(context, NativeWifiScaleActivity::class.java)
                    .putExtra("extra_model", torraVelDeviceModel)
        }
    }

}
