/*
 * Lets the user pick a height unit from a list. UnitPresenter loads the units and calls back
 * showUnits, which fills ThemeColorAdapter2. Tapping a row whose name differs from
 * WeightUnitUtils.heightUnit marks only that row as chosen, refreshes the list and asks the
 * presenter to save the unit's name; tapping the current unit does nothing.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.feedback.presenter.UnitData
import com.torravel.foreign.feedback.presenter.UnitPresenter
import com.torravel.foreign.feedback.presenter.UnitView
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter2
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class HeightUnitShiftActivity : BaseActivity(), UnitView {

    /**
     * Created lazily with this activity as its UnitView, so the presenter's callbacks reach
     * showUnits.
     */
    private val presenter by lazy { UnitPresenter(this) }
    private val adapter by lazy { ThemeColorAdapter2(this, currentThemeColor) { data, position ->
        onItemSelected(position, data)
    } }

    /**
     * Example: with three rows and position 2 tapped, rows 0 and 1 get isChoose = false and row 2
     * gets true, and then the whole list is redrawn.
     */
    private fun onItemSelected(position: Int, data: UnitData) {
        if (WeightUnitUtils.heightUnit != data.name) {
            for ((index: Int, unitData: UnitData) in adapter.dataList.withIndex()) {
                unitData.isChoose = index == position
            }
            adapter.notifyDataSetChanged()
            presenter.saveHeightUnit(data.name)
        }
    }

    override fun showUnits(listData: List<UnitData>) = this.adapter.setItems(listData)

    lateinit var mRecyclerView: RecyclerView

    override fun getLayoutResId() = R.layout.activity_height_unit_shift

    override fun initViews() {
        val titleBar = titleBar
        if (titleBar != null) {
            titleBar.caption = getString(R.string.circumference_length_unit)
            titleBar.setTheme(currentThemeColor)
        }
        mRecyclerView = findViewById<RecyclerView>(R.id.recycleView).apply {
            layoutManager = LinearLayoutManager(this@HeightUnitShiftActivity)
            adapter = this@HeightUnitShiftActivity.adapter
            addItemDecoration(DividerDecoration.Builder()
                    .height(this@HeightUnitShiftActivity.dip(20))
                    .color(this@HeightUnitShiftActivity.getContext().resources.getColor(R.color.list_divider_color))
                    .build())
        }
        // Loading is requested last, after the adapter is attached, so the items from showUnits
        // are displayed.
        presenter.loadHeightUnits()
    }

    override fun getViewContext(): Context = this

    companion object {
        fun createIntent(context: Context): Intent = Intent(context, HeightUnitShiftActivity::class.java)
    }
}
