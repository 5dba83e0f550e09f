/*
 * Shows one user's body-measurement history as a scrollable line chart, with week, month and year
 * tabs, a morning, afternoon or whole-day source picker, a date-range popup and a horizontal strip
 * for choosing which index is plotted. Each reload runs through loadChartData, which queries four
 * lists from the presenter, thins them to one record per month in year view and stores them.
 * filterDataByType then picks one list for the current index, drops invalid or under-age records
 * and applies any picked range. refreshChartData turns that list into values, axis bounds, goal
 * lines and a visible window, and drawChart hands the entries to ChartHelper. Tab index, day part,
 * picked timestamps and index type are shared state read by every step, and local broadcasts
 * registered in onViewCreated trigger reloads or redraws.
 */
package com.torravel.foreign.chart.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.measure.convert.SummaryBuilder
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.ble.presenter.NewMeasurePresenter
import com.torravel.foreign.calendar.CalendarUtils
import com.torravel.foreign.calendar.HotelDatePopup.SelectionListener
import com.torravel.foreign.calendar.HotelDatePopup
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.chart.ChartHelper
import com.torravel.foreign.chart.ScoreRuleSet
import com.torravel.foreign.measure.history.MeasureHistoryPresenter
import com.torravel.foreign.measure.history.MeasureHistoryView
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.index.holder.UpTriangleHolder
import com.torravel.foreign.chart.formatter.DateAxisFormatter
import com.torravel.foreign.chart.formatter.UnitValueFormatter
import com.torravel.foreign.chart.marker.ChartMarkerView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.push.Analytics
import com.torravel.foreign.measure.view.UiContract
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.colorpicker.ColorPickerDialog
import app.report.index.ReportIndex
import app.ui.helper.font
import app.ui.helper.normalTextColor
import app.ui.helper.themeColorBitmap
import com.qnniu.masaru.R
import org.jetbrains.anko.textColor
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * 功能: 主数据图表
 */
class WeightChartFragment : BaseMvpFragment<MeasureHistoryPresenter, MeasureHistoryView>(), MeasureHistoryView,
    View.OnClickListener {
    /**
     * Bounds of a range picked in the date popup, as epoch milliseconds. Both zero means no range,
     * and every check in this class treats a range as active only when both are non-zero.
     */
    var startTimeStamp: Long = 0
    var endTimeStamp: Long = 0
    /**
     * Assigned in createView. onViewCreated registers the receiver through it, so createView must
     * run first.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager
    private var curTimeIndex = 0 //表示哪个界面，0 表示week，1表示month，2表示year
    /**
     * Set to the last chart date on each refresh and moved while dragging. openHistory passes it
     * on and falls back to today when it is null.
     */
    var curWindowMaxDate: Date? = null //当前窗口的最右端的日期
    lateinit var weekTv: TextView
    lateinit var monthTv: TextView
    lateinit var yearTv: TextView
    lateinit var dateValueTv: TextView
    lateinit var dayPartTv: TextView
    lateinit var chartLayout: RelativeLayout
    lateinit var mChart: LineChartWithClick
    lateinit var indexRlv: RecyclerView
    lateinit var xAxisFormatter: DateAxisFormatter
    /**
     * One date per plotted record, indexed by chart x position. It is rebuilt only by a non-empty
     * refreshChartData, and the marker, the translate handler and updateDateLabel all read it.
     */
    lateinit var dateArray: Array<Date>
    /**
     * Set to whether the last heart-data query returned anything.
     */
    private var hasHistoryData: Boolean = false
    lateinit var indexRlyAdapter: SingleSectionAdapter<IndexData>
    private lateinit var mTopMarkerView: ChartMarkerView
    /**
     * showNum is how many points ChartHelper is told to keep in view at once. dataNum is the size
     * of the plotted list at the last refresh.
     */
    var showNum: Int = 0
    var dataNum: Int = 0 //图表数据数
    private val defaultShowNum: Int = 7
    private var isFriend = false
    /**
     * Starts as the current user's server id, or 0 when there is no user. loadChartData replaces
     * it from the fragment arguments on every call.
     */
    private var userId: Long = UserModelManager.getCurrentUser()?.serverId ?: 0
    /**
     * Kept in a field so the same instance can be unregistered in onDestroy.
     */
    private val dataChangeReceiver: BroadcastReceiver = DataChangeReceiver()
    override val presenter: MeasureHistoryPresenter = MeasureHistoryPresenter(this)

    override fun onResume() {
        super.onResume()
        Analytics.logEvent(activity, "view_measure_chart")
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Maps each action to a refresh. Data, delete, new-measure and user-change actions re-query
     * through loadChartData with the current day part. A theme change only repaints. Unit and
     * user-list changes rebuild the chart from the lists already held, without a new query.
     */
    inner class DataChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugLog.logDebug(
                DataChangeReceiver::class.java.simpleName,
                "broadcastReceiver--intent?.action===" + intent?.action
            )
            when (intent?.action) {
                MeasuredDataSync.ACTION_UPDATE, MeasuredDataSync.ACTION_UPDATE_ALL -> {
                    loadChartData(oneDayPartStrs[curDayPartIndex])
                }
                "action_themecolor" -> {
                    refreshTheme()
                }
                "action_weight_unit" -> {
                    refreshChartData()
                }
                "action_user_list_update" -> {
                    refreshChartData()
                }
                "action_delete_history_data" -> {
                    loadChartData(oneDayPartStrs[curDayPartIndex])
                }
                NewMeasurePresenter.newMeasureAction -> {
                    loadChartData(oneDayPartStrs[curDayPartIndex])
                }
                "action_change_user" -> {
                    loadChartData(oneDayPartStrs[curDayPartIndex])
                }
            }
        }
    }

    /**
     * Binds the views and wires their listeners. setupChart must run here before any loadChartData
     * call, because refreshChartData uses xAxisFormatter, which is assigned only in setupChart.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view: View = inflater.inflate(R.layout.fragment_weight, null)
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        // The presenter syncs the current user before any of the queries below are made.
        presenter.syncCurrentUser()

        //找控件
        chartLayout = view.findViewById<RelativeLayout>(R.id.chart_ll)
        weekTv = view.findViewById<TextView>(R.id.weekTv)
        monthTv = view.findViewById<TextView>(R.id.monthTv)
        yearTv = view.findViewById<TextView>(R.id.yearTv)
        weekTv.setOnClickListener(this)
        monthTv.setOnClickListener(this)
        yearTv.setOnClickListener(this)
        //处理颜色显示
        updateTabBackgrounds()

        dateValueTv = view.findViewById<TextView>(R.id.dateValueTv)
        dateValueTv.font(16f, context.normalTextColor)
        // Opens the range popup only when there are records to pick from. baseDataList is filled
        // by filterDataByType only in week view, so until week data has loaded the click does
        // nothing.
        dateValueTv.setOnClickListener({
            if (baseDataList.isEmpty()) return@setOnClickListener
            // Maps each record's start-of-day timestamp to its date. Several records on the same
            // day collapse into one key, and toMap keeps the last of them.
            val dateStrMap =
                baseDataList.map({ DateUtils.startOfDay(it.getDate()).time to it.getDate() }).toMap()
            // The popup is anchored on the newest record's date. The previously chosen month and
            // day indices are passed back in, so reopening shows the same selection.
            HotelDatePopup.Builder(requireActivity(), baseDataList.last().getDate(), view, currentThemeColor, dateStrMap)
                .setSelection(pickerStartMonth, pickerStartDay, pickerEndMonth, pickerEndDay)
                .setListener(object : SelectionListener {
                    override fun onRangeSelected(
                        startDateStr: String?,
                        endDateStr: String?,
                        startMonthIndex: Int,
                        startDayIndex: Int,
                        endMonthIndex: Int,
                        endDayIndex: Int
                    ) {
                        pickerStartMonth = startMonthIndex
                        pickerStartDay = startDayIndex
                        pickerEndMonth = endMonthIndex
                        pickerEndDay = endDayIndex
                        val startCalendar = CalendarUtils.parseCalendar(startDateStr)
                        val endCalendar = CalendarUtils.parseCalendar(endDateStr)
                        // If either string fails to parse, the range is cleared to zeros and the
                        // reload shows the tab's whole period.
                        if (startCalendar != null && endCalendar != null) {
                            val showStart = DateUtils.formatDateStyled(startCalendar.time, 3)
                            val showEnd = DateUtils.formatDateStyled(endCalendar.time, 3)
                            startTimeStamp = startCalendar.time.time
                            // Adds one day and then subtracts 1 ms, so the upper bound sits just
                            // before the same time on the following day. For a date parsed at
                            // midnight on the 5th, that is 23:59:59.999 on the 5th, which keeps
                            // that evening's records inside the inclusive filter in
                            // filterDataByType.
                            endCalendar.add(Calendar.DAY_OF_MONTH, 1)
                            endTimeStamp = endCalendar.time.time - 1
                            // When start and end format the same, a single date is shown instead
                            // of "x ~ x".
                            if (showStart == showEnd) {
                                dateValueTv.text = showStart
                            } else {
                                dateValueTv.text = "$showStart ~ $showEnd"
                            }
                        } else {
                            startTimeStamp = 0
                            endTimeStamp = 0
                        }
                        // With a range now set, updateTabBackgrounds leaves every tab
                        // unhighlighted and forces curTimeIndex to 1. The reload that follows
                        // therefore queries month-period data.
                        updateTabBackgrounds()
                        //显示对应时间段内的数据
                        val choseStr = oneDayPartStrs[curDayPartIndex]
                        loadChartData(choseStr)
                    }

                })
                .build()
        })
        dayPartTv = view.findViewById<TextView>(R.id.dayPartTv)
        // ORing in 0xFF shl 24 sets the alpha byte to full. For example, a theme color of 0x3399CC
        // becomes 0xFF3399CC.
        dayPartTv.font(16f, 0xFF.shl(24) or currentThemeColor)
        dayPartTv.text = context.resources.getString(R.string.ChartViewController_dataSourch) + ":" + oneDayPartStrs[curDayPartIndex]
        // The picker's positions 0, 1 and 2 line up with the three drawables and with
        // oneDayPartStrs.
        val dayPartClick: (View) -> Unit = {
            val builder = ColorPickerDialog(
                context, arrayOf(
                    R.drawable.morning_image,
                    R.drawable.afternoon_image,
                    R.drawable.all_day_image
                ), oneDayPartStrs
            )
            builder.setupAdapter(currentThemeColor, curDayPartIndex)
            builder.onSelect = { index: Int ->
                curDayPartIndex = index
                val choseStr = oneDayPartStrs[index]
                loadChartData(choseStr)
            }
            builder.show(dayPartTv)
        }
        dayPartTv.setOnClickListener(dayPartClick)
        mChart = view.findViewById<LineChartWithClick>(R.id.chart)
        setupChart()
        indexRlv = view.findViewById<RecyclerView>(R.id.indexRlv)
        return view
    }

    /**
     * Reloads the chart every time the fragment becomes visible, then scrolls the index strip to
     * the selected type. loadChartData builds a new adapter through setupIndexRecycler, so the
     * notify and the search act on that new adapter.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()

        val choseStr = oneDayPartStrs[curDayPartIndex]
        loadChartData(choseStr)
        indexRlyAdapter.notifyDataSetChanged()
        // When no item has the current type, no scroll happens.
        indexRlyAdapter.items.find({ it.type == curDataType })?.let { item ->
            val index = indexRlyAdapter.items.indexOf(item)
            indexRlv.scrollToPosition(index)
        }
    }

    /**
     * Registers the receiver for all actions that DataChangeReceiver handles, then does the first
     * load. localBroadcastManager is already set at this point because createView ran earlier.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val intentFilter = IntentFilter()
        intentFilter.addAction(MeasuredDataSync.ACTION_UPDATE)
        intentFilter.addAction(MeasuredDataSync.ACTION_UPDATE_ALL)
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction(NewMeasurePresenter.newMeasureAction)
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("action_user_list_update")
        localBroadcastManager.registerReceiver(dataChangeReceiver, intentFilter)

        val choseStr = oneDayPartStrs[curDayPartIndex]
        loadChartData(choseStr)
    }

    /**
     * Pairs with the registration in onViewCreated. The receiver stays registered until the
     * fragment itself is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        localBroadcastManager.unregisterReceiver(dataChangeReceiver)
    }

    /**
     * Choosing a tab clears any picked range and the popup's stored selection, so the new tab
     * shows its whole period. A click from any other view keeps curTimeIndex but still clears the
     * range and reloads.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.weekTv -> {
                curTimeIndex = 0
            }
            R.id.monthTv -> {
                curTimeIndex = 1
            }
            R.id.yearTv -> {
                curTimeIndex = 2
            }
        }
        startTimeStamp = 0
        endTimeStamp = 0
        pickerStartMonth = -1
        pickerEndMonth = -1
        pickerStartDay = -1
        pickerEndDay = -1
        updateTabBackgrounds()
        val choseStr = oneDayPartStrs[curDayPartIndex]
        loadChartData(choseStr)
    }

    /**
     * Resets all three tabs to their plain drawable and normal text color. It then tints only the
     * active tab with the theme color and gives it white text.
     */
    private fun updateTabBackgrounds() {
        val language = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true)
        //阿拉伯语时周、年的背景互换
        val isArabic =
            language == UiContract.LanguageType.ARABIC_TRAD_TYPE.code || language == "ar"
        // For Arabic, the week and year drawables trade places. The tinted bitmaps below use the
        // same swapped resources, so the highlight matches the plain look.
        val weekRes = if (isArabic) R.drawable.chart_year_bg else R.drawable.chart_week_bg
        val yearRes = if (isArabic) R.drawable.chart_week_bg else R.drawable.chart_year_bg
        weekTv.background = weekTv.context.resources.getDrawable(weekRes)
        weekTv.font(15f, weekTv.context.normalTextColor)
        monthTv.background = monthTv.context.resources.getDrawable(R.drawable.chart_month_bg)
        monthTv.font(15f, monthTv.context.normalTextColor)
        yearTv.background = yearTv.context.resources.getDrawable(yearRes)
        yearTv.font(15f, yearTv.context.normalTextColor)
        // With an active range, no tab is highlighted and curTimeIndex is forced to month. That
        // value also decides the query period and the label-count rules in refreshChartData.
        if (startTimeStamp != 0L && endTimeStamp != 0L) {
            curTimeIndex = 1
            return
        }
        when (curTimeIndex) {
            0 -> {
                val bitmap = context.themeColorBitmap(currentThemeColor, weekRes)
                val bmDrawable = BitmapDrawable(context.resources, bitmap)
                weekTv.background = bmDrawable
                weekTv.font(15f, Color.WHITE)
            }
            1 -> {
                val bitmap = context.themeColorBitmap(currentThemeColor, R.drawable.chart_month_bg)
                val bmDrawable = BitmapDrawable(context.resources, bitmap)
                monthTv.background = bmDrawable
                monthTv.font(15f, Color.WHITE)
            }
            2 -> {
                val bitmap = context.themeColorBitmap(currentThemeColor, yearRes)
                val bmDrawable = BitmapDrawable(context.resources, bitmap)
                yearTv.background = bmDrawable
                yearTv.font(15f, Color.WHITE)
            }
        }
    }

    /**
     * Period names passed to every presenter query, indexed by curTimeIndex. The array is built on
     * first access, so a context must be attached by then.
     */
    val timeStrs: Array<String> by lazy {
        arrayOf(
            context.resources.getString(R.string.ChartViewController_week),
            context.resources.getString(R.string.ChartViewController_month),
            context.resources.getString(R.string.ChartViewController_year)
        )
    }
    /**
     * Day-part names indexed by curDayPartIndex. The default index 2 selects the third entry, the
     * whole-day source.
     */
    val oneDayPartStrs: Array<String> by lazy {
        arrayOf(
            context.resources.getString(R.string.ChartViewController_am),
            context.resources.getString(R.string.ChartViewController_pm),
            context.resources.getString(R.string.ChartViewController_day)
        )
    }
    var curDayPartIndex: Int = 2
    /**
     * Starts on the first entry of ReportIndex.indexes.
     */
    var curDataType: Int = ReportIndex.indexes[0]
    /**
     * The week-view plotted list, captured before range filtering. The date popup builds its
     * selectable days from it.
     */
    var baseDataList: List<MeasuredDataModel> = arrayListOf()
    /**
     * The list actually plotted. The four lists below hold the presenter results after any monthly
     * thinning, and filterDataByType chooses among them.
     */
    private var chartDataList: List<MeasuredDataModel> = arrayListOf()
    private var measuredList: List<MeasuredDataModel> = arrayListOf()
    private var heartList: List<MeasuredDataModel> = arrayListOf()
    private var filteredList: List<MeasuredDataModel> = arrayListOf()
    private var waterList: List<MeasuredDataModel> = arrayListOf()
    private val unitValueFormatter: UnitValueFormatter = UnitValueFormatter(context)
    /**
     * Parallel to dateArray. The value at position i is the current index's value for chart x = i.
     */
    private var floatValues: Array<Float> = emptyArray()//折线图数据列表
    /**
     * Reused across refreshes and cleared at the start of each one.
     */
    val chartEntries: ArrayList<Entry> by lazy {
        ArrayList<Entry>()
    } //折线图数据列表
    /**
     * Selection indices handed back to the date popup. A value of -1 means nothing is selected.
     */
    private var pickerStartMonth = -1
    private var pickerEndMonth = -1
    private var pickerStartDay = -1
    private var pickerEndDay = -1

    private fun setupChart() {
        val listener = object : OnChartGestureListener {
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            }

            // With a picked range, the label keeps showing that range. Otherwise it is recomputed
            // from the window left after the drag.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                //滑动完成后需要更新日期
                if (startTimeStamp == 0L && endTimeStamp == 0L) {
                    updateDateLabel()
                }
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            // Tracks the date at the right end of the visible window. The lowest visible x is
            // rounded up, so 2.3 gives 3 and 3.0 stays 3. When the window reaches the last point,
            // both ends are clamped. For example, with dataNum 20, showNum 7 and highestVisibleX
            // 19.4, the window becomes 13..19. When the left end is at or before 0, the right edge
            // of the first window is used: showNum 7 picks dateArray[6].
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                var visibleMaxIndex = mChart.highestVisibleX.toInt()
                var visibleMinIndex =
                    if (mChart.lowestVisibleX > mChart.lowestVisibleX.toInt()) mChart.lowestVisibleX.toInt() + 1 else mChart.lowestVisibleX.toInt()
                if (visibleMaxIndex >= dataNum - 1) {
                    visibleMaxIndex = dataNum - 1
                    visibleMinIndex = visibleMaxIndex - showNum + 1
                }
                val index = if (visibleMinIndex <= 0) showNum - 1 else visibleMaxIndex
                curWindowMaxDate = dateArray[index]
            }

        }
        // The formatter captures the tab in use at setup. The label counts set here are initial
        // values that refreshChartData overrides per data size.
        xAxisFormatter = DateAxisFormatter(context, mChart, curTimeIndex)
        ChartHelper.setupChart(
            context, mChart, xAxisFormatter, listener
        )
        when (curTimeIndex) {
            0 -> {
                mChart.xAxis.setLabelCount(8)
            }
            1 -> {
                mChart.xAxis.setLabelCount(6)
            }
            else -> {
                mChart.xAxis.setLabelCount(13)
            }
        }
    }

    /**
     * 加载特定时间范围内的数据
     */
    fun loadChartData(choseStr: String) {
        // Friend flag and user id are re-read from the arguments on every load. Without arguments,
        // the previous values stay.
        val bundle = this.arguments
        bundle?.let {
            isFriend = it.getBoolean("key_is_friend", false)
            userId = if (isFriend) {
                it.getLong("key_user_id", UserModelManager.getCurrentUser()?.serverId ?: 0)
            } else {
                UserModelManager.getCurrentUser()?.serverId ?: 0
            }
        }
        this.dayPartTv.text = context.resources.getString(R.string.ChartViewController_dataSourch) + ": " + choseStr


        //1.获取数据
        val waterDataList = presenter.queryWaterData(userId, this.timeStrs[this.curTimeIndex], choseStr)
        val baseDataList = presenter.queryMeasuredData(userId, this.timeStrs[this.curTimeIndex], choseStr) as ArrayList
        val heartDataList = presenter.queryHeartData(userId, this.timeStrs[this.curTimeIndex], choseStr)
        val filterDataList =
            presenter.queryMeasuredDataWithFilters(userId, this.timeStrs[this.curTimeIndex], choseStr) as ArrayList
        hasHistoryData = heartDataList.isNotEmpty()
        //设置默认显示的index列表
        setupIndexRecycler()
        //2.根据不同的时间段，在展示中取特定值，保存在新的列表中
        if (waterDataList.isEmpty()) {
            //当获取的数据为空时，清空图表，并显示相应提示
            filteredList = filterDataList
            heartList = heartDataList
            waterList = waterDataList
            measuredList = baseDataList
            this.mChart.data = null
            this.mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            this.mChart.setNoDataTextColor(currentThemeColor)
            this.mChart.invalidate()
            return
        } else {
            dateValueTv.visibility = View.VISIBLE
            // In year view, each list keeps a record only when the next record falls in another
            // month. The final record is always kept. For example, Jan 3, Jan 20 and Feb 2 keep
            // Jan 20 and Feb 2. Only neighbouring records are compared, so one record per month
            // depends on the list being in date order.
            if (this.curTimeIndex == 2 && waterDataList.size > 0) {
                //年视图下，同一个月只保留该月的最后一条数据
                val filteredByMonth = arrayListOf<MeasuredDataModel>()
                // The guard inside this loop skips the last index. That matches the 0 until
                // lastIndex loops used for the other lists.
                for (i in filterDataList.indices) {
                    if (i < filterDataList.lastIndex) {
                        val isSameMonth = DateUtils.isSameMonth(filterDataList[i + 1].getDate(), filterDataList[i].getDate())
                        if (!isSameMonth) {
                            filteredByMonth.add(filterDataList[i])
                        }
                    }
                }
                //最后一个数据取出来，保存
                if (filterDataList.size != 0) {
                    filteredByMonth.add(filterDataList[filterDataList.lastIndex])
                }
                filteredList = filteredByMonth

                val waterByMonth = arrayListOf<MeasuredDataModel>()
                // 0 until lastIndex is empty for sizes 0 and 1. The check below then adds a lone
                // record.
                for (i in 0 until waterDataList.lastIndex) {
                    val isSameMonth = DateUtils.isSameMonth(waterDataList[i + 1].getDate(), waterDataList[i].getDate())
                    if (!isSameMonth) {
                        waterByMonth.add(waterDataList[i])
                    }
                }
                if (waterDataList.size > 0) {
                    waterByMonth.add(waterDataList[waterDataList.lastIndex])
                }
                waterList = waterByMonth

                val measuredByMonth = arrayListOf<MeasuredDataModel>()
                for (i in 0 until baseDataList.lastIndex) {
                    val isSameMonth = DateUtils.isSameMonth(baseDataList[i + 1].getDate(), baseDataList[i].getDate())
                    if (!isSameMonth) {
                        measuredByMonth.add(baseDataList[i])
                    }
                }
                if (baseDataList.size > 0) {
                    measuredByMonth.add(baseDataList[baseDataList.lastIndex])
                }
                measuredList = measuredByMonth

                val heartByMonth = arrayListOf<MeasuredDataModel>()
                for (i in 0 until heartDataList.lastIndex) {
                    val isSameMonth = DateUtils.isSameMonth(heartDataList[i + 1].getDate(), heartDataList[i].getDate())
                    if (!isSameMonth) {
                        heartByMonth.add(heartDataList[i])
                    }
                }
                if (heartDataList.size > 0) {
                    heartByMonth.add(heartDataList[heartDataList.lastIndex])
                }
                heartList = heartByMonth
            } else {
                // Week and month views use the query results without thinning.
                filteredList = filterDataList
                measuredList = baseDataList
                waterList = waterDataList
                heartList = heartDataList
            }
        }

        //3.根据指标过滤一次数据
        filterDataByType()
        //4.绘制指标的曲线
        //设置滑动
        mChart.isDragEnabled = true
        // visibleCount is capped at the list size here. refreshChartData then sets it again for
        // month and year views.
        if (chartDataList.size <= visibleCount) {
            visibleCount = chartDataList.size
        }
        refreshChartData()
    }

    private var visibleCount = 7

    /**
     * Builds a new top marker on every refresh with the current theme, friend flag and user. It is
     * given the value and date arrays so it can describe the point under it. The context!! call
     * throws if the fragment is detached.
     */
    private fun setupMarkerView(dataType: Int) {
        this.mChart.setDrawMarkers(true)
        mTopMarkerView = ChartMarkerView(context!!, R.layout.marker_view_top, currentThemeColor, isFriend, userId)
        mTopMarkerView.indexType = dataType
        mTopMarkerView.datasAry = floatValues
        mTopMarkerView.datesAry = dateArray
        mTopMarkerView.chartView = mChart
        mChart.marker = mTopMarkerView
    }

    /**
     * Sets curDataType to the position of dataIndex in ReportIndex.titles, or -1 when it is
     * absent. It only re-filters and does not redraw.
     */
    fun setDataTypeByIndex(dataIndex: Int) {
        curDataType = ReportIndex.titles.indexOf(dataIndex)
        filterDataByType()
    }

    /**
     * Each holder asks for the selected type through getSelectedIndex, which returns curDataType
     * whatever the position. Tapping an item stores its type and refilters and redraws from the
     * lists already held.
     */
    private fun setupIndexRecycler() {
        indexRlyAdapter =
            SingleSectionAdapter<IndexData>(emptyList()) {
                UpTriangleHolder(
                    context,
                    currentThemeColor,
                    object : UpTriangleHolder.UpHolderListener {
                        override fun getSelectedIndex(position: Int): Int {
                            return curDataType
                        }

                        override fun onIndexSelected(data: IndexData, position: Int) {
                            curDataType = data.type
                            refreshIndexAndData()
                        }

                    })
            }
        indexRlv.layoutManager =
            LinearLayoutManager(indexRlv.context, LinearLayoutManager.HORIZONTAL, false)
        // The strip's items come from SummaryBuilder for the user currently being shown.
        indexRlyAdapter.setItems(getIndexItems(userId))
        indexRlv.adapter = indexRlyAdapter

    }

    /**
     * Rebinds the strip so the highlight moves, refilters the stored lists without a new query,
     * and redraws.
     */
    fun refreshIndexAndData() {
        indexRlyAdapter.notifyDataSetChanged()
        filterDataByType()
        refreshChartData()
    }

    /**
     * Turns chartDataList into chart state. An empty list clears the chart, the window date and
     * the label. Otherwise it rebuilds the dates, values, marker, y-axis bounds, goal lines, x
     * range and window size, then calls drawChart.
     */
    fun refreshChartData() {
        if (chartDataList.isEmpty()) {
            this.mChart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            this.mChart.data = null
            curWindowMaxDate = null
            this.mChart.setNoDataTextColor(currentThemeColor)
            dateValueTv.text = ""
            this.mChart.invalidate()
            dateValueTv.visibility = View.INVISIBLE
            return
        }
        dateValueTv.visibility = View.VISIBLE
        dateArray = Array<Date>(chartDataList.size) { chartDataList[it].getDate() }
        curWindowMaxDate = dateArray.last()
        xAxisFormatter.setDates(dateArray)
        // Values are built in the same order as dateArray, so array positions are chart x
        // positions.
        floatValues = Array(chartDataList.size) { getChartValue(curDataType, chartDataList[it]) }
        //1.1设置marker
        setupMarkerView(curDataType)
        val axisRight = this.mChart.axisRight
        //右侧y轴不显示刻度文案
        axisRight.xOffset = 20f
        axisRight.axisLineColor = context.resources.getColor(R.color.color_gray_999999)
        axisRight.setDrawGridLines(false)
        axisRight.removeAllLimitLines()
        axisRight.valueFormatter = IAxisValueFormatter { _, _ -> "" }
        //获取实际的，最大最小值
        val floatMinValue = floatValues.minOrNull()!!
        val floatMaxValue = floatValues.maxOrNull()!!
        // Right axis spans 95% of min to 105% of max. The left axis rounds the same bounds outward
        // to whole numbers. For values 61.3 to 80, the right axis is 58.235 to 84 and the left
        // axis is 58 to 84.
        axisRight.axisMaximum = 1.05f * floatMaxValue
        axisRight.axisMinimum = 0.95f * floatMinValue
        this.mChart.axisLeft.axisMaximum =
            WeightConverter.ceilInt(floatMaxValue.toDouble() * 1.05).toFloat()
        this.mChart.axisLeft.axisMinimum =
            WeightConverter.floorInt(floatMinValue.toDouble() * 0.95).toFloat()
        val limitLines = createLimitLines(floatMinValue, floatMaxValue, curDataType) //为Y轴添加限制线
        for (ll in limitLines) {
            axisRight.addLimitLine(ll)
        }
        dataNum = chartDataList.size
        //设置x轴
        this.mChart.xAxis.axisMinimum = -0.5f
        this.mChart.xAxis.axisMaximum = dataNum - (0.5f)
        // Week view keeps up to 7 points in view with 8 labels. With fewer points, all of them
        // show, with one more label than points. visibleCount is not changed in week view.
        if (curTimeIndex == 0) {
            if (dataNum >= 7) {
                this.mChart.xAxis.setLabelCount(8)
                showNum = 7
            } else {
                showNum = dataNum
                this.mChart.xAxis.setLabelCount(dataNum + 1)
            }
        } else if (curTimeIndex == 1) {
            this.mChart.xAxis.setLabelCount(calcLabelCount(dataNum))
            if (dataNum >= 30) {
                showNum = 30
                visibleCount = 30
            } else {
                visibleCount = dataNum
                showNum = visibleCount
            }
        } else {
            this.mChart.xAxis.setLabelCount(calcLabelCount(dataNum))
            if (dataNum >= 12) {
                showNum = 12
                visibleCount = 12
            } else {
                visibleCount = dataNum
                showNum = visibleCount
            }
        }
        //先清空chartEntries
        chartEntries.clear()
        //非正值不画点，但仍占用x轴位置
        var index = 0
        for (value in floatValues) {
            if (value > 0) {
                chartEntries.add(Entry(index.toFloat(), value))
            }
            index++
        }
        drawChart()
    }


    /**
     * Maps the numeric type code to a model field with that index's rounding. Code 5 truncates
     * toward zero and code 13 is used as stored. Any other code gives 0, which refreshChartData
     * then leaves unplotted.
     */
    private fun getChartValue(curDataType: Int, measuredDataModel: MeasuredDataModel): Float {
        return when (curDataType) {
            0 -> {
                WeightConverter.roundTwoDecimalsFloat(measuredDataModel.weight.toDouble())
            }
            1 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.bmi)
            }
            2 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.bodyfat)
            }
            3 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.water)
            }
            4 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.muscle)
            }
            5 -> {
                measuredDataModel.bmr.toInt().toFloat()
            }
            6 -> {
                WeightConverter.roundTwoDecimalsFloat(measuredDataModel.ffm.toDouble())
            }
            7 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.subfat)
            }
            8 -> {
                WeightConverter.roundToOneDecimalFloat(measuredDataModel.visfat.toDouble())
            }
            9 -> {
                WeightConverter.roundTwoDecimalsFloat(measuredDataModel.skeletalMuscle.toDouble())
            }
            10 -> {
                WeightConverter.roundTwoDecimalsFloat(measuredDataModel.bone.toDouble())
            }
            11 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.protein)
            }
            12 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.bodyage.toFloat())
            }
            13 -> {
                measuredDataModel.heartRate.toFloat()
            }
            14 -> {
                WeightConverter.roundOneDecimal(measuredDataModel.heartIndex)
            }
            else -> {
                0f
            }
        }
    }

    /**
     * Also called on its own by refreshTheme, reusing the entries, dataNum and showNum from the
     * last refresh. An empty entry list clears the chart instead of drawing.
     */
    fun drawChart() {
        if (chartEntries.isEmpty()) {
            this.mChart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            this.mChart.data = null
            curWindowMaxDate = null
            this.mChart.setNoDataTextColor(currentThemeColor)
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            this.mChart.invalidate()
            return
        }
        dateValueTv.visibility = View.VISIBLE
        DebugLog.logDebug(WeightChartFragment::class.java.simpleName, "setChartData--showNum" + showNum + ",dataNum" + dataNum)
        // Tells the value formatter which index is shown, so point labels use its unit.
        unitValueFormatter.setUnitType(curDataType)
        // The last argument is true only in week view.
        ChartHelper.drawLineChart(
            this.mChart,
            currentThemeColor,
            chartEntries,
            dataNum,
            showNum,
            unitValueFormatter,
            curTimeIndex == 0
        )
        // Without a picked range, ChartHelper derives the label from dateArray, dataNum and
        // showNum. With a range, the label shows the picked bounds.
        if (startTimeStamp == 0L && endTimeStamp == 0L) {
            dateValueTv.text = ChartHelper.formatDateRange(this.dateArray, dataNum, showNum)
        } else {
            val showStart = DateUtils.formatDateStyled(Date(startTimeStamp), 3)
            val showEnd = DateUtils.formatDateStyled(Date(endTimeStamp), 3)
            if (showStart == showEnd) {
                dateValueTv.text = showStart
            } else {
                dateValueTv.text = "$showStart ~ $showEnd"
            }
        }
    }

    /**
     * Recomputes the date label from the window left after a drag. Adding 1 to the lowest visible
     * x before truncating skips the half-visible first point. Both ends are then clamped into
     * dateArray. For example, lowest 12.5, highest 19.5 and lastIndex 19 give the indices 13 and
     * 19.
     */
    private fun updateDateLabel() {

        if (dateArray.isEmpty()) {
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            return
        }
        dateValueTv.visibility = View.VISIBLE
        val lowestVisibleX = (mChart.lowestVisibleX + 1).toInt()
        var highestVisibleX = mChart.highestVisibleX.toInt()
        DebugLog.logDebug(
            "setDataTime",
            "firstX   " + lowestVisibleX + "   lastX  " + highestVisibleX + "    dateArray.lastIndex  " + dateArray.lastIndex
        )
        val startIndex = when {
            lowestVisibleX < 0 -> {
                0
            }
            lowestVisibleX > dateArray.lastIndex -> {
                dateArray.lastIndex
            }
            else -> {
                lowestVisibleX
            }
        }
        if (highestVisibleX > dateArray.lastIndex) {
            highestVisibleX = dateArray.lastIndex
        }
        val startDate = dateArray[startIndex]
        val endDate = dateArray[highestVisibleX]
        val showStart = DateUtils.formatDateStyled(startDate, 3)
        val showEnd = DateUtils.formatDateStyled(endDate, 3)
        if (showStart == showEnd) {
            dateValueTv.text = showStart
        } else {
            dateValueTv.text = "$showStart ~ $showEnd"
        }
    }

    private fun getIndexItems(userId: Long): List<IndexData> = SummaryBuilder.createSummaryItems(userId, context)

    /**
     * Weight and BMI read the water list, heart rate and heart index read the heart list, body fat
     * reads the measured list, and every other index reads the filtered list. Each index then
     * drops records whose value is not positive. All but the two heart indices also drop records
     * whose age from birthday is below that index's minimum in ScoreRuleSet.
     */
    private fun filterDataByType() {
        if (curDataType == ReportIndex.weight || curDataType == ReportIndex.bmi) {
            chartDataList = waterList
        } else if (curDataType == ReportIndex.heartRate || curDataType == ReportIndex.calcHeartIndex) {
            chartDataList = heartList
        } else if (curDataType == ReportIndex.bodyFat) {
            chartDataList = measuredList
        } else {
            chartDataList = filteredList
        }
        //只保留指标值有效且年龄满足要求的数据
        if (curDataType == ReportIndex.weight) {
            chartDataList = chartDataList.filter {
                it.weight > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getWeightMinAge())
            }
        }
        if (curDataType == ReportIndex.bmi) {
            chartDataList = chartDataList.filter {
                it.bmi > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBmiMinAge())
            }
        }
        if (curDataType == ReportIndex.bodyFat) {
            chartDataList = chartDataList.filter {
                it.bodyfat > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBodyFatMinAge())
            }
        }
        if (curDataType == ReportIndex.water) {
            chartDataList = chartDataList.filter {
                it.water > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getWaterMinAge())
            }
        }
        if (curDataType == ReportIndex.muscle) {
            chartDataList = chartDataList.filter {
                it.muscle > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getMuscleMinAge())
            }
        }
        if (curDataType == ReportIndex.bmr) {
            chartDataList = chartDataList.filter {
                it.bmr > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBmrMinAge())
            }
        }
        if (curDataType == ReportIndex.subfat) {
            chartDataList = chartDataList.filter {
                it.subfat > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getSubfatMinAge())
            }
        }
        if (curDataType == ReportIndex.fatFreeWeight) {
            chartDataList = chartDataList.filter {
                it.ffm > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getFatFreeWeightMinAge())
            }
        }
        if (curDataType == ReportIndex.visfat) {
            chartDataList = chartDataList.filter {
                it.visfat > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getVisfatMinAge())
            }
        }
        if (curDataType == ReportIndex.sinew) {
            chartDataList = chartDataList.filter {
                it.skeletalMuscle > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getSinewMinAge())
            }
        }
        if (curDataType == ReportIndex.bone) {
            chartDataList = chartDataList.filter {
                it.bone > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBoneMinAge())
            }
        }
        if (curDataType == ReportIndex.protein) {
            chartDataList = chartDataList.filter {
                it.protein > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getProteinMinAge())
            }
        }
        if (curDataType == ReportIndex.bodyAge) {
            chartDataList = chartDataList.filter {
                it.bodyage > 0.0f && (DateUtils.calculateAge(it.birthday) >= ScoreRuleSet.getBodyAgeMinAge())
            }
        }
        if (curDataType == ReportIndex.heartRate) {
            chartDataList = chartDataList.filter {
                it.heartRate > 0.0f
            }
        }
        if (curDataType == ReportIndex.calcHeartIndex) {
            chartDataList = chartDataList.filter {
                it.heartIndex > 0.0f
            }
        }

        // The week-view list is captured before range filtering, so the date popup offers every
        // day of the week-period result.
        if (curTimeIndex == 0) {
            baseDataList = chartDataList
        }
        // Keeps records whose measure time lies within the range, with both ends included.
        if (startTimeStamp != 0L && endTimeStamp != 0L) {
            chartDataList = chartDataList.filter {
                !(startTimeStamp > it.getMeasureTimeStamp() || endTimeStamp < it.getMeasureTimeStamp())
            }
        }

    }

    /**
     * Starts from ChartHelper's lines for the index. For the current user's own data, not a
     * friend's, it adds a goal line for weight or body fat. The getCurrentUser()!! call throws
     * when there is no current user.
     */
    private fun createLimitLines(
        minValue: Float, maxValue: Float, dataType: Int,
    ): ArrayList<LimitLine> {
        val limitLines =
            ChartHelper.createLimitLines(context, minValue, maxValue, dataType)
        val axisRange = ChartHelper.computeAxisRange(dataType, maxValue, minValue)
        val axisRangeVal = axisRange.first - axisRange.second
        if (!isFriend) {
            val user = UserModelManager.getCurrentUser()!!
            // A kg goal is used as stored. The lb, st-lb and any other unit go through
            // normalizeWeight.
            val weightGoal = when {
                WeightUnitUtils.isLb -> WeightConverter.normalizeWeight(user.goalWeight) //lb
                WeightUnitUtils.isKg -> user.goalWeight //kg
                WeightUnitUtils.isStAndLb -> WeightConverter.normalizeWeight(user.goalWeight) //stlb
                else -> WeightConverter.normalizeWeight(user.goalWeight)
            }
            val bodyfatGoal = user.bodyfatGoal
            if (dataType == ReportIndex.weight) {
                // The weight goal line is drawn only when the current user has a goal weight.
                if (user.hasGoalWeight()) {
                    addGoalLimitLine(weightGoal, limitLines, maxValue, minValue, axisRangeVal)
                }
            } else if (dataType == ReportIndex.bodyFat) {
                if (!TextUtils.isEmpty(bodyfatGoal) && bodyfatGoal.toDouble() != 0.toDouble()) {
                    addGoalLimitLine(bodyfatGoal.toFloat(), limitLines, maxValue, minValue, axisRangeVal)
                }
            }

        }
        return limitLines
    }

    /**
     * Clamps the goal into the shown range so its line stays visible. With max 80, showMax is 84,
     * and a goal of 90 is drawn at 84 with its icon below the line. With min 60, showMin is 57,
     * and a goal of 50 is drawn at 57 with its icon at the left top.
     */
    private fun addGoalLimitLine(
        goalValue: Float,
        limitLines: ArrayList<LimitLine>,
        maxValue: Float,
        minValue: Float,
        axisRangeVal: Float
    ) {
        //目标值超出显示范围时，限制线贴边显示
        var lineValue = goalValue
        val showMax = maxValue * 1.05f
        val showMin = 0.95f * minValue
        WeightConverter.ceilInt(WeightUnitUtils.convertForUnit(curDataType, showMax).toDouble())
        val yMin = WeightConverter.floorInt(WeightUnitUtils.convertForUnit(curDataType, showMin).toDouble())
        var markerBitmapPosition = LimitLine.LimitBitmapPosition.LEFT_TOP
        if (lineValue > showMax) {
            markerBitmapPosition = LimitLine.LimitBitmapPosition.LEFT_BOTTOM
            lineValue = showMax
        } else if (lineValue < showMin) {
            lineValue = showMin
        }
        DebugLog.logDebug(
            "WeightFragment",
            "showMin" + showMin + "   min" + minValue + "     Ymin" + yMin + "    tempValue" + lineValue
        )
        // Dashed gray line with no text label, marked by the goal icon.
        val goalLine = LimitLine(lineValue, "")
        goalLine.enableDashedLine(10f, 10f, 0f)
        goalLine.lineColor = resources.getColor(R.color.color_gray_999999)
        goalLine.lineWidth = 1f
        goalLine.bitmapPosition = markerBitmapPosition
        goalLine.bitmap =
            BitmapFactory.decodeResource(
                resources,
                R.drawable.chart_weight_goal_icon
            )

        limitLines.add(goalLine)
    }

    /**
     * Opens history at the day at the right edge of the current window, or at today before any
     * window exists.
     */
    fun openHistory() {
        startActivity(
            NewHistoryActivity.createHistoryIntent(
                context,
                DateUtils.formatDay(this.curWindowMaxDate ?: Date()),
                userId,
                isFriend
            )
        )
    }

    /**
     * Repaints for a new theme. It recolors the tabs and day-part text, recolors the marker if one
     * exists, and redraws from the last entries. It then rebuilds the index strip so its holders
     * pick up the new color. The isInitialized check is needed because the marker is created only
     * by a non-empty refresh.
     */
    fun refreshTheme() {
        updateTabBackgrounds()
        dayPartTv.textColor = 0xFF.shl(24) or currentThemeColor
        //修改markview的颜色
        if (::mTopMarkerView.isInitialized) mTopMarkerView.updateBackground(currentThemeColor)
        drawChart()
        setupIndexRecycler()
        indexRlyAdapter.notifyDataSetChanged()
    }

    /**
     * Targets about six labels whatever the size. 28 gives 28/5+1 = 6, 20 gives 20/4+1 = 6, 15
     * gives 15/3+1 = 6 and 10 gives 10/2+1 = 6. Five or fewer points get one label each plus one,
     * and 30 or more get 7.
     */
    fun calcLabelCount(dataNum: Int): Int {
        val tempDataNum = when {
            dataNum >= 30 -> {
                6
            }
            dataNum > 24 -> {
                dataNum / 5
            }
            dataNum > 18 -> {
                dataNum / 4
            }
            dataNum > 12 -> {
                dataNum / 3
            }
            dataNum > 6 -> {
                dataNum / 2
            }
            else -> {
                dataNum
            }
        }
        return tempDataNum + 1
    }

    companion object {
        /**
         * Stores the friend flag and user id under the keys that loadChartData reads on every
         * load.
         */
        fun newInstance(isFriend: Boolean, userId: Long): WeightChartFragment {
            val fragment = WeightChartFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_friend", isFriend)//是否是好友
            bundle.putLong("key_user_id", userId)//用户的Id
            fragment.arguments = bundle
            return fragment
        }
    }
}
