/*
 * Shows a passed-in list of measurement records one per row, where each row holds its own
 * horizontally scrolling list, and keeps those inner lists scrolled in step. The records arrive as
 * a parcelable list under one intent key and are handed to the adapter in initViews, which also
 * builds the layout with Anko. A share button in the title bar opens a comparison screen, but only
 * when exactly two records from different days are shown.
 */
package com.torravel.health.measure.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseActivity
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.g.click.HistoryMeasureHolder
import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.push.Analytics
import com.torravel.foreign.recycler.decoration.OffsetDecoration
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import java.util.Date
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class HistoryDataCompareActivity: BaseActivity(){
    /**
     * The outer list uses this layout manager, and the scroll listener asks the same instance for
     * the visible row range.
     */
    val layoutManager by lazy { LinearLayoutManager(this) }
    val adapter:SingleSectionAdapter<MeasureRecord> by lazy {SingleSectionAdapter<MeasureRecord> {HistoryMeasureHolder(appId,true,false,0L).apply {
        // When one row's inner list scrolls sideways, each other visible row's inner list is
        // scrolled by the same dx and dy; the inner list is found through the view tag of the
        // row's item view. For example, with rows 2 to 4 visible and row 3 scrolled, rows 2 and 4
        // follow. The list that fired the event is skipped so it is not scrolled a second time.
        scrollListener = {recyclerView, dx, dy ->
            if (dx!=0) {
                var first = layoutManager.findFirstVisibleItemPosition()
                val last = layoutManager.findLastVisibleItemPosition()
                // Syncing runs only when two or more rows are visible; with a single row there is
                // nothing to follow.
                if (last > first){
                    while (first <= last) {
                        val childVH = contentRc.findViewHolderForAdapterPosition(first)
                        val childRV = childVH?.itemView?.getTag() as? RecyclerView
                        if (childRV != null && childRV != recyclerView) {
                            childRV!!.scrollBy(dx,dy)
                        }
                        first++
                    }
                }

            }
        }
    }}}
    /**
     * Assigned in initViews, and the scroll listener reads it, so no scroll event may be handled
     * before the layout is built.
     */
    lateinit var contentRc : RecyclerView
    companion object {
        /**
         * This extra key must match the one initViews reads back.
         */
        fun createIntent(context: Context, dataList: ArrayList<MeasuredDataModel>): Intent {
            return Intent(context, HistoryDataCompareActivity::class.java).putParcelableArrayListExtra("key_data_list",dataList)
        }
    }

    override fun onResume() {
        super.onResume()
        Analytics.logEvent(context,"compare_measure_data")
    }

    override fun initViews() {
        val dataList =  intent.getParcelableArrayListExtra<MeasuredDataModel>("key_data_list")
        adapter.setItems(dataList)
        verticalLayout {
            titleBar {
                setCaptionText(this.context.getString(R.string.MyDeviceViewController_compare))
                setBackClickListener { finish() }
            }.lparams(width= matchParent, height= dip(45))
            recyclerView {
                layoutManager = this@HistoryDataCompareActivity.layoutManager
                addItemDecoration(OffsetDecoration(dip(8)))
                adapter = this@HistoryDataCompareActivity.adapter
            }.lparams(width= matchParent,height= wrapContent){topMargin = dip(15)}.apply { contentRc = this }
            // The share button needs exactly two records, and on click it starts
            // CompareDataActivity with the first and second records' timestamps and the current
            // user's server id.
            if (dataList.size==2){
                //两条数据不在同一天时才显示右上角按钮
                if (!DateUtils.isSameDay(Date(dataList[0].timeStamp),Date(dataList[1].timeStamp))) {
                    titleBarView!!
                            .setRightIconRes(R.mipmap.history_share)
                            .setTheme(appId)
                            .setRightClickListener {
                                context.startActivity(CompareDataActivity.newIntent(context,UserModelManager.getCurrentUser()!!.serverId,dataList[0].timeStamp,dataList[1].timeStamp,isShowData = false,isOnlyShowCompare = true))
                            }
                }
            }
        }
    }

    override fun initData() {
    }
}
