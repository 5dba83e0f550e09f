/*
 * Shows a list of height units and saves the one the user picks, then moves on to WelcomeActivity.
 * initData asks the presenter to load the units, and showUnits puts them into the adapter.
 * showUnits also saves selectedUnit at that point, so "inch" is stored even if the user never taps
 * a row. Row taps go through the adapter callback to onUnitSelected, which moves the check mark
 * and saves the new unit name.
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
import com.torravel.foreign.feedback.presenter.UnitData
import com.torravel.foreign.feedback.presenter.UnitPresenter
import com.torravel.foreign.feedback.presenter.UnitView
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter2
import com.torravel.foreign.user.view.activity.WelcomeActivity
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

class FirstHeightUnitChooseActivity : CheckableBaseView(), UnitView {

    private val presenter = UnitPresenter(this)

    /**
     * Matched against UnitData.name, so a tap on the row whose name already equals this value
     * changes nothing and saves nothing.
     */
    private var selectedUnit = "inch"

    /**
     * Built on first use, so the adapter exists once initViews or showUnits reads it; the callback
     * passes the tapped item and its position to onUnitSelected.
     */
    val adapter by lazy {
        ThemeColorAdapter2(this, appId) { item, pos ->
            onUnitSelected(pos, item)
        }
    }

    override fun showUnits(listData: List<UnitData>) {
        // Saving right after the list arrives stores the current selection, "inch" unless a row
        // was tapped first, without waiting for a tap.
        adapter.setItems(listData)
        presenter.saveHeightUnit(selectedUnit)
    }

    override fun initData() {
        presenter.loadHeightUnits()
    }

    override fun initViews() {
        verticalLayout {
            backgroundColor = Color.WHITE

            textView {
                font(25f, Color.BLACK)
                text = context.resources.getString(R.string.SetupDevice_selectedHeightUnit)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams {
                topMargin = dip(80)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            // The list has a fixed height of 200dp, so longer lists scroll inside it rather than
            // pushing the button down.
            recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER
                layoutManager = LinearLayoutManager(this@FirstHeightUnitChooseActivity)
                adapter = this@FirstHeightUnitChooseActivity.adapter
                addItemDecoration(
                    DividerDecoration.Builder()
                        .setStartOffset(dip(20))
                        .setColor(context.resources.getColor(R.color.list_divider_color))
                        .build()
                )
            }.lparams(matchParent, dip(200)) {
                topMargin = dip(40)
            }

            // Weight 1 takes all remaining height, which keeps the button at the bottom, 130dp
            // above the edge.
            space().lparams(matchParent, 0) { weight = 1f }

            button {
                style(appId, Color.WHITE)
                setPadding(0, 0, 0, 0)
                text = context.resources.getString(R.string.LoginAndRegister_next)

                onClick {
                    startActivity(WelcomeActivity.newIntent(context))
                    // Finishing removes this screen from the back stack, so Back from
                    // WelcomeActivity does not return here.
                    finish()
                }
            }.lparams(dip(310), dip(42)) {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                bottomMargin = dip(130)
            }
        }
    }

    /**
     * Example: the selection is "inch" and the user taps row 1 whose name differs. Only row 1 gets
     * isChoose true, every row is redrawn, and that name is stored and saved.
     */
    fun onUnitSelected(pos: Int, item: UnitData) {
        if (selectedUnit != item.name) {
            adapter.items.forEachIndexed { index, unitData -> unitData.isChoose = index == pos }
            adapter.notifyDataSetChanged()
            selectedUnit = item.name
            presenter.saveHeightUnit(item.name)
        }
    }

    companion object {
        /**
         * Used by FirstUnitChooseActivity's Next button to open this screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, FirstHeightUnitChooseActivity::class.java)
        }
    }
}
