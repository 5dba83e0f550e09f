/*
 * Full-screen overlay that steps through drawable resources passed as an int array under
 * "key_res". The first one is shown as the background, and each tap replaces it with the next.
 * Opening and closing both play the bottom-slide animation pair.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.view.ViewGroup
import app.base.ui.BaseActivity
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.onClick

class MaskNewActivity : BaseActivity() {

    lateinit var rootView: ViewGroup

    companion object {
        /**
         * res must hold at least one drawable ID, since element 0 is read as soon as the screen
         * starts.
         */
        fun createIntent(context: Context, res: IntArray): Intent {
            return Intent(context, MaskNewActivity::class.java)
                    .putExtra("key_res", res)
        }
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the exit animation replaces the default close transition.
        overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_bottom_exit)
    }

    override fun initData() {
        overridePendingTransition(R.anim.activity_bottom_enter, R.anim.activity_bottom_exit)
        val resIds = intent.getIntArrayExtra("key_res")
        // Posting to the main looper defers the first background to a later message instead of
        // setting it inline.
        Handler().post {
            rootView.backgroundResource = resIds[0]
        }

        // Each tap shows the next image; a tap on the last one closes the screen.
        var index: Int = 0
        // index lives in this click closure; with a one-element array index 0 already equals size
        // - 1, so the first tap closes.
        rootView.onClick {
            if (index == resIds.size - 1) {
                finish()
            } else {
                rootView.backgroundResource = resIds[++index]
            }
        }
    }

    override fun initViews() {
        // Transparent and match-parent, so the whole screen takes the taps and each image covers
        // it.
        rootView = linearLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundColor(Color.TRANSPARENT)
        }
    }

}
