/*
 * Saves rows through MeasuredDataSync and GirthRepository into the database that setUp opens, then
 * checks what their queries return. The measurement test stores three rows for one user and two
 * for user 9; one of user 9's rows already has a measurement id. The girth test stores four goals
 * for user 5 that differ in type, finish time and status.
 */
package com.torravel.foreign.domain.repository

import android.app.Application
import com.torravel.foreign.data.query.MeasuredDataSync
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.girth.BodyMeasurement
import com.torravel.foreign.domain.girth.GirthGoal
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.girth.data.GirthRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The measurement and girth-goal queries (MeasuredDataSync, GirthRepository), each object in one test. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MeasurementQueriesTest {
    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppConfig.init(context, SettingsStore.initInstance(context))
        DatabaseManager.initDaoSession(context)
    }

    private fun measurement(user: Long, time: Long, model: String, method: Int, fitbit: Int = 0) = BodyMeasurement().apply {
        bUserId = user; timeStamp = time; internalModel = model; scaleName = "S$model"; measureMethod = method
        weight = 60f; bodyFat = 20f; water = 50f; sportFlag = 0; dataFlag = fitbit
        measurementId = 0; reserveFlag = 1 // not uploaded yet, as the mapper stores a new measurement
    }

    @Test
    fun measurementQueries() {
        val uid = 954254223303021629L
        // For uid, by time: 1000 is model 0250 with method 1, and 2000 is 00FA with method 3. 3000
        // is 0250 with method 4 and dataFlag 1, which keeps it out of listNotUploadedToFitbit;
        // that list comes back newest first.
        listOf(measurement(uid, 1000, "0250", 1), measurement(uid, 3000, "0250", 4, 1), measurement(uid, 2000, "00FA", 3),
                measurement(9, 4000, "0250", 4), measurement(9, 5000, "0250", 4).apply { measurementId = 77 })
                .forEach(MeasuredDataSync::saveRecord)
        assertEquals(listOf(3000L), MeasuredDataSync.getLatest(uid).map { it.timeStamp })
        assertEquals(3000L, MeasuredDataSync.findLatestByModel("0250", 0, uid)!!.timeStamp)
        // With false passed, the 00FA lookup still returns the 0250 row at 3000, not the 00FA row
        // at 2000.
        assertEquals(3000L, MeasuredDataSync.findLatestByModel("00FA", 0, uid, false)!!.timeStamp)
        assertNull(MeasuredDataSync.findLatestByModel("0250", 1, uid))
        assertEquals(listOf(2000L, 1000L), MeasuredDataSync.listNotUploadedToFitbit(uid).map { it.timeStamp })
        assertEquals(mapOf("0250" to "S0250", "00FA" to "S00FA"), MeasuredDataSync.latestByModel(uid))
        assertEquals(4L, MeasuredDataSync.countOffline()) // the rows getOfflineData lists, not the uploaded one
        MeasuredDataSync.fixKnownBadMethods(uid)
        // Methods 1 and 4 come back as 2, while 3 is kept.
        assertEquals(listOf(2, 3, 2), MeasuredDataSync.listByUser(uid).map { it.measureMethod })
    }

    private fun goal(type: String, finishAt: Long, status: Int, value: Float) = GirthGoal().apply {
        userId = 5; girthType = type; finishGoalAt = finishAt; this.status = status; goalValue = value
    }

    @Test
    fun girthGoalsKeepOnePerTypeAndListTheActiveOnes() {
        // There are two waist goals (finish 10 and 20), a hip goal with finish time 0 and a neck
        // goal with status 1. Only the later waist goal is found, and only waist counts as active.
        listOf(goal("waist", 10, 0, 70f), goal("waist", 20, 0, 68f), goal("hip", 0, 0, 90f), goal("neck", 30, 1, 35f))
                .forEach(GirthRepository::saveGirthGoal)
        assertEquals(68f, GirthRepository.findGirthGoal(5, "waist")!!.goalValue)
        assertEquals(listOf("waist"), GirthRepository.listActiveGirthGoals(5).map { it.girthType })
        GirthRepository.deleteGirthGoal("waist", 5)
        assertNull(GirthRepository.findGirthGoal(5, "waist"))
    }
}
