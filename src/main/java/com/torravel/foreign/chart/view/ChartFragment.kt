/*
 * Plots one measurement index of a user as a draggable line chart over a week, month or year
 * window, limited to a chosen part of the day, with a horizontal row of index cells for switching
 * the index. loadData queries the presenter into four lists and, in the year view, reduces them to
 * one record per month. filterByIndex then picks the list for curIndexType and drops unusable
 * records into currentList. updateChartData derives dates, values, axis ranges, guide lines and
 * entries, and drawChart hands the entries to ChartHelper. All of these steps share curIndexType,
 * curTimeIndex, curDayPartIndex, currentList, dateArray and values, and chart gestures read
 * dateArray to update the date label and curWindowMaxDate. createView must set up the views and
 * the chart before onViewCreated registers the local broadcast receiver and runs the first load;
 * each later broadcast triggers a reload, a recolour or a redraw, depending on its action.
 */
package com.torravel.foreign.chart.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.formatter.IAxisValueFormatter
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.chart.data.IndexData
import com.torravel.foreign.chart.ScoreRuleSet
import com.torravel.foreign.chart.ChartHelper
import com.torravel.foreign.measure.history.MeasureHistoryPresenter
import com.torravel.foreign.measure.history.MeasureHistoryView
import com.torravel.foreign.feature.sync.MeasuredDataSync
import com.torravel.foreign.chart.formatter.DateAxisFormatter
import com.torravel.foreign.chart.formatter.UnitValueFormatter
import com.torravel.foreign.chart.marker.ChartMarkerView
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.convert.SummaryBuilder
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.ble.presenter.NewMeasurePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.push.Analytics
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.colorpicker.ColorPickerDialog
import com.qnniu.masaru.R

import app.report.index.ReportIndex
import app.ui.helper.font
import app.ui.helper.lineColor
import app.ui.helper.normalTextColor
import app.ui.helper.themeColorBitmap

import java.util.ArrayList
import java.util.Date

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ChartFragment : BaseMvpFragment<MeasureHistoryPresenter, MeasureHistoryView>(), MeasureHistoryView, View.OnClickListener {

    private var hasHeartData:Boolean = false
    private val defaultVisibleCount = 7
    /**
     * Starts as the current user's server id, or 0 when there is none. loadData overwrites it on
     * every call from the fragment arguments, so the arguments win whenever they exist.
     */
    var userId: Long = UserModelManager.getCurrentUser()?.serverId ?: 0L//当前用户的信息
        private set
    /**
     * Set from the key_is_friend argument in onViewCreated and again in loadData. When true,
     * buildLimitLines adds no goal line and the back arrow is shown. The flag is also passed to
     * the marker view and to the history screen.
     */
    var isFriend = false
        private set

    private var isFirstLoad = true

    lateinit var localBroadcastManager: LocalBroadcastManager
    /**
     * Maps each local broadcast to one of three depths of refresh. Actions that change stored data
     * or the user re-query through loadData for the selected day part. A theme change recolours in
     * place. Unit and user-list changes only rebuild the chart from currentList, without querying
     * again. An action reaches this method only if onViewCreated adds it to the filter.
     */
    private val broadcastReceiver = object :BroadcastReceiver(){
        override fun onReceive(context: Context?, intent: Intent?) {
            DebugLog.logDebug(javaClass.simpleName,"broadcastReceiver--intent?.action===${intent?.action}")
            if (intent?.action == MeasuredDataSync.ACTION_UPDATE || intent?.action == MeasuredDataSync.ACTION_UPDATE_ALL) {
                loadData(dayPartStrs[curDayPartIndex])
            } else if (intent?.action == "action_themecolor") {
                refreshThemeColor()
            } else if (intent?.action == "action_weight_unit") {
                // A unit change keeps the same records, so only the axis values, limit lines and
                // labels are recomputed from currentList.
                updateChartData()
            } else if (intent?.action == "action_user_list_update") {
                updateChartData()
            } else if (intent?.action == "action_delete_history_data") {
                loadData(dayPartStrs[curDayPartIndex])
            } else if (intent?.action == NewMeasurePresenter.newMeasureAction) {
                loadData(dayPartStrs[curDayPartIndex])
            } else if (intent?.action ?: "" == "action_change_user") {
                loadData(dayPartStrs[curDayPartIndex])
            }
        }
    }

    companion object {
        /**
         * Stores both values under the keys that onViewCreated and loadData read back. A fragment
         * created without arguments falls back to the current user in loadData.
         */
        fun newInstance(isFriend: Boolean, userId: Long): ChartFragment {
            val fragment = ChartFragment()
            var args = Bundle()
            args.putBoolean("key_is_friend", isFriend)
            args.putLong("key_user_id", userId)
            fragment.arguments = args
            return fragment
        }

    }


    /**
     * Built eagerly with this fragment as its view and returned by the presenter override, so the
     * base class and this class work with one instance.
     */
    private val historyPresenter: MeasureHistoryPresenter = MeasureHistoryPresenter(this)


    override val presenter: MeasureHistoryPresenter
        get() = historyPresenter


    /**
     * Holds the plotted points that updateChartData rebuilds and drawChart reads, so a theme
     * refresh can redraw without recomputing them. Each point's x is its index into currentList.
     */
    val chartEntries: ArrayList<Entry> by lazy { ArrayList<Entry>() }


    /**
     * Resolved lazily because it needs an attached context. The order week, month, year matches
     * curTimeIndex 0 to 2 and the order of timeViews. The chosen string is what loadData passes to
     * each presenter query.
     */
    val timeStrs by lazy { arrayOf(context!!.resources.getString(R.string.ChartViewController_week), context!!.resources.getString(R.string.ChartViewController_month), context!!.resources.getString(R.string.ChartViewController_year)) }
    private val timeViews = ArrayList<TextView>()

    private var curTimeIndex = 0

    /**
     * Morning, afternoon and whole day, in the same order as the three icons handed to
     * ColorPickerDialog, so a picked index maps straight to an entry here. curDayPartIndex starts
     * at 2, the whole-day entry.
     */
    val dayPartStrs by lazy { arrayOf(context!!.resources.getString(R.string.ChartViewController_am), context!!.resources.getString(R.string.ChartViewController_pm), context!!.resources.getString(R.string.ChartViewController_day)) }
    var curDayPartIndex = 2

    lateinit var leftImage: ImageView
    lateinit var rightImage: ImageView
    lateinit var dateValueTv: TextView
    lateinit var dayPartTv: TextView

    lateinit var chartLl: RelativeLayout

    /**
     * One horizontal cell per index item. bind compares each item's type with curIndexType to draw
     * it as selected. A tap changes curIndexType and calls refreshData, which notifies the
     * adapter, so the highlight moves to the tapped cell.
     */
    val adapter: SingleSectionAdapter<IndexData> by lazy {
        SingleSectionAdapter(listOf<IndexData>()) {
            object : ItemHolder<IndexData>() {

                private lateinit var topImage: ImageView
                private lateinit var indexImage: ImageView
                private lateinit var indexNameTv: TextView

                /**
                 * Stacks three children in a frame at least 60dp wide: a hidden triangle at the
                 * top, a 40dp icon pushed down 10dp, and a hidden name label 52dp down so it sits
                 * under the icon. bind toggles the first and last.
                 */
                override fun createView(context: Context): View {
                    return context.frameLayout {
                        minimumWidth = dip(60)
                        layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                        topImage = imageView {
                            id = nextViewId()
                            visibility = View.GONE
                        }.lparams(width = wrapContent, height = wrapContent) {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        indexImage = imageView {
                            id = nextViewId()
                            scaleType = ImageView.ScaleType.CENTER
                        }.lparams(width = dip(40), height = dip(40)) {
                            topMargin = dip(10)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        indexNameTv = textView {
                            id = nextViewId()
                            font(13f, currentThemeColor)
                            gravity = Gravity.CENTER_HORIZONTAL
                            visibility = View.GONE
                        }.lparams(width = wrapContent, height = wrapContent) {
                            topMargin = dip(52)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                }


                override fun bind(item: IndexData, position: Int) {
                    val bitmap = BitmapFactory.decodeResource(resources, item.imageRes)
                    // Selected cell: a theme-coloured triangle, a filled oval behind a white icon,
                    // and the name shown. OR-ing with Color.BLACK forces the alpha byte to fully
                    // opaque, so a theme colour without alpha still paints.
                    if (curIndexType == item.type) {
                        val newImage = ImageUtils.replaceColorPix(context, R.drawable.up_triangle, currentThemeColor)
                        topImage.imageBitmap = newImage
                        topImage.visibility = View.VISIBLE
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.OVAL
                        shape.setColor(Color.BLACK or currentThemeColor)
                        indexImage.background = shape
                        indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.WHITE, bitmap)

                        indexNameTv.text = item.name
                        indexNameTv.textColor = currentThemeColor
                        indexNameTv.visibility = View.VISIBLE
                    } else {
                        val shape = GradientDrawable()
                        shape.shape = GradientDrawable.OVAL
                        shape.setStroke(context.dip(1), context.lineColor)

                        indexImage.background = shape
                        indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.GRAY, bitmap)

                        topImage.visibility = View.GONE
                        indexNameTv.visibility = View.GONE
                    }


                }

                /**
                 * refreshData refilters the lists that are already loaded for the new type instead
                 * of querying the presenter again.
                 */
                override fun handleClick(item: IndexData, position: Int) {
                    curIndexType = item.type
                    refreshData()
                }

            }
        }
    }


    /**
     * Chart values aligned with currentList by position, produced by indexValue. They are also
     * handed to the marker view, so values and dateArray must have the same length.
     */
    private var values: Array<Float> = arrayOf()
    lateinit var indexRlv: RecyclerView

    //纵坐标格式化
    private val unitFormatter: UnitValueFormatter = UnitValueFormatter(context)

    private lateinit var topMarkerView: ChartMarkerView
    lateinit var xAxisFormatter: DateAxisFormatter
    /**
     * Dates of currentList in the same order. Assigned only in updateChartData when the list is
     * non-empty; the gesture handlers and updateDateLabel read it.
     */
    lateinit var dateArray: Array<Date>
    /**
     * Date of the rightmost point in the visible window. It is set to the last date on each
     * update, moved by onChartTranslate while dragging, and null when there is nothing to show.
     * The history button opens the day of this date, or today when it is null.
     */
    var curWindowMaxDate: Date? = null



    /**
     * 图表实际显示数量
     */
    var showNum = 0
        private set
    /*数据总量*/
    var dataNum = 0
        private set

    /**
     * topMarkerView is only created in setupMarkerView, so its background is updated only once a
     * chart update has run.
     */
    fun refreshThemeColor(){
        // Recolours from the current state only: the tabs, the history icon, the day-part label
        // and the marker. drawChart then re-renders the existing entries in the new colour, and
        // the adapter rebinds its cells.
        updateTimeTabs()

        rightImage.imageBitmap = ImageUtils.replaceColorPix(currentThemeColor, BitmapFactory.decodeResource(context!!.resources,R.drawable.chart_switch_history_image))
        dayPartTv.textColor = Color.BLACK or currentThemeColor

        if (::topMarkerView.isInitialized) topMarkerView.updateBackground(currentThemeColor)

        drawChart()
        adapter.notifyDataSetChanged()
    }

    /**
     * Type of the selected index, starting at the first entry of ReportIndex.indexes. It decides
     * the source list in filterByIndex, the field read in indexValue, the unit formatter and which
     * goal line can appear.
     */
    var curIndexType = ReportIndex.indexes[0]
    /**
     * currentList is what the chart shows. The other four lists keep each query result from
     * loadData, so switching the index can rebuild currentList without querying again.
     */
    private var currentList = listOf<MeasuredDataModel>()
    private var primaryList = listOf<MeasuredDataModel>()

    private var measuredList = listOf<MeasuredDataModel>()
    private var heartList = listOf<MeasuredDataModel>()

    private var filteredList = listOf<MeasuredDataModel>()
    lateinit var mChart: LineChartWithClick

    /**
     * Takes the type from ReportIndex.titles at the given position and only rebuilds currentList;
     * the chart changes once updateChartData runs.
     */
    fun setIndexTypeByPosition(position: Int) {
        curIndexType = ReportIndex.titles.elementAt(position)

        filterByIndex()
    }

    private fun filterByIndex() {
        // Weight and BMI read primaryList, which loadData fills from the water query. The two
        // heart indexes read heartList, body fat reads measuredList, and every other index reads
        // the filtered query. In the year view each of these lists already holds one record per
        // month.
        when (curIndexType) {
            ReportIndex.weight,ReportIndex.bmi -> {
                currentList = primaryList
            }
            ReportIndex.heartRate,ReportIndex.calcHeartIndex -> {
                currentList = heartList
            }
            ReportIndex.bodyFat -> {
                currentList = measuredList
            }
            else -> currentList = filteredList
        }
        // Each branch below drops records whose value for the selected index is not positive, or
        // whose age from birthday is under that index's ScoreRuleSet minimum age. The two heart indexes
        // have no age check.
        if(curIndexType==ReportIndex.weight){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.weight> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getWeightMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.bmi){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.bmi> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getBmiMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.bodyFat){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.bodyfat> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getBodyFatMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.water){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.water> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getWaterMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.muscle){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.muscle> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getMuscleMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.bmr){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.bmr> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getBmrMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.subfat){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                // The subfat index is checked against the waistline field.
                if(it.waistline> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getSubfatMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.fatFreeWeight){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.ffm> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getFatFreeWeightMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.visfat){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.visfat> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getVisfatMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.sinew){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.skeletalMuscle> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getSinewMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.bone){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.bone> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getBoneMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.protein){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.protein> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getProteinMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.bodyAge){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.bodyage> 0&&DateUtils.calculateAge(it.birthday)>=ScoreRuleSet.getBodyAgeMinAge()){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.heartRate){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.heartRate> 0 ){
                    list.add(it)
                }
            }
            currentList = list
        }
        if(curIndexType==ReportIndex.calcHeartIndex){
            val list = mutableListOf<MeasuredDataModel>()
            currentList.forEach {
                if(it.heartIndex> 0){
                    list.add(it)
                }
            }
            currentList = list
        }
    }

    /**
     * Builds the view tree, wires the listeners and configures the chart, but loads no data.
     * loadData, called from onViewCreated and onVisibleToUser, needs dayPartTv, dateValueTv,
     * mChart and indexRlv assigned here.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val contentView = inflater.inflate(R.layout.fragment_chart,null)
        localBroadcastManager = LocalBroadcastManager.getInstance(context)


        historyPresenter.syncCurrentUser()


        chartLl = contentView.findViewById(R.id.chart_ll)

        val weekTv: TextView = contentView.findViewById(R.id.weekTv)
        val monthTv: TextView = contentView.findViewById(R.id.monthTv)
        val yearTv: TextView = contentView.findViewById(R.id.yearTv)
        weekTv.setOnClickListener(this)
        monthTv.setOnClickListener(this)
        yearTv.setOnClickListener(this)

        // Cleared first so a repeated createView does not keep old views. The add order must stay
        // week, month, year to match curTimeIndex.
        timeViews.clear()
        timeViews.add(weekTv)
        timeViews.add(monthTv)
        timeViews.add(yearTv)

        updateTimeTabs()
        leftImage = contentView.findViewById(R.id.leftImage)
        leftImage.imageResource = R.mipmap.title_bar_logo_back_gray
        leftImage.setOnClickListener {
            activity?.finish()
        }

        rightImage = contentView.findViewById(R.id.rightImage)
        rightImage.imageBitmap = ImageUtils.replaceColorPix(currentThemeColor, BitmapFactory.decodeResource(context.resources,R.drawable.chart_switch_history_image))

        // Opens the history screen only when the presenter reports stored measurements for this
        // user, at the day of the rightmost visible point, or today when no window is set.
        // Otherwise it shows a short toast.
        rightImage.setOnClickListener {
            if (historyPresenter.hasMeasuredData(userId)) {
                val time = DateUtils.formatDay(curWindowMaxDate?:Date())
                startIntent(NewHistoryActivity.createHistoryIntent(context,time,userId,isFriend))
            } else {
                Toast.makeText(context, context.getString(R.string.no_data_for_now), Toast.LENGTH_SHORT).show()
            }

        }
        dateValueTv = contentView.findViewById(R.id.dateValueTv)
        dateValueTv.font(16f, context.normalTextColor)

        dayPartTv = contentView.findViewById(R.id.dayPartTv)


        dayPartTv.font(16f, Color.BLACK or currentThemeColor)
        dayPartTv.text = "${context.resources.getString(R.string.ChartViewController_dataSourch)}:${dayPartStrs[curDayPartIndex]}"
        // The dialog lists the three day parts with the current one highlighted. Picking one
        // stores its index and reloads with that day-part string, which loadData also writes back
        // into this label.
        dayPartTv.setOnClickListener {
            ColorPickerDialog(context,arrayOf(R.drawable.morning_image, R.drawable.afternoon_image, R.drawable.all_day_image),dayPartStrs).run {
                setupAdapter(currentThemeColor, curDayPartIndex)
                onSelect = { index ->
                    curDayPartIndex = index
                    loadData(dayPartStrs[index])
                }
                show(dayPartTv)
            }

        }


        // initChart must run after mChart is found and before any data arrives, because it creates
        // xAxisFormatter, which updateChartData uses.
        mChart = contentView.findViewById(R.id.chart)
        initChart()

        indexRlv = contentView.findViewById(R.id.indexRlv)
        // Horizontal row of index cells. loadData replaces the adapter's items through
        // buildIndexItems.
        indexRlv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        indexRlv.adapter = adapter
        return contentView
    }

    /**
     * Reloads each time the page becomes visible, then scrolls the index row to the selected type.
     * find returns null when the new items lack that type, and then no scroll happens.
     */
    override fun onVisibleToUser() {
        super.onVisibleToUser()
        loadData(dayPartStrs[curDayPartIndex])
        adapter.notifyDataSetChanged()
        //找到当前ItemData的位置
        val curIndex = adapter.items.find { it.type == curIndexType }
        curIndex?.run {
            val index = adapter.items.indexOf(this)
            indexRlv.scrollToPosition(index)
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // These actions must match the branches in broadcastReceiver. The receiver stays
        // registered until the view is destroyed.
        val intentFilter = IntentFilter()
        intentFilter.addAction(MeasuredDataSync.ACTION_UPDATE)
        intentFilter.addAction(MeasuredDataSync.ACTION_UPDATE_ALL)
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction(NewMeasurePresenter.newMeasureAction)
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("action_user_list_update")
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)


        arguments?.run {
            isFriend = getBoolean("key_is_friend",false)
        }

        // The back arrow is shown only on a friend's chart, and tapping it finishes the activity.
        if(isFriend){
            leftImage.visibility = View.VISIBLE
        }else{
            leftImage.visibility = View.GONE
        }


        loadData(dayPartStrs[curDayPartIndex])

    }

    fun initChart() {
        mChart.setDrawGridBackground(false)
        mChart.description.isEnabled = false

        mChart.setNoDataText(context!!.resources.getString(R.string.no_data_for_now))


        // enable touch gestures
        mChart.setTouchEnabled(true)
        // enable scaling and dragging
        mChart.setDragEnabled(true)
        // Dragging stays on while scaling is off, so the user pans across a window whose width
        // updateChartData fixes through showNum.
        mChart.setScaleEnabled(false)

        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(true)
        mChart.setLogEnabled(false)


        val chartListener = object : OnChartGestureListener {

            override fun onChartGestureEnd(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {

                //更新 日期标题
                updateDateLabel()
            }

            override fun onChartGestureStart(me: MotionEvent?, lastPerformedGesture: ChartTouchListener.ChartGesture?) {
            }

            override fun onChartSingleTapped(me: MotionEvent?) {

            }

            override fun onChartDoubleTapped(me: MotionEvent?) {
            }

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {
            }

            override fun onChartScale(me: MotionEvent?, scaleX: Float, scaleY: Float) {
            }

            override fun onChartLongPressed(me: MotionEvent?) {
            }

            // Takes the rightmost whole index and the leftmost index rounded up, then clamps the
            // window to the data. Example with dataNum 10 and showNum 7: highestVisibleX 9.4 gives
            // highestX 9, the last index, so lowestX becomes 3. lowestVisibleX -0.5 gives lowestX
            // 0, which sets highestX to 6. The date at highestX becomes curWindowMaxDate.
            override fun onChartTranslate(me: MotionEvent?, dX: Float, dY: Float) {
                var highestX = mChart.highestVisibleX.toInt() //最右侧x轴
                var lowestX = if (mChart.lowestVisibleX>mChart.lowestVisibleX.toInt())mChart.lowestVisibleX.toInt()+1 else mChart.lowestVisibleX.toInt()                //最左侧x轴
                if (highestX >= dataNum - 1) {
                    highestX = dataNum - 1
                    lowestX = highestX - showNum + 1
                }
                if (lowestX <= 0) {
                    lowestX = 0
                    highestX = lowestX + showNum - 1
                }
                curWindowMaxDate = dateArray[highestX]
            }
        }

        // The formatter receives curTimeIndex at this point. The label count set below is only a
        // starting value, because updateChartData sets it again for each data set.
        xAxisFormatter = DateAxisFormatter(context!!,mChart,curTimeIndex)
        ChartHelper.setupChart(context!!,mChart,xAxisFormatter,chartListener)

        when(curTimeIndex){
            0-> mChart.xAxis.setLabelCount(8)
            1-> mChart.xAxis.setLabelCount(6)
            else-> mChart.xAxis.setLabelCount(13)
        }

    }

    /**
     * Order matters: the adapter rebinds to show the new selection, filterByIndex rebuilds
     * currentList for curIndexType, and updateChartData then plots it.
     */
    fun refreshData() {

        adapter.notifyDataSetChanged()

        filterByIndex()

        updateChartData()
    }

    //刷新数据需要在更新一次数据基础上，快速刷新曲线  这个方法只是曲线
    fun updateChartData() {

        // With an empty list the chart and the date label are cleared and the no-data text takes
        // the theme colour. dateArray and values keep their previous contents.
        if(currentList.isEmpty()){
            mChart.setNoDataText(context!!.resources.getString(R.string.no_data_for_now))
            mChart.data = null
            curWindowMaxDate = null
            mChart.setNoDataTextColor(currentThemeColor)
            dateValueTv.text = ""
            mChart.invalidate()
            return
        }

        // curWindowMaxDate starts at the last record of the list.
        dateArray = currentList.map { it.getDate() }.toTypedArray()
        curWindowMaxDate = dateArray.last()

        xAxisFormatter.setDates(dateArray)

        // values must be built before setupMarkerView, because the marker receives values and
        // dateArray.
        values = currentList.map { indexValue(curIndexType,it)}.toTypedArray()

        setupMarkerView(curIndexType)

        // The right axis draws no tick labels of its own; its limit lines carry the labels
        // instead, on the same range padded by 5%.
        val rightAxis = mChart.axisRight
        rightAxis.xOffset = 20f
        rightAxis.axisLineColor = context!!.resources.getColor(R.color.color_gray_999999)
        rightAxis.setDrawGridLines(false)
        rightAxis.removeAllLimitLines()
        rightAxis.valueFormatter = IAxisValueFormatter { _, _ -> "" }
        // min and max exist here because currentList is not empty. Example: values from 60 to 80
        // give a right axis from 57 to 84, and a left axis from the integer floor of 57 to the
        // integer ceiling of 84.
        val dataMin = values.min()!!
        val dataMax = values.max()!!
        rightAxis.axisMaximum = dataMax *1.05f
        rightAxis.axisMinimum = dataMin * 0.95f

        mChart.axisLeft.axisMaximum = WeightConverter.ceilInt(dataMax*1.05).toFloat()
        mChart.axisLeft.axisMinimum = WeightConverter.floorInt(dataMin*0.95).toFloat()

        // The limit lines go on the right axis, whose range is exactly the showMin to showMax that
        // buildLimitLines uses, so their y positions match.
        val limitLines = buildLimitLines(dataMin,dataMax,curIndexType)
        for (limitLine in limitLines) {
            rightAxis.addLimitLine(limitLine)
        }

        dataNum = currentList.size
        // The x range is padded by half a slot on each side, so 10 records span -0.5 to 9.5 and
        // every point is centred in its slot.
        mChart.xAxis.axisMinimum = -0.5f
        mChart.xAxis.axisMaximum = dataNum - 0.5f

        // The period decides the visible window: 7 points for a week, 30 for a month, 12 for a
        // year, or all points when there are fewer. Example: 20 points in the month view give
        // showNum 20 and calcLabelCount(20) = 6 labels.
        when (curTimeIndex) {
            0/*周*/ -> {
                if (dataNum >= 7) {
                    mChart.xAxis.setLabelCount(8)
                    showNum = 7
                    isScrollable = true
                } else {
                    isScrollable = false
                    showNum = dataNum
                    mChart.xAxis.setLabelCount(showNum + 1)

                }
            }
            1/*月*/ -> {
                mChart.xAxis.setLabelCount(calcLabelCount(dataNum))
                if (dataNum >= 30) {
                    showNum = 30
                    isScrollable = true
                    visibleCount = 30
                } else {
                    isScrollable = false
                    visibleCount = dataNum
                    showNum = dataNum
                }
            }

            else/*年*/ -> {
                mChart.xAxis.setLabelCount(calcLabelCount(dataNum))
                if (dataNum >= 12) {
                    showNum = 12
                    isScrollable = true
                    visibleCount = 12
                } else {
                    visibleCount = dataNum
                    isScrollable = false
                    showNum = dataNum
                }
            }
        }


        // Only positive values become entries, and each keeps its list index as x. A skipped value
        // therefore leaves a gap instead of shifting the later points.
        chartEntries.clear()
        values.forEachIndexed { index, fl ->
            if(fl>0) chartEntries.add(Entry(index.toFloat(), fl))
        }

        drawChart()

    }

    /**
     * Can find no entries even when currentList is not empty, if every value is zero or less, and
     * then shows the no-data state. Otherwise it sets the unit for the current index, draws
     * through ChartHelper with the theme colour and window sizes, flags the week view, and writes
     * the range label for the first window.
     */
    fun drawChart(){
        if(chartEntries.isEmpty()){
            mChart.setNoDataText(context!!.resources.getString(R.string.no_data_for_now))
            mChart.data = null
            curWindowMaxDate = null
            mChart.setNoDataTextColor(currentThemeColor)
            dateValueTv.text = ""
            mChart.invalidate()
            return
        }
        DebugLog.logDebug(javaClass.simpleName, "setChartData--showNum${showNum},dataNum${dataNum}")


        unitFormatter.setUnitType(curIndexType)
        ChartHelper.drawLineChart(mChart,currentThemeColor,chartEntries,dataNum,showNum,unitFormatter,curTimeIndex==0)

        dateValueTv.text = ChartHelper.formatDateRange(dateArray,dataNum,showNum)

    }

    /**
     * Maps the numeric index code to the matching field, rounded to one or two decimals or cut to
     * an integer. Any code outside 0 to 14 yields 0, which updateChartData then leaves out of the
     * entries.
     */
    private fun indexValue(indexType : Int, it : MeasuredDataModel):Float{
        return when(indexType){
            0->WeightConverter.roundTwoDecimalsFloat(it.weight.toDouble())
            1->WeightConverter.roundOneDecimal(it.bmi)
            2->WeightConverter.roundOneDecimal(it.bodyfat)
            3->WeightConverter.roundOneDecimal(it.water)
            4->WeightConverter.roundOneDecimal(it.muscle)
            5->it.bmr.toInt().toFloat()
            6->WeightConverter.roundTwoDecimalsFloat(it.ffm.toDouble())
            7->WeightConverter.roundOneDecimal(it.waistline.toFloat())
            8->WeightConverter.roundToOneDecimalFloat(it.visfat.toDouble())
            9->WeightConverter.roundTwoDecimalsFloat(it.skeletalMuscle.toDouble())
            10-> WeightConverter.roundTwoDecimalsFloat(it.bone.toDouble())
            11->WeightConverter.roundOneDecimal(it.protein)
            12->WeightConverter.roundOneDecimal(it.bodyage.toFloat())
            13->it.heartRate.toFloat()
            14->WeightConverter.roundOneDecimal(it.heartIndex)
            else->0f
        }
    }

    /**
     * Works in two scales: showMax and showMin are chart coordinates, while maxValue and minValue
     * are the same bounds converted by WeightUnitUtils. The converted span sets how many guide
     * lines appear. Over 4 gives top, bottom and two inner lines; over 3 up to 4 gives one middle
     * line; anything else gives only top and bottom.
     */
    private fun buildLimitLines(dataMin : Float,dataMax : Float,indexType : Int):ArrayList<LimitLine>{
        var rightLimitLines = ArrayList<LimitLine>()
        val showMax = dataMax*1.05f
        val showMin = dataMin*0.95f
        val maxValue = WeightUnitUtils.convertForUnit(indexType,showMax)
        val minValue = WeightUnitUtils.convertForUnit(indexType,showMin)

        DebugLog.logDebug("NewChartFragment","showMax$showMax    showMin$showMin   maxVaule$maxValue    minValue$minValue")
        val viewRange = showMax-showMin
        val rangeValue = maxValue-minValue
        // The inner lines sit near one third and two thirds of the span. Each is labelled with a
        // whole number and shifted so the label sits where that number falls on the plot. Example
        // with both spans equal to 27: valueDelta and rangeDelta are 9. If value4 is 75.4 and
        // tempValue4 is 75, percent_D4 is -0.4/9, and the line lands at showMax - 9.4.
        if(rangeValue>4){
            val valueDelta = rangeValue/3f//取整的值之间的delta
            val rangeDelta = viewRange/3f//对应的绘图上的delta
            val value4 = maxValue-valueDelta
            val tempValue4 = WeightConverter.roundInt(value4.toDouble())
            val percent_D4 = (tempValue4-value4.toDouble())/valueDelta
            val rangeValue4 = showMax-rangeDelta+(percent_D4*rangeDelta).toFloat()

            // Uses floorInt where the upper line uses roundInt. The offset is subtracted, so a
            // label below value3 moves the line below showMin + rangeDelta by the same proportion.
            val value3= minValue+valueDelta
            val tempValue3 = WeightConverter.floorInt(value3.toDouble())
            val percent_D3 = (value3.toDouble()-tempValue3)/valueDelta
            val rangeValue3 = showMin+rangeDelta-(percent_D3*rangeDelta).toFloat()
            val iMaxValue = WeightConverter.ceilInt(maxValue.toDouble())
            // The top and bottom lines sit exactly on the plot bounds, labelled with the converted
            // bounds rounded outward by ceilInt and floorInt.
            rightLimitLines.add(createLimitLine(showMax,iMaxValue.toString()))
            rightLimitLines.add(createLimitLine(showMin,WeightConverter.floorInt(minValue.toDouble()).toString()))
            rightLimitLines.add(createLimitLine(rangeValue4,tempValue4.toString()))
            rightLimitLines.add(createLimitLine(rangeValue3,tempValue3.toString()))

        }else if(rangeValue>3&&rangeValue<=4){
            // A single middle line at the midpoint of the converted bounds, labelled with its
            // rounded value. It is shifted by the same proportional rule over half of each span.
            val value2 = (maxValue+minValue)/2f
            val tempValue2 = WeightConverter.roundInt(value2.toDouble())
            val percent_D2 = (tempValue2-value2.toDouble())/(rangeValue/2f)
            val rangeValue2 = (showMax+showMin)/2f+(percent_D2*(viewRange/2f)).toFloat()

            rightLimitLines.add(createLimitLine(showMax,WeightConverter.ceilInt(maxValue.toDouble()).toString()))
            rightLimitLines.add(createLimitLine(showMin,WeightConverter.floorInt(minValue.toDouble()).toString()))
            rightLimitLines.add(createLimitLine(rangeValue2,tempValue2.toString()))
        }else{
            rightLimitLines.add(createLimitLine(showMax,WeightConverter.ceilInt(maxValue.toDouble()).toString()))
            rightLimitLines.add(createLimitLine(showMin,WeightConverter.floorInt(minValue.toDouble()).toString()))
        }



        // Goal lines are drawn only for the current user, never on a friend's chart.
        if(!isFriend){
            val userModel = UserModelManager.getCurrentUser()!!
            //跟据不同的单位selectionIndex显示不同的数值
            val goalWeight: Float = if(WeightUnitUtils.isLb){
                WeightConverter.normalizeWeight(userModel.goalWeight)
            }else if(WeightUnitUtils.isKg){
                userModel.goalWeight
            }else if(WeightUnitUtils.isJin){
                WeightConverter.normalizeWeight(userModel.goalWeight)
            }else{
                WeightConverter.normalizeWeight(userModel.goalWeight)
            }

            val bodyFatGoal = userModel.bodyfatGoal

            if(indexType==ReportIndex.weight){//如果选中体重，有设定目标值
                if(userModel.hasGoalWeight()){
                    addGoalLine(goalWeight,rightLimitLines,dataMax,dataMin,rangeValue)
                }
            }else if(indexType==ReportIndex.bodyFat&&!TextUtils.isEmpty(bodyFatGoal)) {
                if (bodyFatGoal.toDouble() != 0.0) {
                    addGoalLine(bodyFatGoal.toFloat(),rightLimitLines,dataMax,dataMin,rangeValue)
                }
            }
        }

        return rightLimitLines
    }

    /**
     * A full-width line whose line colour is 0, which is fully transparent, so only its grey label
     * above the right end shows. The label colour is set only while the fragment has a context.
     */
    private fun createLimitLine(value : Float,label : String):LimitLine{
        var splitLimitLine = LimitLine(value, label)
        splitLimitLine.setAxisLimitType(LimitLine.AxisLimitType.HORIZONTAL_FULL)
        splitLimitLine.textSize = 9f
        if(context!=null){
            splitLimitLine.lineColor = 0
            splitLimitLine.textColor = context!!.resources.getColor(R.color.color_gray_999999)
        }
        splitLimitLine.labelPosition = LimitLine.LimitLabelPosition.OUTSIDE_RIGHT_TOP
        return splitLimitLine
    }

    /**
     * 目标线，超出显示范围时贴近上下边界绘制
     */
    private fun addGoalLine(goalValue : Float, limitLines : ArrayList<LimitLine>, dataMax : Float, dataMin : Float, rangeValue : Float){
        // yMax and yMin are the converted bounds rounded outward, and goalValue is compared with
        // them. A goal above yMax is drawn halfway between showMax and its proportional position,
        // capped just under showMax. Example: showMax 84, yMax 84, goal 90 gives (90/84*84 + 84)/2
        // = 87, which is above 84, so the line sits at 83.9.
        val showMax = dataMax*1.05f
        val showMin = 0.95f*dataMin
        val yMax = WeightConverter.ceilInt(WeightUnitUtils.convertForUnit(curIndexType,showMax).toDouble()).toFloat()
        val yMin = WeightConverter.floorInt(WeightUnitUtils.convertForUnit(curIndexType,showMin).toDouble()).toFloat()
        var position = LimitLine.LimitBitmapPosition.LEFT_TOP
        var lineValue = goalValue
        if(lineValue>yMax){
            lineValue = (lineValue/yMax*showMax+showMax)*0.5f
            position = LimitLine.LimitBitmapPosition.LEFT_BOTTOM
            if(lineValue>showMax){
                lineValue = showMax-0.1f
            }
            // When the converted span is under 3, the goal line is instead pushed 0.1 above the
            // plotted range.
            if(rangeValue<3){
                lineValue = showMax+0.1f
            }
        }else if(lineValue<yMin){
            lineValue = (lineValue/yMin*showMin+showMin)*0.5f
            if(lineValue<showMin){
                lineValue = showMin+0.1f
            }
            if(rangeValue<3){
                lineValue = showMin-0.1f
            }
        }
        DebugLog.logDebug("NewChartFragment","showMin$showMin   min$dataMin     Ymin$yMin    tempValue$lineValue")
        val goalLine = LimitLine(lineValue, "")
        goalLine.enableDashedLine(10f, 10f, 0f)
        goalLine.lineColor = resources.getColor(R.color.color_gray_999999)
        goalLine.lineWidth = 1f
        // The icon position is LEFT_BOTTOM only for a goal above the range, and LEFT_TOP
        // otherwise.
        goalLine.setBitmapPosition(position)
        goalLine.setBitmap(BitmapFactory.decodeResource(resources, R.drawable.chart_weight_goal_icon))
        limitLines.add(goalLine)
    }

    /**
     * 计算x轴label显示数量
     */
    fun calcLabelCount(count : Int):Int{
        // Thins the labels as the point count grows, then adds one. Examples: 5 gives 6, 10 gives
        // 10/2+1 = 6, 20 gives 20/4+1 = 6, 28 gives 28/5+1 = 6, 30 or more gives 7, and 0 gives 1.
        var result = count
        if(result>= 30){
            result = 6
        }else if(result> 24){
            result/=5
        }else if(result> 18){
            result/=4
        }else if(result> 12){
            result/=3
        }else if(result> 6){
            result/=2
        }
        return result+1
    }

    private fun buildIndexItems(userId:Long):List<IndexData>{
        val list = SummaryBuilder.createSummaryItems(userId, context!!)
        return list
    }

    /**
     * 日期标题有变化的时候
     */
    private fun updateDateLabel() {
        // Turns the visible x range into a date label. The x axis starts at -0.5, so adding 1
        // before truncating picks the first slot whose centre is visible: lowestVisibleX -0.5
        // gives 0, and 2.3 gives 3. Both ends are clamped to the array. Equal formatted dates show
        // once; otherwise the label shows a range.
        if (dateArray.isNotEmpty()) {
            var firstX = (mChart.lowestVisibleX + 1).toInt()
            var lastX = mChart.highestVisibleX.toInt()
            DebugLog.logDebug("setDataTime", "firstX   $firstX   lastX  $lastX    dateArray.lastIndex  ${dateArray.lastIndex}")

            if (firstX < 0) {
                firstX = 0
            } else if (firstX > dateArray.lastIndex) {
                firstX = dateArray.lastIndex
            }
            if (lastX > dateArray.lastIndex) {
                lastX = dateArray.lastIndex
            }
            val firstDate = dateArray[firstX]
            val lastDate = dateArray[lastX]
            val firstDateStr = DateUtils.formatDateStyled(firstDate,3)
            val lastDateStr = DateUtils.formatDateStyled(lastDate,3)

            if (firstDateStr == lastDateStr) {
                dateValueTv.text = firstDateStr
            } else {
                dateValueTv.text = "$firstDateStr ~ $lastDateStr"
            }
        } else {
            dateValueTv.text = ""
        }
    }


    /**
     * Re-reads the user and the friend flag from the arguments. It then runs four presenter
     * queries for the selected period and day part, refreshes the index cells and stores the
     * results. Whether the chart shows data depends only on the water query being non-empty.
     */
    fun loadData(choseStr: String) {

        if(arguments!=null){
            userId = arguments?.getLong("key_user_id",UserModelManager.getCurrentUser()!!.serverId)?:0
            isFriend = arguments?.getBoolean("key_is_friend",false)?:false
        }else{
            val userModel = UserModelManager.getCurrentUser()
            userId = userModel!!.serverId
        }


        dayPartTv.text = context!!.resources.getString(R.string.ChartViewController_dataSourch) + ": " + choseStr
        val waterDataList = historyPresenter.queryWaterData(userId, timeStrs[curTimeIndex], choseStr)
        // Cast with as, so these two queries must return ArrayList instances, or the cast throws.
        val measuredDataList = historyPresenter.queryMeasuredData(userId, timeStrs[curTimeIndex], choseStr) as ArrayList<MeasuredDataModel>
        val queryHeartData = historyPresenter.queryHeartData(userId, timeStrs[curTimeIndex], choseStr)

        val filteredDataList = historyPresenter.queryMeasuredDataWithFilters(userId,timeStrs[curTimeIndex],choseStr) as ArrayList<MeasuredDataModel>

        hasHeartData = queryHeartData.isNotEmpty()

        adapter.setItems(buildIndexItems(userId))


        // With no water data the other lists are still kept, but currentList is emptied and the
        // chart cleared before returning, so filterByIndex and updateChartData do not run.
        if (waterDataList.isEmpty()) {
            filteredList = filteredDataList
            measuredList = measuredDataList
            primaryList = waterDataList
            heartList = queryHeartData
            currentList = listOf()
            curWindowMaxDate = null
            mChart.data = null
            mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            dateValueTv.text = ""
            mChart.setNoDataTextColor(currentThemeColor)
            mChart.invalidate()

            return
        } else {

            //根据月份筛选，每个月只保留最后一条数据
            val filterByMonth = { dataList: List<MeasuredDataModel> ->
                val result = mutableListOf<MeasuredDataModel>()
                dataList.forEachIndexed { index, it ->
                    if (index < dataList.lastIndex && !DateUtils.isSameMonth(dataList[index + 1].getDate(), dataList[index].getDate())) {
                        result.add(dataList[index])
                    }
                }
                if (dataList.size > 0) {
                    result.add(dataList[dataList.lastIndex])
                }
                result
            }
            // In the year view each list keeps only the last record of every month: a record is
            // kept when the next one falls in another month, and the final record is always kept.
            // Example: records on Jan 3, Jan 20 and Feb 5 keep Jan 20 and Feb 5. The reduction
            // runs only when the filtered query returned something.
            if (curTimeIndex == 2&&filteredDataList.size > 0) {//选择了年
                filteredList = filterByMonth(filteredDataList)
                primaryList = filterByMonth(waterDataList)
                measuredList = filterByMonth(measuredDataList)
                heartList =filterByMonth(queryHeartData)
            } else {
                filteredList = filteredDataList
                measuredList = measuredDataList
                primaryList = waterDataList
                heartList = queryHeartData
            }
        }

        filterByIndex()


        mChart.setDragEnabled(true)

        // visibleCount is lowered to the list size when there are fewer records; updateChartData
        // then sets it again for the month and year views.
        if(currentList.size <= visibleCount){
            visibleCount = currentList.size
        }
        updateChartData()
    }



    override fun onResume() {
        super.onResume()
    }



    override fun onPause() {
        super.onPause()
        // Logs the chart view event to analytics on every pause.
        Analytics.logEvent(requireContext(),"view_measure_chart")
    }
    override fun onDestroyView() {
        super.onDestroyView()
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }
    override fun onDestroy() {
        super.onDestroy()
        // The receiver is registered in onViewCreated and released when its view is destroyed;
        // this call also releases it when the fragment itself is destroyed.
        localBroadcastManager.unregisterReceiver(broadcastReceiver)
    }

    /**
     * The selected tab gets a theme-coloured indicator drawable under its text and the theme text
     * colour. The other tabs are reset to black text with no drawable.
     */
    private fun updateTimeTabs() {
        timeViews.forEachIndexed { index, textView ->
            if (index != curTimeIndex) {
                textView.setCompoundDrawablesRelative(null, null, null, null)
                textView.textColor = Color.BLACK
            } else {
                val iconBitmap = context!!.themeColorBitmap(currentThemeColor, R.drawable.chart_cur_date)
                val drawable = BitmapDrawable(context!!.resources,iconBitmap)

                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
                textView.textColor = currentThemeColor
            }
        }
    }

    /**
     * A click from any view other than the three tabs leaves curTimeIndex unchanged but still
     * refreshes the tabs and reloads.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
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
        updateTimeTabs()
        loadData(dayPartStrs[curDayPartIndex])
    }

    private var isScrollable = false
    private var visibleCount = 7
    /**
     * Creates a new marker on each update with the current theme colour, friend flag and user, and
     * hands it the values and dates by position. It must run after both arrays are assigned for
     * the current list.
     */
    private fun setupMarkerView(indexType:Int) {
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        mChart.setDrawMarkers(true)
        topMarkerView = ChartMarkerView(context!!, R.layout.marker_view_top,currentThemeColor,isFriend,userId)
        topMarkerView.indexType = indexType
        topMarkerView.datasAry = values
        topMarkerView.datesAry = dateArray

        // Set the marker to the chart
        topMarkerView.setChartView(mChart)
        mChart.marker = topMarkerView
    }
}
