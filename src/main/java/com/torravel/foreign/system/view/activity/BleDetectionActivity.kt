/*
 * Runs the Bluetooth check screen and reports its outcome to BleDetectionResultActivity. initViews
 * registers a local receiver for scan-timeout and check-error broadcasts, starts the scan, and
 * shows an animated "step on the scale" prompt. When a device is found, onDeviceFound connects to
 * it, stops scanning and switches to a spinning detecting view. A weight, report data, an error
 * broadcast, a scan timeout or the delayed timeout runnable all end the screen through
 * finishWithResult. The lifecycle methods forward to the scan helper and the BLE presenter, and
 * onDestroy undoes every registration made in initViews.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.torravel.foreign.girth.view.GirthRecordView
import com.torravel.foreign.ble.presenter.BlePresenter
import com.torravel.foreign.ble.presenter.ScanDevicePresenter
import com.torravel.foreign.ble.presenter.ScanDeviceView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.girth.ScaleDevice
import com.torravel.foreign.domain.device.TorraVelDeviceRepository
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.scale.presenter.impl.FeedbackPresenter
import com.torravel.foreign.measure.view.MeasureBaseView
import com.torravel.foreign.system.model.ble.ScanDevice
import com.dravanex.qnble.utils.BleLogger
import com.qnniu.masaru.R

import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource

import rx.Observable

class BleDetectionActivity : BaseActivity(), MeasureBaseView, ScanDeviceView, GirthRecordView {
    lateinit var mBleDetectionStateTv: TextView
    lateinit var mBleDetectionStateIv: ImageView
    lateinit var mCircleIv: ImageView
    private var reportData: ReportData? = null

    /**
     * Used only to post and cancel the timeout runnable; a posted Runnable runs directly, so the
     * callback returning false never matters for it.
     */
    private val handler = Handler(IgnoreMessageCallback)
    /**
     * Makes sure the result screen opens only once, even when several success, error or timeout
     * paths fire one after another.
     */
    private var resultDelivered: Boolean = false
    /**
     * Delay armed in onFinish; when it expires, the runnable ends the check as a failure with
     * error code 0.
     */
    private val scanTimeoutMs = 30000L
    private lateinit var mDetectionBleBitmap: Bitmap
    private lateinit var mDetectionCircleBitmap: Bitmap

    private object IgnoreMessageCallback : Handler.Callback {
        override fun handleMessage(msg: Message): Boolean = false
    }
    private val presenter by lazy { FeedbackPresenter(this) }
    /**
     * The helper's own 20000 ms scanTimeout is separate from the 30000 ms scanTimeoutMs used by
     * the handler.
     */
    private val scanHelper = ScanDevicePresenter(this).apply {
        unboundAllowed = false
        scanId = "ble_detection_activity_scan"
        retryEnabled = false
        scanTimeout = 20000L
    }
    /**
     * The same Runnable instance must be posted in onFinish and removed in setWeight and bindData,
     * because removeCallbacks matches by identity; a new instance would not cancel the pending
     * one.
     */
    private val timeoutRunnableLazy = lazy {
        Runnable {
            finishWithResult(false, 0)
        }
    }
    private val bleScannerLazy = lazy {
        BlePresenter(this, this)
    }
    private val deviceRepoLazy = lazy { TorraVelDeviceRepository() }

    private val scanReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                "broadcast_scan_over_time" -> {
                    DebugLog.logDebug(javaClass.simpleName, "扫描超时")
                    // 1213 为扫描超时的错误码
                    finishWithResult(false, 1213)
                }

                "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME" -> {
                    // 连接超时不做处理
                }

                "ACTION_BLE_CHECK_EXCEPTION" -> {
                    // A missing extra defaults to 0, which is treated as "no error", so the screen
                    // stays open.
                    val code = intent.getIntExtra("EXTRA_BLE_CHECK_CODE", 0)
                    DebugLog.logDebug(javaClass.simpleName, "错误码----" + code)
                    if (code != 0) {
                        finishWithError(code)
                    }
                }
            }
        }
    }

    override fun getLayoutResId() = R.layout.activity_ble_detection

    /**
     * The receiver is registered before the scan starts, so timeout or error broadcasts sent
     * during scanning are caught. File logging is switched on here and off in onDestroy.
     */
    override fun initViews() {
        BleLogger.setFileLogEnabled(true)
        val filter = IntentFilter()
        filter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME")
        filter.addAction("broadcast_scan_over_time")
        filter.addAction("ACTION_BLE_CHECK_EXCEPTION")
        LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, filter)
        DebugLog.logDebug(BleDetectionActivity::class.java.simpleName, "注册广播")

        // Leaving with the back button skips finishWithResult, so no result screen is opened.
        titleBar?.let {
            it.backBtn.imageResource = R.drawable.icon_back_x
            it.backBtn.setOnClickListener {
                finish()
                overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
            }
        }

        mBleDetectionStateTv = findViewById(R.id.ble_detection_state_tv)
        mBleDetectionStateIv = findViewById(R.id.ble_detection_state_iv)
        mCircleIv = findViewById(R.id.circle_iv)
        // Must run before showDetectingState, which reads these lateinit bitmaps.
        loadDetectionBitmaps()
        scanHelper.onCreate()
        scanHelper.startBleScan()
        presenter.onCreate()
        getBleScanner().register()
        showWeightPrompt()
    }

    /**
     * 将蓝牙图标和旋转圈图标按主题色重新着色，并缓存为 Bitmap。
     */
    private fun loadDetectionBitmaps() {
        mDetectionBleBitmap = ImageUtils.replaceColorPixExceptWhite(
                BitmapFactory.decodeResource(resources, R.drawable.detection_ble), themeColor)
        mDetectionCircleBitmap = ImageUtils.replaceColorPixExceptWhite(
                BitmapFactory.decodeResource(resources, R.drawable.detection_circle), themeColor)
    }

    private fun showWeightPrompt() {
        mBleDetectionStateTv.text = getString(R.string.device_weightup_title)
        mBleDetectionStateIv.visibility = View.GONE
        // The cast below requires anim_plz_weight to be an AnimationDrawable; any other drawable
        // type throws ClassCastException.
        mCircleIv.imageResource = R.drawable.anim_plz_weight
        (mCircleIv.drawable as AnimationDrawable).start()
    }

    private fun showDetectingState() {
        mBleDetectionStateTv.text = getString(R.string.detecting)
        mBleDetectionStateIv.visibility = View.VISIBLE
        mBleDetectionStateIv.imageBitmap = mDetectionBleBitmap
        // Stops any running view animation before the bitmap replaces the frame animation and the
        // rotating loading animation starts.
        mCircleIv.clearAnimation()
        mCircleIv.imageBitmap = mDetectionCircleBitmap
        mCircleIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation))
    }

    fun finishWithError(errorCode: Int) {
        finishWithResult(false, errorCode)
    }

    /**
     * Checking and setting the flag inside the lock makes the two steps atomic. For example, if
     * setWeight and then bindData arrive, the first launches the result with true and code 0, and
     * the second returns at once.
     */
    private fun finishWithResult(isBleSetSuccess: Boolean, errorCode: Int) {
        synchronized(this) {
            if (resultDelivered) return
            resultDelivered = true
            startActivityAndFinish(BleDetectionResultActivity.createIntent(this, isBleSetSuccess, errorCode))
        }
    }

    private fun getAllMyDevices(): List<ScaleDevice> {
        return getDeviceRepository().uploadableDevices
    }

    override fun onDestroy() {
        DebugLog.logDebug(BleDetectionActivity::class.java.simpleName, "页面销毁")
        BleLogger.setFileLogEnabled(false)
        // Drops the pending timeout so it cannot launch a result screen after the activity is
        // gone.
        handler.removeCallbacksAndMessages(null)
        resultDelivered = false
        presenter.onDestroy()
        scanHelper.onDestroy()
        getBleScanner().unregister()
        // Matches the registration in initViews; the receiver would otherwise stay registered
        // after the activity is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        scanHelper.onResume()
        getBleScanner().onResume()
    }

    override fun onStop() {
        super.onStop()
        scanHelper.onPause()
    }

    private fun getTimeoutRunnable() = timeoutRunnableLazy.value

    private fun getBleScanner() = bleScannerLazy.value

    private fun getDeviceRepository() = deviceRepoLazy.value

    override fun getPresenterModel(): ReportData? = reportData

    /**
     * Report data counts as success. The timeout is removed afterwards; if it fired anyway, the
     * flag would turn it into a no-op.
     */
    override fun bindData(reportData: ReportData) {
        finishWithResult(true, 0)
        handler.removeCallbacks(getTimeoutRunnable())
    }

    override fun showMessage(message: String) {}

    override fun onRecord() {}

    /**
     * Any weight reading counts as a successful check, whatever its value.
     */
    override fun setWeight(weight: Float) {
        finishWithResult(true, 0)
        handler.removeCallbacks(getTimeoutRunnable())
    }

    /**
     * When the repository has uploadable devices, only a scanned MAC that matches one of them is
     * connected. When it has none, any found device is tried. Scanning stops and the UI switches
     * only if connectDevice returns true. For example, with stored AA:.. and found BB:.., nothing
     * happens and the scan continues.
     */
    override fun onDeviceFound(scanDevice: ScanDevice) {
        if (getAllMyDevices().isNotEmpty()) {
            val existDevice = getAllMyDevices().firstOrNull { it.mac == scanDevice.mac }
            if (existDevice != null && getBleScanner().connectDevice(scanDevice)) {
                scanHelper.stopBleScan()
                showDetectingState()
            }
        } else {
            if (getBleScanner().connectDevice(scanDevice)) {
                scanHelper.stopBleScan()
                showDetectingState()
            }
        }
    }

    /**
     * Arms the 30000 ms failure timeout.
     */
    override fun onFinish() {
        handler.postDelayed(getTimeoutRunnable(), scanTimeoutMs)
    }

    override fun hideLoading() {}

    override fun showEmpty() {}

    override fun onBack() {}

    override fun showBattery(resId: Int) {}

    override fun showScanState(stateCode: Int) {}

    override fun reset() {}

    override fun onDialogDismiss() {}

    override fun onDialogShow() {}

    /**
     * Always emits a single false.
     */
    override fun observeEnabled(): Observable<Boolean> {
        return Observable.just(false)
    }

    override fun hide() {}

    override fun refresh() {}

    override fun showScanning() {}

    override fun onScanStart() {}

    override fun onScanTimeout() {}

    override fun onBleOpened() {}

    override fun onScanStop() {}

    /**
     * Presenters get the activity itself as their context.
     */
    override fun getViewContext(): Context {
        return this
    }

    override fun startIntent(intent: Intent) {}

    companion object Launcher {
        /**
         * Explicit intent with no extras; the caller sets BleLogger's file path first.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, BleDetectionActivity::class.java)
        }
    }
}
