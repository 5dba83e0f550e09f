/*
 * Drives the scale's Wi‑Fi network pairing screen: it sends the chosen network name and password
 * to the scale over one of two BLE callbacks, animates a percentage wheel, and shows a success or
 * failure state. initData registers two receivers and starts sending; a successful send calls
 * showConnecting, which starts the 40 s timeout timer and the progress messages. Connection-state
 * broadcasts then either save the device and run the success animation, store the pairing secret,
 * or call showPairFailed. The isIdle flag is shared by the receivers, the timers and back
 * handling, and decides whether failures are still shown and whether back leaves at once.
 */
package com.torravel.foreign.measure.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.ui.PresenterActivity
import app.ui.helper.style
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.device.TorraVelDeviceRepository
import com.torravel.foreign.domain.user.repository.ScaleSecretInfoRepository
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.view.PairExceptionActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.ui.ble.BleConnectionManager
import com.torravel.foreign.ui.wifi.presenter.WifiScaleSimplePresenter
import com.torravel.foreign.ui.wifi.view.WifiScaleSimpleView
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity
import com.torravel.foreign.wifidevice.wifiview.widget.ProgressWheel
import com.dravanex.scale.model.WSPWiFIInfo
import com.qnniu.masaru.R
import org.jetbrains.anko.find
import org.jetbrains.anko.textColor
import java.util.Random

/**
 * Progress is measured on a 0–360 scale: 324 (90%) is the ceiling while waiting, and 360 (100%) is
 * reached only after success.
 */
class PairNetScaleActivity : PresenterActivity<WifiScaleSimplePresenter, WifiScaleSimpleView>(), WifiScaleSimpleView {




    private lateinit var wifiStatusTv: TextView
    private lateinit var curWifiName: TextView
    private lateinit var progressBarThree: ProgressWheel
    private lateinit var progressText: TextView
    private lateinit var wifiPairFailIv: ImageView
    private lateinit var resetConnectLy: LinearLayout
    private lateinit var pairNetFailedHintLl: LinearLayout
    private lateinit var checkNowTv: TextView
    private lateinit var pairNetAgainBtn: Button

    private lateinit var torraVelDeviceModel: TorraVelDeviceModel
    /**
     * Current position on the 0–360 wheel, changed by the handler messages, the success branch and
     * the reset methods.
     */
    private var progress = 0
    private var wifiName = ""
    private var wifiPsw = ""
    /**
     * Stays true while pairing is pending or after failure; success and onDestroy set it false, so
     * later failure broadcasts and the timeout are ignored and back asks for confirmation.
     */
    private var isIdle = true
    /**
     * At 500 ms per tick this gives about 80 progress ticks before failure is shown.
     */
    private val pairTimeout = 40000L
    private val settings by lazy { SettingsStore.getInstance() }




    //配网过程 广播接收
    private val connectionReceiver = object : BroadcastReceiver() {
        // Failure codes are acted on only while isIdle is true, so a failure code arriving after
        // success does not replace the success screen.
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "com.dravanex.ble.BROADCAST_CONNECTION_STATE" -> {

                        //配网状态回调
                        val state = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0)
                        when (state) {
                            // Stops the timeout, jumps the wheel to 90% so successTimer can finish
                            // it, and records the Wi‑Fi name on the stored device, resetting
                            // scaleVersion to 0.
                            22, 34 -> {
                                //配网成功
                                DebugLog.logDebug("PairNetScaleActivity", "配网成功")
                                isIdle = false
                                pairTimeoutTimer.cancel()
                                progress = 324
                                successTimer.start()
                                // The logged-in user is asserted non-null here; its serverId keys
                                // both the device save and the secret save below.
                                val serverId = UserModelManager.getLoggedInUser()!!.serverId
                                val mac = torraVelDeviceModel.mac
                                val repository = TorraVelDeviceRepository()
                                val torraVelDevice = repository.findDeviceByMac(mac)
                                torraVelDevice.wifiName = wifiName
                                torraVelDevice.scaleVersion = 0
                                repository.saveDevice(torraVelDevice, serverId)
                            }
                            // Only stores the key from settings against the device MAC; it changes
                            // neither the UI nor isIdle.
                            32 -> {
                                //配网秘钥写进数据库
                                val secretKey = settings.getString("secret_key", "")
                                if (TextUtils.isEmpty(secretKey)) {
                                    DebugLog.logBle("PairNetScaleActivity", "配网秘钥写进数据库时对应信息为空：secretKey:$secretKey")
                                } else {
                                    val userId = UserModelManager.getLoggedInUser()!!.serverId
                                    ScaleSecretInfoRepository.saveSecret(userId.toString(), secretKey, torraVelDeviceModel.mac)
                                }
                            }
                            -1, 0, 3, 21, 25, 26, 28, 29, 31, 35, 201, 202 -> {
                                //配网失败
                                DebugLog.logDebug("PairNetScaleActivity", "配网失败：$state")
                                if (isIdle) {
                                    showPairFailed()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    //蓝牙关闭时跳转到配网异常页面
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "android.bluetooth.adapter.action.STATE_CHANGED" -> {
                        // 10 is the adapter's off state, matching BluetoothAdapter.STATE_OFF, so
                        // turning Bluetooth off mid-pairing opens the exception screen.
                        if (intent.getIntExtra("android.bluetooth.adapter.extra.STATE", 0) == 10) {
                            startActivity(PairExceptionActivity.createIntent(this@PairNetScaleActivity))
                            overridePendingTransition(R.anim.alpha_in, R.anim.anim_default_none)
                        }
                    }
                }
            }
        }
    }

    companion object Launcher {
        /**
         * The outer bundle is stored under "extra_model"; initData expects inside it "wifi_name",
         * "wifi_psw" and the parcelable model, again under "extra_model".
         */
        fun createIntent(context: Context, bundle: Bundle): Intent =
            Intent(context, PairNetScaleActivity::class.java).putExtra("extra_model", bundle)
    }

    /**
     * A getter, so every read builds a new WifiScaleSimplePresenter.
     */
    override val presenter get() = WifiScaleSimplePresenter(this)

    /**
     * While idle (pending or failed), back notifies listeners of "broadcast_tip_finish" and
     * closes; after success it toggles the confirmation dialog instead.
     */
    override fun onBackPressed() {
        if (isIdle) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_tip_finish"))
            finish()
        } else {
            toggleBackDialog()
        }

    }

    /**
     * Uses curWifiName, so initViews must already have bound the views.
     */
    override fun initData() {
        //分别要注册广播久(● ゜\wノ゛●)ノ
        val intentFilter = IntentFilter("com.dravanex.ble.BROADCAST_CONNECTION_STATE")
        // Connection states come through the app-local broadcast manager, while Bluetooth adapter
        // changes are system broadcasts; onDestroy unregisters each from the matching source.
        LocalBroadcastManager.getInstance(this).registerReceiver(connectionReceiver, intentFilter)
        val bluetoothFilter = IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED")
        registerReceiver(bluetoothReceiver, bluetoothFilter)

        val bundle = intent.getBundleExtra("extra_model")
        wifiName = bundle.getString("wifi_name").toString()
        wifiPsw = bundle.getString("wifi_psw").toString()
        // The model is asserted non-null; its MAC and dual-mode flag steer the rest of the flow.
        torraVelDeviceModel = bundle.getParcelable<TorraVelDeviceModel>("extra_model")!!

         DebugLog.logDebug("PairNetScaleActivity", "$wifiName----******")

        curWifiName.text = getString(R.string.wifi_current)
        curWifiName.append(wifiName)

        if (com.dravanex.qnble.utils.BleUtils.isBluetoothOpen(this)) {

            // Dual-mode scales are sent the full WSP payload at once; other scales go through the
            // config callback after a 2 s delay.
            if (torraVelDeviceModel.isDualMode11()) {
                sendWifiInfoWsp()
            } else {
                sendWifiInfoDelayed()
            }

        } else {
            startActivity(PairExceptionActivity.createIntent(this))
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        //注销蓝牙广播
        LocalBroadcastManager.getInstance(this).unregisterReceiver(connectionReceiver)
        unregisterReceiver(bluetoothReceiver)

        // Drops the BLE link when the screen closes, whatever the pairing result.
        BleConnectionManager.disconnect(this)


        // Cleared first so a timer that finishes during teardown cannot call showPairFailed.
        isIdle = false
        pairTimeoutTimer.cancel()
        successTimer.cancel()
        // Passing null removes all messages and the delayed Runnable posted by
        // sendWifiInfoDelayed.
        handler.removeCallbacksAndMessages(null)

    }



    /**
     * Started by showConnecting and cancelled on success, failure or destroy; each tick posts
     * message 11 to advance the wheel.
     */
    private val pairTimeoutTimer = object : CountDownTimer(pairTimeout, 500) {
        override fun onFinish() {
            if (isIdle) {
                showPairFailed()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            handler.sendEmptyMessage(11)
        }
    }

    /**
     * Started from the success branch with progress at 324; tick messages 12 add 36 each, so the
     * wheel reads 90% then 100%, and onFinish swaps in the success screen.
     */
    private val successTimer = object : CountDownTimer(2000, 500) {
        override fun onFinish() {
            wifiPairFailIv.visibility = View.VISIBLE
            wifiPairFailIv.setBackgroundResource(R.drawable.pair_ok)
            progressText.visibility = View.GONE
            progressBarThree.progress = 0
            curWifiName.visibility = View.GONE
            resetConnectLy.visibility = View.GONE
            wifiStatusTv.text = getString(R.string.connection_successful)
            pairNetAgainBtn.visibility = View.VISIBLE
            pairNetAgainBtn.text = getString(R.string.ok)
            // Replaces the button's earlier listener, so after success it returns to the main
            // screen rather than just finishing.
            pairNetAgainBtn.setOnClickListener {
                returnToMain()
            }
        }

        override fun onTick(millisUntilFinished: Long) {
            handler.sendEmptyMessage(12)
        }
    }

    private val random by lazy { Random() }
    //11：配网中的进度，12：配网成功后的进度
    private val handler = Handler(Handler.Callback {
        if (it.what == 11) {
            // The clamp happens before display and the random step after it, so progress may
            // briefly exceed 324 but is never shown above 90%. With steps of 0–15 (mean 7.5), 324
            // is reached after about 43 ticks, roughly 22 s.
            if (progress >= 324) {
                progress = 324
            }
            progressBarThree.progress = progress
            showProgress(progress)
            progress += random.nextInt(16)
        }
        // Clamped at 360 before display: from 324 it shows 90%, then 360 (100%), and stays there.
        if (it.what == 12) {
            if (progress >= 360) {
                progress = 360
            }
            progressBarThree.progress = progress
            showProgress(progress)
            progress += 36

        }
        // Returning false marks the message as not handled by the callback, so
        // Handler.handleMessage is also invoked.
        false
    })


    /**
     * Built lazily on first use; its other button leaves for the main screen, and toggleBackDialog
     * shows or hides it.
     */
    private val backDialog by lazy {
        TextDialog.TextDialogBuilder()
            .setText(getString(R.string.wifi_connect_network_back_info))
            .setContext(this)
            .setListener(object : BaseDialog.ButtonClickAdapter() {
                override fun onOtherButton() {
                    returnToMain()
                }

            })
            .create()

    }

    private fun returnToMain() {
        val intent = MainActivity.createClearTabIntent(this, 0)
        // CLEAR_TOP makes an existing main activity in the task come to the front, with the
        // screens above it closed, rather than a new one being stacked.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        this.startActivity(intent)
        finish()
    }

    private fun showProgress(progress: Int) {
        // Rounds the share of 360 to a whole percent, e.g. 180 gives "50%" and 324 gives "90%".
        val percentText = Math.round((progress.toFloat() / 360.toFloat()) * 100f).toString() + "%"
        val builder = SpannableStringBuilder(percentText)
        // The digits get 36 dp and the trailing "%" 18 dp; for "50%" the spans cover indices 0–2
        // and 2–3.
        builder.setSpan(AbsoluteSizeSpan(36, true), 0, percentText.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        builder.setSpan(AbsoluteSizeSpan(18, true), percentText.length - 1, percentText.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        progressText.text = builder
    }

    override fun initViews() {
        setContentView(R.layout.activity_pair_net_scale)
        this.titleBar = find(R.id.titleBar)
        this.titleBarView?.apply {
            setCaptionText(getString(R.string.connect))
            this.titleTv.textColor = Color.BLACK
            this.bottomLineView.visibility = View.VISIBLE

            backBtn.setBackgroundResource(R.mipmap.title_bar_logo_back_gray)

            // The fail icon is also used for the success image, so once either result shows, back
            // closes directly; while connecting it asks first.
            setBackClickListener {
                if (wifiPairFailIv.visibility != View.VISIBLE) {
                    toggleBackDialog()
                } else {
                    finish()
                }
            }


        }

        wifiStatusTv = find(R.id.wifiStatusTv)
        curWifiName = find(R.id.curwifiName)
        progressBarThree = find(R.id.progressBarThree)
        progressText = find(R.id.progress_text)
        wifiPairFailIv = find(R.id.wifi_pair_fail_iv)
        resetConnectLy = find(R.id.resetConnectLy)
        pairNetFailedHintLl = find(R.id.pair_net_failed_hint)
        pairNetAgainBtn = find(R.id.pair_net_again)
        checkNowTv = find(R.id.check_now)

        progressBarThree.setBarColor(appId)
        progressText.textColor=appId
        pairNetAgainBtn.style(appId,Color.WHITE,16f,appId)

        // Default "again" action closes this screen and broadcasts "broadcast_tip_finish";
        // successTimer swaps this listener after success.
        pairNetAgainBtn.setOnClickListener {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_tip_finish"))
            finish()
        }

        checkNowTv.textColor = appId
        checkNowTv.setOnClickListener {
            startActivity(PrivacyPolicyActivity.newIntent(this, 8))
        }
    }


    private fun toggleBackDialog() {
        if (backDialog.isShowing) {
            backDialog.dismiss()
        } else {
            backDialog.show()
        }
    }

    /**
     * Puts isIdle back to true so back closes directly, stops the timeout, and resets the wheel to
     * 0 before showing the failure views and hint.
     */
    private fun showPairFailed() {

        isIdle = true
        pairTimeoutTimer.cancel()
        wifiStatusTv.text = getString(R.string.wifi_device_pair_fail)
        progressBarThree.progress = 0
        progress = 0
        wifiPairFailIv.visibility = View.VISIBLE
        pairNetFailedHintLl.visibility = View.VISIBLE
        pairNetAgainBtn.visibility = View.VISIBLE
        progressText.visibility = View.GONE
        resetConnectLy.visibility = View.GONE
    }

    /**
     * Resets the wheel, shows 0%, and posts the first message 11 at once, so progress starts
     * moving before the first timer tick.
     */
    private fun showConnecting() {
        wifiStatusTv.text = getString(R.string.wifi_access_net)
        progressBarThree.progress = 0
        wifiPairFailIv.visibility = View.GONE
        pairNetFailedHintLl.visibility = View.GONE
        pairNetAgainBtn.visibility = View.GONE
        progressText.visibility = View.VISIBLE
        resetConnectLy.visibility = View.VISIBLE
        progress = 0
        showProgress(progress)
        handler.sendEmptyMessage(11)
        pairTimeoutTimer.start()
    }

    override fun onStop() {
        DebugLog.logDebug("pairNetScale", "$wifiName----******")
        super.onStop()
    }

    /**
     * The 2 s delay runs on the shared handler, so onDestroy cancels it if the screen closes
     * first.
     */
    private fun sendWifiInfoDelayed() {
        handler.postDelayed({
            // With no callback registered the send counts as failed and the failure screen appears
            // immediately.
            val configCallback = com.dravanex.scale.callback.CallbackHub.getInstance().configCallback
            val isSendWIFIInfo = if (configCallback == null) {
                DebugLog.logError("PairNetScaleActivity", "doubleDecoderAdapter为null")
                false
            } else {
                configCallback.configWifi(wifiName, wifiPsw, 3, 4)
            }
            DebugLog.logError("PairNetScaleActivity", "isSendWIFIInfo:$isSendWIFIInfo")

            // The result only says whether the data was sent; real success comes later from
            // connection-state codes 22 or 34.
            if (isSendWIFIInfo) {
                showConnecting()
            } else {
                showPairFailed()
            }
        }, 2000)

    }

    /**
     *  WSP双模秤配网
     * */
    private fun sendWifiInfoWsp() {
        //获取服务器信息
        val serverUrl = settings.getString("server_url", "")
        //OTA信息
        val otaUrl = settings.getString("ota_url", "")
        //配网密钥
        val secretKey = settings.getString("secret_key", "")
        // All three settings must be present; if any is empty, pairing fails before anything is
        // sent, and the secret is logged only as masked or empty.
        if (TextUtils.isEmpty(serverUrl) || TextUtils.isEmpty(otaUrl) || TextUtils.isEmpty(secretKey)) {
            DebugLog.logBle("PairNetScaleActivity", "对应信息为空：" +
                    "serverUrl:$serverUrl----" +
                    "otaUrl:$otaUrl----" +
                    "secretKey:${if (TextUtils.isEmpty(secretKey)) "" else "******"}")
            showPairFailed()
            return
        }
        DebugLog.logBle("PairNetScaleActivity", "对应配网信息：" +
                "wifiName:$wifiName----" +
                "wifiPsw:******----" +
                "serverUrl:$serverUrl----" +
                "otaUrl:$otaUrl----" +
                "secretKey:******")
        // As in the delayed path, a missing callback leaves the send flag false and leads to
        // showPairFailed.
        val wifiInfoCallback = com.dravanex.scale.callback.CallbackHub.getInstance().wifiInfoCallback

        val wspWifiInfo = WSPWiFIInfo()
        wspWifiInfo.setWifiName(wifiName)
        wspWifiInfo.setWifiPassword(wifiPsw)
        wspWifiInfo.setServerUrl(serverUrl)
        wspWifiInfo.setFotaUrl(otaUrl)
        wspWifiInfo.setEncryptKey(secretKey)
        var isSendWifiInfo = false
        if (wifiInfoCallback == null) {
            DebugLog.logBle("PairNetScaleActivity", "WSP双模秤配网Adapter为null")
        } else {
            isSendWifiInfo = wifiInfoCallback.handleWifiInfo(wspWifiInfo)
        }
        DebugLog.logBle("PairNetScaleActivity", "WSP双模秤配网isSendWIFIInfo:$isSendWifiInfo")

        // Sending starts the connecting phase and its 40 s timeout; the final outcome still comes
        // from connectionReceiver.
        if (isSendWifiInfo) {
            showConnecting()
        } else {
            showPairFailed()
        }

    }


}
