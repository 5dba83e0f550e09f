/*
 * Shows one measurement's indicators in a three-column grid and lets the user edit and save a
 * remark for it. A caller builds the intent with createIntent, and initData reads the measurement
 * back, finds its device info, builds ReportData and fills the grid, then fills the remark box.
 * The grid layout manager and the adapter refer to each other, so the manager is built first,
 * passed to the adapter, and then given the adapter and the RecyclerView. A save goes through the
 * presenter, which calls back onRemarkSaved, and that sends a local broadcast.
 */
package com.torravel.foreign.history.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ui.BaseActivity
import app.ui.helper.lineColorE3E3E3
import com.torravel.foreign.device.cache.InternalModelLookup
import com.torravel.foreign.compare.adapter.IndicateAdapter
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.g.c.presenter.IndicatePresenter
import com.torravel.foreign.g.c.view.IndicateView
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.drawables.ShapeDrawables
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.recycler.decoration.DividerItemDecoration
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip

class IndicateActivity : BaseActivity(), IndicateView {

    lateinit var indicatorAdapter: IndicateAdapter
    lateinit var indicateGridLayoutManager: IndicateGridLayoutManager
    private var textNumView: TextView? = null
    private var editText: EditText? = null
    private var saveButton: Button? = null
    lateinit var indicatorRly: RecyclerView
    /**
     * Lazy, so the presenter is only created on the first save click; its success callback is
     * onRemarkSaved.
     */
    private val presenter by lazy { IndicatePresenter(this) }
    /**
     * Lazy because dip and the line color need the activity's context; the same instance goes to
     * the layout manager and to the RecyclerView.
     */
    val itemDecoration: DividerItemDecoration by lazy {
        DividerItemDecoration.Builder()
                .setVerticalInset(dip(30))
                .setIncludeLast(true)
                .setColor(this.lineColorE3E3E3)
                .build()
    }

    /**
     * Fills the box and counter from the model, then updates the counter on every edit; a
     * 12-character remark shows 12/500.
     */
    private fun bindEditText(model: MeasuredDataModel) {
        editText?.setText(model.remark)
        textNumView?.text = "${model.remark.length}/500"
        // While the box has text to scroll, the parent is told not to intercept the gesture, and
        // it is released on ACTION_UP; returning false lets the EditText still handle the touch.
        editText?.setOnTouchListener { v, event ->
            if (v.id == R.id.editText && editText!!.hasScrollableContent()) {
                v.parent.requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                   v.parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }
        editText?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                textNumView?.text = "${editText?.editableText?.length ?: 0}/500"
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    /**
     * Frame height is the view height minus top and bottom compound padding. With layout 600 and
     * frame 400 the limit is 200: offset 0 passes through 0 < 199 and offset 200 passes through
     * 200 > 0. When the text fits, the limit is zero or negative and an unscrolled box returns
     * false.
     */
    private fun EditText.hasScrollableContent(): Boolean {
        val scrollOffset: Int = scrollY
        val frameHeight = height - compoundPaddingTop - compoundPaddingBottom
        // Height of the text that does not fit into the visible frame
        val scrollLimit: Int = layout.height - frameHeight
        val hasScrollableContent = scrollLimit != 0

        return hasScrollableContent && (scrollOffset > 0 || scrollOffset < scrollLimit - 1)
    }

    /**
     * Chooses items by age, wires the layout manager, adapter and RecyclerView, then gives the
     * adapter the items plus any filler. It uses indicatorRly, so initViews must have run first.
     */
    fun bindReportData(reportData: ReportData) {
        val listData = mutableListOf<Any>()
        val data = mutableListOf<ReportItemData>()

        //十岁以下，过滤体参数
        if (reportData.measuredData.age < 10) {
            data.addAll(reportData.list.filter { it.type == 2 || it.type == 4 || it.type == 3 || it.type == 7 || it.type == 8 || it.type == 10 || it.type == 12 || it.type == 13 })
        } else {
            data.addAll(reportData.list)
        }
        // This is checked on the full list, so weight-scale items that the age filter drops still
        // switch the grid mode.
        val hasWeightScale = reportData.list.find { it.isWeightScaleData } != null
        indicateGridLayoutManager = IndicateGridLayoutManager(hasWeightScale, itemDecoration, this, 3)
        indicateGridLayoutManager.setIndicateList(data)
        indicatorAdapter = IndicateAdapter(this, null, indicateGridLayoutManager, appId)
        indicatorRly.apply {
            backgroundColor = Color.WHITE
            setHasFixedSize(true)//让RecyclerView避免重新计算大小
            isNestedScrollingEnabled = false
            layoutManager = indicateGridLayoutManager
            adapter = indicatorAdapter
            // The adapter got the manager in its constructor, and the manager only gets the
            // adapter and the RecyclerView once both exist.
            indicateGridLayoutManager.indicatorAdapter = indicatorAdapter
            indicateGridLayoutManager.indicateRecyclerView = indicatorRly
            addItemDecoration(itemDecoration)
        }
        listData.addAll(data)
        // Without weight-scale data, blank strings fill the last row. For example, 7 items leave 7
        // % 3 = 1, so 2 blanks make 9, and the manager pads its own list to match. A count that is
        // a multiple of three adds nothing.
        if (!hasWeightScale) {
            val count = data.size % 3
            val needEmptyItem = 3 - count
            if (data.size % 3 > 0) {
                for (i in 0 until needEmptyItem) {
                    listData.add("")
                }
                indicateGridLayoutManager.padIndicateList()
            }
        }

        indicatorAdapter.setItems(listData)

    }

    /**
     * Runs after a successful save and sends the local broadcast action so that receivers
     * registered for it can react.
     */
    override fun onRemarkSaved() {
        hideKeyboard()
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_measure_data_remark_update"))
        ToastUtil.showToast(this, getString(R.string.saveSuccess))
    }

    /**
     * Relies on the views found in initViews. If the lookup finds no device info, a scale model is
     * built from the same scale name and internal model.
     */
    override fun initData() {
        saveButton?.background = ShapeDrawables.pillDrawable(appId)
        val data: MeasuredDataModel = intent.getParcelableExtra(KEY_MEASURE_DATA)
        var deviceInfo = InternalModelLookup().getDeviceInfo(data.scaleName, data.internalModel)
        if (deviceInfo == null) {
            deviceInfo = DeviceInfoModel.createScaleModel(data.scaleName, data.internalModel)
        }
        bindReportData(ReportData(data, deviceInfo, ctx))
        bindEditText(data)
        // Saves the current text, or an empty string when there is no box, against both the server
        // id and the local id.
        saveButton?.setOnClickListener { presenter.saveRemark(data.serverId, data.localId, editText?.text?.toString() ?: "") }
    }

    /**
     * Finds every view that initData uses; the back button hides the keyboard before finishing.
     */
    override fun initViews() {
        setContentView(R.layout.activity_indicate)
        indicatorRly = findViewById<RecyclerView>(R.id.indicatorRly)
        titleBar = findViewById<TitleBar>(R.id.titleBar)
        titleBar.apply {
            setTheme(this@IndicateActivity.appId)
            backBtn.setImageResource(R.mipmap.title_bar_logo_back_gray)
            backBtn.setOnClickListener {
                this@IndicateActivity.hideKeyboard()
                this@IndicateActivity.finish()
            }
        }
        editText = findViewById(R.id.editText)
        textNumView = findViewById(R.id.textNumTv)
        saveButton = findViewById(R.id.saveBtn)
    }

    companion object {
        private const val KEY_MEASURE_DATA = "key_measure_data"

        /**
         * Stores the measurement under the private key that initData reads.
         */
        fun createIntent(context: Context, md: MeasuredDataModel): Intent {
            return Intent(context, IndicateActivity::class.java)
                    .putExtra(KEY_MEASURE_DATA, md)
        }
    }
}

/** Names this screen calls, for the members ReportData and the grid layout manager declare. */
private val ReportData.list get() = items
private fun IndicateGridLayoutManager.setIndicateList(list: List<ReportItemData>) { indicateList = list }
/**
 * The getter casts, so it throws if the adapter is not an IndicateAdapter.
 */
private var IndicateGridLayoutManager.indicatorAdapter: IndicateAdapter
    get() = adapter as IndicateAdapter
    set(value) { adapter = value }
