/*
 * The scale counterpart of the girth guide dialog: a cancelable dialog with its own layout whose
 * ViewPager shows ScaleGuideAdapter pages. Back cancels it, touches outside are ignored, and the
 * close image calls dismiss.
 */
package com.torravel.foreign.girth.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.torravel.foreign.girth.adapter.ScaleGuideAdapter
import com.qnniu.masaru.R

/**
 * 体重计引导说明页面
 */

class ScaleGuideDialog(context: Context) : Dialog(context, R.style.dialogActivity) {
    private lateinit var closeIv: ImageView
    private lateinit var tipsVP: ViewPager
    private lateinit var guideAdapter: ScaleGuideAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_user_guide_scale)
        setCancelable(true)
        setCanceledOnTouchOutside(false)

        closeIv = findViewById(R.id.closeIv)
        tipsVP = findViewById(R.id.guide_viewpager)
        guideAdapter = ScaleGuideAdapter(context)
        // The adapter is built here in onCreate with the dialog's context, once the layout exists.
        tipsVP.adapter = guideAdapter

        closeIv.setOnClickListener { dismiss() }
    }
}
