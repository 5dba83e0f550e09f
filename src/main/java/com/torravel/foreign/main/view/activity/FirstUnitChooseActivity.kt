/*
 * Shows a list of weight units, saves the user's pick as a numeric code, then opens the height
 * unit screen. The selection starts from WeightUnitUtils.weightUnit, and each code is the row
 * position plus one. initData calls presenter.onCreate, and showUnits only fills the adapter. Only
 * a tap on a row whose code differs saves a new unit. The Next button starts
 * FirstHeightUnitChooseActivity and closes this screen.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.widget.base.CheckableBaseView
import app.ui.helper.font
import app.ui.helper.style
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.feedback.presenter.UnitData
import com.torravel.foreign.feedback.presenter.UnitPresenter
import com.torravel.foreign.feedback.presenter.UnitView
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter2
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.onClick
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class FirstUnitChooseActivity : CheckableBaseView(), UnitView {

    private val presenter = UnitPresenter(this)

    /**
     * 1-based code: row 0 matches code 1, row 1 matches code 2, and so on, so list order must
     * follow code order.
     */
    private var selectedWeightUnit: Int = WeightUnitUtils.weightUnit

    /**
     * The tapped item is ignored here, because the code comes only from its position.
     */
    val adapter by lazy {
        ThemeColorAdapter2(this, appId) { item, pos ->
            onUnitSelected(pos)
        }
    }

    /**
     * Unlike the height screen, nothing is saved when the list arrives, so the stored weight unit
     * stays as it was until the user taps a different row.
     */
    override fun showUnits(listData: List<UnitData>) {
        adapter.setItems(listData)
    }

    override fun initData() {
        presenter.onCreate()
    }

    override fun initViews() {
        verticalLayout {
            backgroundColor = Color.WHITE

            textView {
                font(25f, Color.BLACK)
                text = context.resources.getString(R.string.SetupDevice_selectedUnit)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams {
                topMargin = dip(80)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // List held at 200dp high; rows beyond that scroll inside it.
            recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(this@FirstUnitChooseActivity)
                adapter = this@FirstUnitChooseActivity.adapter
                addItemDecoration(
                    DividerDecoration.Builder()
                        .setStartOffset(dip(20))
                        .setColor(context.resources.getColor(R.color.list_divider_color))
                        .build()
                )
            }.lparams(matchParent, dip(200)) {
                topMargin = dip(40)
            }

            // The weighted space fills the leftover height so the button is pushed to the bottom.
            space().lparams(matchParent, 0) { weight = 1f }

            button {
                style(appId, Color.WHITE)
                setPadding(0, 0, 0, 0)
                text = context.resources.getString(R.string.LoginAndRegister_next)

                onClick {
                    // Finishing here means Back from the height screen skips this one.
                    startActivity(FirstHeightUnitChooseActivity.createIntent(context))
                    finish()
                }
            }.lparams(dip(310), dip(42)) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(130)
            }
        }

    }

    /**
     * Example: the stored code is 1. A tap on position 2 gives 3, which differs, so row 2 alone is
     * marked, the list redraws, and 3 is kept and saved. A tap on position 0 gives 1 and is
     * ignored.
     */
    fun onUnitSelected(pos: Int) {

        if (selectedWeightUnit != (pos + 1)) {
            adapter.items.forEachIndexed { index, unitData -> unitData.isChoose = index == pos }
            adapter.notifyDataSetChanged()
            selectedWeightUnit = pos + 1
            presenter.saveWeightUnit(pos + 1)
        }
    }

    companion object {
        /**
         * Builds the plain intent that opens this screen; no extras are needed because the start
         * value comes from WeightUnitUtils.
         */
        fun newIntent(context: Context): Intent {
            return Intent(context, FirstUnitChooseActivity::class.java)
        }
    }

}
