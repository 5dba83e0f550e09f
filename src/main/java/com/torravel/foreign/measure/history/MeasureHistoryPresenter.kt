/*
 * Builds and runs raw SQL over MEASURED_DATA to fetch one user's measurement history for charts.
 * Rows can be filtered by which metrics must be present and by time of day, and can be collapsed
 * to one row per local day. The three preset query methods each pick a flag combination for
 * queryMeasuredDataWithFilters. That method assembles the statement, runs it through
 * MeasuredDataSync.queryByRawSql and converts the rows with a shared MeasuredDataMapper. Both
 * limit arguments are compared with localized string resources from the view's context, so callers
 * must pass those exact labels.
 */
package com.torravel.foreign.measure.history

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.data.query.DeviceInfoSync
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.data.repository.MeasuredDataMapper
import com.torravel.foreign.domain.measure.dao.MeasuredDataDao
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R

/**
 * Holds no query state beyond the mapper; every call rebuilds its SQL from scratch.
 */
class MeasureHistoryPresenter(view: MeasureHistoryView) : BasePresenter<MeasureHistoryView>(view) {
    private val repository = MeasuredDataMapper()

    /**
     * Requires body fat above zero but skips the water check, and adds no heart-rate bounds.
     */
    fun queryMeasuredData(userId:Long, timeLimit: String, dayPartLimit: String): List<MeasuredDataModel> {
        return queryMeasuredDataWithFilters(userId, timeLimit, dayPartLimit, false, false, true)
    }

    /**
     * Requires body fat and water above zero, plus heart rate in (0, 200) and heart index in (0,
     * 6.0).
     */
    fun queryHeartData(userId:Long, timeLimit: String, dayPartLimit: String): List<MeasuredDataModel> {
        return queryMeasuredDataWithFilters(userId, timeLimit, dayPartLimit, false, true, false)
    }

    /**
     * Drops both the body fat and water checks, so only the user, day-part and grouping filters
     * apply.
     */
    fun queryWaterData(userId:Long, timeLimit: String, dayPartLimit: String): List<MeasuredDataModel> {
        return queryMeasuredDataWithFilters(userId, timeLimit, dayPartLimit, true, false, true)
    }

    /**
     * isEasy true removes the bodyfat > 0 condition and isDetail true removes the water > 0
     * condition, while isHeart true adds the heart bounds; with all defaults both bodyfat and
     * water must be positive.
     */
    fun queryMeasuredDataWithFilters(userId:Long, timeLimit: String, dayPartLimit: String, isEasy : Boolean = false, isHeart : Boolean = false, isDetail : Boolean = false): List<MeasuredDataModel> {
        // Local offset in hours, reused by the day-part filter and the per-day grouping so both
        // follow local rather than UTC days.
        val offset = DateUtils.getTimeZoneOffsetHours()
        val sqlBuild = StringBuilder()
        sqlBuild.append(" select ")
        sqlBuild.append(MeasuredDataDao.Properties.Weight.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Bmi.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyfat.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Water.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Muscle.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Bmr.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Ffm.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Subfat.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Visfat.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.SkeletalMuscle.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Bone.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Protein.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Bodyage.columnName).append(",")
        sqlBuild.append(" datetime(")
        // Timestamps are stored in milliseconds; dividing by 1000 gives seconds for unixepoch, and
        // localtime renders them as a local date-time string.
        sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName).append(" /1000 ,'unixepoch','localtime')")
        sqlBuild.append(",")
        sqlBuild.append(MeasuredDataDao.Properties.HeartRate.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.HeartIndex.columnName).append(",")

        sqlBuild.append(MeasuredDataDao.Properties.ScaleName.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.InternalModel.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Birthday.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.DataType.columnName).append(",")
        sqlBuild.append(MeasuredDataDao.Properties.Method.columnName)

        //周图、月图、年图都按天分组，每天取一条数据
        if (timeLimit == view.ctx.resources.getString(R.string.ChartViewController_week) || timeLimit == view.ctx.resources.getString(R.string.ChartViewController_month) || timeLimit == view.ctx.resources.getString(R.string.ChartViewController_year)) {
            //这和下面group by是配套的，不能少
            sqlBuild.append(",")
            // In SQLite, selecting max() alongside plain columns under group by makes those plain
            // columns come from the row holding the maximum, so each day returns its latest
            // measurement.
            sqlBuild.append(" max (").append(MeasuredDataDao.Properties.TimeStamp.columnName).append(")")
        }
        sqlBuild.append(" from ")
                .append("MEASURED_DATA")
        sqlBuild.append(" where ")
                .append(MeasuredDataDao.Properties.UserId.columnName).append(" = ")
                .append(userId)
        if (!isEasy) {
            sqlBuild.append(" and ").append(MeasuredDataDao.Properties.Bodyfat.columnName).append(" > 0")

        }
        if (!isDetail) {
            sqlBuild.append(" and ").append(MeasuredDataDao.Properties.Water.columnName).append(" > 0")
        }

        // Both bounds are exclusive, so a heart rate of exactly 200 or a heart index of exactly
        // 6.0 is dropped.
        if (isHeart) {
            sqlBuild.append(" and ").append(MeasuredDataDao.Properties.HeartRate.columnName).append(" > 0")
                    .append(" and ").append(MeasuredDataDao.Properties.HeartRate.columnName).append(" < 200")
                    .append(" and ").append(MeasuredDataDao.Properties.HeartIndex.columnName).append(" > 0")
                    .append(" and ").append(MeasuredDataDao.Properties.HeartIndex.columnName).append(" < 6.0")
        }

        //时间选择上午，这sql把时间加了时差再算
        if (dayPartLimit == view.ctx.resources.getString(R.string.ChartViewController_am)) {
            // Shifts the timestamp by the offset and keeps the time of day; e.g. offset 8 and
            // 02:00 UTC gives 36,000,000 ms (10:00), within the first 43,200,000 ms, so it counts
            // as morning, and exactly noon also counts because the test is <=.
            sqlBuild.append(" and (").append(MeasuredDataDao.Properties.TimeStamp.columnName).append("+(").append(offset).append(" * 1000 * 60 * 60))")
            sqlBuild.append("%(1000*60*60*24) <= (1000*60*60*12)")
            //时间选择下午
        } else if (dayPartLimit == view.ctx.resources.getString(R.string.ChartViewController_pm)) {
            // Complement of the morning test; any other dayPartLimit value adds no time-of-day
            // filter.
            sqlBuild.append(" and (").append(MeasuredDataDao.Properties.TimeStamp.columnName).append("+(").append(offset).append(" * 1000 * 60 * 60))")
            sqlBuild.append("%(1000*60*60*24) > (1000*60*60*12)")
        }

        //下面这几个group by的话必须有上面max那样才行
        if (timeLimit == view.ctx.resources.getString(R.string.ChartViewController_week) || timeLimit == view.ctx.resources.getString(R.string.ChartViewController_month) || timeLimit == view.ctx.resources.getString(R.string.ChartViewController_year)) {
            //把那个时间的时差加上再除的
            sqlBuild.append(" group by ").append(" (")
            // Integer division of the shifted timestamp by one day's milliseconds yields a local
            // day number, so one local calendar day forms one group; timeLimit values other than
            // the week, month or year labels skip grouping and return every matching row.
            sqlBuild.append(MeasuredDataDao.Properties.TimeStamp.columnName).append("+(").append(offset).append(" * 1000 * 60 * 60))")
                    .append(" / (1000*60*60*24)")
        }
        // Oldest measurement first.
        sqlBuild.append(" order by  ").append(MeasuredDataDao.Properties.TimeStamp.columnName).append(" asc ")

        // Runs the assembled statement and converts the raw rows into models through the shared
        // mapper, passing userId along.
        return repository.toModelsForDevice(userId, MeasuredDataSync.queryByRawSql(sqlBuild.toString()))
    }

    /**
     * Delegates the existence check to MeasuredDataSync without any of the query filters above.
     */
    fun hasMeasuredData(userId: Long):Boolean{
        return MeasuredDataSync.hasData(userId)
    }

    /**
     * Throws NullPointerException when no current user is set, because of the !! on
     * getCurrentUser().
     */
    fun syncCurrentUser() {
        DeviceInfoSync.uploadMissingDeviceInfo(UserModelManager.getCurrentUser()!!.serverId)
    }
}
