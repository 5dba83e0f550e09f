/*
 * Shows the result of a Bluetooth detection run, chosen by the success flag and error code that
 * createIntent puts on the Intent. initViews binds and styles the views, then either fills the
 * success layout itself or hands the code to ScanErrorPresenter. On failure, showMeasureMessage
 * (the MeasureMessageView callback) fills the error texts and wires the buttons to restart
 * detection or upload the BLE log. The upload path turns on the debug flag in SettingsStore, and a
 * BleLogger listener turns it off again and navigates away. onDestroy stops file logging, flushes
 * the log and, if this screen registered a listener, swaps it for one that only clears the flag.
 */
package com.torravel.foreign.system.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.ui.helper.style
import com.torravel.foreign.base.BleLogger
import com.torravel.foreign.base.LogFileHelper
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.feedback.presenter.ScanErrorPresenter
import com.torravel.foreign.measure.view.MeasureMessageView
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import org.jetbrains.anko.imageResource

/**
 * 蓝牙测量的状态
 */
class BleDetectionResultActivity : BaseActivity(), MeasureMessageView {
    companion object Launcher {
        /**
         * 进入蓝牙检测结果页面
         *
         * @param context Context
         * @param isSuccessDetection Boolean 判断蓝牙检测结构：成功&失败
         * @param errorCode Int 错误代码
         * @return Intent
         */
        fun createIntent(context: Context, isSuccessDetection: Boolean, errorCode: Int): Intent {
            // The extra keys here must match the ones read in initViews. Without extras, initViews
            // reads false and 0, so the failure path runs with code 0.
            return Intent(context, BleDetectionResultActivity::class.java)
                    .putExtra("flag_success",isSuccessDetection)
                    .putExtra("flag_check_code",errorCode)
        }
    }

    lateinit var mReportDetectionBtn: Button
    lateinit var mReDetectionBtn: Button
    lateinit var mBleDetectionStateIv: ImageView
    lateinit var mBleDetectionStateTv: TextView
    lateinit var mCheckCodeTV: TextView
    lateinit var mShowErrorTV: TextView

    private val detectionModel: UserRepository by lazy {
        UserRepository()
    }
    lateinit var exception_reasons_title_tv: TextView
    lateinit var exception_reasons_tv: TextView
    lateinit var fix_title_tv: TextView
    /**
     * Created on the first report tap. The transparent window background leaves only the progress
     * layout visible, and it is cancelable so the user can dismiss it while the upload runs.
     */
    val progressDialog: Dialog by lazy {
        Dialog(context, R.style.progress_dialog).apply {
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            findViewById<TextView>(R.id.id_tv_loadingmsg).text = this@BleDetectionResultActivity.context.getString(R.string.HistoryViewController_loading)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_ble_detection_result
    }

    override fun getContext3(): Context {
        return this
    }

    /**
     * Back does not return to the previous screen. It opens the description screen with CLEAR_TOP,
     * so every activity above that screen in the stack is dropped.
     */
    override fun onBackPressed() {
        startActivityAndFinish(BleDetectionDescActivity.DescLauncher.createIntent(context)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    /**
     * Set to true only by the report button in showMeasureMessage. onDestroy reads it to decide
     * whether to replace the listener.
     */
    private var logListenerSet = false

    private val presenter: ScanErrorPresenter by lazy {
        ScanErrorPresenter(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fully qualified BleLogger is a different class from the imported one. Its file
        // logging is turned off on every destroy, before the listener swap and the flush.
        com.dravanex.qnble.utils.BleLogger.setFileLogEnabled(false)
        // Only the listener this screen set is replaced, so another screen's listener stays.
        if (logListenerSet) BleLogger.setListener(object : BleLogger.BleLogListener {
            override fun onLogUploaded() {
                SettingsStore.getInstance().editConfig().putBoolean("key_ble_debug_enable", false).apply()
            }
        })
        com.dravanex.qnble.utils.BleLogger.flush()
    }

    override fun initViews() {
        // titleBar may be null, so the icon and handler are set only when it exists. The handler
        // repeats what onBackPressed does.
        titleBar?.let {bar ->
            bar.backBtn.imageResource = R.drawable.icon_back_x
            bar.backBtn.setOnClickListener {
                startActivityAndFinish(BleDetectionDescActivity.DescLauncher.createIntent(bar.context)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }

        }

        exception_reasons_title_tv = findViewById(R.id.exception_reasons_title_tv)
        exception_reasons_tv = findViewById(R.id.exception_reasons_tv)
        fix_title_tv = findViewById(R.id.fix_title_tv)

        mReDetectionBtn = findViewById(R.id.re_detection_btn)
        mReportDetectionBtn = findViewById(R.id.report_detection_btn)
        mBleDetectionStateIv = findViewById(R.id.ble_detection_state_iv)
        mBleDetectionStateTv = findViewById(R.id.ble_detection_state_tv)
        mCheckCodeTV = findViewById(R.id.checkCodeTV)
        mShowErrorTV = findViewById(R.id.showErrorTV)

        mReDetectionBtn.style(Color.WHITE, R.color.color_gray_333333, 16F, R.color.color_gray_333333, 80)
        // The report button is drawn as a pill in the current theme color, on both the success
        // path and the failure path.
        mReportDetectionBtn.background = ShapeDrawables.pillDrawable(currentThemeColor)

        val isSuccess = intent.getBooleanExtra("flag_success",false )
        val checkCode = intent.getIntExtra("flag_check_code",0)


        // Success is rendered here directly. Failure goes through the presenter with the raw check
        // code.
        if (isSuccess) {
            showSuccessState()
        } else {
            presenter.showScanError(context, checkCode)
        }
    }

    /**
     * Hides the retry button and every error view, and turns the report button into a confirm
     * button that returns to the description screen.
     */
    private fun showSuccessState() {
        mBleDetectionStateTv.text = getString(R.string.ble_detection_success)
        mBleDetectionStateIv.background =
                resources.getDrawable(R.drawable.ble_detection_success)
        mReDetectionBtn.visibility = View.GONE
        mCheckCodeTV.visibility = View.GONE
        mShowErrorTV.visibility = View.GONE
        exception_reasons_title_tv.visibility = View.GONE
        exception_reasons_tv.visibility = View.GONE
        fix_title_tv.visibility = View.GONE
        mReportDetectionBtn.text = getString(R.string.sure)
        mReportDetectionBtn.setOnClickListener {
            startActivityAndFinish(BleDetectionDescActivity.DescLauncher.createIntent(mReportDetectionBtn.context)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    /**
     * The state image is hidden, not swapped. The code is inserted into the error_code format
     * string, so 42 becomes "42" in the label. The retry button replaces this screen with a fresh
     * BleDetectionActivity.
     */
    override fun showMeasureMessage(reasonMsg: String, errorFix: String, checkCode: Int) {
        mBleDetectionStateTv.text = getString(R.string.ble_detection_failure)
        mBleDetectionStateIv.visibility = View.GONE
        mCheckCodeTV.text = String.format(getString(R.string.error_code), checkCode.toString())
        mShowErrorTV.text = errorFix
        exception_reasons_tv.text = reasonMsg
        mReDetectionBtn.visibility = View.VISIBLE
        mReDetectionBtn.text = getString(R.string.DetectionViewController_reMeasurement)
        mReDetectionBtn.setOnClickListener {
            startActivityAndFinish(BleDetectionActivity.Launcher.createIntent(mReDetectionBtn.context))
        }
        mReportDetectionBtn.text = getString(R.string.report_error_detection)
        // Order matters here. The dialog is shown and the listener is registered before the debug
        // flag is set and uploadLog is called, so the upload callback has a listener when it
        // fires.
        mReportDetectionBtn.setOnClickListener {
            progressDialog.show()
            logListenerSet = true
            BleLogger.setListener(object : BleLogger.BleLogListener {
                override fun onLogUploaded() {
                    // Dismissing the dialog and navigating touch the UI, so this work is posted to
                    // the main thread whatever thread reports the upload.
                    runOnUiThread {
                        progressDialog.dismiss()
                        SettingsStore.getInstance().editConfig().putBoolean("key_ble_debug_enable", false).apply()
                        navigateToHome()
                    }
                }
            })
            SettingsStore.getInstance().editConfig().putBoolean("key_ble_debug_enable", true).apply()
            BleLogger.uploadLog()
        }
    }

    /**
     * Runs only after a successful upload callback. It shows a toast, deletes the local log file,
     * then replaces this screen with the description screen.
     */
    fun navigateToHome() {
        ToastUtil.showToast(context, R.string.upload_success)
        LogFileHelper.deleteLogFile()
        startActivityAndFinish(BleDetectionDescActivity.DescLauncher.createIntent(context)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }
}
