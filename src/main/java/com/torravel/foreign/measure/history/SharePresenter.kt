/*
 * Loads a user's scale or girth measurements, deletes selected ones from the server and local
 * storage, and turns a selection into CSV text. onCreate must run before any export, because it
 * fills the scale column labels and the girth column headers that the CSV builders read. For scale
 * data, buildCsvContent first refills scaleKeys and deviceMap through buildDeviceMap.
 * buildTitleRow then sets visibleIndexes, and buildMeasuredRows reads it so that its cells line up
 * with the header. Delete results reach the view through onSaveDone.
 */
package com.torravel.foreign.measure.history

import android.text.TextUtils
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.device.cache.DeviceUseCase
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.domain.units.WeightConverter
import com.torravel.foreign.girth.data.GirthRepository
import com.torravel.foreign.girth.model.OnGirthModel
import com.torravel.foreign.g.measure.MeasureRecord
import com.torravel.foreign.ids.format
import com.torravel.foreign.util.toast.ToastUtil
import com.torravel.foreign.measure.convert.WeightUnitUtils
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.report.ReportData
import com.torravel.foreign.report.ReportItemData
import com.torravel.foreign.report.item.BodyShapeItem
import com.torravel.foreign.ui.util.LocaleThemeChecker
import com.torravel.foreign.user.model.UserModelManager
import com.torravel.foreign.util.list.ListMerger
import com.qnniu.masaru.R
import app.base.ui.ApiResult
import app.base.ui.ProgressSubscriber
import java.util.Date

class SharePresenter(view : ShareView) : BasePresenter<ShareView>(view) {

    private val deviceUseCase = DeviceUseCase()

    /**
     * Set by buildCsvContent to the index of the first record whose heart rate or heart index is
     * above zero; it stays unchanged when no record has either.
     */
    private var selectedIndex = 0

    // 称重数据类
    private var labels: Map<Int, String> = HashMap()
    /**
     * Thirteen girth column titles in the same order as the fields written by buildGirthRows;
     * every title except the waist-hip ratio carries the unit suffix.
     */
    private var headers: List<String> = arrayListOf()
    /**
     * Read once, when the presenter is constructed.
     */
    private val unitSuffix = WeightUnitUtils.heightUnit
    /**
     * Maps a row index in the exported list to the key scaleName + internalModel, which buildRows
     * uses to find that row's device in deviceMap.
     */
    private var scaleKeys: HashMap<Int, String> = HashMap()
    /**
     * Holds one device info per distinct key, so each scale model is looked up only once per
     * export.
     */
    private var deviceMap: HashMap<String, DeviceInfoModel> = HashMap()

    /**
     * Reset by buildTitleRow at each export, then filled with the union of the records' visible
     * types.
     */
    private var visibleIndexes: List<Int> = ArrayList()

    /**
     * mapOf keeps insertion order, so CSV columns come out as types 15, 16, 2, 3, 4, 0, 1, then 5
     * to 13. The header and the rows both iterate labels.keys, which keeps them aligned.
     */
    override fun onCreate() {
        super.onCreate()
        labels = mapOf<Int, String>(Pair(15, view.ctx.getString(R.string.heartRate)),
                Pair(16, view.ctx.getString(R.string.calcHeartIndex)),
                Pair(2, view.ctx.getString(R.string.weight)),
                Pair(3, view.ctx.getString(R.string.bmi)),
                Pair(4, view.ctx.getString(R.string.bodyfat)),
                Pair(0, view.ctx.getString(R.string.bodyShape)),
                Pair(1, view.ctx.getString(R.string.fatFreeWeight)),
                Pair(5, view.ctx.getString(R.string.subfat)),
                Pair(6, view.ctx.getString(R.string.visfat)),
                Pair(7, view.ctx.getString(R.string.water)),
                Pair(8, view.ctx.getString(R.string.muscle)),
                Pair(9, view.ctx.getString(R.string.sinew)),
                Pair(10, view.ctx.getString(R.string.bone)),
                Pair(11, view.ctx.getString(R.string.protein)),
                Pair(12, view.ctx.getString(R.string.bmr)),
                Pair(13, view.ctx.getString(R.string.bodyage)))

        headers = listOf<String>(
                view.ctx.getString(R.string.circumference_neck) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.circumference_shoulder) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.circumference_chest) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.circumference_waist) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.circumference_abdomen) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.circumference_hip) + "(" + unitSuffix + ")",
                "L-" + view.ctx.getString(R.string.circumference_bicep) + "(" + unitSuffix + ")",
                "R-" + view.ctx.getString(R.string.circumference_bicep) + "(" + unitSuffix + ")",
                "L-" + view.ctx.getString(R.string.circumference_thigh) + "(" + unitSuffix + ")",
                "R-" + view.ctx.getString(R.string.circumference_thigh) + "(" + unitSuffix + ")",
                "L-" + view.ctx.getString(R.string.circumference_calf) + "(" + unitSuffix + ")",
                "R-" + view.ctx.getString(R.string.circumference_calf) + "(" + unitSuffix + ")",
                view.ctx.getString(R.string.waist_hip_ratio))

    }

    /**
     * Returns the month that contains the date as a list, and does not notify the view.
     */
    fun loadRecordsForDate(userId: Long, date: Date, isGirth: Boolean): List<MeasureRecord> {
        val measureRecords: MutableList<MeasureRecord>
        if (isGirth) {
            measureRecords = GirthRepository.listGirthsOfMonth(userId, date) as MutableList<MeasureRecord>
        } else {
            measureRecords = MeasuredDataSync.listByMonth(userId, date) as MutableList<MeasureRecord>
        }
        return measureRecords
    }


    /**
     * Runs the same monthly queries as loadRecordsForDate but hands the result straight to the
     * view.
     */
    fun loadRecords(userId: Long, date: Date, isGirth: Boolean) {
        if (isGirth) {
            val measureRecords = GirthRepository.listGirthsOfMonth(userId, date)
            view.showRecords(measureRecords)
        } else {
            val measureRecords = MeasuredDataSync.listByMonth(userId, date)
            view.showRecords(measureRecords)
        }
    }

    /**
     * Scale rows are mapped to models first; girth records are returned as the repository gives
     * them.
     */
    fun loadAllRecords(userId: Long, isGirth: Boolean): List<MeasureRecord> {
        val result: MutableList<MeasureRecord>
        if (isGirth) {
            result = GirthRepository.listGirths(userId) as MutableList<MeasureRecord>
        } else {
            val models = MeasuredDataMapper().toModels(MeasuredDataSync.listByUser(userId))
            result = models as MutableList<MeasureRecord>
        }
        return result
    }

    /**
     * For girth records, only records with a nonzero girthId go to the server, and local rows are
     * deleted by user and timestamp. For example, ids 12, 0 and 34 send "12,34", yet all three
     * records are removed locally after the server answers. Scale records are deleted through
     * MeasuredDataSync, and the view is told once the call completes. On error the view is not
     * told.
     */
    fun deleteRecords(records: List<MeasureRecord>, isGirth: Boolean) {
        if (isGirth) {
            // Records that are not girth models are dropped silently.
            val girths = records.filter { it is OnGirthModel }.map { it as OnGirthModel }
            // 先删除服务器数据
            val ids = girths.filter { it.girthId != 0L }.map { it.girthId }.joinToString(",")
            // When no record has a server id, the local rows are deleted and the view is notified
            // right away, with no network call.
            if (TextUtils.isEmpty(ids)) {
                for (g in girths) {
                    GirthRepository.deleteGirthByTime(g.userId, g.timeStamp)
                }
                view.onSaveDone(isGirth)
            } else {
                // 删除服务器相关数据
                GirthRepository.deleteGirths(ids).subscribe(object : ProgressSubscriber<ApiResult>(view) {
                    override fun onNext(t: ApiResult) {
                        for (g in girths) {
                            GirthRepository.deleteGirthByTime(g.userId, g.timeStamp)
                        }
                        view.onSaveDone(isGirth)
                    }

                    override fun onCompleted() {
                        super.onCompleted()
                    }
                })
            }
        } else {
            // Only MeasuredDataModel records take part; any other record type is ignored.
            val data = records.filter { it is MeasuredDataModel }.map { it as MeasuredDataModel }
            MeasuredDataSync.deleteByServerIds(data).subscribe(object : ProgressSubscriber<Int>(view) {
                override fun onCompleted() {
                    super.onCompleted()
                    view.onSaveDone(isGirth)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                }
            })
        }
    }

    /**
     * An empty selection shows a toast and returns an empty string. Otherwise the result is a
     * header line followed by one line per record, and each data line ends in a newline.
     */
    fun buildCsvContent(records: List<MeasureRecord>, isGirth: Boolean): String {
        if (records.isEmpty()) {
            ToastUtil.showToast(view.ctx, view.ctx.getString(R.string.share_no_data_prompt))
            return ""
        }

        if (isGirth) {
            val titleRow = buildHeaderRow(records as List<OnGirthModel>);
            val tabValues = buildGirthRows(records);
            return "$titleRow" + "\n" + tabValues;
        } else {
            // These are fields reused across exports. A device left in deviceMap from an earlier
            // export would still feed getVisibleIndexes and could add columns.
            scaleKeys.clear()
            deviceMap.clear()
            buildDeviceMap(records as MutableList<MeasuredDataModel>)
            for (i: Int in 0..records.size - 1) {
                val data = records.get(i) as MeasuredDataModel
                if (data.heartRate > 0 || data.heartIndex > 0) {
                    selectedIndex = i
                    break
                }
            }
            // buildTitleRow must run before buildMeasuredRows because it sets visibleIndexes.
            val title = buildTitleRow(records as List<MeasuredDataModel>)
            val tabValue = buildMeasuredRows(records)
            return "$title" + "\n" + tabValue;
        }
    }

    // 为秤类体重数据
    fun buildTitleRow(datas: List<MeasuredDataModel>): String {
        // Cleared first so that types from an earlier export do not leak into this header.
        visibleIndexes = ArrayList()
        for (md in datas) {
            // Merges the visible-type lists of all records.
            visibleIndexes = ListMerger.mergeLists(getVisibleIndexes(md), visibleIndexes)
        }
        var title: String = "";
        // A label becomes a column only if its type appears in the union of visible types across
        // all records.
        for (type: Int in labels.keys) {
            if (visibleIndexes.contains(type)) {
                var unit = WeightUnitUtils.getUnitLabel(type, view.ctx)
                if (unit != null && unit != "") {
                    // For types 2, 1, 9 and 10 in stone-and-pound mode, the header unit gets ":"
                    // plus the pound label, matching the stone-and-pound values written in the
                    // rows.
                    if(WeightUnitUtils.isStAndLb && (type == 2 || type == 1 || type == 9 || type == 10)){
                        unit = unit + ":" + view.ctx.getString(R.string.system_weight_lb)
                    }
                    title += labels.get(type) + "(${unit})" + ","
                } else {
                    title += labels.get(type) + ","
                }
            }
        }
        // Drops the trailing comma, so "A(kg),B," becomes "A(kg),B".
        if (!TextUtils.isEmpty(title)) {
            title = title.substring(0, title.length - 1)
        }
        return "${view.ctx.getString(R.string.measure_date)}" + "," +
                title + "," + view.ctx.getString(R.string.measure_remarks)
    }

    //为围度数据
    fun buildHeaderRow(datas: List<OnGirthModel>): String {
        // The columns come only from headers; the datas argument does not affect the result.
        var csvStr: String = "";
        for (i: Int in 0..headers.size - 1) {
            csvStr += headers.get(i) + ","
        }
        if (!TextUtils.isEmpty(csvStr)) {
            csvStr = csvStr.substring(0, csvStr.length - 1)
        }
        // The custom column is added under the same condition that buildGirthRows uses for the
        // custom value, so header and rows keep the same number of columns.
        if (UserModelManager.getCurrentUser() != null && !UserModelManager.getCurrentUser()!!.custom.isNullOrEmpty()) {
            csvStr += "," + UserModelManager.getCurrentUser()!!.custom
        }
        return "${view.ctx.getString(R.string.measure_date)}," + csvStr
    }

    /**
     * Requires buildDeviceMap to have run on this same list in the same order, since the row index
     * is the scaleKeys key. An index with no entry passes a null device to ReportData.
     */
    fun buildRows(datas: List<MeasuredDataModel>): List<ReportData> {
        val rows = ArrayList<ReportData>()
        for (i in 0..datas.size - 1) {
            val info = deviceMap.get(scaleKeys.get(i))
            rows.add(ReportData(datas[i], info, view.ctx))
        }
        return rows
    }

    /**
     * Each label type ends in one of three ways. A valid item writes its formatted value. A
     * missing or invalid item writes "--" while the type is visible. A missing item whose type is
     * not visible writes nothing, which matches the header produced by buildTitleRow.
     */
    private fun buildMeasuredRows(datas: List<MeasuredDataModel>): String {
        val rows = buildRows(datas);
        var tabValue: String = "";
        for (row in rows) {
            val date = DateUtils.formatDateTimeStyled(row.measuredData.getDate(), 1, 2);
            var csvRowStr = ""
            for (type: Int in labels.keys) {
                var itemData: ReportItemData? = findItemByIndex(row.items, type)
                var value = ""
                val unit = WeightUnitUtils.getUnitLabel(type, view.ctx)
                var isValid = false;
                var isContained = true;
                if (itemData == null) {
                    if (!visibleIndexes.contains(type)) {
                        isContained = false;
                    }
                } else {
                    // Values are formatted generally here; weight-like types and body shape are
                    // overwritten below when the item is valid.
                    if (WeightUnitUtils.isKg) {
                        value = WeightConverter.roundTwoDecimalsFloat(itemData.value.toDouble()).toString()
                        // 日本语环境下以0开头的数值只保留一位小数
                        if (LocaleThemeChecker.isJapaneseLocale(view.ctx) && value.startsWith("0")) {
                            value = WeightConverter.roundToOneDecimalFloat(itemData.value.toDouble()).toString()
                        }
                    } else {
                        value = WeightConverter.formatOneDecimal(itemData.value)
                    }
                    isValid = itemData.isValid
                }
                if (isValid) {
                    when (type) {
                        // 体重为st&lb时特殊处理
                        2, 1, 9, 10 -> {
                            if ((unit == view.ctx.getString(R.string.system_weight_st) || WeightUnitUtils.isStAndLb) && unit != "%" && !TextUtils.isEmpty(unit) && !"kcal".equals(unit, true) && !"L/Min/M\u00B2".equals(unit, true)) {
                                value = WeightConverter.formatStoneWithPounds(itemData!!.value, WeightUnitUtils.isStAndLb)
                            } else {
                                value = WeightUnitUtils.formatWeightForDisplay(itemData!!.value, unit, itemData!!.type, view.ctx)
                            }
                        }
                        0 -> {
                            // The stored value is truncated and used as an index into the
                            // body-shape label list, so it must fall inside that list.
                            value = BodyShapeItem.buildBodyShapeLabels(view.ctx)[itemData!!.value.toInt()]
                        }
                    }
                    csvRowStr += value + ","
                } else if (isContained) {
                    csvRowStr += "--" + ","
                }
            }
            // Removes the trailing comma; when no column was written the row stays empty.
            if (!TextUtils.isEmpty(csvRowStr)) {
                csvRowStr = csvRowStr.substring(0, csvRowStr.length - 1)
            }
            // The date is quoted so that separators in the formatted text stay inside one field.
            csvRowStr = "\"$date\"" + "," + csvRowStr
            // A null or empty remark becomes an unquoted "--", so every row has a remark column.
            if (row.measuredData.remark != null && row.measuredData.remark != "") {
                var str = row.measuredData.remark
                // Commas are replaced with full-width commas, quotes are doubled and line breaks
                // become spaces so the remark stays a single CSV field.
                str = str.replace(",", "，").replace("\"", "\"\"").replace("\r\n", " ").replace('\n', ' ').replace('\r', ' ')
                csvRowStr += "," + "\"$str\""
            } else {
                csvRowStr += "," + "--"
            }
            tabValue += "" + csvRowStr + "\n"
        }
        return tabValue;
    }

    /**
     * Fields are written in the order of headers. Any value of zero or below becomes "--", so a
     * neck value of 0 gives "--" and 35.5 gives "35.5".
     */
    private fun buildGirthRows(datas: List<OnGirthModel>): String {
        var rowVal: String = "";
        for (gm in datas) {
            val date = "\"" + gm.getDate().format(view.ctx.getString(R.string.date_format_second)) + "\"";
            var row: String = "";
            row += ("${if (gm.neckValue <= 0f) "--" else gm.neckValue}" + ",");
            row += ("${if (gm.shoulderValue <= 0f) "--" else gm.shoulderValue}" + ",");
            row += ("${if (gm.chestValue <= 0f) "--" else gm.chestValue}" + ",");
            row += ("${if (gm.waistValue <= 0f) "--" else gm.waistValue}" + ",");
            row += ("${if (gm.abdomenValue <= 0f) "--" else gm.abdomenValue}" + ",");
            row += ("${if (gm.hipValue <= 0f) "--" else gm.hipValue}" + ",");
            row += ("${if (gm.leftArmValue <= 0f) "--" else gm.leftArmValue}" + ",");
            row += ("${if (gm.rightArmValue <= 0f) "--" else gm.rightArmValue}" + ",");
            row += ("${if (gm.leftThighValue <= 0f) "--" else gm.leftThighValue}" + ",");
            row += ("${if (gm.rightThighValue <= 0f) "--" else gm.rightThighValue}" + ",");
            row += ("${if (gm.leftCalfValue <= 0f) "--" else gm.leftCalfValue}" + ",");
            row += ("${if (gm.rightCalfValue <= 0f) "--" else gm.rightCalfValue}" + ",");
            row += ("${if (gm.whrValue <= 0f) "--" else gm.whrValue}" + ",");
            // The custom value is added only when the current user has a custom girth name, which
            // mirrors buildHeaderRow.
            if (UserModelManager.getCurrentUser() != null && !UserModelManager.getCurrentUser()!!.custom.isNullOrEmpty()) {
                row += ("${if (gm.customValue <= 0f) "--" else gm.customValue}" + ",")
            }
            if (!TextUtils.isEmpty(row)) {
                row = row.substring(0, row.length - 1)
            }
            rowVal += date + "," + row + "\n";
        }
        return rowVal;
    }

    /**
     * Matches an item by its type code, not by its position in the list, and returns the first
     * match or null.
     */
    private fun findItemByIndex(items: List<ReportItemData>, type: Int): ReportItemData? {
        for (item in items) {
            if (item.type == type) {
                return item
            }
        }
        return null
    }

    /**
     * Records the device key for every row index. The local device lookup runs only for keys not
     * yet in deviceMap, so repeated scales cost one lookup.
     */
    fun buildDeviceMap(datas: MutableList<MeasuredDataModel>) {
        for (i: Int in 0..datas.size - 1) {
            val data = datas.get(i)
            val scaleName = data.scaleName
            val internalModel = data.internalModel
            scaleKeys.put(i, scaleName + internalModel)

            if (!deviceMap.containsKey(scaleName + internalModel)) {
                val info = deviceUseCase.getDeviceInfoLocal(scaleName, internalModel)
                deviceMap.put(scaleName + internalModel, info)
            }
        }
        DebugLog.logDebug("getSelectedDataDeviceInfos", "deviceMap:" + deviceMap.size)
    }

    /**
     * Builds a ReportData for this record against every device in deviceMap, not only its own, and
     * returns the union of the item types. An export that mixes scales can therefore show columns
     * that one of its scales does not produce.
     */
    fun getVisibleIndexes(md: MeasuredDataModel): List<Int> {
        val reportDatas = deviceMap.values.map {
            ReportData(md, it, view.ctx)
        }
        var index: List<Int> = ArrayList()
        for (d in reportDatas) {
            index = ListMerger.mergeLists(d.items.map { it.type }, index)

        }
        return index
    }
}
