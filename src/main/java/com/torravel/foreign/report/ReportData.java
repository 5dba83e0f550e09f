/*
 * Builds the list of report entries for one measurement. It picks the device capabilities and
 * chooses one of two sets of report item builders by region. Each builder turns the measurement
 * into a ReportItemData, which is then decorated, validated and filtered into items. Which
 * builders run depends on the device flags and on whether heart rate and heart index are positive,
 * and the order in which they are added fixes the order of items. Validity and filtering depend on
 * the measurement method, the scale type, the user's age and body-fat validity, and findItem looks
 * an entry up by type afterwards.
 */
package com.torravel.foreign.report;

import android.content.Context;

import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.measure.convert.SummaryBuilder;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.analysis.AverageLevelAnalysis;
import com.torravel.foreign.analysis.BmiAnalysis;
import com.torravel.foreign.analysis.BodyAgeAnalysis;
import com.torravel.foreign.analysis.BodyFatAnalysis;
import com.torravel.foreign.analysis.BoneAnalysis;
import com.torravel.foreign.analysis.LowNormalHighAnalysis;
import com.torravel.foreign.analysis.VisceralFatAnalysis;
import com.torravel.foreign.analysis.WaterAnalysis;
import com.torravel.foreign.analysis.WeightAnalysis;
import com.torravel.foreign.report.analysis.BmiReportItem;
import com.torravel.foreign.report.analysis.BodyFatReportItem;
import com.torravel.foreign.report.analysis.BoneReportItem;
import com.torravel.foreign.report.analysis.VisceralFatReportItem;
import com.torravel.foreign.report.analysis.WaterReportItem;
import com.torravel.foreign.report.analysis.WeightReportItem;
import com.torravel.foreign.report.item.BmrItem;
import com.torravel.foreign.report.item.BodyAgeItem;
import com.torravel.foreign.report.item.BodyShapeItem;
import com.torravel.foreign.report.item.FatFreeWeightItem;
import com.torravel.foreign.report.item.HeartIndexItem;
import com.torravel.foreign.report.item.HeartRateItem;
import com.torravel.foreign.report.item.MuscleItem;
import com.torravel.foreign.report.item.MuscleItem2;
import com.torravel.foreign.report.item.ProteinItem;
import com.torravel.foreign.report.item.ReportItem;
import com.torravel.foreign.report.item.SubfatItem;
import com.torravel.foreign.util.list.ListMerger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class ReportData {
    /**
     * Filled only by the constructor, in builder order; entries whose valid flag is false are
     * still kept.
     */
    public final List<ReportItemData> items = new ArrayList<>();
    /**
     * Both fields are set as the last constructor steps; deviceInfo then holds the possibly
     * replaced scale model, not always the constructor argument.
     */
    public MeasuredDataModel measuredData;
    public DeviceInfoModel deviceInfo;

    public ReportData(MeasuredDataModel model, DeviceInfoModel deviceInfo, Context context) {
        // Unless the method is 1 or the weight is zero, the passed device info is replaced by a
        // scale model built from the scale name and internal model recorded in the measurement.
        // The capability checks below and the stored deviceInfo then follow that model.
        if (model.getMethod() != 1 && model.getWeight() != 0) {
            deviceInfo = DeviceInfoModel.createScaleModel(model.getScaleName(), model.getInternalModel());
        }
        // 按设备分别构建的报告（此处映射为空）
        List<ReportData> reportDatas = new ArrayList<>();
        Collection<DeviceInfoModel> deviceModels = new HashMap<String, DeviceInfoModel>().values();
        for (DeviceInfoModel deviceModel : deviceModels) {
                reportDatas.add(new ReportData(model, deviceModel, context));
        }
        ArrayList<ReportItemData> mergedItems = new ArrayList<>();
        for (ReportData data : reportDatas) {
            mergedItems = ListMerger.mergeLists(data.items, mergedItems);
        }
        List<ReportItem> reportItems = new ArrayList<>();

        // Both branches check the same flags in the same order. For weight, BMI, body fat,
        // visceral fat, water, bone, skeletal muscle, BMR and body age, the first set uses the
        // report-item classes and the other uses the analysis classes. The heart rate, heart
        // index, bodyshape, ffm, subfat, muscle and protein checks add the same classes in both.
        boolean isEastAsia = SummaryBuilder.INSTANCE.isEastAsiaRegion();
        if (isEastAsia) {
            DebugLog.logDebug("ReportData","使用第一套指标");
        }else {
            DebugLog.logDebug("ReportData","使用第二套指标");
        }
        if (isEastAsia) {

            if (deviceInfo.hasWeight()) {
                reportItems.add(new WeightReportItem(context));
            }
            // Heart rate and heart index entries depend on a positive measured value rather than
            // on a device flag, in both sets.
            if (model.getHeartRate() > 0) {
                reportItems.add(new HeartRateItem(context));
            }
            if (model.getHeartIndex() > 0f) {
                reportItems.add(new HeartIndexItem(context));
            }
            if (deviceInfo.hasBmi()) {
                reportItems.add(new BmiReportItem(context));
            }
            if (deviceInfo.hasBodyfat()) {
                reportItems.add(new BodyFatReportItem(context));
            }
            if (deviceInfo.hasBodyshape()) {
                reportItems.add(new BodyShapeItem(context));
            }
            if (deviceInfo.hasFfm()) {
                reportItems.add(new FatFreeWeightItem(context));
            }
            if (deviceInfo.hasSubfat()) {
                reportItems.add(new SubfatItem(context));
            }
            if (deviceInfo.hasVisfat()) {
                reportItems.add(new VisceralFatReportItem(context));
            }
            if (deviceInfo.hasWater()) {
                reportItems.add(new WaterReportItem(context));
            }
            if (deviceInfo.hasMuscle()) {
                reportItems.add(new MuscleItem(context));
            }
            if (deviceInfo.hasSkeletalMuscle()) {
                reportItems.add(new MuscleItem2(context));
            }
            if (deviceInfo.hasBone()) {
                reportItems.add(new BoneReportItem(context));
            }
            if (deviceInfo.hasProtein()) {
                reportItems.add(new ProteinItem(context));
            }
            if (deviceInfo.hasBmr()) {
                reportItems.add(new BmrItem(context));
            }
            if (deviceInfo.hasBodyage()) {
                reportItems.add(new BodyAgeItem(context));
            }
        }else {
            if (deviceInfo.hasWeight()) {
                reportItems.add(new WeightAnalysis(context));
            }
            if (model.getHeartRate() > 0) {
                reportItems.add(new HeartRateItem(context));
            }
            if (model.getHeartIndex() > 0f) {
                reportItems.add(new HeartIndexItem(context));
            }
            if (deviceInfo.hasBmi()) {
                reportItems.add(new BmiAnalysis(context));
            }
            if (deviceInfo.hasBodyfat()) {
                reportItems.add(new BodyFatAnalysis(context));
            }
            if (deviceInfo.hasBodyshape()) {
                reportItems.add(new BodyShapeItem(context));
            }
            if (deviceInfo.hasFfm()) {
                reportItems.add(new FatFreeWeightItem(context));
            }
            if (deviceInfo.hasSubfat()) {
                reportItems.add(new SubfatItem(context));
            }
            if (deviceInfo.hasVisfat()) {
                reportItems.add(new VisceralFatAnalysis(context));
            }
            if (deviceInfo.hasWater()) {
                reportItems.add(new WaterAnalysis(context));
            }
            if (deviceInfo.hasMuscle()) {
                reportItems.add(new MuscleItem(context));
            }
            if (deviceInfo.hasSkeletalMuscle()) {
                reportItems.add(new LowNormalHighAnalysis(context));
            }
            if (deviceInfo.hasBone()) {
                reportItems.add(new BoneAnalysis(context));
            }
            if (deviceInfo.hasProtein()) {
                reportItems.add(new ProteinItem(context));
            }
            if (deviceInfo.hasBmr()) {

                reportItems.add(new AverageLevelAnalysis(context));
            }
            if (deviceInfo.hasBodyage()) {
                reportItems.add(new BodyAgeAnalysis(context));
            }
        }

        // With no birthday the age is taken as 0, so any age-checked entry whose default index is
        // above 0 is marked invalid.
        int age = model.getBirthday() != null ? model.getAge() : 0;
        for (ReportItem reportItem : reportItems) {
            // A builder may return null; that entry is then dropped and none of the setters below
            // run for it.
            ReportItemData data = reportItem.buildReport(model, deviceInfo);
            if (data == null) {
                continue;
            }
            //    为 ReportItemData 的 name，type，logoResId, levels，barResId 字段赋值
            data.setName(reportItem.getTitle());
            data.setNameRes(reportItem.getTitleRes());
            data.setLogoResId(reportItem.getIconDrawable());
            data.setType(reportItem.getTypeId());

            data.setLevelNames(reportItem.getLabels());

            // Bar image and colour scheme are applied only when the item reports a non-zero bar
            // drawable.
            if (reportItem.getBarDrawable() != 0) {
                data.setBarResId(reportItem.getBarDrawable());
                ReportItem.applyColorScheme(data, context);
            }

//            设置实际的valid
            if (reportItem.isWeightBased()) {
                // Weight-based items are always valid. Otherwise type 3 needs only the age, types
                // 15 and 16 need a positive heart rate or heart index, and all other types need
                // both the age and a valid body-fat reading.
                data.setValid(true);
            } else if (reportItem.getTypeId() == 3) {
                if (age < reportItem.getDefaultIndex()) {
                    data.setValid(false);
                } else {
                    data.setValid(true);
                }
            } else if (reportItem.getTypeId() == 15) {
                data.setValid(model.getHeartRate() > 0);
            } else if (reportItem.getTypeId() == 16) {
                data.setValid(model.getHeartIndex() > 0f);
            } else {
                // Example: at age 15 with a default index of 18 the entry is invalid whatever the
                // body-fat reading; at age 20 it follows isBodyfatValid.
                if (age < reportItem.getDefaultIndex()) {
                    data.setValid(false);
                } else {
                    if (model.isBodyfatValid()) {
                        data.setValid(true);
                    } else {
                        data.setValid(false);
                    }
                }
            }

            // Method 1 keeps only types 2 and 3, flags them as weight-scale data and skips the
            // scale-type check; every other entry from such a measurement is dropped.
            if (model.getMethod() == 1) {
                if (reportItem.getTypeId() == 2 || reportItem.getTypeId() == 3) {
                    data.setWeightScaleData(true);
                    items.add(data);
                }
                continue;
            }
            // A scale type of -1 keeps only types 2, 3 and 4; any other scale type keeps every
            // built entry, valid or not.
            if (model.getScaleType() == -1) {
                if (reportItem.getTypeId() == 2 || reportItem.getTypeId() == 3 || reportItem.getTypeId() == 4) {
                    items.add(data);
                }
                continue;
            }
            items.add(data);
        }
        measuredData = model;
        this.deviceInfo = deviceInfo;
    }


    /**
     * Scans in insertion order and returns the first entry of the given type. Returns null when no
     * entry has it, for example when its builder was not added, returned null or was filtered out.
     */
    public ReportItemData findItem(int type) {
        for (ReportItemData data : items) {
            if (data.getType() == type) {
                return data;
            }
        }
        return null;
    }
}
