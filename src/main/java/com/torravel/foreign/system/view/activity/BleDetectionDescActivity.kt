/*
 * Shows the Bluetooth check instructions and starts the check when the button is pressed. The
 * button requires both coarse and fine location permission and requests any that are missing; a
 * denial opens a global dialog. With permission, the Bluetooth state decides the next screen. If
 * Bluetooth is off, the pairing-exception screen opens. If it is on, a per-user log file path is
 * set for BleLogger and BleDetectionActivity is launched, which then enables file logging.
 */
package com.torravel.foreign.system.view.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.LinearLayout

import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.dialog.GlobalDialogActivity
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.storage.FileUtils
import com.torravel.foreign.measure.view.view.PairExceptionActivity
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.drawables.ShapeDrawables
import com.dravanex.qnble.utils.BleUtils
import com.dravanex.qnble.utils.BleLogger
import com.qnniu.masaru.R
import com.tbruyelle.rxpermissions.RxPermissions

import java.util.Date

import org.jetbrains.anko.textColor

class BleDetectionDescActivity : BaseActivity() {
    lateinit var mDetectionDescLl: LinearLayout
    lateinit var mDetectionDetailLl: LinearLayout
    lateinit var mDetectionBtn: Button

    override fun getLayoutResId(): Int = R.layout.activity_ble_detection_tips

    override fun initViews() {
        titleBar?.let {
            it.titleTv.text = getString(R.string.ble_detection)
            it.titleTv.textColor = Color.BLACK
        }

        mDetectionDescLl = findViewById(R.id.ble_detection_desc_ll)
        mDetectionDetailLl = findViewById(R.id.ble_detection_detail_ll)
        mDetectionBtn = findViewById(R.id.detection_btn)
        // Pill-shaped button background tinted with the theme color.
        mDetectionBtn.background = ShapeDrawables.pillDrawable(themeColor)

        // 传入的下标目前未使用，始终展示描述页
        intent.getIntExtra("ble_detection_index", 0)
        setupDescView()
    }

    /**
     * Shows the description panel and hides the detail panel.
     */
    private fun setupDescView() {
        mDetectionDescLl.visibility = View.VISIBLE
        mDetectionDetailLl.visibility = View.GONE
        mDetectionBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                requestLocationPermission()
            }
        })
    }

    /**
     * 申请定位权限，已授予时直接进入检测，被拒绝时弹出提示。
     */
    private fun requestLocationPermission() {
        // When both permissions are already granted, the request prompt is skipped.
        val rxPermissions = RxPermissions.getInstance(this)
        if (rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)
                && rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkPairingAndStart()
        } else {
            // The request emits true only when both permissions are granted; errors are only
            // logged.
            rxPermissions.request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION).subscribe(
                    { isGranted ->
                        if (isGranted) {
                            checkPairingAndStart()
                        } else {
                            // Denial opens GlobalDialogActivity with type 1 instead of starting
                            // the check.
                            context.startActivity(GlobalDialogActivity.createIntent(context, 1))
                        }
                    },
                    { error -> BleLogger.error(javaClass.simpleName, error.message) }
            )
        }
    }

    /**
     * 蓝牙检查不通过时跳转到配对异常页，否则设置蓝牙日志文件并进入蓝牙检测页。
     */
    private fun checkPairingAndStart() {
        if (!BleUtils.isBluetoothOpen(context)) {
            startIntent(PairExceptionActivity.createIntent(context, true))
            overridePendingTransition(R.anim.alpha_in, R.anim.anim_default_none)
        } else {
            // The name is the email, or the nickName when the email is empty; it is "default" when
            // there is no current user.
            val userModel = UserModelManager.getCurrentUser()
            val userName = userModel?.let {
                if (TextUtils.isEmpty(it.email)) it.nickName else it.email
            } ?: "default"
            val nowTime = Date()
            // The name has the shape appName-user-model-yyyy-MM-dd HH:mm:ss.txt and gets the
            // prefix "blecheck-" inside the app files directory.
            val logName = AppConfig.appName + "-" + userName + "-" + Build.MODEL +
                    "-" + DateUtils.formatWithPattern(nowTime, "yyyy-MM-dd HH:mm:ss") + ".txt"
            val logPath = FileUtils.getFilesDirPath(BaseApplication.getAppContext()) + "blecheck-" + logName
            // Must be set before BleDetectionActivity starts, since that activity turns on file
            // logging in initViews.
            BleLogger.setLogFilePath(logPath)
            startIntent(BleDetectionActivity.createIntent(context))
        }
    }

    companion object DescLauncher {
        /**
         * The index goes into the "ble_detection_index" extra and defaults to 0.
         */
        fun createIntent(context: Context, index: Int = 0): Intent {
            return Intent(context, BleDetectionDescActivity::class.java).putExtra("ble_detection_index", index)
        }
    }
}
