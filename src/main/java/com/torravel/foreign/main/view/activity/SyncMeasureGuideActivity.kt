/*
 * Shows a list of sync targets and opens the matching screen when a row is tapped. In initViews
 * the user model is refreshed, the presenter is started, and the RecyclerView is wired to a lazily
 * built adapter. Items arrive through the SyncView callback showItems, which hands them to that
 * adapter. Both the guide button and the back key leave by starting MainActivity's login intent
 * with the task cleared, then finishing this activity.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.widget.base.CheckableListView
import com.qnniu.masaru.R
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.sync.adapter.SyncItemAdapter
import com.torravel.foreign.sync.data.SyncData
import com.torravel.foreign.sync.data.SyncPresenter
import com.torravel.foreign.sync.data.SyncView
import com.torravel.foreign.system.view.activity.FitBitActivity
import com.torravel.foreign.system.view.activity.GoogleFitActivity
import com.torravel.foreign.system.view.activity.SHealthActivity
import com.torravel.foreign.user.model.UserModelManager
import org.jetbrains.anko.dip

class SyncMeasureGuideActivity: CheckableListView(), SyncView {

    companion object Launcher {
        /**
         * Builds an explicit intent for this activity with no extras.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SyncMeasureGuideActivity::class.java)
        }
    }

    /**
     * Created on first use in initViews, with this activity passed as its SyncView.
     */
    private val presenter by lazy {
        SyncPresenter(this)
    }

    /**
     * The click handler chooses the screen by row position, not by the row's data: 0 opens FitBit,
     * 1 Google Fit and 2 S Health. Any other position starts nothing, so a change in the order of
     * the presenter's list changes which screen each row opens.
     */
    private val adapter by lazy {
        SyncItemAdapter(this, getThemeColor()) { data, position ->
            val intent =
                when (position) {
                    0-> FitBitActivity.createIntent(getViewContext())
                    1-> GoogleFitActivity.createIntent(getViewContext())
                    2-> SHealthActivity.createIntent(getViewContext())
                    else-> null
                }
            intent?.let {
                startActivity(it)
            }
        }
    }

    /**
     * Styles the guide button as a pill filled with the theme color.
     */
    override fun onContentReady() {
        val button = findViewById<Button>(com.torravel.foreign.R.id.guideBtn)
        button.background = ShapeDrawables.pillDrawable(themeColor)
    }

    override fun getLayoutResId(): Int = R.layout.activity_sync_guide

    override fun initViews() {
        UserModelManager.refresh()

        presenter.onCreate()

        val layoutManager = LinearLayoutManager(this)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = layoutManager
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.adapter = adapter
        // Dividers are inset 25 from the start, through dip, and are also drawn after the last
        // row.
        recyclerView.addItemDecoration(
            DividerDecoration.Builder()
                .setStartOffset(dip(25))
                .setColor(context.resources.getColor(R.color.list_divider_color))
                .setShowLast(true)
                .build()
        )

        // Assigning flags replaces any flags that createLoginIntent may have set, leaving only
        // FLAG_ACTIVITY_CLEAR_TASK.
        findViewById<Button>(com.torravel.foreign.R.id.guideBtn).setOnClickListener{
            val intent = MainActivity.createLoginIntent(this, true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            this.startActivity(intent)
            finish()
        }
    }

    override fun showItems(listData: List<SyncData>) {
        adapter.setItems(listData)
    }

    /**
     * Supplies the context the adapter's click handler uses to build its intents.
     */
    override fun getViewContext(): Context {
        return context
    }

    /**
     * Back does the same as the guide button and returns true to consume the event. Every other
     * key goes to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val intent = MainActivity.createLoginIntent(this, true)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK
            this.startActivity(intent)
            this.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
