/*
 * Runs the user, device, terms, binding and secret repositories against the DAO session that setUp
 * opens before each test, and checks which rows each query returns. In the first test the same
 * tables give two views: while only account-1 users exist, the guest's bound scales are the
 * uploadable ones. Once account-0 users are saved, those users take over the current-user and list
 * queries and the guest's scales drop out. The cleanup calls then bring the first view back. The
 * second test shows that a second save for the same user and scale replaces the row instead of
 * adding one.
 */
package com.torravel.foreign.domain.repository

import android.app.Application
import com.torravel.foreign.domain.database.DatabaseManager
import com.torravel.foreign.domain.device.TorraVelDeviceRepository
import com.torravel.foreign.domain.girth.ScaleDevice
import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.profile.ScaleBinding
import com.torravel.foreign.domain.profile.UserProfile
import com.torravel.foreign.domain.user.repository.ScaleSecretInfoRepository
import com.torravel.foreign.domain.user.repository.ScaleUserInfoRepository
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.domain.user.repository.UserTermsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The queries and rules of the repositories over the database. Each repository object keeps the DAO of the
 * session it first saw, so each one is used in one test only.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepositoryQueriesTest {
    private val guest = 8888123456789L

    @Before
    fun setUp() {
        val context = RuntimeEnvironment.getApplication()
        AppConfig.init(context, SettingsStore.initInstance(context))
        DatabaseManager.initDaoSession(context)
    }

    private fun user(id: Long, userType: Int, accountType: Int) =
            UserProfile().apply { this.id = id; status = userType; pending = accountType }

    private fun device(mac: String, owner: Long, status: Int) =
            ScaleDevice().apply { this.mac = mac; setBUserId(owner); scaleVersion = status }

    @Test
    fun usersDevicesAndTermsFollowTheLocalAccount() {
        val users = UserRepository()
        val devices = TorraVelDeviceRepository()
        listOf(user(1, 0, 1), user(2, 1, 1), user(5, 2, 1)).forEach(users::saveUser)
        // Inserted through the DAO directly. Only A is both the guest's and at scaleVersion 2, so
        // it alone is uploadable: B is the guest's but at -1, and C is at 2 but owned by 7.
        listOf(device("A", guest, 2), device("B", guest, -1), device("C", 7, 2)).forEach { DatabaseManager.daoSession.torraVelDeviceDao.insert(it) }
        // Without a local account: the account-1 users and the guest's bound scales.
        assertFalse(users.hasLocalUser())
        assertEquals(1L, users.findCurrentUser().id)
        assertEquals(listOf(1L, 2L), users.listUsers().map { it.id })
        assertEquals(listOf("A"), devices.uploadableDevices.map { it.mac })
        assertFalse(UserTermsRepository.isAgreed())

        // Saving users with pending 0 makes the local account. The current user and the list
        // switch to 3 and 4, scale A is no longer found by its MAC, and C becomes the uploadable
        // scale.
        listOf(user(3, 0, 0), user(4, 1, 0)).forEach(users::saveUser)
        assertEquals(3L, users.findCurrentUser().id)
        assertEquals(listOf(3L, 4L), users.listUsers().map { it.id })
        assertEquals(listOf("C"), devices.uploadableDevices.map { it.mac })
        assertNull(devices.findDeviceByMac("A"))
        UserTermsRepository.saveAgreement(3, false)
        UserTermsRepository.saveAgreement(3, true)
        assertTrue(UserTermsRepository.isAgreed())

        // C goes and the guest's A and B stay, while listUsers stops showing 3 and 4 and returns
        // the account-1 users 1 and 2 again.
        devices.deleteOtherUsersDevices()
        users.deleteGuestUsers()
        assertEquals(listOf("A", "B"), DatabaseManager.daoSession.torraVelDeviceDao.loadAll().map { it.mac })
        assertEquals(listOf(1L, 2L), users.listUsers().map { it.id })
    }

    @Test
    fun bindingsAndSecretsKeepOneRowPerUserAndScale() {
        // The second save for user u and MAC M replaces the first, with index 2 and uploaded. That
        // leaves only v's row waiting for upload, and deleting by M leaves u with no rows.
        ScaleUserInfoRepository.saveUserInfo(ScaleBinding().apply { userId = "u"; mac = "M"; index = 1 })
        ScaleUserInfoRepository.saveUserInfo(ScaleBinding().apply { userId = "u"; mac = "M"; index = 2; hasUpload = true })
        ScaleUserInfoRepository.saveUserInfo(ScaleBinding().apply { userId = "v"; mac = "N"; index = 3 })
        assertEquals(2, ScaleUserInfoRepository.findByUserAndMac("u", "M")!!.index)
        assertEquals(listOf("v"), ScaleUserInfoRepository.listNotUploaded().map { it.userId })
        ScaleUserInfoRepository.deleteByMac("M")
        assertTrue(ScaleUserInfoRepository.listByUser("u").isEmpty())

        // k2 replaces k1 for scale M and N keeps its own row, so user u ends with k2 then k3.
        ScaleSecretInfoRepository.saveSecret("u", "k1", "M")
        ScaleSecretInfoRepository.saveSecret("u", "k2", "M")
        ScaleSecretInfoRepository.saveSecret("u", "k3", "N")
        assertEquals(listOf("k2", "k3"), ScaleSecretInfoRepository.findByServerId("u").map { it.secretKey })
    }
}
