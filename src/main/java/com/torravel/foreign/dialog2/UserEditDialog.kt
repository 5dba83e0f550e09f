/*
 * Shows a two-button dialog whose cancel button is drawn as a pill in the color passed in at
 * construction. Both buttons close the dialog, but only confirm notifies confirmListener. The
 * listener is read at click time, so it can be set at any point before the tap.
 */
package com.torravel.foreign.dialog2

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import app.ui.helper.style
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R
import android.widget.Button

class UserEditDialog(context: Context, private val pillColor: Int) : Dialog(context, R.style.targetDialog) {
    private val cancelBtn by lazy { findViewById<Button>(R.id.cancelBtn) }
    private val confirmBtn by lazy { findViewById<Button>(R.id.confirmBtn) }
    var confirmListener: OnConfirmListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_edit)
        // Taps outside do not close it, so the user has to leave through a button or the back key.
        setCanceledOnTouchOutside(false)
        cancelBtn.background = ShapeDrawables.pillDrawable(pillColor)
        val black = context.resources.getColor(R.color.black)
        val grey = context.resources.getColor(R.color.color_aaaaaa)
        confirmBtn.style(Color.WHITE, black, 16f, grey, 80)

        confirmBtn.setOnClickListener {
            // The dialog is dismissed before the callback runs. If no listener is set, confirm
            // only closes the dialog.
            dismiss()
            confirmListener?.onConfirm()
        }
        cancelBtn.setOnClickListener { dismiss() }
    }

    interface OnConfirmListener { fun onConfirm() } }
