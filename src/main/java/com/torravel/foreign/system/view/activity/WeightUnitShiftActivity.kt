/*
 * Shows a screen where the user picks a weight unit from a list and stores the choice. initData
 * asks the presenter to load the units, which come back through showUnits into the adapter. A tap
 * on a row goes to selectUnit, which updates the check marks and saves the new unit. It then marks
 * the unit setting as not uploaded and starts the upload. After any tap the activity also opens
 * WeightChangePromptActivity.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.ui.BaseActivity
import app.base.ui.PresenterActivity
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.data.query.UserOptionSync
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.feedback.presenter.UnitData
import com.torravel.foreign.feedback.presenter.UnitPresenter
import com.torravel.foreign.feedback.presenter.UnitView
import com.torravel.foreign.system.view.adapter.ThemeColorAdapter2
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class WeightUnitShiftActivity : PresenterActivity<UnitPresenter, UnitView>(), UnitView {

    private val adapter: ThemeColorAdapter2 by lazy {
        // The prompt activity opens after every tap, even when selectUnit returns early because
        // that unit was already chosen.
        ThemeColorAdapter2(this, appId, { data, pos ->
            selectUnit(pos)
            startActivity(WeightChangePromptActivity.createIntent(context))
        })
    }

    /**
     * Holds the unit as a 1-based number, while list positions start at 0, so position 0 maps to
     * unit 1.
     */
    private var currentUnit = WeightUnitUtils.weightUnit
    override val presenter: UnitPresenter = UnitPresenter(this)

    override fun showUnits(listData: List<UnitData>) {
        adapter.setItems(listData)
    }

    override fun initData() {
        presenter.onCreate()
    }

    override fun initViews() {

        verticalLayout {
            backgroundColor = Color.WHITE

            val bar = ankoView(BaseActivity.titleBarFactory, appId) {
                setCaptionText(context.resources.getString(R.string.personalize_unit_switch))
            }
            bar.id = R.id.titleBar
            bar.setTheme(appId)
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            // The back button gets a finish() listener only when backBtnFlag is false.
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener { finish() }
            }
            // The bar is stored in titleBar so that the base activity can reach it.
            titleBar = bar

            recyclerView {
                layoutManager = LinearLayoutManager(this@WeightUnitShiftActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                // The qualified name is needed because inside this block adapter refers to the
                // RecyclerView's own property.
                adapter = this@WeightUnitShiftActivity.adapter

                val divider = DividerDecoration.Builder()
                        .setStartOffset(context.dip(20))
                        .setColor(context.resources.getColor(R.color.list_divider_color))
                        .build()
                addItemDecoration(divider)
            }.lparams(matchParent, wrapContent) {
                topMargin = dip(20)
            }
        }

    }

    /**
     * 选择体重单位
     */
    fun selectUnit(index: Int) {
        /**切换单位后还要保存单位以及上传服务器*/
        if (currentUnit == index + 1) {
            return
        } else {
            // Sets isChoose on exactly one item, the tapped one, and clears it on all the others.
            adapter.items.forEachIndexed { j, unitData ->
                unitData.isChoose = j == index
            }
            adapter.notifyDataSetChanged()
            currentUnit = index + 1
            presenter.saveWeightUnit(currentUnit)
            // Stores an upload flag of false under a key that carries the user's serverId before
            // the upload starts. The !! throws if there is no current user.
            SettingsStore.getInstance().editPersistent()
                    .putBoolean("user_unit_uploading_status" + UserModelManager.getCurrentUser()!!.serverId, false)
                    .commit()
            UserOptionSync.uploadUnitSettings()


        }
    }


    companion object {

        fun createIntent(context: Context): Intent {
            return Intent(context, WeightUnitShiftActivity::class.java)
        }
    }

}
