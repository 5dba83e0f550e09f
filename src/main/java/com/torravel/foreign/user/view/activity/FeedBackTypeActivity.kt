/*
 * Shows a list of feedback categories and passes the tapped one on to the presenter. initData
 * reads the "isLogin" extra into loginFlag and then starts the presenter. The presenter returns
 * the categories through showItems, which fills the adapter. The recycler view built in initViews
 * uses that same adapter. When a row is tapped, the adapter callback sends that row's type and the
 * stored loginFlag to presenter.openFeedBack.
 */
package com.torravel.foreign.user.view.activity

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.widget.base.CheckableBaseView
import com.torravel.foreign.feedback.presenter.FeedBackData
import com.torravel.foreign.feedback.presenter.FeedBackPresenter
import com.torravel.foreign.feedback.presenter.FeedBackView
import com.torravel.foreign.user.view.adapter.ChooseItemAdapter
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout

class FeedBackTypeActivity : CheckableBaseView(), FeedBackView {

    companion object

    /**
     * Stays false when the "isLogin" extra is missing. It is written only in initData and is read
     * again on every tap.
     */
    var loginFlag: Boolean = false
        private set

    val presenter: FeedBackPresenter = FeedBackPresenter(this)

    /**
     * Lazy, so showItems and initViews share one adapter whichever of them touches it first. The
     * callback ignores its second argument.
     */
    val adapter by lazy {
        ChooseItemAdapter(this) { data, _ ->
            presenter.openFeedBack(data.type, loginFlag)
        }
    }


    override fun showItems(listData: List<FeedBackData>) {
        // The presenter's list goes straight to the adapter that the recycler view shows.
        adapter.setItems(listData)

    }

    override fun initData() {
        loginFlag = intent.getBooleanExtra("isLogin", false)
        // Called after loginFlag is set, so the presenter starts with the login state already
        // read.
        presenter.onCreate()
    }

    override fun initViews() {

        verticalLayout {
            backgroundColor = resources.getColor(R.color.color_gray_f4f4f4)
            val bar = ankoView(titleBarFactory, appId) {
                setCaptionText(context.resources.getString(R.string.SystemViewController_feedback))
            }
            // Title bar styling; the back button closes the screen unless the bar handles it itself
            bar.id = R.id.titleBar
            bar.setTheme(appId)
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            mTitleBar = bar
            recyclerView {
                backgroundColor = Color.WHITE
                layoutManager = LinearLayoutManager(this@FeedBackTypeActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@FeedBackTypeActivity.adapter
                // Dividers start 30dp in from the row's start edge.
                val builder = DividerDecoration.Builder()
                        .setStartOffset(dip(30))
                        .setColor(resources.getColor(R.color.list_divider_color))
                addItemDecoration(builder.build())
            }.lparams {
                // Leaves a 20dp gap between the title bar and the list.
                topMargin = dip(20)

            }
        }
    }
}
