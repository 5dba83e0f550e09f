/*
 * Shows a user's measurement report either as a comparison of two measurements or as a single
 * current-data sheet, and lets the user save or share the list as an image. initViews builds the
 * title bar, a framed RecyclerView and a save/share bar. initData then reads the intent extras,
 * sets up the caption or tabs, and picks an adapter through setupAdapter, which asks the presenter
 * to load data. The presenter answers through showCompareData, which fills the active adapter and,
 * a second later, scales the list so its full height fits the frame.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.base.ui.PresenterActivity
import app.ui.helper.style

import com.torravel.foreign.base.ScreenshotUtils
import com.torravel.foreign.compare.adapter.CompareAdapter
import com.torravel.foreign.compare.adapter.CompareHeadAdapter
import com.torravel.foreign.dataops.CompareDataView
import com.torravel.foreign.dataops.CompareReportPresenter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

class CompareDataActivity : PresenterActivity<CompareReportPresenter, CompareDataView>(), CompareDataView {
    lateinit var frameLayout: FrameLayout
    lateinit var mRecycleView: RecyclerView
    lateinit var bottomLayout: LinearLayout
    lateinit var saveBtn: Button
    lateinit var shareBtn: Button
    override lateinit var titleBar: TitleBar
    var compareTime: Long = 0
    /**
     * Also serves as the mode flag: -1 means the single current-data view, and showCompareData
     * checks it to choose the adapter and whether to append notes; setupAdapter rewrites it on
     * every tab switch.
     */
    var vsCompareTime: Long = 0
    var userId: Long = 0
    /**
     * When true, initData hides the tab bar and shows only the comparison.
     */
    var onlyShowCompare: Boolean = false

    /**
     * Both adapters are built once on first use and kept, so switching tabs swaps which one the
     * list shows and refills it with newly loaded data.
     */
    val compareAdapter: CompareHeadAdapter by lazy { CompareHeadAdapter(this) }
    val dataAdapter: CompareAdapter by lazy { CompareAdapter(this) }
    val recyclerBackground: GradientDrawable by lazy {
        val drawable = GradientDrawable()
        drawable.setColor(Color.WHITE)
        drawable
    }

    /**
     * Index 0 selects the comparison and 1 the current-data sheet; any other index does nothing.
     * Each call starts a fresh load, whose result arrives in showCompareData.
     */
    private fun setupAdapter(index: Int) {
        if (index == 0) {
            // Re-read from the intent because choosing index 1 overwrites the field with -1.
            vsCompareTime = intent.getLongExtra(VS_COMPARE_DATA_TIMESTAMP, 0)
            mRecycleView.adapter = compareAdapter
            presenter.loadCompareData(userId, compareTime, vsCompareTime)
        } else if (index == 1) {
            vsCompareTime = -1
            mRecycleView.adapter = dataAdapter
            presenter.loadCompareData(userId, compareTime, vsCompareTime)
        }
    }

    // A new presenter is created on every access
    override val presenter: CompareReportPresenter
        get() = CompareReportPresenter(this)

    /**
     * Builds one list for the active adapter: the head model first, then each item in order, then,
     * in current-data mode only, the notes when non-empty; for example 4 items and notes give 6
     * entries in the current-data sheet but 5 in the comparison.
     */
    override fun showCompareData(model: CompareHeadModel, itemModels: ArrayList<CompareItemModel>, notesStr: String) {
        var list = ArrayList<Any>()
        list.add(model)
        for (i in itemModels) {
            list.add(i)
        }
        // Counts only the item models, not the head or notes, and is stored in the companion, so
        // it is shared by every instance of this activity.
        itemCount = itemModels.size

        if (vsCompareTime == -1L) {
            if (!notesStr.isNullOrEmpty()) {
                list.add(notesStr)
            }
            dataAdapter.setItems(list)
        } else {
            compareAdapter.setItems(list)
        }
        // The resize runs one second after the items are set, on this thread's looper, so the list
        // has had time to take the new rows before its full height is measured.
        Handler().postDelayed({
            //得到真正的高度
            val realHeight = ScreenshotUtils.measureRecyclerViewHeight(mRecycleView)
            //然后修改大小
            var params: FrameLayout.LayoutParams = FrameLayout.LayoutParams(mRecycleView.width, realHeight)
            DebugLog.logDebug(TAG, "realHeight:" + realHeight + ";mRecycleView.width:" + mRecycleView.width)
            // This method runs on every tab switch, so the offset and scale from an earlier load
            // are cleared first.
            mRecycleView.translationY = 0f
            mRecycleView.scaleX = 1f
            mRecycleView.scaleY = 1f
            // Taller content is shrunk to fit: with a frame 1000 px high and a measured height of
            // 2000, both scales become 0.5 and translationY is (1000 - 2000) / 2 = -500, so the
            // view, shrunk about its centre to span 500 to 1500, moves up to span 0 to 1000.
            if (realHeight > frameLayout.height) {
                var scaleY: Float = frameLayout.height.toFloat() / realHeight.toFloat()
                mRecycleView.scaleY = scaleY
                mRecycleView.scaleX = scaleY
                mRecycleView.translationY = ((frameLayout.height - realHeight) / 2).toFloat()
            } else {
                // Content that fits keeps scale 1 and is centred vertically in the frame instead.
                params.gravity = Gravity.CENTER_VERTICAL
            }

            mRecycleView.layoutParams = params
        }, 1000)
    }

    companion object {
        private val COMPARE_DATA_TIMESTAMP = "compare_data_timestamp"
        private val VS_COMPARE_DATA_TIMESTAMP = "vs_compare_data_timestamp"
        private val USER_ID = "user_id"
        private val EXTRA_SHOW_DATA = "is_show_data"
        private val EXTRA_ONLY_SHOW_COMPARE = "is_only_show_compare"
        val TAG = "CompareDataActivity"
        /**
         * Lives in the companion, so the value read by the latest initData is shared by all
         * instances and outlives any one activity.
         */
        var showData: Boolean = false
        var itemCount: Int = 0

        /**
         * Unless isOnlyShowCompare is set, -1 as vsCompareTime opens the current-data sheet
         * without tabs, and any other value opens tabs for the comparison and current data, with
         * isShowData putting current data first and opening on it.
         */
        fun newIntent(context: Context, userId: Long, compareTime: Long, vsCompareTime: Long, isShowData: Boolean = false, isOnlyShowCompare: Boolean = false): Intent {
            return Intent(context, CompareDataActivity::class.java)
                    .putExtra(COMPARE_DATA_TIMESTAMP, compareTime)
                    .putExtra(VS_COMPARE_DATA_TIMESTAMP, vsCompareTime)
                    .putExtra(USER_ID, userId)
                    .putExtra(EXTRA_SHOW_DATA, isShowData)
                    .putExtra(EXTRA_ONLY_SHOW_COMPARE, isOnlyShowCompare)
        }
    }

    override fun initData() {
        compareTime = intent.getLongExtra(COMPARE_DATA_TIMESTAMP, 0)
        vsCompareTime = intent.getLongExtra(VS_COMPARE_DATA_TIMESTAMP, 0)
        userId = intent.getLongExtra(USER_ID, 0)
        onlyShowCompare = intent.getBooleanExtra(EXTRA_ONLY_SHOW_COMPARE, false)
        showData = intent.getBooleanExtra(EXTRA_SHOW_DATA, false)

        if (onlyShowCompare) {
            titleBar.setCaptionText(resources.getString(R.string.MyDeviceViewController_compare))
            titleBar.titleTv.visibility = View.VISIBLE
            titleBar.tabBarLy.visibility = View.GONE

            setupAdapter(0)
            titleBar.withOnTabChangeListener { i -> setupAdapter(i) }
        } else {

            // Single-sheet mode: the caption replaces the tabs and the data adapter is loaded
            // directly.
            if (vsCompareTime == -1L) {
                titleBar.setCaptionText(resources.getString(R.string.share_current_data))
                titleBar.titleTv.textColor = resources.getColor(R.color.color_gray_4d4d4d)
                titleBar.titleTv.visibility = View.VISIBLE
                titleBar.tabBarLy.visibility = View.GONE
                mRecycleView.adapter = dataAdapter
                presenter.loadCompareData(userId, compareTime, vsCompareTime)
            } else {
                titleBar.titleTv.width = wrapContent
                // The tab order depends on showData, so the listener below maps positions back:
                // with showData true, tab 0 is current data and calls setupAdapter(1) while tab 1
                // calls setupAdapter(0); otherwise positions match setupAdapter indexes.
                if (showData) {
                    titleBar.setRadios(arrayOf(resources.getString(R.string.share_current_data), resources.getString(R.string.MyDeviceViewController_compare)))
                } else {
                    titleBar.setRadios(arrayOf(resources.getString(R.string.MyDeviceViewController_compare), resources.getString(R.string.share_current_data)))
                }
                titleBar.withOnTabChangeListener { i ->
                    if (showData) {
                        if (i == 0) {
                            setupAdapter(1)
                        } else {
                            setupAdapter(0)
                        }
                    } else {
                        setupAdapter(i)
                    }
                }
            }
            // Reached after both branches above; the first content loaded matches the first tab,
            // current data when showData is true and the comparison otherwise.
            if (showData) {
                setupAdapter(1)
            } else {
                setupAdapter(0)
            }
        }
    }

    override fun initViews() {
        relativeLayout {
            backgroundColor = Color.parseColor("#F4F4F4")
            titleBar = titleBar {
                backgroundColor = Color.parseColor("#F4F4F4")
            }
            frameLayout = frameLayout {
                id = nextViewId()
                mRecycleView = recyclerView {
                    background = recyclerBackground
                    id = nextViewId()
                    layoutManager = ExtendLinearLayoutManager(context)
                    addItemDecoration(DividerDecoration.Builder().setStartOffset(context.dip(20)).setEndOffset(context.dip(20)).setSkipFirst(false).setShowLast(true).setColor(context.resources.getColor(R.color.list_divider_color)).build())
                }.lparams(width = matchParent, height = matchParent)
            }.lparams(width = matchParent, height = matchParent) {
                topMargin = context.dip(10)
                // The 55 dp bottom margin leaves room for the 45 dp button bar plus a 10 dp gap.
                bottomMargin = context.dip(55)
                centerInParent()
                below(titleBar)
            }

            bottomLayout = linearLayout {
                orientation = LinearLayout.HORIZONTAL
                horizontalPadding = dip(20)
                verticalPadding = dip(5)
                setBackgroundColor(0xFFE3E3E3.toInt())
                saveBtn = button {
                    text = resources.getString(R.string.save)
                    style(textColor = appId, radius = dip(20))
                    setOnClickListener {
                        ScreenshotUtils.saveViewToAlbum(context, mRecycleView)
                    }
                    padding = dip(5)
                }.lparams {
                    // Zero width with weight 1 on both buttons splits the bar evenly between them,
                    // with 20 dp between them from the two 10 dp margins.
                    width = 0
                    height = wrapContent
                    weight = 1.0F
                    padding = dip(5)
                    setVerticalGravity(Gravity.CENTER_VERTICAL)
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dip(10)
                }
                shareBtn = button {
                    text = resources.getString(R.string.share)
                    style(backgroundColor = appId, textColor = Color.WHITE, radius = dip(20))
                    setOnClickListener {
                        ScreenshotUtils.saveAndShareRecyclerView(context, mRecycleView)
                    }
                    padding = dip(5)
                }.lparams {
                    width = 0
                    height = wrapContent
                    weight = 1.0F
                    padding = dip(5)
                    setVerticalGravity(Gravity.CENTER_VERTICAL)
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = dip(10)
                }

            }.lparams {
                width = matchParent
                height = dip(45)
                alignParentBottom()
            }
        }
    }
}
