/*
 * Shows a full-screen popup at the bottom of the screen that lists every month from the month of a
 * given start date up to the current month, each as a Sunday-first grid of days, and lets the user
 * pick a start day and an end day. Builder collects the activity, start date, anchor, theme colour
 * and a map of dates that carry data; build() runs the private constructor, which prepares the
 * drawables, inflates the layout, builds the month list, restores any preset selection and shows
 * the window at once. Day taps update the shared index fields and the per-day flags held in
 * months; markRange paints the days between the two ends, and updateConfirm enables the confirm
 * button only when a special date falls inside the range. Confirming passes the two day labels and
 * their indices to the SelectionListener and dismisses the popup, and dismissal restores the
 * activity's window alpha.
 */
package com.torravel.foreign.calendar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.drawable.ActionDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.other.image.ImageUtils;
import com.qnniu.masaru.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public class HotelDatePopup extends PopupWindow {

    private Activity activity;
    private String initialDate;
    /**
     * The inflated popup layout; initViews finds all of its views here, so it must be set before
     * initViews runs.
     */
    private View contentView;
    private TextView confirmTv;
    private TextView startDateTv;
    private TextView endDateTv;
    private TextView dateTipTv;
    private RecyclerView recyclerView;
    private MonthAdapter monthAdapter;
    /**
     * One CalendarGroup per month, oldest first. The same list object is given to MonthAdapter, so
     * buildMonths fills it in place and the adapter shows the very entries that markRange and the
     * tap handler change.
     */
    private List<CalendarGroup> months;
    private String startLabel;
    private String endLabel;
    /**
     * Stays null unless Builder.setListener was called; the confirm handler checks for null before
     * calling it.
     */
    private SelectionListener selectionListener = null;
    /**
     * The four indices locate the chosen ends: a month index into months and a cell index into
     * that month's day list, counting the blank lead-in cells. -1 means that end is not chosen
     * yet, and the tap handler tests for -1 to decide which selection step it is in.
     */
    private int startMonthIdx = -1;
    private int endMonthIdx = -1;
    private int startDayIdx = -1;
    private int endDayIdx = -1;
    private Date startDate;
    /**
     * Cell index of the initial date in the first month's list, counting blank cells. It stays -1
     * if buildMonths never reached that day, and resetSelection then does nothing.
     */
    private int startPos = -1;
    private int themeColor;
    /**
     * Keys are compared with CalendarUtils.timeMillis of each day to set its marked flag. Values
     * are the instants that updateConfirm tests against the chosen range.
     */
    private Map<Long, Date> specialDates;
    /**
     * The dot image recoloured to the theme colour. It is shown under marked days and on the
     * chosen end cells.
     */
    private Bitmap dotBitmap;
    private boolean rangeEnabled;
    /**
     * Backgrounds for in-range cells: leftBg goes in the Sunday column, rightBg in the Saturday
     * column and midBg everywhere else, so the band has a different shape at each row edge.
     */
    private GradientDrawable leftBg;
    private GradientDrawable rightBg;
    private GradientDrawable midBg;
    /**
     * Circle overlays drawn on the special image of the start and end cells, so those cells join
     * up with the band.
     */
    private ActionDrawable startDecor;
    private ActionDrawable endDecor;
    /**
     * Holds only the start cell's special image after that cell is bound, so that binding the end
     * cell can give it startDecor.
     */
    private ArrayList<ImageView> selectedViews = new ArrayList<>();
    private FrameLayout closeLayout;

    /**
     * Dims or restores the whole activity window: 0.5 while the popup is open and 1 once it is
     * dismissed.
     */
    private void setWindowAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = alpha;
        activity.getWindow().setAttributes(attributes);
    }

    private void showAtBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Undoes the dimming applied in the constructor, whichever way the popup closes: confirm, the
     * close area or the window itself.
     */
    private class DismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(activity, 1f);
        }

    }

    /**
     * Counts calendar-month steps from the first date to the second, ignoring days, using the Date
     * year and zero-based month fields. For example, 2023-11-15 to 2024-02-03 gives (2024-2023)*12
     * + (1-10) = 3, so buildMonths adds three months after November. A second date in an earlier
     * month gives a negative count, and no extra months are added.
     */
    private static int monthsBetween(Date dateStart, Date dateEnd) {
        Date dateFirst = dateStart;
        Date dateSecond = dateEnd;
        int yearFirst = dateFirst.getYear();
        int yearSeconds = dateSecond.getYear();
        int monthFirst = dateFirst.getMonth();
        int monthSeconds = dateSecond.getMonth();
        int monthSub = monthSeconds - monthFirst;
        return (yearSeconds - yearFirst) * 12 + monthSub;
    }

    /**
     * Writes both dates into the header fields, then sets or clears the inRange flag on the days
     * after the start cell. The walk starts from the cell at startMonthIdx and startDayIdx, not
     * from a, so callers must still have those indices on the range's start. It steps one day at a
     * time for the count given by calculateThroughDays(b, a) and leaves the start cell itself
     * unchanged. A negative count updates only the text.
     */
    @SuppressLint("")
    private void markRange(String a, String b, boolean v) {
        Calendar calFrom = CalendarUtils.parseCalendar(a);
        Calendar calTo = CalendarUtils.parseCalendar(b);
        if (calFrom != null) {
            String fromStr = DateUtils.formatDateStyled(calFrom.getTime(), DateFormat.SHORT);
            startDateTv.setText(fromStr);
        } else {
            startDateTv.setText("");
        }
        if (calTo != null) {
            String toStr = DateUtils.formatDateStyled(calTo.getTime(), DateFormat.SHORT);
            endDateTv.setText(toStr);
        } else {
            endDateTv.setText("");
        }
        int diffLen = Integer.parseInt(CalendarUtils.calculateThroughDays(b, a));
        if (diffLen < 0) {
            return;
        }
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar selectedCal = Calendar.getInstance();
        // The start label has no zero padding, for example "2024-3-5", and still parses with this
        // pattern because each number is followed by a dash.
        CalendarDay startLabelDatas = months.get(startMonthIdx).getDays().get(startDayIdx);
        try {
            Date date = sdf.parse(startLabelDatas.getLabel());
            selectedCal.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < diffLen; i++) {
            selectedCal.add(Calendar.DATE, 1);
            // Builds the label in the same unpadded year-month-day form that buildMonths uses, so
            // equals can match it.
            String dest = selectedCal.get(Calendar.YEAR) + "-" + (selectedCal.get(Calendar.MONTH) + 1) + "-" + selectedCal.get(Calendar.DATE);
            boolean stopFlag = false;
            for (int monthIndex = 0; monthIndex < months.size(); monthIndex++) {
                // Blank cells only come before day 1, so a month's last cell always carries a real
                // label that names the group. For example, "2024-3-31" gives year 2024 and month
                // 3.
                CalendarDay lastDay = months.get(monthIndex).getDays().get(months.get(monthIndex).getDays().size() - 1);
                if (!TextUtils.isEmpty(lastDay.getLabel())) {
                    Integer daysYear = Integer.valueOf(lastDay.getLabel().split("-")[0]);
                    Integer daysMonth = Integer.valueOf(lastDay.getLabel().split("-")[1]);
                    if (daysYear == selectedCal.get(Calendar.YEAR)
                            && daysMonth == selectedCal.get(Calendar.MONTH) + 1
                    ) {
                        // Only the group whose year and month match the stepped day is scanned,
                        // and each of its cells is checked for the exact label.
                        for (int dayIndex = 0; dayIndex < months.get(monthIndex).getDays().size(); dayIndex++) {
                            if (months.get(monthIndex).getDays().get(dayIndex).getLabel().equals(dest)) {
                                stopFlag = true;
                                months.get(monthIndex).getDays().get(dayIndex).setInRange(v);
                                break;
                            }
                        }
                    }
                }

                // Once the day is found, only that month's row is refreshed and later months are
                // not searched.
                if (stopFlag) {
                    monthAdapter.notifyItemChanged(monthIndex);
                    break;
                }
            }
        }
    }

    /**
     * Fills months with one group for the start date's month and one for each later month up to
     * the current month, then redraws the list. Each group starts with blank cells so that day 1
     * sits under its weekday column, followed by one cell per day. Each day cell is flagged with
     * its weekday, whether it is today, whether it lies after today, and whether specialDates
     * holds it.
     */
    @SuppressLint("SimpleDateFormat")
    private void buildMonths() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // initialDate comes from the Builder in zero-padded "yyyy-MM-dd" form. If it is null,
            // the method returns before adding any month.
            if (initialDate != null) {
                startDate = sdf.parse(initialDate);
            } else {
                new Throwable("please set one start time");
                return;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date today = new Date();
        // Every day's instant goes through the same CalendarUtils.timeMillis before it is compared
        // with this value, so the today and future checks compare like with like.
        long todayMillis = CalendarUtils.timeMillis(today);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        int i = calendar.get(Calendar.MONTH);
        //开始日期在本月的日
        int currentDay = calendar.get(Calendar.DATE);
        //记录当前星期
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        // Number of days in the start month, for example 29 for February 2024.
        int max = calendar.getActualMaximum(Calendar.DATE);
        {
            // The start month is built on its own because it also records startPos and gives the
            // start day itself special handling.
            CalendarGroup group = new CalendarGroup();
            List<CalendarDay> dayList = new ArrayList<>();
            //添加所属月份
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            // The name is looked up with the zero-based Calendar.MONTH value, so the map's keys
            // must be those values.
            final Map<Integer, String> monthStr = DateUtils.sortAndInvert(DateUtils.getDisplayNames(Calendar.MONTH, Calendar.SHORT));
            group.setTitle(year + " " + monthStr.get(month));
            //本月1号之前的空白天数
            int offset = CalendarUtils.weekdayOf(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1") - 1;
            // Number of blank cells before day 1. weekdayOf is taken to return 1 for Sunday
            // through 7 for Saturday, as the weekend checks below assume, so a month that begins
            // on a Wednesday (4) gets 3 blanks.
            int offsetIndex = 0;
            while (offsetIndex < offset) {
                CalendarDay data = new CalendarDay();
                data.setDate("");
                data.setInMonth(false);
                data.setLabel("");
                dayList.add(data);
                offsetIndex++;
            }
            // Day numbers run from 1 up to and including max.
            int now = 1;
            while (now <= max) {
                CalendarDay data = new CalendarDay();
                data.setDate("" + now);
                data.setLabel(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + now);
                //判断开始日期是否为当前日期
                String selectedDate = initialDate;
                // The padded initial date, for example "2024-03-05", is split and parsed as
                // numbers so it can be compared with this month's unpadded fields. dayList.size()
                // before the add becomes startPos, because it is the index this cell will take.
                int selectedYear = Integer.parseInt(selectedDate.split("-")[0]);
                int selectedMonth = Integer.parseInt(selectedDate.split("-")[1]);
                int selectedDay = Integer.parseInt(selectedDate.split("-")[2]);
                if (selectedYear == calendar.get(Calendar.YEAR) && selectedMonth == calendar.get(Calendar.MONTH) + 1 && selectedDay == now) {
                    startPos = dayList.size();
                }
                // Days before the start day only get the in-month flag. The start day is checked
                // for being today, and later days are checked against today for both the future
                // and today flags.
                if (now < currentDay) {
                    data.setInMonth(true);
                } else if (now == currentDay) {
                    data.setInMonth(true);
                    Date toDate = CalendarUtils.toDate(data.getLabel());
                    //是否当前日（今日）
                    if (CalendarUtils.timeMillis(toDate) == todayMillis) {
                        data.setToday(true);
                    }
                } else {
                    data.setInMonth(true);
                    Date toDate = CalendarUtils.toDate(data.getLabel());
                    long time = CalendarUtils.timeMillis(toDate);
                    // Days after today get the future flag, which makes them untappable and gives
                    // them the stroke_bg text colour.
                    if (time > todayMillis) {
                        data.setFuture(true);
                    } else {
                        data.setFuture(false);
                    }
                    //是否当前日（今日）
                    if (time == todayMillis) {
                        data.setToday(true);
                    }
                }
                // Sunday is column 1 and Saturday column 7 of the grid; these flags choose the
                // left and right band backgrounds in DayAdapter.
                int weekday = CalendarUtils.weekdayOf(data.getLabel());
                //是周日
                if (weekday == 1) {
                    data.setSunday(true);
                }

                //是周六
                if (weekday == 7) {
                    data.setSaturday(true);
                }
                // A day is marked when specialDates has a key equal to its timeMillis value.
                long label = CalendarUtils.timeMillis(CalendarUtils.toDate(data.getLabel()));
                data.setMarked(specialDates.containsKey(label));
                dayList.add(data);
                now++;
            }
            group.setDays(dayList);
            months.add(group);
        }
        // Negative when the start date is in a later month than today, which leaves only the start
        // month.
        int monthSize = monthsBetween(startDate, today);
        for (int index = 1; index <= monthSize; index++) {
            // Only the year and month are read from the calendar, so the day clamping that add can
            // cause (31 January becoming 28 February) does not change which months are built.
            calendar.add(Calendar.MONTH, 1);
            CalendarGroup group = new CalendarGroup();
            List<CalendarDay> dayList = new ArrayList<>();
            final int dayMax = calendar.getActualMaximum(Calendar.DATE);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            final Map<Integer, String> monthStr = DateUtils.sortAndInvert(DateUtils.getDisplayNames(Calendar.MONTH, Calendar.SHORT));
            group.setTitle(year + " " + monthStr.get(month));
            int offset = CalendarUtils.weekdayOf(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-1") - 1;
            int offsetIndex = 0;
            while (offsetIndex < offset) {
                CalendarDay data = new CalendarDay();
                data.setDate("");
                data.setInMonth(false);
                data.setLabel("");
                dayList.add(data);
                offsetIndex++;
            }
            // Counts from 0, so each cell shows now + 1. Unlike the start month, every day here
            // gets the future and today checks.
            int now = 0;
            while (now < dayMax) {
                CalendarDay data = new CalendarDay();
                data.setDate("" + (now + 1));
                data.setInMonth(true);
                data.setLabel(calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + (now + 1));
                int weekday = CalendarUtils.weekdayOf(data.getLabel());
                //是周日
                if (weekday == 1) {
                    data.setSunday(true);
                }
                //是周六
                if (weekday == 7) {
                    data.setSaturday(true);
                }
                long label = CalendarUtils.timeMillis(CalendarUtils.toDate(data.getLabel()));
                data.setMarked(specialDates.containsKey(label));
                if (label > todayMillis) {
                    data.setFuture(true);
                } else {
                    data.setFuture(false);
                }
                //是当前日（今日）
                if (label == todayMillis) {
                    data.setToday(true);
                }
                dayList.add(data);
                now++;
            }
            group.setDays(dayList);
            months.add(group);
        }
        // Redraws the whole month list once all groups are in place.
        monthAdapter.refresh();
    }

    /**
     * Finds the views, wires up confirm and close, sets up the vertical month list over a new
     * months list, then builds it. buildMonths must run last because it fills the list and
     * refreshes monthAdapter.
     */
    private void initViews() {
        confirmTv = contentView.findViewById(R.id.tv_ok);
        closeLayout = contentView.findViewById(R.id.close_fl);
        startDateTv = contentView.findViewById(R.id.start_date_tv);
        endDateTv = contentView.findViewById(R.id.end_date_tv);
        startDateTv.setTextColor(themeColor);
        endDateTv.setTextColor(themeColor);
        dateTipTv = contentView.findViewById(R.id.date_tip_tv);
        recyclerView = contentView.findViewById(R.id.rv);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called only when all four indices are set, and the popup is
                // dismissed in every case.
                if (null != selectionListener && startMonthIdx > -1 && startDayIdx > -1 && endMonthIdx > -1 && endDayIdx > -1) {
                    String start = months.get(startMonthIdx).getDays().get(startDayIdx).getLabel();
                    String end = months.get(endMonthIdx).getDays().get(endDayIdx).getLabel();
                    selectionListener.onRangeSelected(start, end, startMonthIdx, startDayIdx, endMonthIdx, endDayIdx);
                }
                dismiss();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayoutManager monthLayoutManager = new LinearLayoutManager(activity);
        monthLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(monthLayoutManager);
        months = new ArrayList<>();
        monthAdapter = new MonthAdapter(months);
        recyclerView.setAdapter(monthAdapter);
        // Keeps up to 200 off-screen month rows bound instead of recycling them, so scrolled-away
        // months keep their day grids.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        buildMonths();
    }

    /**
     * Paints the range, then looks for a specialDates value between the parsed start instant and
     * one millisecond before the parsed end plus one day. For example, with start 2024-3-5 and end
     * 2024-3-7 the upper bound is just under the parsed 2024-3-8. If either label fails to parse,
     * no date is found and confirm stays disabled.
     */
    private void updateConfirm() {
        final String start = months.get(startMonthIdx).getDays().get(startDayIdx).getLabel();
        final String end = months.get(endMonthIdx).getDays().get(endDayIdx).getLabel();
        markRange(start, end, true);
        Calendar c1 = CalendarUtils.parseCalendar(start);
        Calendar c2 = CalendarUtils.parseCalendar(end);
        boolean hasEventBetween = false;
        if (c1 != null && c2 != null) {
            c2.add(Calendar.DATE, 1);
            for (Date d : specialDates.values()) {
                if (d.getTime() >= c1.getTime().getTime() && d.getTime() <= c2.getTime().getTime() - 1) {
                    hasEventBetween = true;
                    break;
                }
            }
        }

        if (hasEventBetween) {
            enableConfirm();
            dateTipTv.setText(R.string.confirm_and_view_data);
        } else {
            dateTipTv.setText(R.string.no_data_for_period);
            disableConfirm();
        }
    }

    /**
     * Restores the header and tip prompts, disables confirm, scrolls to the previously chosen
     * start month or else to the last month, and clears all four indices. It does not touch the
     * per-day position or range flags. Nothing happens while startPos is -1.
     */
    @SuppressLint("SimpleDateFormat")
    private void resetSelection() {
        if (startPos == -1) {
            return;
        }
        startDateTv.setText(R.string.start_date);
        endDateTv.setText(R.string.expiration_date);
        dateTipTv.setText(R.string.please_select_start_date);
        disableConfirm();
        if (startMonthIdx > -1) {
            recyclerView.scrollToPosition(startMonthIdx);
        } else {
            recyclerView.scrollToPosition(months.size() - 1);
        }
        startMonthIdx = -1;
        startDayIdx = -1;
        endMonthIdx = -1;
        endDayIdx = -1;
    }

    /**
     * Applies a preset selection: it flags the two cells as start and end, redraws every month,
     * paints the range and checks for data, then scrolls to the start month. The indices must
     * already be valid, which restoreSelection checks first.
     */
    private void commitSelection() {
        months.get(startMonthIdx).getDays().get(startDayIdx).setPosition(1);
        months.get(endMonthIdx).getDays().get(endDayIdx).setPosition(2);
        monthAdapter.notifyDataSetChanged();
        markRange(months.get(startMonthIdx).getDays().get(startDayIdx).getLabel(), months.get(endMonthIdx).getDays().get(endDayIdx).getLabel(), true);
        updateConfirm();
        recyclerView.scrollToPosition(startMonthIdx);
    }

    /**
     * Checks the indices from Builder.setSelection against the months just built. Any index
     * outside months or outside its month's day list falls back to resetSelection, as do the
     * default -1 values. For example, startMonthIdx 5 with only 3 months resets. Valid indices go
     * on to commitSelection.
     */
    private void restoreSelection() {
        boolean outOfRange = startMonthIdx < 0 || startMonthIdx >= months.size() || endMonthIdx < 0 || endMonthIdx >= months.size();
        if (outOfRange) {
            resetSelection();
            return;
        }
        final int lastMonthDays = months.get(endMonthIdx).getDays().size();
        final int plastMonthDays = months.get(startMonthIdx).getDays().size();
        final boolean posChanged = startDayIdx < 0 || startDayIdx >= plastMonthDays || endDayIdx < 0 || endDayIdx >= lastMonthDays;
        if (posChanged) {
            resetSelection();
            return;
        }
        commitSelection();
    }

    /**
     * Enabled state and pill colour always change together: the theme colour means enabled, and
     * gray from disableConfirm means disabled.
     */
    private void enableConfirm() {
        GradientDrawable drawable = ShapeDrawables.pillDrawable(themeColor);
        confirmTv.setEnabled(true);
        confirmTv.setBackground(drawable);
    }

    private void disableConfirm() {
        GradientDrawable drawable = ShapeDrawables.pillDrawable(activity.getResources().getColor(R.color.color_gray_808080));
        confirmTv.setEnabled(false);
        confirmTv.setBackground(drawable);
    }

    /**
     * Draws one day cell from its position field: 0 is an ordinary cell, 1 the start and 2 the
     * end. In-range ordinary cells get white text over a band background. End cells get white text
     * and the dot on their special image.
     */
    private class DayAdapter extends BaseQuickAdapter<CalendarDay, BaseViewHolder> {

        DayAdapter(List<CalendarDay> data) {
            super(R.layout.adapter_hotel_select_date_child, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, CalendarDay item) {
            String tvData = item.getDate();
            final boolean inRange = item.isInRange();
            boolean inMonth = item.isInMonth();
            int position = item.getPosition();
            helper.setText(R.id.tv_date, tvData);
            LinearLayout llBg = helper.getView(R.id.ll_bg);
            FrameLayout bgFl = helper.getView(R.id.bg_fl);
            final ImageView specialIv = helper.getView(R.id.special_iv);
            final ImageView dataIv = helper.getView(R.id.data_iv);
            // The dot on data_iv shows only for marked days. On end cells it is hidden and shown
            // on special_iv instead.
            dataIv.setImageBitmap(dotBitmap);
            if (item.isMarked()) {
                dataIv.setVisibility(View.VISIBLE);
            } else {
                dataIv.setVisibility(View.GONE);
            }

            if (position == 0) {
                if (inRange) {
                    helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_dateDel).setVisibility(View.GONE);
                    TextView tv = helper.getView(R.id.tv_date);
                    tv.setTextColor(activity.getResources().getColor(R.color.white));
                    LinearLayout backgroundLL = helper.getView(R.id.ll_bg);
                    // Saturday closes a grid row and Sunday opens one, so those cells take the
                    // edge backgrounds.
                    if (item.isSaturday()) {
                        bgFl.setBackground(rightBg);
                    } else if (item.isSunday()) {
                        bgFl.setBackground(leftBg);
                    } else {
                        bgFl.setBackground(midBg);
                    }
                } else {
                    helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_dateDel).setVisibility(View.GONE);
                    TextView tv = helper.getView(R.id.tv_date);
                    tv.setTextColor(activity.getResources().getColor(R.color.black));
                    bgFl.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            } else if (position == 1) {
                helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_dateDel).setVisibility(View.GONE);
                TextView tv = helper.getView(R.id.tv_date);
                tv.setTextColor(activity.getResources().getColor(R.color.white));
                ImageView ivChecked = specialIv;
                // The start cell's image replaces whatever was kept before, leaving selectedViews
                // with exactly one entry.
                selectedViews.clear();
                selectedViews.add(specialIv);
                ivChecked.setImageBitmap(dotBitmap);
                if (item.isMarked()) {
                    dataIv.setVisibility(View.GONE);
                }
            } else if (position == 2) {
                helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                helper.getView(R.id.tv_dateDel).setVisibility(View.GONE);
                TextView tv = helper.getView(R.id.tv_date);
                tv.setTextColor(activity.getResources().getColor(R.color.white));
                ImageView ivChecked = specialIv;
                ivChecked.setBackgroundDrawable(endDecor);
                ivChecked.setImageBitmap(dotBitmap);
                // The start cell must already have been bound so that selectedViews holds its
                // image. startDecor is set here because only at this point is it known that an end
                // exists.
                selectedViews.get(0).setBackgroundDrawable(startDecor);
                if (item.isMarked()) {
                    dataIv.setVisibility(View.GONE);
                }
            }
            // Ordinary cells outside the range: blank lead-in cells use tv_dateDel, which is
            // hidden when empty, while real days use tv_date in black.
            if (!inRange && position == 0) {
                if (!inMonth) {
                    TextView dateTv = helper.getView(R.id.tv_dateDel);
                    if (TextUtils.isEmpty(tvData)) {
                        dateTv.setVisibility(View.GONE);
                    } else {
                        dateTv.setText(tvData);
                        dateTv.setVisibility(View.VISIBLE);
                    }
                    dateTv.setTextColor(activity.getResources().getColor(R.color.text_enable));
                    helper.getView(R.id.tv_date).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.tv_date).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_dateDel).setVisibility(View.GONE);
                    TextView nextTv = helper.getView(R.id.tv_date);
                    nextTv.setTextColor(activity.getResources().getColor(R.color.black));
                }
            }
            // Runs for every cell and sets the final tv_date colour, overriding any white set
            // above: the theme colour for today, black for days up to today, and stroke_bg for
            // later days.
            TextView tv = helper.getView(R.id.tv_date);
            if (item.isToday()) {
                tv.setTextColor(themeColor);
            } else if (!item.isFuture()) {
                tv.setTextColor(activity.getResources().getColor(R.color.black));
            } else {
                tv.setTextColor(activity.getResources().getColor(R.color.stroke_bg));
            }
        }
    }

    /**
     * Binds one month row: the title, the weekday header, and a seven-column grid over the group's
     * own day list, together with the tap handler that drives start and end selection.
     */
    private class MonthAdapter extends BaseQuickAdapter<CalendarGroup, BaseViewHolder> {

        MonthAdapter(List<CalendarGroup> data) {
            super(R.layout.adapter_hotel_select_date, data);
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            TextView tv = holder.getView(R.id.tv_date);
            // The title is read from months by adapter position after the base binding has run.
            tv.setText(months.get(position).getTitle());
        }

        @Override
        protected void convert(final BaseViewHolder holder, final CalendarGroup item) {
            RecyclerView recyclerView = holder.getView(R.id.rv_date);
            // The names are read with keys 1 to 7, which are the Calendar.SUNDAY to
            // Calendar.SATURDAY values, matching the grid's Sunday-first columns.
            final Map<Integer, String> displayWeekDays = DateUtils.sortAndInvert(DateUtils.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT));
            TextView sunTv = holder.getView(R.id.sunTv);
            TextView monTv = holder.getView(R.id.monTv);
            TextView tuesTv = holder.getView(R.id.tuesTv);
            TextView wedTv = holder.getView(R.id.wedTv);
            TextView thusTv = holder.getView(R.id.thusTv);
            TextView friTv = holder.getView(R.id.friTv);
            TextView satTv = holder.getView(R.id.satTv);
            sunTv.setText(displayWeekDays.get(1));
            monTv.setText(displayWeekDays.get(2));
            tuesTv.setText(displayWeekDays.get(3));
            wedTv.setText(displayWeekDays.get(4));
            thusTv.setText(displayWeekDays.get(5));
            friTv.setText(displayWeekDays.get(6));
            satTv.setText(displayWeekDays.get(7));
            GridLayoutManager dayLayoutManager = new GridLayoutManager(activity, 7);
            recyclerView.setLayoutManager(dayLayoutManager);
            // A new DayAdapter is created on every bind, but it wraps the same day list stored in
            // months, so flag changes made elsewhere show once the row is refreshed.
            DayAdapter adapter = new DayAdapter(item.getDays());
            recyclerView.setAdapter(adapter);
            recyclerView.setItemViewCacheSize(200);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Blank, future or unlabelled cells ignore taps, so only real days up to today
                    // can be chosen.
                    boolean inMonth = item.getDays().get(position).isInMonth();
                    if (!inMonth) {
                        return;
                    }

                    boolean future = item.getDays().get(position).isFuture();
                    if (future) return;

                    String date = item.getDays().get(position).getDate();
                    if (TextUtils.isEmpty(date)) return;

                    String label = item.getDays().get(position).getLabel();
                    if (TextUtils.isEmpty(label)) return;

                    // The tapped cell's role drives the selection. Tapping the start clears
                    // everything. A first tap sets the start. A second tap sets the end, swapping
                    // roles if the tapped day comes before the start. A tap while a full range
                    // exists starts over from the tapped day. Tapping the end cell (role 2)
                    // matches no branch and changes nothing.
                    final int pos = item.getDays().get(position).getPosition();
                    if (pos == 1 && startMonthIdx > -1 && startDayIdx > -1 && item.getDays().get(position).isInMonth()) {
                        //清空本体已标记的start和end,需要清空markRange内的所有已标记的天
                        months.get(startMonthIdx).getDays().get(startDayIdx).setPosition(0);
                        // The range is cleared using the old indices, so the indices are reset to
                        // -1 only after markRange has run.
                        monthAdapter.notifyItemChanged(startMonthIdx);
                        if (endMonthIdx != -1 && endDayIdx != -1) {
                            months.get(endMonthIdx).getDays().get(endDayIdx).setPosition(0);
                            monthAdapter.notifyItemChanged(endMonthIdx);
                            String a = months.get(startMonthIdx).getDays().get(startDayIdx).getLabel();
                            String b = months.get(endMonthIdx).getDays().get(endDayIdx).getLabel();
                            markRange(a, b, false);
                        }
                        startMonthIdx = -1;
                        startDayIdx = -1;
                        endMonthIdx = -1;
                        endDayIdx = -1;
                        startDateTv.setText(R.string.start_date);
                        endDateTv.setText(R.string.expiration_date);
                        dateTipTv.setText(R.string.please_select_start_date);
                        disableConfirm();
                        return;
                    } else if (pos == 0 && startMonthIdx == -1 && startDayIdx == -1 && item.getDays().get(position).isInMonth()) {
                        item.getDays().get(position).setPosition(1);
                        adapter.notifyItemChanged(position);
                        // The row's adapter position is used as the month index into months.
                        startMonthIdx = holder.getAdapterPosition();
                        startDayIdx = position;
                        Calendar calFrom = CalendarUtils.parseCalendar(item.getDays().get(position).getLabel());
                        if (calFrom != null) {
                            String fromStr = DateUtils.formatDateStyled(calFrom.getTime(), DateFormat.SHORT);
                            startDateTv.setText(fromStr);
                        } else {
                            startDateTv.setText("");
                        }
                        endDateTv.setText(R.string.expiration_date);
                        dateTipTv.setText(R.string.please_select_expiration_date);
                        disableConfirm();
                        return;
                    } else if (pos == 0 && endMonthIdx == -1 && endDayIdx == -1) {
                        // Counts days from the start to the tapped day, and a negative value is
                        // treated as the tapped day lying before the start. For example, with
                        // start 2024-3-10 and a tap on 2024-3-4, the old start becomes the end and
                        // the tapped day becomes the new start, so the earlier day is always kept
                        // as the start.
                        int diffAction = Integer.parseInt(CalendarUtils.calculateThroughDays(item.getDays().get(position).getLabel(), months.get(startMonthIdx).getDays().get(startDayIdx).getLabel()));
                        if (diffAction < 0) {
                            // The old start is flagged as the end before the indices move, because
                            // updateConfirm and markRange read both ends from the indices.
                            months.get(startMonthIdx).getDays().get(startDayIdx).setPosition(2);
                            monthAdapter.notifyItemChanged(startMonthIdx);
                            item.getDays().get(position).setPosition(1);
                            endMonthIdx = startMonthIdx;
                            endDayIdx = startDayIdx;
                            startMonthIdx = holder.getAdapterPosition();
                            startDayIdx = position;
                            Calendar calFrom = CalendarUtils.parseCalendar(item.getDays().get(position).getLabel());
                            if (calFrom != null) {
                                String fromStr = DateUtils.formatDateStyled(calFrom.getTime(), DateFormat.SHORT);
                                startDateTv.setText(fromStr);
                            } else {
                                startDateTv.setText("");
                            }
                            adapter.notifyItemChanged(position);
                            updateConfirm();
                            return;
                        }
                        item.getDays().get(position).setPosition(2);
                        adapter.notifyItemChanged(position);
                        endMonthIdx = holder.getAdapterPosition();
                        endDayIdx = position;
                        updateConfirm();
                        return;
                    } else if (pos == 0 && endMonthIdx != -1 && endDayIdx != -1 && startDayIdx != -1 && startMonthIdx != -1) {
                        //清空标记
                        months.get(startMonthIdx).getDays().get(startDayIdx).setPosition(0);
                        // The old range's flags and band are cleared using the old indices before
                        // the tapped day becomes the new start; the end indices then go back to
                        // -1.
                        months.get(endMonthIdx).getDays().get(endDayIdx).setPosition(0);
                        monthAdapter.notifyItemChanged(startMonthIdx);
                        monthAdapter.notifyItemChanged(endMonthIdx);
                        String a = months.get(startMonthIdx).getDays().get(startDayIdx).getLabel();
                        String b = months.get(endMonthIdx).getDays().get(endDayIdx).getLabel();
                        markRange(a, b, false);
                        item.getDays().get(position).setPosition(1);
                        adapter.notifyItemChanged(position);
                        Calendar calFrom = CalendarUtils.parseCalendar(item.getDays().get(position).getLabel());
                        if (calFrom != null) {
                            String fromStr = DateUtils.formatDateStyled(calFrom.getTime(), DateFormat.SHORT);
                            startDateTv.setText(fromStr);
                        } else {
                            startDateTv.setText("");
                        }
                        endDateTv.setText(R.string.expiration_date);
                        startMonthIdx = holder.getAdapterPosition();
                        startDayIdx = position;
                        endMonthIdx = -1;
                        endDayIdx = -1;
                        disableConfirm();
                        dateTipTv.setText(R.string.please_select_expiration_date);
                    }
                }
            });
        }
    }

    /**
     * Copies the builder's values, prepares the drawables and the recoloured dot, inflates a
     * full-size window, dims the activity, builds the months, restores or resets the selection and
     * shows the popup at the bottom of the anchor. The order matters: initViews needs contentView
     * and themeColor, and restoreSelection needs the months that initViews builds.
     */
    private HotelDatePopup(final Builder builder) {
        activity = builder.activity;
        initialDate = builder.dateStr;
        startLabel = builder.startLabel;
        endLabel = builder.endLabel;
        rangeEnabled = builder.rangeEnabled;
        startMonthIdx = builder.startIdx;
        startDayIdx = builder.startDayIdx;
        endMonthIdx = builder.endIdx;
        endDayIdx = builder.endDayIdx;
        selectionListener = builder.listener;
        themeColor = builder.themeColor;
        specialDates = builder.specialDates;
        // The band drawables share the theme colour at alpha 125 out of 255, about half opacity.
        // leftBg and rightBg differ only in which corner-radius arguments are 80.
        leftBg = ShapeDrawables.alphaCornerRadiiDrawable(themeColor, 80.0F, 0.0F, 0.0F, 80.0F, 125);
        rightBg = ShapeDrawables.alphaCornerRadiiDrawable(themeColor, 0.0F, 80.0F, 80.0F, 0.0F, 125);
        midBg = new GradientDrawable();
        midBg.setColor(themeColor);
        midBg.setStroke(1, themeColor);
        midBg.setAlpha(125);
        // The same half-opacity theme colour, used for the end-cell circles.
        final int alphaColor = Color.argb(125, Color.red(themeColor), Color.green(themeColor), Color.blue(themeColor));
        // Draws a circle centred on the cell's right edge, with a radius of four fifths of the
        // smaller side, so it reaches toward the days that follow. For example, a 100 by 80 cell
        // gets a radius of 80*4/5 = 64, covering x from 36 to 100. endDecor mirrors this on the
        // left edge.
        startDecor = new ActionDrawable(new Function4<Paint, Canvas, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Paint paint, Canvas canvas, Integer width, Integer height) {
                int min = Math.min(width, height);
                paint.setColor(alphaColor);
                canvas.drawCircle(width, (float) height/2, min * 4 /5, paint);
                return null;
            }
        });
        endDecor = new ActionDrawable(new Function4<Paint, Canvas, Integer, Integer, Unit>() {
            @Override
            public Unit invoke(Paint paint, Canvas canvas, Integer width, Integer height) {
                int min = Math.min(width, height);
                paint.setColor(alphaColor);
                canvas.drawCircle(0, (float) height /2, min * 4 /5, paint);
                return null;
            }
        });
        Bitmap rawDot = BitmapFactory.decodeResource(activity.getResources(),R.drawable.shape_yuan);
        // The dot resource's pixels are recoloured to themeColor once here and the result is
        // reused by every day cell.
        dotBitmap = ImageUtils.replaceColorPix(themeColor, rawDot);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.popupwindow_hotel_date, null);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setAnimationStyle(R.style.dialogWindowAnim);
        setFocusable(true);
        setBackgroundDrawable(new BitmapDrawable());
        this.setOnDismissListener(new DismissListener());
        // Dims the activity behind the popup; DismissListener sets the alpha back to 1.
        setWindowAlpha(activity, 0.5f);
        initViews();
        restoreSelection();
        showAtBottom(builder.anchor);
    }

    /**
     * Receives the labels in the unpadded year-month-day form built by buildMonths, for example
     * "2024-3-5", plus the month and cell indices that Builder.setSelection accepts to restore the
     * same choice later.
     */
    public interface SelectionListener {

        void onRangeSelected(String startDate, String endDate, int startMonthIndex, int startDayIndex, int endMonthIndex, int endDayIndex);
    }

    /**
     * Collects the popup's inputs. The selection indices default to -1, which makes the popup
     * reset instead of restoring a selection.
     */
    public static class Builder {

        private Activity activity;
        private String dateStr;
        private View anchor;
        private SelectionListener listener;
        private String startLabel;
        private String endLabel;
        private boolean rangeEnabled;
        private int themeColor;
        private Map<Long, Date> specialDates;
        private int startIdx = -1;
        private int endIdx = -1;
        private int startDayIdx = -1;
        private int endDayIdx = -1;

        @SuppressLint("SimpleDateFormat")
        public Builder(Activity activity, Date startDate, View anchor, int themeColor, Map<Long, Date> specialDates) {
            // Zero-padded, for example "2024-03-05", in the default time zone of SimpleDateFormat;
            // buildMonths splits this string and parses its parts.
            dateStr = new SimpleDateFormat("yyyy-MM-dd").format(startDate);
            this.activity = activity;

            this.anchor = anchor;
            this.listener = null;
            this.themeColor = themeColor;
            this.specialDates = specialDates;
            this.startLabel = "";
            this.endLabel = "";
            this.rangeEnabled = true;
        }

        /**
         * The constructor shows the popup itself, so no separate show call is needed after build.
         */
        public HotelDatePopup build() {
            return new HotelDatePopup(this);
        }

        public Builder setListener(SelectionListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Takes indices as reported earlier by SelectionListener. Values that do not fit the
         * rebuilt months are rejected by restoreSelection, which then resets.
         */
        public Builder setSelection(int startMonthIndex, int startDayIndex, int endMonthIndex, int endDayIndex) {
            this.startIdx = startMonthIndex;
            this.startDayIdx = startDayIndex;
            this.endIdx = endMonthIndex;
            this.endDayIdx = endDayIndex;
            return this;
        }
    }
}
