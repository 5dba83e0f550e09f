/*
 * Shows a full-screen notice that Bluetooth is off, with a theme-tinted Bluetooth icon and a text
 * that opens the system Bluetooth settings. initViews builds the views and registers a receiver
 * for adapter state changes. When the adapter reports STATE_ON, the receiver closes the screen
 * with a fade. The receiver is unregistered in onDestroy. The flag passed to createIntent decides
 * whether the title bar shows a close button or hides it.
 */
package com.torravel.foreign.measure.view.view

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor

/**
 * 配对异常
 */
class PairExceptionActivity : BaseActivity() {

    companion object {
        /**
         * The extra key must match the one read in setupViews; a missing extra reads as false,
         * which hides the back button.
         */
        fun createIntent(context: Context, isShowBackIv: Boolean = false): Intent =
            Intent(context, PairExceptionActivity::class.java).putExtra("flag_show_back", isShowBackIv)
    }

    override fun getLayoutResId(): Int = R.layout.layout_ble_unable

    private lateinit var tvOpenBleTv: TextView
    private lateinit var bleIv: ImageView

    override fun initViews() {
        setupViews()
        // This registration pairs with unregisterReceiver in onDestroy, which throws if the
        // receiver was never registered, so the two must stay together.
        registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }


    fun setupViews() {
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val showBack = intent.getBooleanExtra("flag_show_back", false)
        titleBar?.apply {
            if (showBack) {

                backBtn.imageResource = R.drawable.icon_back_x
                backBtn.setOnClickListener {
                    finish()
                    overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
                }

            } else {
                backBtn.visibility = View.GONE
            }


        }

        tvOpenBleTv = findViewById(R.id.tv_open_ble)
        tvOpenBleTv.apply {
            textColor = currentThemeColor
            val openBluetoothSettings: (View) -> Unit = {
                startIntent(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            }
            setOnClickListener(openBluetoothSettings)
        }


        findViewById<ImageView>(R.id.ble_iv).apply {
            bleIv = this
            // The decoded icon is passed through ImageUtils.replaceColorPixExceptWhite with the
            // theme color before it is shown.
            imageBitmap =
                    BitmapFactory.decodeResource(resources, R.drawable.icon_bluetooth_big).let {
                        ImageUtils.replaceColorPixExceptWhite(it, currentThemeColor)
                    }
        }


    }

    /**
     * Back uses the same finish-plus-fade as the close button and the receiver, instead of the
     * default transition.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
    }

    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {


            intent?.apply {
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing EXTRA_STATE defaults to 0, which is not STATE_ON, and
                        // intermediate states such as STATE_TURNING_ON are ignored, so only a
                        // fully enabled adapter closes the screen.
                        if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0) == BluetoothAdapter.STATE_ON) {
                            finish()
                            overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
                        }
                    }
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(stateReceiver)
    }


}
