/*
 * Shows one feedback message, passed in the launch intent, in a scrollable TextView under a themed
 * title bar; createIntent stores the text under MESSAGE and initViews reads it back.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import com.torravel.foreign.base.activity.BaseActivity
import com.qnniu.masaru.R

/**
 * 反馈信息详情
 */
class FeedBackMessageDetailActivity : BaseActivity() {
    private lateinit var messageTv: TextView

    companion object LAUNCHER {
        /**
         * Without this extra the text view is left empty.
         */
        val MESSAGE = "message"

        fun createIntent(context: Context, message: String): Intent {
            return Intent(context, FeedBackMessageDetailActivity::class.java)
                    .putExtra(MESSAGE, message)
        }
    }

    override fun onContentReady() {
        titleBar!!.setTheme(getCurrentThemeColor())
    }

    override fun initViews() {
        messageTv = findViewById(R.id.messageTv)
        // Lets long messages scroll inside the TextView itself.
        messageTv.movementMethod = ScrollingMovementMethod.getInstance()
        titleBar!!.setCaptionText(getString(R.string.feedback_message_detail))
        val message = intent.getStringExtra(MESSAGE)
        messageTv.text = message
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_feedback_message_detail
    }
}
