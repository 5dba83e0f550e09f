/*
 * Screen for setting a girth goal. A horizontal list of girth types built by GirthHelper sets
 * measureType. Each selection asks the presenter for the stored goal in the current unit and shows
 * it on one of two rulers: a unit-less FloatRulerView for type 12, and a GirthValueRulerView for
 * every other type. Dragging the visible ruler updates goalValue and the value label. The confirm
 * button sends measureType, goalValue and a unit flag to the presenter, which answers through the
 * three GirthGoalView callbacks.
 */
package com.torravel.foreign.girth.view.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.PresenterActivity
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.goal.GirthGoalPresenter
import com.torravel.foreign.girth.goal.GirthGoalView
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.index.holder.DownTriangleHolder
import com.torravel.foreign.system.view.widget.FloatRulerView
import com.torravel.foreign.system.view.widget.GirthValueRulerView
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.qnniu.masaru.R

class GirthGoalActivity : PresenterActivity<GirthGoalPresenter, GirthGoalView>(), GirthGoalView {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, GirthGoalActivity::class.java)
        }
    }

    override val presenter: GirthGoalPresenter by lazy { GirthGoalPresenter(this) }

    lateinit var girthGoalRv: RecyclerView
    lateinit var girthGoalValue: TextView
    lateinit var girthGoalRulerView: GirthValueRulerView
    lateinit var whrGirthGoalRulerView: FloatRulerView
    lateinit var sureBtn: Button

    private lateinit var indexRlyAdapter: SingleSectionAdapter<IndexData>

    /**
     * Set only by the rulers' touch callbacks. Value changes are applied only while it is true, so
     * values pushed in by setValue do not overwrite goalValue.
     */
    private var isTouching = false
    /**
     * Compared with "cm": cm gives one decimal place and unit flag 0, and any other unit gives two
     * decimals and flag 1.
     */
    private val unitName by lazy { WeightUnitUtils.heightUnit }
    /**
     * The goal that is shown and saved. It is reloaded from the presenter on each type change and
     * replaced by ruler drags.
     */
    private var goalValue = 0f
    /**
     * Starts at 0 until an item is tapped, and decides which ruler refreshView shows.
     */
    var measureType = 0

    override fun initViews() {
        // Inflated with a null parent and then set as content; titleBar, inherited from the base
        // class, is bound here alongside the screen's own views.
        val view = LayoutInflater.from(this).inflate(R.layout.activity_girth_goal, null)
        titleBar = view.findViewById(R.id.titleBar)
        girthGoalRv = view.findViewById(R.id.girth_goal_Rv)
        girthGoalValue = view.findViewById(R.id.girth_goal_value)
        girthGoalRulerView = view.findViewById(R.id.girth_goal_rulerview)
        whrGirthGoalRulerView = view.findViewById(R.id.whr_girth_goal_rulerview)
        sureBtn = view.findViewById(R.id.sureBtn)
        setContentView(view)
        sureBtn.background = ShapeDrawables.pillDrawable(appId)
    }

    override fun initData() {
        titleBar.titleTv.text = this.resources.getString(R.string.goal_set)
        titleBar.setBackClickListener { finish() }
        initRulers()
        // Example: in cm, with type 3 and goal 80.5 the call is saveGoal(3, 80.5f, 0); the same
        // goal in another unit passes 1.
        sureBtn.setOnClickListener { presenter.saveGoal(measureType, goalValue, if (unitName == "cm") 0 else 1) }
    }

    private fun initRulers() {
        // Each holder reads the current selection through getSelectedIndex, which ignores its type
        // argument. A tap stores the new type, then reloads the goal and the ruler.
        indexRlyAdapter = SingleSectionAdapter(emptyList()) {
            DownTriangleHolder(this, appId, object : DownTriangleHolder.DownHolderListener {
                override fun getSelectedIndex(type: Int): Int {
                    return measureType
                }

                override fun onIndexSelected(indexData: IndexData, subIndex: Int) {
                    measureType = indexData.type
                    refreshView()
                }
            })
        }
        girthGoalRv.let {
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.HORIZONTAL, false)
            indexRlyAdapter.setItems(GirthHelper.buildGirthItems(it.context))
            it.adapter = indexRlyAdapter
        }
        // Runs before the ruler listeners are attached, so the first type's saved goal is shown on
        // load.
        refreshView()
        girthGoalRulerView.setValueChangeListener(object : GirthValueRulerView.OnValueChangeListener {
            override fun onValueChanged(value: Double) {
                // Only user drags update the goal; the label uses one decimal for cm and two
                // otherwise.
                if (isTouching) {
                    val strValue = if (unitName == "cm") WeightConverter.formatFixed(value, 1) else WeightConverter.formatFixed(value, 2)
                    goalValue = value.toFloat()
                    girthGoalValue.setText(GirthHelper.buildUnitSpan(strValue, unitName, 20, 20))
                }
            }

            override fun onTouchingChanged(touching: Boolean) {
                isTouching = touching
            }
        })

        whrGirthGoalRulerView.setValueChangeListener(object : FloatRulerView.OnValueChangeListener {
            override fun onValueChanged(value: Double) {
                // The ratio has no unit, so the label always uses two decimals and an empty unit.
                if (isTouching) {
                    val strValue = WeightConverter.formatFixed(value, 2)
                    goalValue = value.toFloat()
                    girthGoalValue.setText(GirthHelper.buildUnitSpan(strValue, "", 20, 20))
                }
            }

            override fun onTouchingChanged(touching: Boolean) {
                isTouching = touching
            }
        })
    }

    private fun showWhrRuler(value: Float) {
        // Cleared before setValue so the ruler's change callback does not treat the programmatic
        // value as a user edit.
        isTouching = false
        val strValue = WeightConverter.formatFixed(value.toDouble(), 2)
        girthGoalValue.text = GirthHelper.buildUnitSpan(strValue, "", 20, 20)
        girthGoalRulerView.visibility = View.GONE
        whrGirthGoalRulerView.visibility = View.VISIBLE
        whrGirthGoalRulerView.setValue(value)
        whrGirthGoalRulerView.setThemeColor(appId)
        whrGirthGoalRulerView.setCanSlide(true)
        whrGirthGoalRulerView.setUnit("")
        whrGirthGoalRulerView.refresh()
    }

    fun showGirthRuler(value: Float) {
        // Same reset as in showWhrRuler, for the same reason.
        isTouching = false
        val unit = unitName
        val strValue = if (unit == "cm") WeightConverter.formatFixed(value.toDouble(), 1) else WeightConverter.formatFixed(value.toDouble(), 2)
        girthGoalValue.text = GirthHelper.buildUnitSpan(strValue, unit, 20, 20)
        girthGoalRulerView.visibility = View.VISIBLE
        whrGirthGoalRulerView.visibility = View.GONE
        // Unlike the ratio ruler, the girth ruler takes the unit together with the value.
        girthGoalRulerView.setValue(value, unit)
        girthGoalRulerView.setThemeColor(appId)
        girthGoalRulerView.setCanSlide(true)
        girthGoalRulerView.setUnit(unit)
        girthGoalRulerView.refresh()
    }

    private fun refreshView() {
        // Redraws the list so each holder picks up the new selection through getSelectedIndex.
        indexRlyAdapter.notifyDataSetChanged()
        goalValue = presenter.getGoalValue(unitName, measureType)
        // 12: 腰臀比，使用无单位的标尺
        if (measureType == 12) {
            showWhrRuler(goalValue)
        } else {
            showGirthRuler(goalValue)
        }
    }

    /**
     * These three callbacks only show a toast; the screen stays open, including after onGoalSaved.
     */
    override fun showSameGoalError() {
        ToastUtil.showToast(this, getString(R.string.plz_reselect_girth_target))
    }

    override fun showNoGirthData() {
        ToastUtil.showToast(this, getString(R.string.plz_init_girth_info))
    }

    override fun onGoalSaved() {
        ToastUtil.showToast(this, getString(R.string.set_goal_success))
    }

}
