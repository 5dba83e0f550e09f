/*
 * Inflates a chart with value, type and date labels, and turns a list of ChartData entries into
 * the fixed array of slots that ChartView draws. When ChartView reports a scroll, loadData resets
 * prev and next, sizes the slot array and walks dataList through fillSlot, which places each entry
 * by its period offset from startDate; the array and the neighbouring entry are then handed back
 * to ChartView. When a point is picked, onPointSelected shows its value, formatted by metric and
 * by the stored weight unit for weight, and its date. chartPeriod and preferences are read without
 * null checks, so they must be assigned before these callbacks run.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.chart.data.ChartData;
import com.torravel.foreign.chart.data.MetricType;
import com.torravel.foreign.chart.data.TimeRange;
import com.torravel.foreign.report.chart.ChartDateHelper;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.qnniu.masaru.R;

import java.util.Date;
import java.util.List;

public class ChartContainer extends RelativeLayout implements ChartView.OnChartListener {
    @BindView(R.id.timeTypeTv)
    HasBgButton timeTypeTv;
    @BindView(R.id.valueTv)
    TextView valueTv;
    @BindView(R.id.typeTv)
    TextView typeTv;
    @BindView(R.id.dateTv)
    TextView dateTv;
    @BindView(R.id.chartView)
    ChartView chartView;
    /**
     * Slots indexed by period offset from startDate; a null slot means no usable data for that
     * period.
     */
    ChartData[] datas;
    ChartData prev, next;//同一个图内容器的前一天 后一天的数据
    /**
     * Iteration stops at the first entry that falls before startDate, so entries after it in the
     * list are never placed.
     */
    List<ChartData> dataList;
    TimeRange chartPeriod;
    MetricType metricType;
    Date startDate, endDate;//起始日期
    SettingsStore preferences;
    Context context;

    public ChartContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        ButterKnife.bind(this, inflater.inflate(R.layout.chart_container_view, this, true));
        timeTypeTv.setStrokeStyle(Color.WHITE, Color.WHITE, 0);
        chartView.setListener(this);
    }


    //设置日期、值
    private void loadData(Date startDate, Date endDate, int bound) {
        this.startDate = startDate;
        this.endDate = endDate;
        prev = null;
        next = null;
        // Both scroll callbacks pass bound 1, giving 6 slots with indexes 0 to 5.
        datas = new ChartData[6 * bound];
        //按天填充数据
        if (dataList != null) {
            for (ChartData dataEntity : dataList) {
                // fillSlot returns false only for an entry before startDate, which ends the loop.
                if (!this.fillSlot(dataEntity)) {
                    break;
                }
            }
        }
        String dateStr = "";
        // Only WEEK sets a date label, showing the day six days after startDate; other periods
        // clear it.
        switch (chartPeriod) {
            case WEEK:
                dateStr = DateUtils.formatDay(DateUtils.addDays(startDate, 6));
                break;
        }
        dateTv.setText(dateStr);
    }

    private boolean fillSlot(ChartData data) {
        // The index comes from ChartDateHelper; with 6 slots, an index of 6 or more lies after the
        // window and a negative one lies before it.
        int index = ChartDateHelper.periodIndex(startDate, data.getDate(), chartPeriod);
        if (index >= datas.length) {
            // Each later entry past the end overwrites next, so next ends up as the last such
            // entry met.
            this.next = data;
        } else if (index < 0) {
            // prev is the first entry found before the window, since the loop stops here.
            this.prev = data;
            return false;
        } else if (this.datas[index] == null) {
            //包含有某一参数值的元素取出来
            ChartData pd = data;
            // A negative value for the current metric counts as missing, so the walk descends
            // through getChild(chartPeriod) until it finds a non-negative value or reaches null,
            // in which case the slot stays null.
            while (pd != null && pd.getValue(metricType) < 0) {
                pd = pd.getChild(chartPeriod);
            }
            this.datas[index] = pd;
        }
        return true;
    }

    @Override
    public void onScrolledBackward(Date startDate, Date endDate) {
        this.loadData(startDate, endDate, 1);
        // The freshly filled slots and prev are passed on, prev being the entry just before the
        // new window.
        chartView.addPreviousPeriod(datas, prev);

    }

    @Override
    public void onScrolledForward(Date startDate, Date endDate) {
        this.loadData(startDate, endDate, 1);
        // next is passed as the entry just after the new window.
        chartView.addNextPeriod(datas, next);

    }

    @Override
    public void onPointSelected(ChartPoint point) {
        String valueStr = "";
        String dateStr = "";
        if (null != point) {
            // Metrics other than weight show one decimal plus the metric's own unit.
            if (metricType != MetricType.WEIGHT) {
                valueStr = WeightConverter.formatOneDecimal(point.data.getValue(metricType)) + metricType.getUnit();
            } else {
                //1：kg，2：lb，其他：st
                int unitWeightType = preferences.getIntFrom("unit_weight", 1, true);
                float weightValue = point.data.getValue(metricType);
                if (unitWeightType == 1) {
                    // Values below 100 get two decimals and values of 100 or more get one.
                    if (weightValue < 100) {
                        valueStr = WeightConverter.formatTwoDecimals(weightValue) + "kg";
                    } else {
                        valueStr = WeightConverter.formatOneDecimal(weightValue) + "kg";
                    }
                } else if (unitWeightType == 2) {
                    // For lb, the 100 threshold is checked on the normalizeWeight result, not on
                    // the stored value.
                    if (WeightConverter.normalizeWeight(weightValue) < 100) {
                        valueStr = WeightConverter.formatTwoDecimals(WeightConverter.normalizeWeight(weightValue)) + "lb";
                    } else {
                        valueStr = WeightConverter.formatOneDecimal(WeightConverter.normalizeWeight(weightValue)) + "lb";
                    }
                } else {
                    // Any unit value other than 1 or 2 goes to formatWeight, with
                    // WeightUnitUtils.isStAndLb() as the flag.
                    valueStr = WeightConverter.formatWeight(weightValue, WeightUnitUtils.isStAndLb());
                }
            }
            dateStr = DateUtils.formatDay(point.data.getDate());
        }
        // A null point leaves both strings empty, which clears the labels.
        valueTv.setText(valueStr);
        dateTv.setText(dateStr);
    }

    /**
     * Returns the live array, which each loadData replaces.
     */
    public ChartData[] getDatas() {
        return datas;
    }




    public ChartData getNext() {
        return next;
    }

    public ChartData getPrev() {
        return prev;
    }


}
