/*
 * Classifies the measurement into one of nine body shapes and reports it as an icon, a label and a
 * colour rather than a measured number. buildReport gets the shape from calcBodyShape2, which asks
 * BleScaleData and shifts the result to a zero-based index. That index then selects from
 * bodyShapeIcons, the static labels and getBodyShapeColor, which all share one order.
 * buildBodyShapeLabels must run first, or the report carries null level names.
 */
package com.torravel.foreign.report.item;

import android.content.Context;
import android.graphics.Color;

import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportItemData;
import com.dravanex.scale.model.BleScaleData;
import com.qnniu.masaru.R;

/**
 * 体质项
 */
public class BodyShapeItem extends ReportItem {
    /**
     * This is static and null until buildBodyShapeLabels runs, so setLevelNames and getLabels get null before
     * that. It is shared by all instances and holds the strings of the last Context passed.
     */
    private static String[] labels;
    /**
     * Nine icons in the same order as the labels and the colour switch; an index of 9 or more
     * would overflow this array in buildReport.
     */
    private int[] bodyShapeIcons = {
            R.drawable.bodyshape7, //隐形肥胖
            R.drawable.bodyshape3,//缺乏运动
            R.drawable.bodyshape1,//偏瘦
            R.drawable.bodyshape4,//标准
            R.drawable.bodyshape2,//偏瘦型肌肉
            R.drawable.bodyshape9,//肥胖
            R.drawable.bodyshape8,//偏胖
            R.drawable.bodyshape5,//标准肌肉
            R.drawable.bodyshape6};//健美肌肉;

    public BodyShapeItem(Context context) {
        super(context);
    }

    @Override
    public int getBarDrawable() {
        return 0;//没有
    }

    @Override
    public int getIconDrawable() {
        return R.drawable.report_bodyshape;
    }

    @Override
    public int getTitleRes() {
        return R.string.bodyShape;
    }

    @Override
    public int getTypeId() {
        return 0;
    }

    @Override
    public ReportItemData buildReport(MeasuredDataModel measuredDataModel, DeviceInfoModel deviceInfoModel) {
        int bodyShapeIndex = calcBodyShape2(measuredDataModel.getBodyfat(), measuredDataModel.getBmi(),
                measuredDataModel.getGender());
        // A BleScaleData result of 0 or below becomes a negative index, and no report is produced,
        // so callers must handle null.
        if (bodyShapeIndex < 0) return null;
        ReportItemData reportData = new ReportItemData();
        // The index serves as both value and level; e.g. index 3 selects bodyshape4, the fourth
        // label and green.
        reportData.setValue(bodyShapeIndex);
        reportData.setLevel(bodyShapeIndex);
        reportData.setLevelNames(labels);
        reportData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyShape));
        reportData.setBarResId(bodyShapeIcons[bodyShapeIndex]);
        // The flag is true for indexes 3, 7 and 8, the same set that getBodyShapeColor paints
        // green.
        reportData.setCustomFlag(isWarnShape(bodyShapeIndex));
        reportData.setPointerColor(getBodyShapeColor(bodyShapeIndex));
        return reportData;
    }

    @Override
    public String[] getLabels() {
        return labels;
    }

    /**
     * Only three colours are used: amber for 0, 5 and 6, purple (169, 140, 233) for 1, 2 and 4,
     * and green (83, 165, 5) for 3, 7, 8 and any other index.
     */
    private int getBodyShapeColor(int index) {
        int color;
        switch (index) {
            case 0://隐形肥胖
                color = Color.argb(255, 255, 192, 40);
                break;
            case 1://缺乏运动
                color = Color.argb(255, 169, 140, 233);
                break;
            case 2://偏瘦
                color = Color.argb(255, 169, 140, 233);
                break;
            case 3://标准
                color = Color.argb(255, 83, 165, 5);
                break;
            case 4://偏瘦型肌肉
                color = Color.argb(255, 169, 140, 233);
                break;
            case 5://肥胖
                color = Color.argb(255, 255, 192, 40);
                break;
            case 6://偏胖
                color = Color.argb(255, 255, 192, 40);
                break;
            case 7://标准肌肉
                color = Color.argb(255, 83, 165, 5);
                break;
            case 8://健美肌肉
                color = Color.argb(255, 83, 165, 5);
                break;
            default:
                color = Color.argb(255, 83, 165, 5);
        }
        return color;
    }

    private static boolean isWarnShape(int index) {
        return index == 3 || index == 7 || index == 8;
    }

    /**
     * Each call assigns a new array built from this Context's resources, so later getLabels and
     * buildReport calls see the newest one.
     */
    public static String[] buildBodyShapeLabels(Context context) {//初始化身体形状标签
        labels = new String[]{
                context.getResources().getString(R.string.userFigure_InvisibleObese),
                context.getResources().getString(R.string.userFigure_LackEexercise),
                context.getResources().getString(R.string.userFigure_Slim),
                context.getResources().getString(R.string.userFigure_Normal),
                context.getResources().getString(R.string.userFigure_SlimMuscle),
                context.getResources().getString(R.string.userFigure_Obese),
                context.getResources().getString(R.string.userFigure_Overweight),
                context.getResources().getString(R.string.userFigure_NormalMuscle),
                context.getResources().getString(R.string.userFigure_VeryMuscular)
        };
        return labels;
    }

    public static int calcBodyShape2(double bfr, double bmi, int sex) {//获取人类型
        // A new BleScaleData is created on each call only to run calcBodyShape; e.g. a result of 4
        // becomes index 3.
        return new BleScaleData().calcBodyShape(bfr, bmi, sex) - 1;//转为从0开始的索引
    }
}
