/*
 * Shows a list of girth entries from an adapter and, when the record button is tapped, hands the
 * selected values to the presenter for saving. The presenter reports success back through
 * onGirthSaved, which shows a toast and closes the host activity. createView inflates the layout,
 * binds the button and list, tints the button with the theme color and only then calls setupViews.
 * The adapter and layout manager are built lazily on first use.
 */
package com.torravel.foreign.addmeasure

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.dataops.GirthPresenter
import com.torravel.foreign.dataops.GirthView
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.girth.adapter.GirthRecordAdapter
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.recycler.decoration.DividerDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.dip

class GirthRecordFragment : BaseMvpFragment<GirthPresenter,GirthView>(),GirthView {

    /**
     * Built on first access in setupViews, using the fragment's context and theme color.
     */
    private val adapter:GirthRecordAdapter by lazy {
        GirthRecordAdapter(context,currentThemeColor)
    }
    private val layoutManager:LinearLayoutManager by lazy {
        LinearLayoutManager(context)
    }
    lateinit var recodeBtn:Button
    lateinit var mRecyclerView:RecyclerView

    /**
     * Called by the presenter after a save; if the context is not an Activity, only the toast is
     * shown.
     */
    override fun onGirthSaved() {
        ToastUtil.showToast(context, R.string.saveSuccess)
        (context as? Activity)?.finish()
    }

    /**
     * 初始化视图
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = LayoutInflater.from(context).inflate(R.layout.fragment_add_girthdata,null,false)
        recodeBtn=view.findViewById(R.id.recodeBtn)
        mRecyclerView=view.findViewById(R.id.girth_record_Rv)
        recodeBtn.background=ShapeDrawables.pillDrawable(currentThemeColor)
        // setupViews reads recodeBtn and mRecyclerView, so it must run after both lateinit fields
        // are assigned, or it throws UninitializedPropertyAccessException.
        setupViews()
        return view
    }

    override val presenter: GirthPresenter by lazy { GirthPresenter(this) }

    /**
     * 初始化列表和记录按钮
     */
    private fun setupViews() {
        mRecyclerView.adapter = adapter
        mRecyclerView.layoutManager=layoutManager
        // The divider is inset by 15 dp at both ends, converted to pixels for the current screen
        // density.
        mRecyclerView.addItemDecoration(DividerDecoration.Builder().setStartOffset(requireActivity().dip(15)).setEndOffset(requireActivity().dip(15)).setColor(context.getResources().getColor(R.color.list_divider_color)).build())
        adapter.notifyDataSetChanged()
        recodeBtn.setOnClickListener {
            val circumferenceValues=adapter.getSelectedValues()
            // at least one circumference must be greater than zero
            var isWarning=true
            // Saving goes ahead if any value is above zero; for example, [0, 0, 32.5] saves, while
            // all zeros or an empty list leave isWarning true and show the prompt.
            for (value in circumferenceValues){
                if(value!!>0)isWarning=false
            }
            if(isWarning){
                ToastUtil.showToast(context,context.resources.getString(R.string.record_a_circumference))
            } else {
                presenter.saveGirthData(circumferenceValues)
            }
        }

    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance() = GirthRecordFragment()
    }
}
