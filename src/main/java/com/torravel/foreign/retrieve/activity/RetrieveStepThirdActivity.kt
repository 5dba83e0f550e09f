/*
 * Third screen of the account-retrieval flow, collecting weight from a ruler view. initViews sets
 * up the ruler with the theme color, the unit label and a default of 60. It registers a listener
 * that turns the ruler value into the stored weight according to the current unit, then calls that
 * listener once with the default. Tapping the button saves the weight to persistent settings and
 * submits it through the presenter as step 2. onSubmitSuccess then opens the fourth step and
 * finishes this screen.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.view.View
import app.widget.base.CheckableListView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.submit.RetrieveData
import com.torravel.foreign.submit.SubmitDataPresenter
import com.torravel.foreign.submit.SubmitDataView
import com.torravel.foreign.girth.widget.GirthRulerView
import com.torravel.foreign.drawables.ShapeDrawables
import com.qnniu.masaru.R
import android.widget.Button

class RetrieveStepThirdActivity : CheckableListView() , View.OnClickListener, SubmitDataView {
    private val retrieve_step3_btn by lazy { findViewById<Button>(R.id.retrieve_step3_btn) }
    private val rulerView by lazy { findViewById<GirthRulerView>(R.id.rulerView) }
    // Set from the ruler's default in initViews, then updated whenever the ruler listener fires.
    private var weight = 0f

    private val presenter = SubmitDataPresenter(this)

    private val defaultWeight = 60.0f

    private val defaultScale = 2

    private val maxWeight = 200

    override fun getLayoutResId(): Int {
        return R.layout.retrieve_step3_activity;
    }

    override fun onContentReady() {
        retrieve_step3_btn.background = ShapeDrawables.pillDrawable(currentThemeColor)
    }


    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, RetrieveStepThirdActivity::class.java)
        }
    }

    override fun onSubmitSuccess() {
        startActivityAndFinish(RetrieveStepFourActivity.createIntent(this))
    }

    override fun getViewContext(): Context {
        return context
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.retrieve_step3_btn -> {
                val spHelper = SettingsStore.getInstance()
                // Saved before the submit call, so the setting persists regardless of the
                // request's outcome.
                spHelper.editPersistent().putString("KEY_USER_WEIGHT", this.weight.toString()).apply()
                // The Float's text, such as "60.0", is sent under the weight key.
                presenter.submitData(2, listOf(RetrieveData("weight", this.weight.toString() + "")))
            }
            else -> {
                DebugLog.logDebug("StepSecond", "null")
            }
        }
    }

    override fun initViews() {
        titleBar!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_third))

        rulerView.setThemeColor(currentThemeColor)
        rulerView.setValueColor(currentThemeColor)
        rulerView.setDefaultValue(defaultWeight)
        rulerView.setUnit(WeightUnitUtils.getWeightUnitLabel(context))
        rulerView.updateScrollBounds()
        val valueChangeListener = object : GirthRulerView.OnValueChangeListener {
            override fun onValueChange(v: Float) {
                // The unit flags are read on every callback. In kg the ruler value is kept as is;
                // the other units pass through WeightConverter first.
                when {
                    WeightUnitUtils.isLb -> weight = WeightConverter.convertKgToWeightUnit((v))
                    WeightUnitUtils.isKg -> weight = v
                    else -> weight = WeightConverter.stoneToKg(v)
                }
            }
        }
        rulerView.setValueChangeListener(valueChangeListener)
        // Fires the listener once by hand, so weight reflects the default 60 through the same unit
        // conversion. Otherwise weight could stay 0 until the ruler moves.
        valueChangeListener.onValueChange(defaultWeight)

        retrieve_step3_btn.setOnClickListener(this)
    }


}
