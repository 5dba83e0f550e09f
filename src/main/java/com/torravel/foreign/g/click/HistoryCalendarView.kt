/*
 * Builds a month calendar card: a title with previous and next arrows, a row of weekday names and
 * a seven-column grid of day cells fed from HistoryCalendarData. The arrows only move curMonth by
 * one month and report it through onMonthChangedListener, and the grid changes only when bind
 * later receives new data. bind fills the title, stores the item on data.date in selectedDays and
 * sizes the grid to whole rows. Each DayViewHolder reads the outer primaryColor, isCompareMode and
 * selectedDays when drawing. A click either moves the single highlighted day or, in compare mode,
 * toggles that day's isChose flag and its selectedDays entry.
 */
package com.torravel.foreign.g.click

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.drawable.ActionDrawable
import app.ui.helper.horizontalLayoutFactory
import app.ui.historycalendar.HistoryCalendarData
import app.ui.historycalendar.HistoryCalendarItemData
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.ids.format
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.convert.LanguageUtils
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.applyRecursively
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.util.Calendar
import java.util.Date

/**
 * isCompareMode is a val, so the choice between a single highlighted day and toggling many days is
 * fixed for this holder's lifetime.
 */
class HistoryCalendarView(val primaryColor: Int,
                          var curMonth: Date = DateUtils.getTodayDate(),
                          val isCompareMode: Boolean = false) : ItemHolder<HistoryCalendarData>() {
    lateinit var dateTv: TextView
    lateinit var prevButton: ImageView
    lateinit var nextButton: ImageView
    lateinit var calendarRey: RecyclerView

    /**
     * Gets curMonth after either arrow is tapped; nothing here rebinds the grid, so the shown
     * month changes only when new data reaches bind.
     */
    var onMonthChangedListener: ((Date) -> Unit)? = null
    /**
     * Called only outside compare mode, after the highlight has moved to the clicked day.
     */
    var onDayClickListener: ((HistoryCalendarItemData) -> Unit)? = null
    /**
     * Called only in compare mode, with true when the day becomes chosen and false when it is
     * unchosen.
     */
    var onDaySelectedListener: ((HistoryCalendarItemData, Boolean) -> Unit)? = null

    /**
     * bind compares new data to this with == and returns early on a match, so equal data does not
     * refresh the title, selection or grid height.
     */
    private var currentData: HistoryCalendarData? = null
    /**
     * Keys are positions in the bound dataList, the same as adapter positions. Entries come from
     * bind and compare-mode clicks and binds; only a compare-mode click that unchooses a day
     * removes one.
     */
    val selectedDays = hashMapOf<Int, HistoryCalendarItemData>()

    /**
     * The factory makes inner DayViewHolder instances, so every cell shares this holder's colour,
     * mode and selectedDays.
     */
    val adapter = SingleSectionAdapter<HistoryCalendarItemData> { DayViewHolder() }

    /**
     * Height of one day cell, used for each cell's layout and for the grid height in bind.
     */
    val cellHeight by lazy {
        context.dip(45)
    }


    override fun createView(context: Context): View {
        val view = context.relativeLayout {
            val headers = ArrayList<String>()
            val weekdayNames = DateUtils.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT)
            // The values of the sorted result, in its iteration order, become the column labels,
            // so column order follows that order.
            val calendarNames = DateUtils.sortAndInvert(weekdayNames)
            DebugLog.logDebug("HistoryCalendarHc", "大小: ${calendarNames.size}")
            for ((key, value) in calendarNames) {
                DebugLog.logDebug("HistoryCalendarHc", "  周:  $key")
                headers.add(value)
            }
            backgroundColor = Color.WHITE
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, wrapContent)

            dateTv = textView {
                id = nextViewId()
                // Placeholder only; the first bind replaces it with the bound year and month.
                text = "2016年10月"
                textSize = 16f
                gravity = Gravity.CENTER_VERTICAL
            }.lparams(width = wrapContent, height = dip(40)) {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
            }

            prevButton = imageView {
                id = nextViewId()
                scaleType = ImageView.ScaleType.CENTER
                // When LanguageUtils.isArabic() is true the two arrow bitmaps are swapped, so the
                // button placed by marginStart shows the other arrow; both are tinted with
                // primaryColor.
                if (LanguageUtils.isArabic()) setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_next, primaryColor))
                else setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_prev, primaryColor))

                setOnClickListener {
                    // Only curMonth and the listener change here; the grid keeps its current data.
                    curMonth = DateUtils.addMonths(curMonth, -1)
                    onMonthChangedListener?.invoke(curMonth)
                }
            }.lparams(width = dip(40), height = dip(40)) {
                marginStart = dip(50)
            }

            nextButton = imageView {
                id = nextViewId()
                scaleType = ImageView.ScaleType.CENTER
                if (LanguageUtils.isArabic()) setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_prev, primaryColor))
                else setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_next, primaryColor))

                setOnClickListener {
                    curMonth = DateUtils.addMonths(curMonth, 1)
                    onMonthChangedListener?.invoke(curMonth)
                }
            }.lparams(width = dip(40), height = dip(40)) {
                addRule(RelativeLayout.ALIGN_PARENT_END)
                marginEnd = dip(50)
            }

            // HeaderView
            val weekLayout = ankoView(horizontalLayoutFactory, 1) {
                id = nextViewId()
                // One label per weekday name, each weighted 1f so the columns share the width
                // equally.
                for (i in 0..headers.lastIndex) {
                    textView {
                        id = nextViewId()
                        text = headers[i]
                        textSize = 14f
                        // first and last weekday use the primary color
                        if (i != 0 && i != headers.lastIndex)
                            textColor = Color.BLACK
                        else
                            textColor = primaryColor
                        gravity = Gravity.CENTER
                        setLines(1)
                    }.lparams(width = 0, height = matchParent) {
                        weight = 1f
                    }
                }
            }.lparams(width = matchParent, height = dip(30)) {
                below(dateTv)
            }

            // CalendarView
            calendarRey = recyclerView {
                id = nextViewId()
                // Seven columns, so each grid row holds one week of dataList in order.
                layoutManager = GridLayoutManager(context, 7)
                adapter = this@HistoryCalendarView.adapter
            }.lparams(width = matchParent, height = wrapContent) {
                below(weekLayout)
            }
        }
        return view
    }

    /**
     * Tinted check-mark bitmap, created on first use and shared by all day cells.
     */
    val correctImage by lazy {
        ImageUtils.replaceColorPix(context, R.drawable.correct_image, primaryColor)
    }

    override fun bind(data: HistoryCalendarData, position: Int) {
        if(currentData == data) return
        currentData = data

        val year = DateUtils.getCalendarField(data.date, Calendar.YEAR)
        // Calendar.MONTH is zero-based (January is 0) and is used directly as the key into the
        // sorted month names.
        val month = DateUtils.getCalendarField(data.date, Calendar.MONTH)

        val monthNames = DateUtils.getDisplayNames(Calendar.MONTH, Calendar.SHORT)
        val headers = DateUtils.sortAndInvert(monthNames)
        val str = "" + year + "   " + headers[month]
        DebugLog.logDebug("HistoryCalendarHc", "year" + year + "    moth" + month + "    str" + str)
        dateTv.setText("" + year + "   " + headers[month])
        // remember the item that falls on the displayed date
        for (i in 0..data.dataList.size - 1) {
            val itemData = data.dataList[i]
            if(DateUtils.isSameDay(data.date, itemData.date)){
                selectedDays.put(i ,itemData)
                break
            }
        }

        // The grid gets an explicit height of whole rows: 35 items give 5 rows (225dp at a 45dp
        // cell), and 36 items give 6 rows (270dp).
        adapter.setItems(data.dataList)
        // one row per 7 days
        calendarRey.layoutParams.height = ((data.dataList.size / 7 + if (data.dataList.size % 7 == 0) 0 else 1)) * cellHeight

    }


    /**
     * Draws one day cell from its flags and handles taps on it. It writes back to the shared items
     * and to the outer selectedDays.
     */
    inner class DayViewHolder : ItemHolder<HistoryCalendarItemData>() {

        lateinit var dayTv: TextView
        lateinit var compareImage: ImageView
        lateinit var hasDataDotView: ImageView

        override fun handleClick(data: HistoryCalendarItemData, position: Int) {
            // preChoseIndex ends as the last previously highlighted position, and choseIndex ends
            // as the position of the clicked date.
            var preChoseIndex = -1
            var choseIndex = -1
            // Leaves at most the clicked day marked itselfSelected. preChoseIndex stays -1 if no
            // day was marked before.
            for ((i, item) in adapter.items.withIndex()) {
                if (item.itselfSelected) {
                    preChoseIndex = i
                }
                item.itselfSelected = DateUtils.isSameDay(item.date, data.date)
                if (item.itselfSelected) {
                    choseIndex = i
                }
            }

            // The itselfSelected update above also runs in compare mode, but the compare-mode bind
            // ignores that flag.
            if (isCompareMode) {
                if (data.isChose) {
                    data.isChose = false
                    selectedDays.remove(choseIndex)
                    onDaySelectedListener?.invoke(data, false)
                } else {
                    data.isChose = true
                    selectedDays.put(choseIndex, data)
                    onDaySelectedListener?.invoke(data, true)
                }
                // Only the toggled cell redraws; other chosen days keep their state.
                adapter.notifyItemChanged(choseIndex)
            } else {
                // Two cells redraw: the old highlight loses its circle and the clicked day gains
                // it.
                adapter.notifyItemChanged(preChoseIndex)
                adapter.notifyItemChanged(choseIndex)

                onDayClickListener?.invoke(data)
            }

        }



        override fun bind(data: HistoryCalendarItemData, position: Int) {
            // applyRecursively also reaches the cell itself, so a day outside the month hides the
            // whole cell and clears every background in it.
            if (!data.isCurMonth) {
                view.applyRecursively {
                    it.visibility = View.GONE
                    it.background = null
                }
                return
            }
            // Cells are recycled, so a holder hidden for an out-of-month day must be made visible
            // again. The dot and check image are reset to GONE below and shown only by the branch
            // that needs them.
            view.visibility = View.VISIBLE
            dayTv.visibility = View.VISIBLE

            // Inset so the highlight circle stays 3dp inside the cell edge.
            val itemRadio = context.dip(3)

            dayTv.text = data.date.format("d")
            dayTv.textColor = Color.BLACK
            var backgroundAction: ActionDrawable? = null
            hasDataDotView.visibility = View.GONE
            compareImage.visibility = View.GONE

            // Outside compare mode the order is itselfSelected, then isToday, then the data
            // markers, so today's date never shows a dot or check image.
            if(!isCompareMode){
                //点击Item之后，有选中效果
                if(data.itselfSelected){
                    backgroundAction = ActionDrawable { paint, canvas, width, height ->
                        //选中item 背景圆
                        val radius = Math.min(width, view.height) / 2
                        // Example: a cell 100px wide and 90px tall with a 3dp inset of 6px gives
                        // radius 45 and a drawn circle of 39px at the centre.
                        paint.color = primaryColor
                        canvas.drawCircle(width / 2f, height / 2f, (radius - itemRadio).toFloat(), paint)
                    }
                    //选中item 数字字体白色
                    dayTv.textColor = Color.WHITE
                }else if (data.isToday) {

                    dayTv.textColor = primaryColor
                } else {
                    // A day with data shows the check image when hasSelectedData is true and the
                    // plain dot otherwise.
                    if (data.hasData()) {
                        if (data.hasSelectedData()) {
                            compareImage.setImageBitmap(correctImage)
                            compareImage.visibility = View.VISIBLE
                        } else {
                            compareImage.visibility = View.GONE
                            hasDataDotView.visibility = View.VISIBLE
                        }
                    }
                }

            }else{
                //比较模式
                if (data.isChose || selectedDays[position]?.let { DateUtils.isSameDay(it.date, data.date) } == true) {
                    // A day counts as chosen if isChose is set or selectedDays holds a same-date
                    // item at this position. Because of this, the day that bind stored for
                    // data.date appears chosen, and its flag and entry are rewritten here.
                    data.isChose = true
                    selectedDays.put(position, data)

                    backgroundAction = ActionDrawable { paint, canvas, width, height ->
                        val radius = Math.min(width, view.height) / 2
                        paint.color = primaryColor
                        canvas.drawCircle(width / 2f, height / 2f, (radius - itemRadio).toFloat(), paint)
                    }
                    dayTv.textColor = Color.WHITE

                } else if (data.isToday) {
                    data.isChose = false
                    dayTv.textColor = primaryColor
                } else if (data.hasData()) {
                    data.isChose = false
                    compareImage.visibility = View.GONE
                    hasDataDotView.visibility = View.VISIBLE
                }
            }


            // A null action clears any circle left on a recycled cell by its earlier day.
            view.background = backgroundAction
        }

        override fun createView(context: Context): RelativeLayout {
            val view = context.relativeLayout {
                // Uses the same cellHeight that bind multiplies by the row count.
                layoutParams = ViewGroup.LayoutParams(matchParent, cellHeight)

                dayTv = textView {
                    id = nextViewId()
                    textColor = Color.BLACK
                }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                    addRule(RelativeLayout.CENTER_IN_PARENT)
                }

                // The check image and the dot sit at the same spot below the number; bind shows at
                // most one of them.
                compareImage = imageView() {
                    visibility = View.GONE
                }.lparams(width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT) {
                    below(dayTv)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }

                hasDataDotView = imageView() {
                    id = nextViewId()
                    // An oval filled with primaryColor, shown at 8dp as the marker for days with
                    // data.
                    val drawable = GradientDrawable()
                    drawable.shape = GradientDrawable.OVAL
                    drawable.setColor(primaryColor)
                    setImageDrawable(drawable)
                }.lparams(width = dip(8), height = dip(8)) {
                    below(dayTv)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                }

            }

            return view
        }
    }

}
