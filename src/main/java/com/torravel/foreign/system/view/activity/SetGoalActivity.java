/*
 * Lets the user pick a target weight and target body fat on two rulers, shows where the latest
 * measurement sits against the standard range, and saves both goals through UserGoalPresenter.
 * initViews reads the current user, sets up both rulers and asks the presenter for the latest
 * record. The presenter answers through showResult, which fills the two range bars, or through
 * showEmpty, which broadcasts and closes. The rulers' listeners write into goalValue and
 * bodyFatGoal, and onClickSure packs those into a UserGoalBean. Two tabs switch which ruler,
 * caption and range bar are visible.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.user.bean.UserGoalBean;
import com.torravel.foreign.feedback.presenter.UserGoalPresenter;
import com.torravel.foreign.measure.view.ResultView;
import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.report.ReportData;
import com.torravel.foreign.report.ReportItemData;
import com.torravel.foreign.girth.widget.GirthRulerView;
import com.torravel.foreign.system.view.widget.SetGoalBarView;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.measure.convert.SummaryBuilder;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.qnniu.masaru.R;

public class SetGoalActivity extends BaseActivity implements ResultView {

    @BindView(R.id.weightGoalLl)
    LinearLayout weightGoalLl;
    @BindView(R.id.weightGoalTv)
    TextView weightGoalTv;
    @BindView(R.id.bodyFatLl)
    LinearLayout bodyFatLl;
    @BindView(R.id.bodyFatTv)
    TextView bodyFatTv;
    @BindView(R.id.weightGoalV)
    View weightGoalV;
    @BindView(R.id.bodyFatV)
    View bodyFatV;
    @BindView(R.id.sureBtn)
    Button sureBtn;
    @BindView(R.id.reportBarView)
    SetGoalBarView reportBarView;
    @BindView(R.id.reportBarBfView)
    SetGoalBarView reportBarBfView;
    @BindView(R.id.rulerView)
    GirthRulerView rulerView;
    @BindView(R.id.bodyfatDescTv)
    TextView bodyfatDescTv;
    @BindView(R.id.bodyfatRulerView)
    GirthRulerView bodyfatRulerView;
    @BindView(R.id.weightTv)
    TextView weightTv;


    /**
     * Latest measured body fat, filled by showResult and used to place the pointer on the body fat
     * bar.
     */
    float bodyFat;
    /**
     * Server id of the current user; stays 0 when there is no current user, and is then still
     * passed to the presenter and the measurement lookups.
     */
    long userId;
    UserGoalPresenter presenter;
    /**
     * Weight unit label from WeightUnitUtils; showResult appends it to the current-weight text, so
     * it is assigned before the record is requested.
     */
    String unit;
    /**
     * Body fat goal sent on save: the user's stored goal when one was parsed, otherwise 0, until
     * the body fat ruler's listener writes the scrolled value.
     */
    private float bodyFatGoal;

    /**
     * Starts as the user's stored weight, then showResult replaces it with the measured weight in
     * kg or lb for the caption; other units leave it unchanged.
     */
    float weight;
    /**
     * Static, so it is shared by all instances and kept between launches of this screen. It starts
     * at 60 and is set from the weight ruler's starting value and from each value it reports.
     */
    private static float goalValue = 60;
    /**
     * Which tab opens first; read from EXTRA_FROM_WEIGHT, which defaults to true when the extra is
     * absent.
     */
    boolean fromWeight;
    /**
     * When true, initViews hides the body fat caption and ruler after the tab setup has run.
     */
    public static String EXTRA_HIDE_BODY_FAT="NOT_SHOW_BODY_FAT_GOAL";
    public static String EXTRA_FROM_WEIGHT="FROM_WEIGHT";

    /**
     * Builds a two-boundary bar for SetGoalBarView from a report item: it picks the standard range
     * [min, max] from the item's boundaries by metric and region, then a level 0 to 7 and a
     * pointer colour. Below min gives level 0 and a red pointer, above max gives level 7 and red,
     * and inside the range gives levels 1 to 6 with cyan. Example with min 50 and max 62: the
     * range is 12 and each step is 2, so 55 is above 54 and at most 56 and gets level 3. A null
     * reportData throws at the first getter.
     */
    private ReportItemData buildReportBar(ReportItemData reportData, float value, boolean isWeight) {
        ReportItemData bar = new ReportItemData();
        bar.setBarResId(R.drawable.set_goal_bar);
        bar.setPointerResId(reportData.getPointerResId());
        // The starting value of 3 is always replaced below.
        int level = 3;
        float min;
        float max;
        String[] levelNames = new String[3];
        levelNames[0] = getContext().getString(R.string.scale_target_low);
        levelNames[1] = getContext().getString(R.string.scale_target_standard);
        levelNames[2] = getContext().getString(R.string.scale_target_hight);
        bar.setLevelNames(levelNames);

        boolean isEastAsia = SummaryBuilder.INSTANCE.isEastAsiaRegion();
        // Weight uses boundaries [1] and [2] in East Asia and [0] and [1] elsewhere. Body fat uses
        // [0] and [1] in East Asia; elsewhere it uses [1] and [2] when there are four boundaries
        // and [2] and [3] otherwise, so that branch needs at least four entries.
        if (isWeight) {
            if (isEastAsia) {
                min = reportData.getBoundaries()[1];
                max = reportData.getBoundaries()[2];
            } else {
                min = reportData.getBoundaries()[0];
                max = reportData.getBoundaries()[1];
            }
        } else {
            if (isEastAsia) {
                min = reportData.getBoundaries()[0];
                max = reportData.getBoundaries()[1];
            } else {
                if (reportData.getBoundaries().length == 4) {
                    min = reportData.getBoundaries()[1];
                    max = reportData.getBoundaries()[2];
                } else {
                    min = reportData.getBoundaries()[2];
                    max = reportData.getBoundaries()[3];
                }
            }
        }
        bar.setBoundaries(new float[]{min, max});

        if (value < min) {
            bar.setPointerResId(R.drawable.bar_red);
            level = 0;
        } else if (value > max) {
            bar.setPointerResId(R.drawable.bar_red);
            level = 7;
        } else {
            // the standard range is split into six equal steps
            float range = (max - min);
            // Exactly min counts as level 1 too, because every band below is open at its lower
            // end.
            if (value > min && value <= min + range / 6 || value == min) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 1;
            } else if (value > min + range / 6 && value <= min + range / 3) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 2;
            } else if (value > min + range / 3 && value <= min + range / 2) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 3;
            } else if (value > min + range / 2 && value <= min + range * 4 / 6) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 4;
            } else if (value > min + range * 4 / 6 && value <= min + range * 5 / 6) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 5;
            } else if (value > min + range * 5 / 6 && value <= max) {
                bar.setPointerResId(R.drawable.bar_cyan);
                level = 6;
            } else {
                // Only reached when the value matches no band, for example NaN, where every
                // comparison is false; the pointer then stays the one copied from reportData.
                level = 0;
            }
        }
        bar.setLevel(level);
        return bar;
    }
    /**
     * GONE, unlike INVISIBLE, also frees the layout space, so the hidden ruler and bar leave no
     * gap.
     */
    private void setViewVisible(View view,boolean isVisible){
        if(isVisible){
            view.setVisibility(View.VISIBLE);
        }else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Opens on the weight tab, since EXTRA_FROM_WEIGHT is not set and defaults to true; the flag
     * argument only controls hiding the body fat ruler.
     */
    public static Intent createIntent(Context context,boolean isFromBottomTv) {
        Intent intent=new Intent(context, SetGoalActivity.class);
        intent.putExtra(EXTRA_HIDE_BODY_FAT,isFromBottomTv);
        return intent;
    }
    public static Intent createIntentWithWeight(Context context,boolean isFromBottomTv,boolean isFromWeight) {
        Intent intent=new Intent(context, SetGoalActivity.class);
        intent.putExtra(EXTRA_HIDE_BODY_FAT,isFromBottomTv);
        intent.putExtra(EXTRA_FROM_WEIGHT,isFromWeight);
        return intent;
    }

    @Override
    public void showResult(ReportData data) {
        float weightValue =data.measuredData.getWeight();
        bodyFat = data.measuredData.getBodyfat();
        if(WeightUnitUtils.isKg()){
            weight=weightValue;
        }else if(WeightUnitUtils.isLb()){
            weight= WeightConverter.normalizeWeight(weightValue);
        }

        String bodyfatStr=WeightUnitUtils.getUnitLabel(4,getContext());
        String weightValueStr=getContext().getResources().getString(R.string.current_weight)+":"+weight+unit;
        String bodyFatValueStr=getContext().getResources().getString(R.string.current_bodyfat)+":"+bodyFat+bodyfatStr;
        // Jin and stone-plus-pound readings are not a single number followed by a unit, so the
        // caption is rebuilt from formatWeight instead.
        if(WeightUnitUtils.isJin()||WeightUnitUtils.isStAndLb()){
            weightValueStr=getContext().getResources().getString(R.string.current_weight)+":"+WeightConverter.formatWeight(weightValue,WeightUnitUtils.isStAndLb());
        }
        ReportItemData weightData = null;
        ReportItemData bodyfatData = null;
        for (ReportItemData reportItemData : data.items) {
            if (reportItemData.getName().equals(getContext().getResources().getString(R.string.weight))) {
                weightData = reportItemData;
            }
            if (reportItemData.getName().equals(getContext().getResources().getString(R.string.bodyfat))) {
                bodyfatData = reportItemData;
            }
        }
        reportBarView.setData(buildReportBar(weightData, weightValue, true), weightValueStr, unit);
        reportBarBfView.setData(buildReportBar(bodyfatData, bodyFat, false), bodyFatValueStr, bodyfatStr);


    }

    @Override
    protected void onContentReady() {
        getTitleBar().setBackgroundColor(getCurrentThemeColor());
        sureBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));

    }

    @Override
    public void showEmpty() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("broadcast_set_goal"));
        finish();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.system_set_goal_activity;
    }

    @OnClick(R.id.sureBtn)
    public void onClickSure() {
        UserGoalBean bean = new UserGoalBean();
        bean.goalId = userId;
        bean.targetWeight = goalValue;
        bean.targetBodyFat = bodyFatGoal;
        BodyMeasurement measurement = MeasuredDataSync.INSTANCE.getLatestWeighed(userId);
        bean.targetMuscle = measurement != null ? measurement.getWeight() : 0;
        measurement = MeasuredDataSync.INSTANCE.getLatestValid(userId);
        bean.targetWater = measurement != null ? measurement.getBodyFat() : 0;
        bean.targetType = 0;
        bean.targetDays = 0;
        presenter.saveGoal(bean);
    }

    @Override
    protected void initViews() {
        // Both tab setups and both click listeners drive the same eight views: the selected tab
        // gets the selected text colour and its underline, and only its caption, ruler and range
        // bar stay visible.
        fromWeight=getIntent().getBooleanExtra(EXTRA_FROM_WEIGHT,true);
        if (fromWeight) {
            weightGoalTv.setTextColor(getContext().getResources().getColor(R.color.selected));
            bodyFatTv.setTextColor(getContext().getResources().getColor(R.color.unselected));
            setViewVisible(weightGoalV,true);
            setViewVisible(bodyFatV,false);
            setViewVisible(weightTv,true);
            setViewVisible(rulerView,true);
            setViewVisible(bodyfatDescTv,false);
            setViewVisible(bodyfatRulerView,false);
            setViewVisible(reportBarView,true);
            setViewVisible(reportBarBfView,false);
        }else {
            weightGoalTv.setTextColor(getContext().getResources().getColor(R.color.unselected));
            bodyFatTv.setTextColor(getContext().getResources().getColor(R.color.selected));
            setViewVisible(weightGoalV,false);
            setViewVisible(bodyFatV,true);
            setViewVisible(weightTv,false);
            setViewVisible(rulerView,false);
            setViewVisible(bodyfatDescTv,true);
            setViewVisible(bodyfatRulerView,true);
            setViewVisible(reportBarView,false);
            setViewVisible(reportBarBfView,true);
        }

        weightGoalLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightGoalTv.setTextColor(getContext().getResources().getColor(R.color.selected));
                bodyFatTv.setTextColor(getContext().getResources().getColor(R.color.unselected));

                setViewVisible(weightGoalV,true);
                setViewVisible(bodyFatV,false);
                setViewVisible(weightTv,true);
                setViewVisible(rulerView,true);

                setViewVisible(bodyfatDescTv,false);
                setViewVisible(bodyfatRulerView,false);
                setViewVisible(reportBarView,true);
                setViewVisible(reportBarBfView,false);

            }
        });
        bodyFatLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weightGoalTv.setTextColor(getContext().getResources().getColor(R.color.unselected));
                bodyFatTv.setTextColor(getContext().getResources().getColor(R.color.selected));

                setViewVisible(weightGoalV,false);
                setViewVisible(bodyFatV,true);
                setViewVisible(weightTv,false);
                setViewVisible(rulerView,false);

                setViewVisible(bodyfatDescTv,true);
                setViewVisible(bodyfatRulerView,true);
                setViewVisible(reportBarView,false);
                setViewVisible(reportBarBfView,true);
            }
        });
        if(getIntent().getBooleanExtra(EXTRA_HIDE_BODY_FAT,false)){
            bodyfatDescTv.setVisibility(View.GONE);
            bodyfatRulerView.setVisibility(View.GONE);
        }
        Analytics.logEvent(this,"set_weight_goal");
        UserModel user = UserModelManager.INSTANCE.getCurrentUser();
        if (user != null) {
            userId = user.serverId;
            weight = user.weight;
            // Float.valueOf throws NumberFormatException if the stored goal is not numeric.
            if(!TextUtils.isEmpty(user.bodyfatGoal)){
                bodyFatGoal = Float.valueOf(user.bodyfatGoal);
            }
        }
        getTitleBar().setTitle(getContext().getResources().getString(R.string.goal_set));
        presenter = new UserGoalPresenter();
        presenter.setView(this);
        unit = WeightUnitUtils.getWeightUnitLabel(this);
        // Requested after unit and presenter are ready, because the answer arrives in showResult
        // or showEmpty on this activity.
        presenter.showMeasuredRecord(userId);

        rulerView.setThemeColor(getCurrentThemeColor());
        // 60 is used when there is no user or the stored goal weight is 0.
        final float defaultGoal = user == null || user.goalWeight == 0 ? 60 : user.goalWeight;
        rulerView.setDefaultValue(defaultGoal);
        rulerView.setUnit(WeightUnitUtils.getWeightUnitLabel(this));
        rulerView.updateScrollBounds();

        GirthRulerView.OnValueChangeListener weightListener = new GirthRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float score) {
                if(WeightUnitUtils.isLb()){
                    // Lb and kg readings are stored as they are mapped here; any other unit is
                    // treated as stones and converted with stoneToKg.
                    goalValue=WeightConverter.convertKgToWeightUnit(score);
                }else if(WeightUnitUtils.isKg()){
                    goalValue=score;
                }else{
                    goalValue=WeightConverter.stoneToKg(score);
                }

            }
        };
        rulerView.setValueChangeListener(weightListener);
        // Called by hand so goalValue matches the ruler's starting value even if the user never
        // scrolls; this also replaces any value the static field kept from an earlier launch.
        weightListener.onValueChange(defaultGoal);
        bodyfatRulerView.setUnit("%");
        bodyfatRulerView.setThemeColor(getCurrentThemeColor());
        bodyfatRulerView.setStartValue(5);
        bodyfatRulerView.setEndValue(75);
        bodyfatRulerView.setDefaultValue(25);
        // A stored body fat goal replaces the default of 25 only when it is present and not zero;
        // it is placed inside the 5 to 75 ruler.
        if(user != null && !TextUtils.isEmpty(user.bodyfatGoal)&&Float.valueOf(user.bodyfatGoal)!=0){
            bodyfatRulerView.setDefaultValue(Float.valueOf(user.bodyfatGoal));
        }
        // Run after start, end and default values are set, so the scroll limits follow them.
        bodyfatRulerView.updateScrollBounds();
        bodyfatRulerView.setValueChangeListener(new GirthRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float score) {
                bodyFatGoal=score;
            }
        });
    }
}
