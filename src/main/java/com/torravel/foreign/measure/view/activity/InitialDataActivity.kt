/*
 * Shows a screen with two choices for supplying initial values: manual entry opens
 * AddDataActivity, and measuring opens BindDeviceActivity with false. Buttons are styled in
 * onContentReady, clicks are wired in initViews, and a local broadcast receiver registered there
 * finishes the activity when action "initial_data_close" arrives. The receiver is unregistered in
 * onDestroy, so both steps must stay paired.
 */
package com.torravel.foreign.measure.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.view.View
import android.widget.Button
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R

class InitialDataActivity:BaseActivity(),View.OnClickListener{

    override fun onContentReady() {
        super.onContentReady()
        val manualInputButton = findViewById<Button>(R.id.manualInputBtn)
        // The manual-entry button gets a white rounded outline in gray, while the measure button
        // below gets a filled pill in the theme colour, marking measuring as the main action.
        manualInputButton.background = ShapeDrawables.whiteRoundedStroke(resources.getColor(R.color.color_gray_cccccc))

        val measureButton = findViewById<Button>(R.id.measureBtn)
        measureButton.background = ShapeDrawables.pillDrawable(themeColor)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_initial_data
    }

    override fun initViews() {
        super.initViews()
        titleBar?.setCaptionText(resources.getString(R.string.initial_value))
        findViewById<Button>(R.id.manualInputBtn).setOnClickListener(this)
        findViewById<Button>(R.id.measureBtn).setOnClickListener(this)

        //监听关闭广播
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, IntentFilter().apply { addAction("initial_data_close") })
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.manualInputBtn -> {
                startIntent(AddDataActivity.createIntent(this))
            }
            R.id.measureBtn -> {
                startIntent(BindDeviceActivity.createIntent(this, false))
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Must use the same closeReceiver instance that was registered, or the local manager keeps
        // a reference to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver)
    }

    private val closeReceiver = CloseReceiver()

    inner class CloseReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.apply {
                // The action is checked again because the receiver only cares about this one
                // action string.
                if (action == "initial_data_close") {
                    finish()
                }
            }
        }
    }

    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, InitialDataActivity::class.java)
        }
    }

}

/**
 * Lets onClick build the intent with createIntent like the other screens; it only forwards to
 * newIntent(context).
 */
private fun AddDataActivity.Companion.createIntent(context: Context) = newIntent(context)
