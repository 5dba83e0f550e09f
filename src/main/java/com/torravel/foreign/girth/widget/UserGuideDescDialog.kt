/*
 * Asks the user whether to view a guide, then hands off to one of two guide dialogs. The beginner
 * flag picks both the description text, formatted with the app name, and the dialog that follows:
 * ScaleGuideDialog when true, GirthGuideDialog when false. The confirm text takes the caller's
 * colour; cancel only dismisses.
 */
package com.torravel.foreign.girth.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torravel.foreign.domain.util.StringUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.textColor

class UserGuideDescDialog(context: Context, private val textColor: Int, val beginner: Boolean = true) : Dialog(context, R.style.dialogActivity) {
    lateinit var okTv: TextView
    lateinit var cancelTv: TextView

    lateinit var guideDescTv: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_guide_desc)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        guideDescTv = findViewById(R.id.guide_desc_tv)
        okTv = findViewById(R.id.ok_tv)
        cancelTv = findViewById(R.id.cancel_tv)
        if (beginner) {
            guideDescTv.text = StringUtils.formatTwoResources(getContext(), R.string.beginner_guidance_title, R.string.app_name)
        } else {
            guideDescTv.text = StringUtils.formatTwoResources(getContext(), R.string.beginner_guidance_title_girth, R.string.app_name)
        }
        okTv.textColor = textColor
        // The listener holds this dialog so it can still read beginner after dismissing it.
        okTv.setOnClickListener(OkClickListener(okTv, this))
        cancelTv.setOnClickListener {
            dismiss()

        }

    }


    /**
     * Dismisses the owning dialog before showing the next one, and builds that next dialog from
     * the confirm TextView's context rather than from the dismissed dialog itself.
     */
    internal class OkClickListener(private val textView: TextView, private val dialog: UserGuideDescDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
            if (dialog.beginner) {
                val scaleGuideDialog = ScaleGuideDialog(textView.context)
                scaleGuideDialog.show()
            } else {
                val girthGuideDialog = GirthGuideDialog(textView.context)
                girthGuideDialog.show()
            }
        }

    }
}
