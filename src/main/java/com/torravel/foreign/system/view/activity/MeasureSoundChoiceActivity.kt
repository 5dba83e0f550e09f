/*
 * Lets the user pick the sound played for one weight trend, chosen by the integer type in the
 * "extra_title" extra. MeasureSoundPresenter supplies the title text and, after onCreate, the
 * sound list through showSoundList. A tap stores the chosen index in persistent settings under the
 * type's key, plays the voice for that key, then moves the single check mark to the tapped row.
 */
package com.torravel.foreign.system.view.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.feedback.presenter.MeasureSoundPresenter
import com.torravel.foreign.measure.view.MeasureSoundListView
import com.torravel.foreign.system.model.MeasureSoundModel
import com.torravel.foreign.system.model.VoiceDataModel
import com.torravel.foreign.system.view.adapter.MeasureSoundAdapter
import com.torravel.foreign.system.view.adapter.decoration.ListDividerDecoration
import com.torravel.foreign.util.display.DensityUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import java.util.ArrayList

class MeasureSoundChoiceActivity : BaseActivity(), MeasureSoundListView {
    private val presenterLazy: MeasureSoundPresenter by lazy { MeasureSoundPresenter(this) }
    private lateinit var adapter: MeasureSoundAdapter
    private val spHelperLazy by lazy {
        SettingsStore.getInstance()
    }

    override fun showSoundList(arrayList: ArrayList<MeasureSoundModel>) {
        adapter.updateList(arrayList)
    }

    override fun initViews() {
        // A missing extra falls back to 0, the weight gain trend.
        val type = intent.getIntExtra("extra_title", 0)
        titleBar?.run {
            backgroundColor = -1
            setCaptionText(presenterLazy.getTrendText(type))
        }
        adapter = MeasureSoundAdapter(this, ArrayList(), type)
        adapter.onItemClickListener = object : MeasureSoundAdapter.OnItemClickListener {
            override fun onItemClick(model: MeasureSoundModel, position: Int) {
                // the last item is saved as -1
                val realPosition = if (position == adapter.sounds.size - 1) -1 else position
                // A type outside 0 to 2 stores and plays nothing, but the check mark below still
                // moves.
                when (type) {
                    0 -> {
                        // The value is committed before playVoice is handed the same key.
                        spHelperLazy.editPersistent().putInt("type_weight_gain", realPosition).commit()
                        VoiceDataModel.playVoice(getContext(), "type_weight_gain")
                    }
                    1 -> {
                        spHelperLazy.editPersistent().putInt("type_weight_loss", realPosition).commit()
                        VoiceDataModel.playVoice(getContext(), "type_weight_loss")
                    }
                    2 -> {
                        spHelperLazy.editPersistent().putInt("type_weight_smooth", realPosition).commit()
                        VoiceDataModel.playVoice(getContext(), "type_weight_smooth")
                    }
                }
                // Uses the raw position, not realPosition, so the checked row matches the one
                // tapped even when -1 was stored; every other row is unchecked.
                adapter.sounds.forEachIndexed { index, measureSoundModel -> measureSoundModel.isCheck = (index == position) }
                // A full refresh is needed because the previously checked row, wherever it sits in
                // the list, must redraw too.
                adapter.notifyDataSetChanged()
            }
        }
        val soundChoiceRv = findViewById<RecyclerView>(R.id.sound_choice_rv)
        soundChoiceRv.layoutManager = LinearLayoutManager(this)
        soundChoiceRv.adapter = adapter
        soundChoiceRv.addItemDecoration(ListDividerDecoration(soundChoiceRv.resources.getDrawable(R.drawable.shape_divider),
                DensityUtils.dpToPx(25f), 0))
        // Started after the adapter is assigned, since showSoundList writes to the lateinit
        // adapter.
        presenterLazy.onCreate()
    }

    override fun getLayoutResId() = R.layout.activity_measure_sound_choice

    override fun getContext() = this

    companion object {
        /**
         * Stores type under "extra_title", the key initViews reads.
         */
        fun createIntent(context: Context,type: Int): Intent {
            return Intent(context, MeasureSoundChoiceActivity::class.java).putExtra("extra_title",type)
        }
    }
}
