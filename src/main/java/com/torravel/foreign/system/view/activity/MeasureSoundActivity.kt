/*
 * Lists measurement sound entries and opens MeasureSoundChoiceActivity for whichever row is
 * tapped. initViews builds the adapter on an empty list, attaches it to the RecyclerView and only
 * then starts WeightTrendPresenter. The presenter's data arrives through showSoundHistory, which
 * swaps the adapter's list.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.feedback.presenter.WeightTrendPresenter
import com.torravel.foreign.measure.view.MeasureSoundHistoryView
import com.torravel.foreign.system.model.MeasureSoundModel
import com.torravel.foreign.system.view.adapter.MeasureSoundAdapter
import com.torravel.foreign.system.view.adapter.decoration.ListDividerDecoration
import com.torravel.foreign.util.display.DensityUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import java.util.ArrayList

class MeasureSoundActivity : BaseActivity(), MeasureSoundHistoryView {
    private val presenterLazy: WeightTrendPresenter by lazy { WeightTrendPresenter(this) }
    private lateinit var adapter: MeasureSoundAdapter

    override fun showSoundHistory(list: ArrayList<MeasureSoundModel>) {
        // Relies on initViews having assigned the lateinit adapter; called earlier it would throw
        // UninitializedPropertyAccessException.
        adapter.updateList(list)
    }

    override fun initViews() {
        titleBar?.run {
            // -1 as an ARGB int is opaque white.
            backgroundColor = -1
            setCaptionText(getString(R.string.measure_voice))
        }

        adapter = MeasureSoundAdapter(this, ArrayList())
        adapter.onItemClickListener = object : MeasureSoundAdapter.OnItemClickListener {
            override fun onItemClick(model: MeasureSoundModel, position: Int) {
                // The row position becomes the choice screen's type, where 0, 1 and 2 select the
                // weight gain, loss and smooth keys.
                startActivity(MeasureSoundChoiceActivity.createIntent(this@MeasureSoundActivity, position))
            }
        }
        val soundRv = findViewById<RecyclerView>(R.id.sound_rv)
        soundRv.layoutManager = LinearLayoutManager(this)
        soundRv.adapter = adapter
        soundRv.addItemDecoration(ListDividerDecoration(soundRv.resources.getDrawable(R.drawable.shape_divider),
                DensityUtils.dpToPx(25f), 0))
        // Kept last so the adapter exists before any history is delivered.
        presenterLazy.onCreate()
    }

    override fun getLayoutResId()= R.layout.activity_measure_sound

    override fun getContext() = this

    companion object
}
