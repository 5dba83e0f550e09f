/*
 * Shows one feedback entry as a time line, its text and an optional image grid. The entry comes
 * from one of two sources: a FeedBackModel parcelled under "key_feedback_model" by createIntent,
 * or separate "message_content", "message_time" and "message_id" extras. initViews reads whichever
 * source is present and builds the layout, which assigns imageGridLayout. initData then marks a
 * message as read and fills or hides the grid. initData must run after initViews, because
 * imageGridLayout is lateinit.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.LinearLayout
import app.base.ui.PresenterActivity
import app.ui.imagegrid.ImageGridView
import com.torravel.foreign.message.presenter2.MessageDeletePresenter
import com.torravel.foreign.message.presenter2.MessageDeleteView
import com.torravel.foreign.system.model.FeedBackModel
import com.torravel.foreign.system.view.widget.PhotoViewActivity
import com.torravel.health.clubcircle.apiresult.ImageData
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.scrollView
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class FeedbackDetailActivity : PresenterActivity<MessageDeletePresenter, MessageDeleteView>(), MessageDeleteView {

    companion object {
        /**
         * Only the model path has a builder here. The message path expects the three "message_*"
         * extras.
         */
        fun createIntent(context: Context, model: FeedBackModel): Intent {
            return Intent(context, FeedbackDetailActivity::class.java).apply { putExtra("key_feedback_model", model) }
        }
    }

    /**
     * In this screen the presenter is only used to mark a message read.
     */
    override val presenter = MessageDeletePresenter(this)

    private var content: String = ""

    private var time: String = ""

    /**
     * 0 means no message to mark. The model path always leaves it at 0.
     */
    private var messageId: Long = 0

    private lateinit var images: List<ImageData>

    lateinit var imageGridLayout: ImageGridView


    /**
     * Starts as an empty list so the isNotEmpty check in initData works on the message path, which
     * never assigns images.
     */
    init {
        images = mutableListOf()
    }

    override fun initData() {
        // Only set when the screen was opened from a message
        if (messageId != 0L) {
            presenter.markMessageRead(messageId)
        }

        // With no images, for example on the message path, the grid is removed from the layout
        // with GONE.
        if (images.isNotEmpty()) {
            imageGridLayout.visibility = View.VISIBLE
            imageGridLayout.setData(images)
        } else {
            imageGridLayout.visibility = View.GONE
        }


    }


    override fun initViews() {

        // A parcelled model takes priority, and the run block is used only when that extra is
        // absent.
        intent.getParcelableExtra<FeedBackModel>("key_feedback_model")?.also {
            content = it.content;
            time = it.getTimeString(this)
            images = it.image
            messageId = 0L
        } ?: run {

            content = intent.getStringExtra("message_content")
            time = intent.getStringExtra("message_time")
            // A missing id defaults to 0, so no message gets marked read.
            messageId = intent.getLongExtra("message_id", 0)

        }

        verticalLayout {
            backgroundColor = Color.WHITE
            val bar = ankoView(titleBarFactory, appId) {
                setCaptionText(getString(R.string.feedback_message_detail))
                setBackClickListener { finish() }
            }
            // Title bar styling; the back button closes the screen unless the bar handles it itself
            bar.id = R.id.titleBar
            bar.setTheme(appId)
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            mTitleBar = bar
            // Replaces the params whose height was set to TITLE_BAR_HEIGHT above, giving the bar
            // full width and a fixed 45dp height.
            bar.layoutParams = LinearLayout.LayoutParams(matchParent, dip(45))
            scrollView {
                verticalLayout {

                    textView(time) {
                        textColor = Color.parseColor("#999999")
                    }.lparams {
                        topMargin = dip(20)
                        marginStart = dip(20)
                    }
                    textView {
                        text = content
                        textSize = 16f
                        setLineSpacing(1.2f, 1.2f)
                    }.lparams {
                        topMargin = dip(10)
                        marginStart = dip(20)
                        marginEnd = dip(20)
                    }
                    // Kept in a field so that initData can later fill the grid or hide it.
                    imageGridLayout = ImageGridView(context).apply {
                        layoutParams = LinearLayout.LayoutParams(matchParent, wrapContent)
                        padding = dip(10)
                        // A tap opens the photo viewer with every image's enlargeUrl, the grid's
                        // image views and the tapped index.
                        onItemClickListener = { _, imageData, imageViews, position ->
                            context.startActivity(PhotoViewActivity.createIntent(context, imageData.map { it.enlargeUrl }, imageViews, position))
                        }
                    }.lparams {
                        topMargin = dip(8)
                    }
                    addView(imageGridLayout)

                    // A zero-height space with weight 1 takes whatever vertical room is left below
                    // the content.
                    space().lparams(matchParent, 0) {
                        weight = 1f
                    }
                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, matchParent)
        }
    }
}
