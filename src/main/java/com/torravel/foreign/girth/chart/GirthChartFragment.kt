/*
 * Shows one user's girth measurements as a line chart with a switchable week, month or year range,
 * an optional custom date range and a horizontal list of measurement types. Tab clicks, type
 * selection, the date popup and local broadcasts all end in getData, which asks the presenter to
 * filter records by user, type index and range. The chart is rebuilt in showGirthList, which
 * applies the custom range and then runs bindChartData and setChartData. Those methods share
 * typeIndex, timeRange, startTime/endTime, dateArray, entries, dataNum and showNum. The views,
 * adapter and x-axis formatter are lateinit and assigned in createView, so the data callbacks need
 * it to have run first.
 */
package com.torravel.foreign.girth.chart

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.font
import app.ui.helper.normalTextColor
import app.ui.helper.themeColorBitmap
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.calendar.CalendarUtils
import com.torravel.foreign.calendar.HotelDatePopup
import com.torravel.foreign.calendar.HotelDatePopup.SelectionListener
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.chart.ChartHelper
import com.torravel.foreign.index.holder.UpTriangleHolder
import com.torravel.foreign.chart.formatter.DateAxisFormatter
import com.torravel.foreign.chart.formatter.UnitValueFormatter
import com.torravel.foreign.chart.marker.ChartMarkerView
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.config.GirthConst
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.goal.GirthFilterPresenter
import com.torravel.foreign.girth.goal.GirthFilterView
import com.torravel.foreign.girth.helper.GirthHelper
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.measure.view.UiContract
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import java.util.Calendar
import java.util.Date

/**
 * Serves as the view of its own GirthFilterPresenter, and as the click listener for the week,
 * month and year tabs.
 */
class GirthChartFragment : BaseMvpFragment<GirthFilterPresenter, GirthFilterView>(),GirthFilterView, View.OnClickListener{

    //是否是朋友页面显示
    private var isFriend: Boolean = false

    //用户id
    private var userId: Long = UserModelManager.getCurrentUser()?.serverId ?: 0L

    /*** 当前展示的数据类型 */
    var typeIndex = 0

    lateinit var mChart: LineChartWithClick//折线图表
    lateinit var chartLayout: RelativeLayout
    /**
     * In bindChartData, 0 means week, 1 means month and any other value means year. Only onClick
     * and applyTimeTabStyles change it, and applyTimeTabStyles forces 1 while a custom range is
     * set.
     */
    var timeRange = 0
        private set
    /**
     * Every data action refetches with the current range. The custom-girth update also rebuilds
     * the type list, since the available items can change, and a theme change only repaints
     * without fetching.
     */
    private val refreshReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            when(intent.action){
                "action_change_user"-> getData(timeRange)
                "broadcast_custom_girth_data_update"->{
                    getData(timeRange)
                    indexRlyAdapter.setItems(GirthHelper.buildGirthItems(context))
                }
                "action_height_unit",
                "broadcast_girth_data_delete",
                "broadcast_girth_data_update",
                "broadcast_girth_goal_data_update"-> getData(timeRange)
                "action_themecolor"-> refreshTheme()
            }
        }
    }

    private val filterPresenter = GirthFilterPresenter(this)

    override val presenter get() = filterPresenter

    /**
     * selectedDate is the day that openHistory opens. bindChartData sets it to the last record's
     * date, and chart drags move it.
     */
    fun setSelectedDate(date: Date) {
        selectedDate = date
    }

    /*** 当前（用户选择或显示）的日期 */
    private var selectedDate: Date? = null

    /**
     * 日期数组
     */
    lateinit var dateArray: Array<Date>
    /**
     * 数值数组
     */
    private var values = emptyArray<Float>()

    private var markView: ChartMarkerView? = null


    /**
     * Reused across rebinds and cleared before each fill, so it only holds points from the latest
     * data.
     */
    val entries: ArrayList<Entry> by lazy {
        arrayListOf<Entry>()
    }

    private var unitFormatter = UnitValueFormatter(context, true)

    /**
     * 时间轴格式化
     */
    lateinit var xAxisFormatter: DateAxisFormatter

    /**
     * 图表数据总数
     */
    var dataNum = 0
        /**
         * Number of records in the current chart, which is also the x-axis length.
         */
        private set

    /*** 最多展示的数据数量 */
    private var maxDataNum = 7

    /*** 显示的数量*/
    var showNum = 0
        /**
         * Points visible on one screen: at most 7 for week, 30 for month and 12 for year.
         */
        private set

    /**
     * sectionAdapter
     */
    private lateinit var indexRlyAdapter: SingleSectionAdapter<IndexData>

    //选择起始时间
    var startTime: Long = 0


    //选择结束时间
    var endTime: Long = 0


    /**
     * Reads the arguments again on each call. On a friend page it uses the passed id, falling back
     * to the current user, and otherwise always uses the current user.
     */
    private fun getData(timeRange: Int) {
        arguments?.let { args ->
            isFriend = args.getBoolean("key_is_friend", false)
            userId = if (isFriend) {
                args.getLong("key_user_id", UserModelManager.getCurrentUser()?.serverId ?: 0L)
            } else {
                UserModelManager.getCurrentUser()?.serverId ?: 0L
            }
        }
        presenter.filterGirth(userId, typeIndex, timeRange)
    }

    /**
     * Filled only when a non-empty result arrives for the week range, before the custom filter is
     * applied. It feeds the date popup, which stays closed while this list is empty.
     */
    var allGirthList: List<OnGirthModel> = arrayListOf()
        private set
    /**
     * The records being charted, after the custom date-range filter.
     */
    private var girthDataList: List<OnGirthModel> = arrayListOf()

    /**
     * Recolours the marker, redraws the chart with the current theme, and builds a new type-list
     * adapter so its holders pick up the new colour.
     */
    @Suppress("DEPRECATION")
    fun refreshTheme() {
        markView?.updateBackground(currentThemeColor)
        setChartData()
        setupIndexList()
        indexRlyAdapter.notifyDataSetChanged()
    }

    /**
     * 设置数据
     */
    private fun bindChartData() {
        // Index i on the x axis maps to dateArray[i] and values[i], in the order of girthDataList.
        dateArray = Array(girthDataList.size) { idx -> girthDataList[idx].getDate() }
        // The !! throws on an empty list; showGirthList only calls this method when the list is
        // non-empty.
        setSelectedDate(dateArray.lastOrNull()!!)
        xAxisFormatter.setDates(dateArray)

        values = Array(girthDataList.size) { idx -> GirthHelper.getGirthValue(typeIndex, girthDataList[idx]) }
        mChart.setDrawMarkers(true)
        // A new marker is built on every bind and given the value and date arrays, so it can show
        // the record under a highlighted index.
        markView = ChartMarkerView(context, R.layout.marker_view_top, currentThemeColor, isFriend, userId, true).apply {
            indexType = typeIndex
            datasAry = values
            datesAry = dateArray
        }
        markView?.chartView = mChart
        markView?.let { mChart.marker = it }

        // The right axis has its labels blanked by the empty formatter and carries the limit
        // lines. Its range spans 95% to 105% of the data; for values 60 to 80 that is 57 to 84.
        val yR = mChart.axisRight
        yR.run {
            setXOffset(20f)//坐标距离图表的偏移量
            axisLineColor = context.resources.getColor(R.color.color_gray_999999)
            setDrawGridLines(false)//不绘制网格线
            // Without this clear, limit lines from earlier rebinds would pile up on the axis.
            removeAllLimitLines()//先清空，然后再添加
            valueFormatter = IAxisValueFormatter { _, _ -> "" }
            axisMaximum = 1.05f * values.max()!!
            axisMinimum = 0.95f * values.min()!!
        }

        val yL = mChart.axisLeft
        yL.run {
            // The left axis uses the same 95%/105% bounds, passed through WeightConverter.ceilInt
            // and floorInt.
            axisMaximum = WeightConverter.ceilInt(values.max()!! * 1.05).toFloat()
            axisMinimum = WeightConverter.floorInt(values.min()!! * 0.95).toFloat()
        }

        //在右侧坐标轴中绘制限制线
        val limitLList = buildLimitLines(
                values.min()!!,
                values.max()!!, typeIndex)
        // Base lines plus an optional goal line all go on the right axis.
        limitLList.forEach {
            yR.addLimitLine(it)
        }
        val xAxis = mChart.xAxis
        // The x range runs from -0.5 to dataNum - 0.5 so the first and last points sit half a slot
        // in from the edges; for 5 records that is -0.5 to 4.5.
        dataNum = girthDataList.size
        xAxis.run {
            //左右各增加0.5
            axisMinimum = -0.5f
            axisMaximum = dataNum - 0.5f
        }
        // Caps points per screen by range. Week shows up to 7 with one more label than points.
        // Month and year cap at 30 and 12 and take their label count from computeLabelCount; for
        // example, a month with 45 records gives 7 labels and showNum 30.
        when (timeRange) {
            //按周显示
            0 -> {
                if (dataNum >= 7) {
                    mChart.xAxis.labelCount = 8
                    showNum = 7
                } else {
                    showNum = dataNum
                    mChart.xAxis.labelCount = dataNum + 1
                }
            }
            //按月显示 每一屏最多显示30个数据
            1 -> {
                mChart.xAxis.labelCount = computeLabelCount(dataNum)

                if (dataNum >= 30) {
                    showNum = 30
                    maxDataNum = 30
                } else {
                    maxDataNum = dataNum
                    showNum = dataNum
                }
            }
            //按年显示 每一屏最多显示12个数据
            else -> {
                mChart.xAxis.labelCount = computeLabelCount(dataNum)

                if (dataNum >= 12) {
                    showNum = 12
                    maxDataNum = 12
                } else {
                    maxDataNum = dataNum
                    showNum = dataNum
                }
            }
        }

        // Values of zero or below get no point, but the kept points still use the record index as
        // x, so gaps stay aligned with dateArray.
        entries.clear()
        values.forEachIndexed { index, fl ->
            if (fl > 0) {
                entries.add(Entry(index.toFloat(), fl))
            }
        }
        setChartData()
    }


    /**
     * 创建限制线数据
     */
    private fun buildLimitLines(minValue: Float, maxValue: Float, type: Int): ArrayList<LimitLine> {
        // Builds the base lines, then adds a goal line unless getGoalValue returns 0.
        val limits = ChartHelper.createLimitLines(context, minValue, maxValue, type, true)

        //整个图表Y轴的最大, 最小以及 他们之间的差
        val maxMin = ChartHelper.computeAxisRange(type, maxValue, minValue)
        val diff = maxMin.first - maxMin.second

        //设置目标线
        val heightUnit = WeightUnitUtils.heightUnit
        val goalValue = getGoalValue(heightUnit, type)
        if (goalValue == 0f) return limits
        applyLimitLines(goalValue, limits, maxValue, minValue, diff, type)
        return limits
    }

    /**
     * Places the goal line relative to the base lines. It reads indexes 0, 1, size-2 and size-1,
     * so limits must hold at least two lines.
     */
    private fun applyLimitLines(
        goalValue: Float,
        limits: ArrayList<LimitLine>,
        maxValue: Float,
        minValue: Float,
        diff: Float,
        type: Int
    ) {
        WeightConverter.ceilInt(maxValue.toDouble() * 1.05f)
        WeightConverter.floorInt(minValue.toDouble() * 0.95f)
        //目标值位图位置
        var bitmapPos = LimitLine.LimitBitmapPosition.LEFT_TOP

        limits.run {
            //按限制值升序排列
            if (limits.size > 1) {
                // Ascending order makes the first and last entries the lowest and highest lines,
                // with maxDiff and minDiff as the gaps between the top two and the bottom two
                // lines.
                sortWith(compareBy<LimitLine> { it.limit })
            }

            val limitMax = map { it.limit }.max() ?: 0f
            val limitMin = map { it.limit }.min() ?: 0f
            val maxDiff = get(size - 1).limit - get(size - 2).limit
            val minDiff = get(1).limit - get(0).limit
            var tempValue = goalValue

            // 如果目标值比最高值还高 则位图在下面位置
            if (goalValue >= limitMax) {
                bitmapPos = LimitLine.LimitBitmapPosition.LEFT_BOTTOM
                tempValue =
                    if (type == 12) limitMax + 0.05f * maxDiff else limitMax + 0.08f * maxDiff
                // 如果目标值比最低值还小 则位图在上面位置
            } else if (goalValue <= limitMin) {
                tempValue =
                    if (type == 12) limitMin - 0.05f * minDiff else limitMin - 0.08f * minDiff
                tempValue = if (tempValue < 0) 0f else tempValue
            }
            DebugLog.logDebug(
                "GirthChartFragment",
                "limitMax--$limitMax   limitMin--$limitMin     maxDiff--$maxDiff    minDiff--$minDiff    tempValue--$tempValue"
            )
            // Dashed 10/10, gray, 1 wide, carrying the goal icon bitmap.
            val goalLimit = LimitLine(tempValue, "")
            //虚线(实线长度、虚线间距、起始位置)
            goalLimit.enableDashedLine(10f, 10f, 0f)
            goalLimit.lineColor = resources.getColor(R.color.color_gray_999999)
            goalLimit.lineWidth = 1f
            goalLimit.bitmapPosition = bitmapPos
            goalLimit.bitmap =
                BitmapFactory.decodeResource(resources, R.drawable.chart_weight_goal_icon)
            add(goalLimit)
        }
    }

    /**
     * Returns 0 when no goal exists, which suppresses the goal line. The goal is looked up for the
     * displayed user.
     */
    private fun getGoalValue(heightUnit: String, type: Int): Float {

        // Looks the goal up for the displayed user with the string key for the type. Type 12 is
        // used as stored. For other types, a "cm" display converts with inchesToCm when goalUnit
        // is non-zero; any other display converts with cmToInches when goalUnit is 0.
        var goal = 0f
        //查询是否设置了目标值
        val girthGoal = GirthRepository.findGirthGoal(
            userId, GirthConst.typeStrValues[type]
        )
        if (null != girthGoal) {
            val unit = girthGoal.goalUnit
            val goalValue = girthGoal.goalValue
            //下列获取的目标值用来画点在图上
            goal = if (type == 12) {
                girthGoal.goalValue
            } else if ("cm" == heightUnit) {
                if (unit != 0) WeightConverter.inchesToCm(goalValue) else goalValue
            } else {
                if (unit != 0) goalValue else WeightConverter.cmToInches(goalValue)
            }
        }
        return goal
    }

    /**
     * 设置图表数据
     */
    private fun setChartData() {
        // Keys on entries, not on the record list, so a list whose values are all zero or below
        // also shows the no-data state.
        if (!entries.isNullOrEmpty()) {
            dateValueTv.visibility = View.VISIBLE
            DebugLog.logDebug(GirthChartFragment::class.java.simpleName,"setChartData--showNum${showNum},dataNum${dataNum}")
            unitFormatter.setUnitType(typeIndex)
            //-------分组显示数据&右侧Y轴设置
            ChartHelper.drawLineChart(mChart, currentThemeColor, entries, dataNum, showNum, unitFormatter, timeRange == 0)
           // With no custom range, the text describes the visible slice of dateArray. With a
           // range, it shows both ends in style 3, or a single date when both format the same.
           if (startTime ==0L&& endTime ==0L){
               dateValueTv.text = ChartHelper.formatDateRange(dateArray, dataNum, showNum)
           }else{
               val startDate =DateUtils.formatDateStyled(Date(startTime),3)
               val endDate =DateUtils.formatDateStyled(Date(endTime),3)
               if (startDate  ==endDate){
                   dateValueTv.text =startDate
               }else{
                   dateValueTv.text =startDate+" ~ "+ endDate
               }
           }
        } else {
            // 设置莫得数据
            mChart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            // Clearing selectedDate makes openHistory fall back to the current date.
            mChart.data = null
            selectedDate =null
            mChart.setNoDataTextColor(currentThemeColor)
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            mChart.invalidate()
        }
    }


    /**
     * 重新加载数据
     */
    fun reloadData() {
        indexRlyAdapter.notifyDataSetChanged()
        getData(timeRange)
    }


    /**
     * 按照对应的数量n均分
     */
    fun computeLabelCount(labelNum: Int) = (if (labelNum >= 30) 6 else when {
        labelNum > 24 -> labelNum / 5
        labelNum > 18 -> labelNum / 4
        labelNum > 12 -> labelNum / 3
        labelNum > 6 -> labelNum / 2
        else -> labelNum
    }) + 1

    /**
     * 初始化图表监听
     */
    private fun setupChartListeners() {
        val chartGestureListener = object : OnChartGestureListener{
            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {

            }

            // Refreshes the date text from the visible window after a gesture, but only when no
            // custom range fixes the text.
            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
                //未选择日期范围时更新日期显示
                if (startTime==0L&& endTime==0L){
                    updateDateRangeText()
                }

            }

            override fun onChartLongPressed(me: MotionEvent?) {}
            override fun onChartDoubleTapped(me: MotionEvent?) {}
            override fun onChartSingleTapped(me: MotionEvent?) {}
            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}
            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {}
            // Picks the selected date from the visible window. Example with dataNum 20 and showNum
            // 7: highestVisibleX 19.4 hits the clamp, so the index is 19. When lowestVisibleX is
            // -0.5, it truncates to 0, which makes lastIdx 0, and the index falls back to
            // showNum-1 = 6.
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                var firstIdx = mChart.highestVisibleX.toInt()
                var lastIdx = if (mChart.lowestVisibleX > mChart.lowestVisibleX.toInt()) {
                    mChart.lowestVisibleX.toInt() + 1
                } else {
                    mChart.lowestVisibleX.toInt()
                }
                if (firstIdx >= dataNum - 1) {
                    firstIdx = dataNum - 1
                    lastIdx = firstIdx - showNum + 1
                }
                firstIdx = if (lastIdx <= 0) (showNum - 1) else firstIdx
                setSelectedDate(dateArray[firstIdx])
            }
        }

        // Built with the range that is current when views are created; bindChartData later hands
        // it the dates through setDates.
        xAxisFormatter = DateAxisFormatter(context, mChart, timeRange)

        ChartHelper.setupChart(
                context,
                mChart,
                xAxisFormatter,
                chartGestureListener
        )

        // Default label count until bindChartData sets one for the real data.
        mChart.xAxis.labelCount = 8
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction("broadcast_girth_data_update")
        intentFilter.addAction("broadcast_custom_girth_data_update")
        intentFilter.addAction("broadcast_girth_data_delete")
        intentFilter.addAction("action_height_unit")
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("broadcast_girth_goal_data_update")
        // Registered here and unregistered in onDestroyView, so broadcasts are only handled while
        // the view exists.
        LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, intentFilter)

        // First fetch for the initial range.
        getData(timeRange)

    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver)
        super.onDestroyView()
    }


    /**
     * Any click, even from an unmatched view, clears the custom range and the popup's remembered
     * selection, then restyles the tabs and refetches.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.weekTv->{
                timeRange =0
            }
            R.id.monthTv->{
                timeRange =1
            }
            R.id.yearTv->{
                timeRange =2
            }

        }
        startTime =0L
        endTime =0L
        startYearIndex=-1
        startMonthIndex=-1
        endYearIndex=-1
        endMonthIndex=-1
        applyTimeTabStyles()
        getData(timeRange)
    }

    /**
     * openHistory 查看历史记录
     */
    fun openHistory() {
        // Falls back to now when no date is selected, for example after the no-data state.
        val date = selectedDate?:Date()
        val timeStr = DateUtils.formatDay(date)
        val intent = NewHistoryActivity.createHistoryIntent(context, timeStr, userId, isFriend, true)
        startActivity(intent)
    }


    /**
     * Truncating lowestVisibleX + 1 gives the first visible index: -0.5 becomes 0 and 2.3 becomes
     * 3. Both ends are then limited to the last index of dateArray.
     */
    private fun updateDateRangeText() {
        if (dateArray.isEmpty()) {
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            return
        }
        dateValueTv.visibility = View.VISIBLE
        val firstX = (mChart.lowestVisibleX + 1).toInt()
        val lastX = mChart.highestVisibleX.toInt()
        DebugLog.logDebug("setDataTime","firstX   $firstX   lastX  $lastX    dateArray.lastIndex  ${dateArray.lastIndex}")
        //返回的数据下标可能出现负数或数据范围之外
        val start = when {
            firstX < 0 -> 0
            firstX > dateArray.lastIndex -> dateArray.lastIndex
            else -> firstX
        }
        val end = if (lastX > dateArray.lastIndex) dateArray.lastIndex else lastX
        val startDate = DateUtils.formatDateStyled(dateArray[start],3)
        val endDate = DateUtils.formatDateStyled(dateArray[end],3)
        if (startDate ==endDate){
            dateValueTv.text =startDate
        }else{
            dateValueTv.text = "$startDate ~ $endDate"
        }
    }

    /**
     * 更新顶部tab样式
     */
    private fun applyTimeTabStyles() {
        // For Arabic the week and year tab drawables are swapped, and the selected tab is tinted
        // with the swapped drawable.
        val language = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true)
        val isArabic = language == UiContract.LanguageType.ARABIC_TRAD_TYPE.code || language == "ar"

        var rightId = R.drawable.chart_week_bg
        var leftId = R.drawable.chart_year_bg
        if (isArabic) {
            rightId = R.drawable.chart_year_bg
            leftId = R.drawable.chart_week_bg
        }

        //正常
        weekTv.let {
            it.background = it.context.resources.getDrawable(rightId)
            it.font(15f, it.context.normalTextColor)
        }

        monthTv.let {
            it.background = it.context.resources.getDrawable(R.drawable.chart_month_bg)
            it.font(15f, it.context.normalTextColor)
        }

        yearTv.let {
            it.background = it.context.resources.getDrawable(leftId)
            it.font(15f, it.context.normalTextColor)
        }


        // A custom range leaves every tab unhighlighted and forces the month range, so the next
        // fetch uses month data.
        if (startTime != 0L && endTime != 0L) {
            timeRange = 1
            return
        }

        // The selected tab gets a theme-coloured bitmap made from its own drawable, plus white
        // text.
        when (timeRange) {
            0 -> {
                //这里要考虑到右侧按钮替换的问题
                val bitmap = context.themeColorBitmap(currentThemeColor, rightId)
                val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                weekTv.let {
                    it.background = bitmapDrawable
                    it.font(15f, Color.WHITE)
                }
            }
            1 -> {
                val bitmap = context.themeColorBitmap(currentThemeColor, R.drawable.chart_month_bg)
                val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                monthTv.let {
                    it.background = bitmapDrawable
                    it.font(15f, Color.WHITE)
                }
            }
            2 -> {
                val bitmap = context.themeColorBitmap(currentThemeColor, leftId)
                val bitmapDrawable = BitmapDrawable(context.resources, bitmap)
                yearTv.let {
                    it.background = bitmapDrawable
                    it.font(15f, Color.WHITE)
                }
            }
        }


    }

    companion object {
        /**
         * The arguments stored here are read by getData on every fetch, not only once.
         */
        fun newInstance(isFriend: Boolean, userId:Long): GirthChartFragment {
            val fragment = GirthChartFragment()
            val bundle = Bundle()
            bundle.putBoolean("key_is_friend", isFriend)
            bundle.putLong("key_user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Finds the views and wires the listeners, then styles the tabs, builds the type list and sets
     * up the chart. setupChartListeners creates the xAxisFormatter that bindChartData needs.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_circumference, null)
        chartLayout = view.findViewById(R.id.chart_ll)
        dateValueTv = view.findViewById(R.id.dateValueTv)
        dateValueTv.font(16f, context.normalTextColor)
        //日历显示
        dateValueTv.setOnClickListener {
            // allGirthList is filled only from week-range results, so the popup opens only after a
            // non-empty week result.
            if (allGirthList.isNullOrEmpty()) return@setOnClickListener
            //弹出日期选择器
            val map = allGirthList.map { DateUtils.startOfDay(it.getDate()).time to it.getDate() }.toMap()
            HotelDatePopup.Builder(activity, allGirthList.first().getDate(), view, currentThemeColor, map)
                    .setSelection(startYearIndex, startMonthIndex, endYearIndex, endMonthIndex)
                    .setListener(object : SelectionListener {
                        // Stores the year and month indexes so the popup reopens with the same
                        // selection. An unparsable start or end clears the custom range.
                        override fun onRangeSelected(startDate: String?, endDate: String?, startYear: Int, startMonth: Int, endYear: Int, endMonth: Int
                        ) {
                            this@GirthChartFragment.startYearIndex = startYear
                            this@GirthChartFragment.startMonthIndex = startMonth
                            this@GirthChartFragment.endYearIndex = endYear
                            this@GirthChartFragment.endMonthIndex = endMonth
                            val startCalendar = CalendarUtils.parseCalendar(startDate)
                            val endCalendar = CalendarUtils.parseCalendar(endDate)
                            if (startCalendar == null || endCalendar == null) {
                                this@GirthChartFragment.startTime = 0
                                this@GirthChartFragment.endTime = 0
                            } else {
                                val startStr = DateUtils.formatDateStyled(startCalendar.time,3)
                                val endStr = DateUtils.formatDateStyled(endCalendar.time,3)

                                this@GirthChartFragment.startTime = startCalendar.time.time
                                // Moving to midnight of the next day and subtracting 1 ms makes
                                // endTime the last millisecond of the end day, which matches the
                                // inclusive comparison in showGirthList.
                                endCalendar.add(Calendar.DATE, 1) // 延长了1天，即左闭右开的时间端
                                this@GirthChartFragment.endTime = endCalendar.time.time - 1 //右开的时间端需要减去1毫秒
                                if (startStr ==endStr){
                                    dateValueTv.text =startStr
                                }else{
                                    dateValueTv.text = "$startStr ~ $endStr"
                                }

                            }
                            // Restyling forces timeRange to 1 before the refetch whenever a range
                            // is set.
                            applyTimeTabStyles()
                            getData(timeRange)
                        }
                    })
                    .build()
        }

        weekTv = view.findViewById(R.id.weekTv)
        monthTv = view.findViewById(R.id.monthTv)
        yearTv = view.findViewById(R.id.yearTv)
        weekTv.setOnClickListener(this)
        monthTv.setOnClickListener(this)
        yearTv.setOnClickListener(this)
        mChart = view.findViewById(R.id.chart)
        indexRlv = view.findViewById(R.id.indexRlv)

        applyTimeTabStyles()
        setupIndexList()
        setupChartListeners()
        return view
    }

    /**
     * -1 means no selection; these are passed to the popup and cleared by tab clicks.
     */
    private var startYearIndex=-1
    private var endYearIndex=-1
    private var startMonthIndex=-1
    private var endMonthIndex=-1
    //日期显示Tv
    lateinit var dateValueTv: TextView

    lateinit var indexRlv: RecyclerView

    lateinit var weekTv: TextView
    lateinit var monthTv: TextView
    lateinit var yearTv: TextView

    /**
     * 设置指标列表
     */
    private fun setupIndexList() {
        // Builds a new adapter on each call. Holders read typeIndex for their selection, and
        // choosing a type sets typeIndex and reloads.
        indexRlyAdapter = SingleSectionAdapter<IndexData>(emptyList()) {
            UpTriangleHolder(context, currentThemeColor, object : UpTriangleHolder.UpHolderListener {
                override fun onIndexSelected(data: IndexData, position: Int) {
                    typeIndex = data.type
                    reloadData()
                }

                override fun getSelectedIndex(position: Int): Int = typeIndex
            })
        }
        indexRlv.layoutManager  =LinearLayoutManager(indexRlv.context,LinearLayoutManager.HORIZONTAL,false)
        indexRlyAdapter.setItems(GirthHelper.buildGirthItems(indexRlv.context))
        indexRlv.adapter = indexRlyAdapter
    }




    /**
     * An empty result shows the no-data state without touching entries. Otherwise the week result
     * is kept for the popup, the custom range is applied inclusively, and the rebuild happens.
     */
    override fun showGirthList(girthList: ArrayList<OnGirthModel>) {
        this.girthDataList = girthList
        if (girthList.isNullOrEmpty()) {
            mChart.setData(null)
            mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            dateValueTv.text = ""
            dateValueTv.visibility = View.INVISIBLE
            mChart.setNoDataTextColor(currentThemeColor)
            mChart.invalidate()
        } else {
            dateValueTv.visibility = View.VISIBLE
            if (timeRange == 0) {
                allGirthList = girthDataList
            }
            if (startTime !=0L && endTime !=0L){
                this.girthDataList =this.girthDataList.filter {
                        startTime <= it.getMeasureTimeStamp() && endTime >= it.getMeasureTimeStamp()
                }
            }

            mChart.setDragEnabled(true)
            // maxDataNum only shrinks here; bindChartData resets it for month and year.
            if (this.girthDataList.size <= maxDataNum) {
                maxDataNum = this.girthDataList.size
            }
            // The custom filter can leave nothing, in which case entries are cleared and
            // setChartData shows the no-data state.
            if (this.girthDataList.isEmpty()) {
                entries.clear()
                setChartData()
            } else {
                bindChartData()
            }
        }
    }


}
