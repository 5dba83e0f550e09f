/*
 * Runs a Bluetooth scan through ScanDevicePresenter, plots each device it finds on a ScanWaveView,
 * and binds whichever device the user taps. The presenter reports back through the ScanDeviceView
 * callbacks here (showScanning, onDeviceFound, onScanTimeout, onScanStart), and the activity
 * reacts by changing views or leaving the screen. When BaseApplication.isFeatureOne() is true, a
 * full-screen tips layer covers the wave view until the first device appears, and presenter
 * retries stay off until then. In that mode a local broadcast receiver is registered in initData
 * and unregistered in onDestroy. initData reads tipsLl and titleBar, which initViews assigns, so
 * initViews must run first.
 */
package com.torravel.foreign.measure.view.view

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import app.base.ui.PresenterActivity
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.dialog.GlobalDialogActivity
import com.torravel.foreign.ble.presenter.ScanDevicePresenter
import com.torravel.foreign.ble.presenter.ScanDeviceView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.util.display.DensityUtils
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.widget.ScanWaveView
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.TextDialog
import com.torravel.foreign.system.model.ble.ScanDevice
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity
import com.torravel.foreign.titlebar.setThemeColor
import com.dravanex.qnble.utils.BleUtils
import com.qnniu.masaru.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class BindDeviceActivity : PresenterActivity<ScanDevicePresenter, ScanDeviceView>(), ScanDeviceView {

    companion object LAUNCHER {
        const val IS_BACK_MAIN_ACTIVITY = "is_back_main_activity";

        /**
         * If the caller leaves out the flag, it defaults to true, so pressing back on this screen
         * opens MainActivity's first tab.
         */
        fun createIntent(context: Context, isBackMainActivity: Boolean = true): Intent {
            return Intent(context, BindDeviceActivity::class.java).putExtra(IS_BACK_MAIN_ACTIVITY, isBackMainActivity);
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are written, so this
     * presenter already exists when the init block below reads it.
     */
    override val presenter = ScanDevicePresenter(this);

    /**
     * This default holds only until initData reads the intent extra.
     */
    private var isBackMainActivity = true;

    init {
        // In feature-one mode retries start disabled, and onDeviceFound turns them on when the
        // first device arrives.
        presenter.retryEnabled = !BaseApplication.isFeatureOne()
    }

    /**
     * Both lateinit views are assigned in initViews, and reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bleWaveView: ScanWaveView;
    lateinit var tipsLl: LinearLayout

    /**
     * 设置显示提示
     */
    private fun setTipsVisible(visible: Boolean) {
        // The visible state turns the title bar into a bare close button that only finishes, with
        // no navigation to MainActivity.
        if (visible) {
            tipsLl.visibility = View.VISIBLE;
            titleBar.setCaptionText("");
            titleBar.bottomLineView.visibility = View.GONE;
            titleBar.rightIv.visibility = View.GONE;
            titleBar.backBtn.imageResource = R.drawable.icon_back_x;
            titleBar.backBtn.onClick { finish(); }
        } else {
            // Hiding is animated, and the view becomes GONE only when TipsAnimationListener sees
            // the animation end.
            startViewAnimation(tipsLl, R.anim.alpha_out, TipsAnimationListener());
        }
    }


    /**
     * 开始动画
     */
    private fun startViewAnimation(view: View, animRes: Int, animListener: Animation.AnimationListener) {

        // Once tipsLl is GONE, later calls return here. For example, a second found device does
        // not restart the fade.
        if (view.visibility == View.GONE) {
            return;
        }
        val anim = AnimationUtils.loadAnimation(this, animRes);
        // fillAfter keeps the faded-out frame on screen until onAnimationEnd sets the visibility.
        anim.fillAfter = true;
        anim.setAnimationListener(animListener);
        view.animation = anim;
        view.startAnimation(anim);
    }

    /**
     * When the fade starts, this restores the normal title bar: caption, divider, right icon, and
     * a back button that may route to MainActivity. That is the same setup initData uses outside
     * feature-one mode.
     */
    inner class TipsAnimationListener : Animation.AnimationListener {
        override fun onAnimationRepeat(animation: Animation?) {
        }

        override fun onAnimationEnd(animation: Animation?) {
            tipsLl.visibility = View.GONE

        }

        override fun onAnimationStart(animation: Animation?) {
            titleBar.setCaptionText(titleBar.context.resources.getString(R.string.bind_device));
            titleBar.bottomLineView.visibility = View.VISIBLE;
            titleBar.rightIv.visibility = View.VISIBLE;
            titleBar.backBtn.imageResource = R.mipmap.title_bar_logo_back_gray;
            titleBar.setBackClickListener {
                if (isBackMainActivity) {
                    val intent = MainActivity.createTabIntent(titleBar.context, 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    /**
     * This leaves the screen for MainActivity tab 0 even when isBackMainActivity is false. The
     * broadcast is sent before the screen is left.
     */
    override fun onScanStart() {
        //关闭初始化数据提示弹窗
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("initial_data_close"));
        val intent = MainActivity.createTabIntent(this, 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish()
    }

    /**
     * This builds the dialog once and reuses it, shows it only if it is not already on screen, and
     * freezes the waves while Bluetooth is off.
     */
    override fun showScanning() {
        val bluetoothAdapter = BleUtils.getBluetoothAdapter(this);

        // When BleUtils returns no adapter, the method shows a toast and stops, so no dialog is
        // built.
        if (bluetoothAdapter == null) {
            ToastUtil.showToast(this, R.string.current_device_not_support_bluetooth);
            return;
        }

        if (dialog == null) {
            dialog = TextDialog.TextDialogBuilder().setTextResId(R.string.BLEPoweredOff).setTextIds(R.string.sure).setContext(this).setListener(BluetoothEnableListener(bluetoothAdapter)).create()
        }

        if (dialog != null && !dialog!!.isShowing) {
            dialog?.show();
        }

        bleWaveView.stopWaves();
    }

    /**
     * The dialog is created lazily in showScanning and dismissed in onDestroy.
     */
    private var dialog: Dialog? = null;

    /**
     * This is a nested class, not an inner one, so it holds the adapter but no reference to the
     * activity.
     */
    class BluetoothEnableListener : BaseDialog.OnButtonClickListener {

        private val adapter: BluetoothAdapter;

        constructor(adapter: BluetoothAdapter) {
            this.adapter = adapter;
        }

        override fun onButtonClick(which: Int) {
            // The clicked-button index is ignored. Any button click asks the adapter to turn
            // Bluetooth on.
            adapter.enable();
        }
    }

    override fun showScanState(deviceType: Int) {

    }

    override fun onScanStop() {

    }

    /**
     * Every found device is posted to the wave view. In feature-one mode each one also re-enables
     * retries and requests the fade, but only the first actually starts the fade because of the
     * GONE check in startViewAnimation.
     */
    override fun onDeviceFound(scanDevice: ScanDevice) {
        bleWaveView.postNewDevice(scanDevice);

        if (BaseApplication.isFeatureOne()) {
            presenter.retryEnabled = true;
            synchronized(this) {
                setTipsVisible(false);
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed();
    }

    override fun onDestroy() {
        super.onDestroy();

        // The dialog is dismissed here so its window does not outlive the destroyed activity.
        dialog?.dismiss();

        bleWaveView.stopWaves();

        // If unregistering fails, the exception is printed and teardown continues with the
        // broadcast receiver and the log line.
        try {
            presenter.unregisterReceivers();
        } catch (e: Exception) {
            e.printStackTrace();
        }
        // This condition must match the one in initData: unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        if (BaseApplication.isFeatureOne()) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        }
        DebugLog.logBle("退出绑定设备界面");
    }

    override fun onPause() {
        super.onPause();
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
        // The presenter's pause hook runs when the activity stops, not when it pauses.
        presenter.onPause();
    }

    override fun initData() {
        isBackMainActivity = intent.getBooleanExtra(IS_BACK_MAIN_ACTIVITY, true);

        if (BaseApplication.isFeatureOne()) {
            //广播注册
            val filter = IntentFilter();
            filter.addAction("broadcast_scan_over_time");
            filter.addAction("broadcast_re_search");
            filter.addAction("broadcast_ble_detection");
            filter.addAction("broadcast_ble_finish");

            LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
        }

        // These presenter settings must be in place before presenter.onCreate() reads them.
        presenter.unboundAllowed = true;
        presenter.scanId = "bind_device_activity_scan";
        presenter.onCreate();

        if (BaseApplication.isFeatureOne()) {
            // In feature-one mode the tips layer starts visible, and the first onDeviceFound fades
            // it out.
            setTipsVisible(true)
        } else {
            tipsLl.visibility = View.GONE;
            titleBar.setCaptionText(titleBar.context.resources.getString(R.string.bind_device));
            titleBar.bottomLineView.visibility = View.VISIBLE;
            titleBar.rightIv.visibility = View.VISIBLE;
            titleBar.backBtn.imageResource = R.mipmap.title_bar_logo_back_gray;
            titleBar.setBackClickListener {
                if (isBackMainActivity) {
                    val intent = MainActivity.createTabIntent(titleBar.context, 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                finish();
            }
        }
    }

    override fun onScanTimeout() {
        // After a timeout the waves restart, which undoes the stopWaves call in showScanning.
        bleWaveView.startWaves();
    }

    /**
     * The receiver is kept in a field so the same instance is passed to registerReceiver and
     * unregisterReceiver.
     */
    private val receiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) {
                return
            }
            when (intent.action) {
                "broadcast_scan_over_time"//扫描超时
                -> {
                    // This opens GlobalDialogActivity with the code 2 and keeps this screen open.
                    startIntent(GlobalDialogActivity.createIntent(this@BindDeviceActivity, 2));
                }
            //重新扫描
                "broadcast_re_search" -> presenter.startBleScan()

            //身体检测说明
                "broadcast_ble_detection" -> {
                    // This opens the detection description, then closes this screen.
                    startIntent(BleDetectionDescActivity.createIntent(this@BindDeviceActivity))
                    finish()
                }

            //关闭当前界面
                "broadcast_ble_finish" -> finish()
            }
        }
    }

    /**
     * Later children of the RelativeLayout draw on top of earlier ones. Because tipsLl is added
     * last, it covers the wave view and the hint text below the title bar.
     */
    override fun initViews() {
        relativeLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            backgroundColor = Color.WHITE;

            val bar = ankoView(titleBarFactory, themeColor) {
                setCaptionText(context.resources.getString(R.string.bind_device));
                setBackClickListener {
                    if (isBackMainActivity) {
                        val intent = MainActivity.createTabIntent(context, 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    finish();
                }
            }
            // The id is needed because the below(titleBar) rules in the sibling views resolve
            // their anchor by id.
            bar.id = R.id.titleBar;
            bar.setThemeColor(themeColor);
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT;
            // 未设置返回按钮时默认关闭界面
            if (!bar.backBtnFlag) {
                bar.backBtn.onClick { finish() }
            }
            // The field is set here because setTipsVisible, TipsAnimationListener and initData all
            // change this bar later.
            titleBar = bar;

            bleWaveView = ScanWaveView(context, themeColor).lparams(width = matchParent, height = matchParent) {
                alignParentBottom();
                below(titleBar);
            }
            // Tapping a device in the wave view hands it to the presenter to bind.
            bleWaveView.clickListener = { device ->
                presenter.bindDevice(device)
            }
            addView(bleWaveView);

            textView {
                text = getString(R.string.step_or_light);
            }.lparams {
                topMargin = DensityUtils.dpToPx(10f);
                centerHorizontally();
                below(titleBar);
            }

            tipsLl = verticalLayout {
                backgroundColor = Color.WHITE;

                textView {
                    text = context.getString(R.string.device_weightup_title)
                    textSize = 30f;
                    setTextColor(resources.getColor(R.color.color1));

                }.lparams {
                    topMargin = DensityUtils.dpToPx(80f)
                    gravity = Gravity.CENTER_HORIZONTAL
                }

                imageView {
                    // The frame animation starts as soon as the view is built. The cast throws
                    // ClassCastException if this drawable is not an AnimationDrawable.
                    imageResource = R.drawable.anim_plz_weight;
                    (drawable as AnimationDrawable).start();
                }.lparams {
                    topMargin = DensityUtils.dpToPx(45f)
                    gravity = Gravity.CENTER_HORIZONTAL
                }
            }.lparams(width = matchParent, height = matchParent) {
                below(titleBar);
                gravity = Gravity.CENTER_HORIZONTAL;
            }
        }
    }
}
