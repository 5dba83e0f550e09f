/*
 * Runs the pairing-tips screen for a scale. initData reads the device model and Wi-Fi credentials
 * from the intent bundle, starts a bouncing hint animation and registers a BlePresenter. Dual-mode
 * devices first fetch and save network settings, then scan; other devices scan at once. When the
 * scan reports the model's MAC, the activity connects and stops scanning. showMessage moves on to
 * PairNetScaleActivity after a delay. A local "broadcast_tip_finish" broadcast closes the screen,
 * and Bluetooth turning off opens PairExceptionActivity.
 */
package com.torravel.foreign.measure.view.activity

import android.animation.ObjectAnimator
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import app.base.ui.PresenterActivity

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torravel.foreign.ble.presenter.BlePresenter
import com.torravel.foreign.ble.presenter.ScanDevicePresenter
import com.torravel.foreign.ble.presenter.ScanDeviceView
import com.torravel.foreign.ui.wifi.presenter.WifiNetworkInfoPresenter
import com.torravel.foreign.ui.wifi.view.WifiNetworkInfoView
import com.torravel.foreign.girth.view.GirthRecordView
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.measure.bean.WspNetWorkInfoBean
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.view.PairExceptionActivity
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.titlebar.TitleBar
import com.qnniu.masaru.R

import org.jetbrains.anko.imageResource

import rx.Observable

class PairTipsActivity : PresenterActivity<ScanDevicePresenter, ScanDeviceView>(), ScanDeviceView, GirthRecordView, WifiNetworkInfoView {

    /**
     * Any navigation still pending is cancelled first, so only one launch is ever queued. The
     * message text itself is not displayed. After 2000 ms the same "extra_model" bundle this
     * screen received is passed on unchanged.
     */
    override fun showMessage(message: String) {
        showHandler.removeCallbacksAndMessages(null)
        showHandler.postDelayed({
            val bundle = intent.getBundleExtra("extra_model")
            startActivity(PairNetScaleActivity.createIntent(this, bundle))
        }, 2000)
    }

    override fun onBleOpened() {

    }

    /**
     * onDestroy clears this handler's queue, so a delayed navigation cannot start a new screen
     * after this one is gone.
     */
    private val showHandler = Handler()


    companion object {

        // The bundle is nested under "extra_model". initData expects it to hold a parcelable also
        // keyed "extra_model", plus the strings "wifi_name" and "wifi_psw".
        fun createIntent(context: Context, bundle: Bundle): Intent {
            return Intent(context, PairTipsActivity::class.java).putExtra("extra_model", bundle)
        }
    }

    private lateinit var pairTipTv: TextView
    private lateinit var tipsLayout: LinearLayout
    private lateinit var pairTipIv: ImageView
    private var wifiName: String = ""
    private var wifiPsw: String = ""

    /**
     * The animator is created lazily on the first start() in initData, after initViews has bound
     * pairTipIv. With REVERSE and INFINITE, the image moves from 0 down to 20 dp over 300 ms, then
     * back over 300 ms, and keeps repeating until cancelled.
     */
    private val animator: ObjectAnimator by lazy {
        ObjectAnimator.ofFloat(pairTipIv, "translationY", 0f, DensityUtils.dpToPx(20f) * 1f).apply {
            duration = 300
            repeatCount = ObjectAnimator.INFINITE
            repeatMode = ObjectAnimator.REVERSE
        }
    }
    private lateinit var torraVelDeviceModel: TorraVelDeviceModel
    private lateinit var blePresenter: BlePresenter

    private var reportData: ReportData? = null

    override fun initViews() {
        setContentView(R.layout.activity_pair_tips)

        val titleBar = findViewById<TitleBar>(R.id.titleBar)
        this.titleBar = titleBar
        titleBarView?.apply {
            backBtn.imageResource = R.drawable.icon_back_x
            setBackClickListener { finish() }
        }
        pairTipTv = findViewById(R.id.pair_tip_tv)
        pairTipIv = findViewById(R.id.pair_tip_Iv)
        tipsLayout = findViewById(R.id.tipsLl)

        //注册finish页面广播
        val finishFilter = IntentFilter("broadcast_tip_finish")
        // The receiver is registered here and unregistered in onDestroy. The LocalBroadcastManager
        // singleton would otherwise keep holding this receiver and, through it, the activity.
        val lbm = LocalBroadcastManager.getInstance(this)
        lbm.registerReceiver(finishReceiver, finishFilter)

        //注册蓝牙状态监听广播
        val btFilter = IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        // This system receiver is matched by unregisterReceiver in onDestroy; each registration
        // needs exactly one unregister.
        registerReceiver(bluetoothReceiver, btFilter)
    }

    /**
     * The bundle is required. Without it, torraVelDeviceModel stays unset and the isDualMode check
     * below throws. A bundle that lacks the parcelable fails earlier, at the !! operator.
     */
    override fun initData() {
        val bundle = intent.getBundleExtra("extra_model")
        bundle?.run {
            torraVelDeviceModel = getParcelable<TorraVelDeviceModel>("extra_model")!!
            wifiName = "${getString("wifi_name")}"
            wifiPsw = "${getString("wifi_psw")}"
        }
        // blePresenter is set up before either scan branch starts, because onDeviceFound connects
        // through it.
        blePresenter = BlePresenter(this, this)
        blePresenter.setInNetConfig(true)
        blePresenter.register()
        presenter.onCreate()
        animator.start()

        // In dual mode the scan starts only from showNetworkInfo, after the settings are stored;
        // if showNetworkError is called instead, the screen closes without scanning.
        if (torraVelDeviceModel.isDualMode) {
            networkInfoPresenter.loadNetworkInfo(torraVelDeviceModel)
        } else {
            presenter.startBleScan()
        }

    }

    override fun showNetworkInfo(wspNetWorkInfoBean: WspNetWorkInfoBean) {
        // All three values are saved before the scan starts, so they are already stored by the
        // time a device can be connected.
        SettingsStore.getInstance().editConfig().putString("server_url", wspNetWorkInfoBean.serverUrl)
                .putString("ota_url", wspNetWorkInfoBean.otaUrl).putString("secret_key", wspNetWorkInfoBean.secretKey).commit()

        presenter.startBleScan()
    }

    override fun showNetworkError() {
        finish()
    }


    /**
     * This is a getter, so it returns tipsPresenter each time it is called. The property
     * initializer has already run by the time any lifecycle callback uses it.
     */
    override val presenter get() = tipsPresenter

    override fun showScanState(state: Int) {

    }

    override fun showScanning() {

    }

    override fun onScanStart() {

    }

    override fun onScanStop() {

    }

    /**
     * Only the prompt text changes on timeout; scanning is not restarted here.
     */
    override fun onScanTimeout() {
        pairTipTv.text = getString(R.string.weightunit_onbrightScale)
    }

    /**
     * Devices whose MAC differs from the model's MAC are ignored. Scanning stops only when
     * connectDevice returns true, so after a failed attempt the scan keeps running and a later
     * report of the same device can retry.
     */
    override fun onDeviceFound(dev: ScanDevice) {

        if (dev.mac == torraVelDeviceModel.mac) {
            val connectResult = blePresenter.connectDevice(dev)
            if (connectResult) {
                presenter.stopBleScan()
            }
        }

    }

    override fun onBack() {
        Log.e("PairTips", "onDisconnected")
        // Clearing the scanned list lets the same MAC be reported again. A rescan starts only if
        // blePresenter reports it resumed without a device.
        presenter.clearScannedDevices()
        if (blePresenter.isResumedWithoutDevice()) {
            presenter.startBleScan()
        }
    }

    override fun onFinish() {
        Log.e("PairTips", "onConnected")
    }

    override fun hide() {
        Log.e("PairTips", "onError")
    }

    override fun showEmpty() {

    }

    override fun refresh() {

    }

    override fun hideLoading() {

    }

    override fun getPresenterModel(): ReportData? {
        return reportData
    }

    override fun bindData(model: ReportData) {
    }

    override fun onDialogShow() {

    }

    override fun onDialogDismiss() {
    }

    override fun setWeight(weightStr: Float) {
        Log.e("PairTips", "gotUnsteadyWeight")
    }

    override fun showBattery(resId: Int) {

    }

    override fun reset() {

    }

    override fun onRecord() {

    }

    override fun observeEnabled(): Observable<Boolean> {
        // This always emits a single false.
        return Observable.just(false)
    }

    /**
     * Both settings are applied during construction, before initData calls onCreate and
     * startBleScan.
     */
    private val tipsPresenter = ScanDevicePresenter(this).apply {
        unboundAllowed = false
        scanId = "pair_tips_activity_scan"
    }

    override fun onDestroy() {
        // The pending delayed navigation and the infinite animation are stopped before the
        // presenter and the receivers are released.
        showHandler.removeCallbacksAndMessages(null)
        animator.cancel()
        blePresenter.unregister()
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver)
        unregisterReceiver(bluetoothReceiver)
    }

    override fun onResume() {
        super.onResume()
        blePresenter.onResume()
    }

    override fun onStop() {
        super.onStop()
        presenter.onPause()
    }

    /**
     * This presenter is created only when a dual-mode device needs its network info.
     */
    private val networkInfoPresenter by lazy { WifiNetworkInfoPresenter(this) }

    //收到结束广播时关闭此页面
    private val finishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                // The filter already limits this receiver to that action; other actions would
                // simply be ignored.
                when (action) {
                    "broadcast_tip_finish" -> {
                        finish()
                    }
                }
            }
        }
    }

    //蓝牙关闭时打开配对异常页面
    private val bluetoothReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra falls back to 0, which matches no adapter state, so
                        // nothing happens. Each STATE_OFF broadcast starts a new
                        // PairExceptionActivity while this screen stays open.
                        val state = getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                        when (state) {
                            BluetoothAdapter.STATE_OFF -> {
                                startActivity(PairExceptionActivity.createIntent(this@PairTipsActivity))
                            }
                        }
                    }
                }
            }
        }
    }
}
