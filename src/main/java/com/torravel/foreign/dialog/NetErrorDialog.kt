/*
 * Shows a network-error prompt for a TorraVelDeviceModel. The OK button opens
 * DoubleScaleNetErrorActivity for that device and then closes the dialog, while cancel only closes
 * it. The type parameter serves as the OK button's color. Touches outside the dialog do not
 * dismiss it, so it ends through a button or the back key.
 */
package com.torravel.foreign.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import app.ui.helper.style
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.view.activity.DoubleScaleNetErrorActivity
import com.qnniu.masaru.R

class NetErrorDialog(context: Context, private val type: Int, var device: TorraVelDeviceModel) : Dialog(context, R.style.dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_double_scale_net_error)
        setCanceledOnTouchOutside(false)
        val rootLl = findViewById<LinearLayout>(R.id.root_ll)
        rootLl.background = ShapeDrawables.cornerRadiiDrawable(Color.WHITE, 30f, 30f, 30f, 30f)
        val okBtn = findViewById<Button>(R.id.okBtn)

        val cancelBtn = findViewById<Button>(R.id.cancelBtn)

        okBtn.style(type, Color.WHITE, 16f)
        okBtn.setOnClickListener {
            // The activity is started from the dialog's context before dismiss() is called, and it
            // receives the same device the dialog was built with.
            context.startActivity(DoubleScaleNetErrorActivity.newIntent(context,device))
            dismiss()
        }

        cancelBtn.style(Color.WHITE, context.resources.getColor(R.color.color_gray_333333), 16f, context.resources.getColor(R.color.color_gray_999999))
        cancelBtn.setOnClickListener {
            dismiss()
        }
    }


}
