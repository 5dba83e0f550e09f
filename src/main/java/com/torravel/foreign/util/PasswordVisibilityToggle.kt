/*
 * Switches a password field between shown and hidden text, using the icon's selected state as the
 * only record of which mode is active.
 */
package com.torravel.foreign.util

import android.content.Context
import android.graphics.BitmapFactory
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.widget.EditText
import android.widget.ImageView
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R

object PasswordVisibilityToggle {

    fun togglePasswordVisibility(context: Context, icon: ImageView, editText: EditText, color: Int) {
        icon.isSelected = !icon.isSelected
        if (icon.isSelected) {
            // The open icon is passed through ImageUtils.replaceColorPixExceptWhite with the given
            // color; the closed icon is used unchanged.
            icon.setImageBitmap(
                ImageUtils.replaceColorPixExceptWhite(
                    BitmapFactory.decodeResource(context.resources, R.drawable.password_open), color
                )
            )
            editText.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            icon.setImageResource(R.drawable.password_close)
            editText.transformationMethod = PasswordTransformationMethod.getInstance()
        }
        // Puts the cursor back at the end of the text after the transformation method changes.
        editText.setSelection(editText.text.toString().length)
    }
}
