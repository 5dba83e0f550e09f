/*
 * Shows the dialog_sub_user_warm layout in a dialog of the targetDialog style, which closes when
 * the user taps outside it.
 */
package com.torravel.foreign.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.qnniu.masaru.R

class SubUserWarmDialog(context: Context, private val type: Int) : Dialog(context, R.style.targetDialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sub_user_warm)
        setCanceledOnTouchOutside(true)
    }
}
