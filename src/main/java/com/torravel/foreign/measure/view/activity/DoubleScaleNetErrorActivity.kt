/*
 * Error screen built from a fixed layout whose setup button, styled with the theme colour, opens
 * NativeWifiScaleActivity for the same device model this screen was started with through
 * newIntent.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.Button

import app.ui.helper.style

import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.qnniu.masaru.R

import org.jetbrains.anko.find

class DoubleScaleNetErrorActivity : BaseActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.activity_double_scale_net_error
    }

    private lateinit var torraVelDeviceModel: TorraVelDeviceModel

    companion object {
        private val EXTRA_MODEL = "extra_model"

        fun newIntent(context: Context, torraVelDeviceModel: TorraVelDeviceModel): Intent {
            return Intent(context, DoubleScaleNetErrorActivity::class.java).putExtra(EXTRA_MODEL, torraVelDeviceModel)
        }
    }

    override fun initViews() {

        // The model must come from newIntent's extra; it is read once here and passed on unchanged
        // when the button is pressed.
        torraVelDeviceModel = intent.getParcelableExtra(EXTRA_MODEL)
        val setUpBtn = find<Button>(R.id.setup_btn)
        setUpBtn.style(backgroundColor = themeColor, textColor = Color.WHITE)

        setUpBtn.setOnClickListener {
            startActivity(NativeWifiScaleActivity.createIntent(context, torraVelDeviceModel))
        }


    }


}
