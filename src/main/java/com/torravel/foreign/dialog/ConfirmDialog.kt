/*
 * Builds a ConfirmDialog from the builder's title, tag, message and button color, then restyles
 * the inherited CustomTextDialog views. It hides two dividers, enlarges and bolds the title,
 * restyles the message, and lays out two weighted buttons side by side. The builder fields must be
 * set before create() runs, because create() reads them only at that moment. The styling comes
 * after apply(dialog), so these assignments win over anything that call sets on the same views.
 */
package com.torravel.foreign.dialog

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.helper.style
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class ConfirmDialog(context: Context) : CustomTextDialog(context) {

    class WifiDialogBuilder : Builder() {

        override fun create(): ConfirmDialog {
            val dialog = ConfirmDialog(super.context)
            apply(dialog)

            // Both helpers resolve through dialogBtnBar, so they need the dialog's views to exist
            // already. For example, dpToPx(15) gives 15 dp converted to pixels for the screen
            // density.
            val colorOf = { id: Int -> dialog.dialogBtnBar.resources.getColor(id) }
            val dpToPx = { dp: Int -> dialog.dialogBtnBar.dip(dp) }
            dialog.setTitle(super.title)
            dialog.tag = super.tag
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<View>(R.id.custom_text_dialog_divider).visibility = View.GONE
            dialog.findViewById<View>(R.id.base_custom_dialog_divider).visibility = View.GONE

            // 修改提示语显示样式
            var layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = dpToPx(15)
            var textView = dialog.findViewById<TextView>(R.id.tipsTv)
            textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            textView.textSize = 22f
            textView.setTextColor(colorOf(R.color.color_gray_1a1a1a))
            textView.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
            textView.layoutParams = layoutParams

            

            // 修改提示框显示样式
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(dpToPx(30), dpToPx(25), dpToPx(35), dpToPx(30))
            textView = dialog.mTextView
            textView.setText(super.message)
            textView.textSize = 17f
            textView.setTextColor(colorOf(R.color.color_gray_4d4d4d))
            textView.gravity = Gravity.CENTER_HORIZONTAL
            textView.layoutParams = layoutParams

         
            // Both buttons get width 0 and weight 1, so they split the bar's width equally. Only
            // the second button has a right margin, so each outer edge and the gap between the
            // buttons all come to 15 dp.
            layoutParams = LinearLayout.LayoutParams(0, dpToPx(42))
            layoutParams.weight = 1f
            layoutParams.setMargins(dpToPx(15), 0, dpToPx(0), dpToPx(20))
            var button: Button = dialog.mButtons[0]
            button.style(colorOf(R.color.white), colorOf(R.color.color_gray_1a1a1a), 17f, colorOf(R.color.gray_divider_line))
            button.layoutParams = layoutParams

            layoutParams = LinearLayout.LayoutParams(0, dpToPx(42))
            layoutParams.weight = 1f
            layoutParams.setMargins(dpToPx(15), dpToPx(0), dpToPx(15), dpToPx(20))
            button = dialog.mButtons[1]
            // The first button uses fixed colors, while this one takes the builder's buttonColor
            // for both its first and fourth style arguments.
            button.style(super.buttonColor, colorOf(R.color.white), 17f, super.buttonColor)
            button.layoutParams = layoutParams
            // The bar is reset to full width and wrap height, so the weighted buttons share the
            // whole dialog width.
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialog.dialogBtnBar.layoutParams = layoutParams

            // Hides the bar's second child. This requires the bar to hold at least two children,
            // or getChildAt returns null and the access throws.
            dialog.dialogBtnBar.getChildAt(1).visibility = View.GONE

            return dialog
        }
    }
}
