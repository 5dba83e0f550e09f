/*
 * Shows the system settings screen: a title bar over a list whose rows come from the presenter as
 * SystemModel items, followed by one extra string row that the adapter renders after them.
 * initData starts the presenter and registers two local broadcast receivers. One redraws the list
 * on version or theme-color broadcasts, and the other is a logout receiver fetched from the
 * application. initData also points BleLogger upload callbacks at a toast, and onDestroy undoes
 * all three. showItems keeps the model list in systemModelList because DividerDecoration reads it
 * by adapter position to size gaps and draw group lines, and rows past its end get no spacing and
 * no lines.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseActivity
import app.base.ui.PresenterActivity
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.BleLogger
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.feedback.presenter.SystemPresenter
import com.torravel.foreign.feedback.presenter.SystemView
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.system.model.SystemModel
import com.torravel.foreign.system.view.adapter.SystemAdapter
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.wrapContent

class NewSystemActivity : PresenterActivity<SystemPresenter, SystemView>(),
    SystemView {

    /**
     * Called through SystemView with the presenter's rows. The adapter gets the models plus one
     * trailing string entry, so for 5 models it holds 6 items and the string sits at position 5.
     */
    override fun showItems(list: List<SystemModel>) {
        val datas = ArrayList<Any>()
        // Stored before the adapter update so the divider decoration, which indexes this list,
        // sees the new rows on the next layout.
        systemModelList = list
        datas.addAll(list)
        datas.add("注销")
        recyclerAdapter.updateData(datas)

    }

    /**
     * Read by DividerDecoration, where indexes match adapter positions only for the model rows,
     * not the trailing string row.
     */
    lateinit var systemModelList: List<SystemModel>
    private var localBroadcastManager: LocalBroadcastManager? = null
    lateinit var recyclerAdapter: SystemAdapter

    override val presenter = SystemPresenter(this)

    /**
     * Both receivers are unregistered from the manager set in initData, the logout one only if the
     * application supplied one.
     */
    override fun onDestroy() {

        this.localBroadcastManager?.unregisterReceiver(versionReceiver)

        logoutReceiver?.let {
            this.localBroadcastManager?.unregisterReceiver(it)
        }
        // Swapping in a listener that does nothing keeps later upload callbacks from showing a
        // toast tied to this destroyed activity.
        BleLogger.setListener(object : BleLogger.BleLogListener {
            override fun onLogUploaded() {
            }
        })
        super.onDestroy()
    }

    override fun initData() {
        presenter.onCreate()
        // Must be set before the registrations below, and onDestroy unregisters through this same
        // instance.
        this.localBroadcastManager = LocalBroadcastManager.getInstance(this)
        val versionFilter = IntentFilter()
        versionFilter.addAction("action_new_version")
        versionFilter.addAction("action_themecolor")
        this.localBroadcastManager?.registerReceiver(versionReceiver, versionFilter)
        //注册注销事件广播
        logoutReceiver = (applicationContext as? BaseApplication)?.getLogoutReceiver()
        val logoutFilter = IntentFilter()
        logoutFilter.addAction("kit_new_action_user_logout")
        logoutFilter.addAction("action_logout_type_no_tourist")
        logoutFilter.addAction("action_logout_type_has_tourist")
        logoutReceiver?.let { this.localBroadcastManager?.registerReceiver(it, logoutFilter) }
        BleLogger.setListener(object : BleLogger.BleLogListener {
            override fun onLogUploaded() {
                ToastUtil.showToast(
                    this@NewSystemActivity,
                    "上传成功"
                )
            }
        })


    }

    /**
     * Created on first use in initViews, only to tell the adapter whether a local user exists.
     */
    private val userRepo: UserRepository by lazy { UserRepository() }
    override fun initViews() {
        relativeLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, matchParent)
            val bar = ankoView(BaseActivity.titleBarFactory, appId) {
                setCaptionText(context.getString(R.string.system_setting))
            }
            bar.id = R.id.titleBar
            bar.themeId = appId
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            // The back button closes the screen only when backBtnFlag is false; otherwise no
            // listener is attached here.
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            titleBar = bar
            recyclerView {
                id = nextViewId()
                backgroundColor = context.resources.getColor(R.color.color_gray_fafafa)
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(this@NewSystemActivity)
                // The decoration holds the activity so it can read systemModelList at layout and
                // draw time.
                addItemDecoration(DividerDecoration(this, this@NewSystemActivity))
                recyclerAdapter =
                    SystemAdapter(appId, presenter, userRepo.hasLocalUser())
                adapter = recyclerAdapter
            }.lparams(matchParent, wrapContent) {
                below(bar)
            }
        }
    }

    private var logoutReceiver: BroadcastReceiver? = null


    /**
     * Either action makes every row rebind, so rows pick up the change without the list being
     * reloaded from the presenter.
     */
    private val versionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent?.action == "action_new_version" || intent?.action == "action_themecolor") {
                recyclerAdapter.notifyDataSetChanged()
            }
        }
    }

    private class DividerDecoration(
        val recyclerView: RecyclerView,
        val activity: NewSystemActivity
    ) :
        RecyclerView.ItemDecoration() {
        private val paint = Paint()
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            // Positions beyond the model rows keep zero offsets. With 5 models, the string row at
            // position 5 fails 5 > 4 and returns here.
            if (position > activity.systemModelList.size - 1) return
            val bean = activity.systemModelList[position]
            // A group's first row gets a 21dp gap whose lowest 1dp holds the full-width line drawn
            // in onDraw. Other rows get 1dp, which holds the inset divider.
            if (bean.isGroupFirst && position == 0)
                outRect.top = recyclerView.dip(21)
            else if (bean.isGroupFirst && position != 0)
                outRect.top = recyclerView.dip(21)
            else outRect.top = recyclerView.dip(1)
            // The last row of a group gets 1dp below it for the closing line drawn in onDraw.
            if (bean.isGroupLast)
                outRect.bottom = recyclerView.dip(1)
        }

        override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val lineParentColor = recyclerView.context.resources.getColor(R.color.list_divider_color)
            // Walks only the attached children, so lines are drawn just for rows currently laid
            // out.
            for (i in 0..parent.childCount - 1) {
                val child = parent.getChildAt(i)
                val layoutParams = child.getLayoutParams() as RecyclerView.LayoutParams
                val position = layoutParams.viewAdapterPosition
                // Children that have no adapter position, such as ones being removed, are skipped.
                if (position == RecyclerView.NO_POSITION) continue
                // Returns rather than continuing, which ends the whole pass at the first child
                // past the model rows.
                if (position > activity.systemModelList.size - 1) return
                val bean = activity.systemModelList[position]
                if (bean.isGroupFirst) {
                    paint.color = lineParentColor
                    var barHeight = 1
                    canvas.drawRect(
                        0f,
                        child.top.toFloat() - recyclerView.dip(barHeight),
                        parent.width.toFloat(),
                        child.top.toFloat(),
                        paint
                    )
                } else {
                    // Rows inside a group get a line starting 50dp from the left. The first 50dp
                    // of that 1dp strip is painted white, so the line appears inset.
                    var startX = recyclerView.dip(50)
                    paint.color = lineParentColor
                    var barHeight = 1
                    canvas.drawRect(
                        startX.toFloat(),
                        child.top.toFloat() - recyclerView.dip(barHeight),
                        parent.width.toFloat(),
                        child.top.toFloat(),
                        paint
                    )
                    paint.color = Color.WHITE
                    canvas.drawRect(
                        0f,
                        child.top.toFloat() - recyclerView.dip(barHeight),
                        startX.toFloat(),
                        child.top.toFloat(),
                        paint
                    )

                }
                if (bean.isGroupLast) {
                    paint.color = lineParentColor
                    var barHeight = 1
                    canvas.drawRect(
                        0f,
                        child.bottom.toFloat(),
                        parent.width.toFloat(),
                        child.bottom.toFloat() + recyclerView.dip(barHeight),
                        paint
                    )
                }
            }
        }
    }
}
