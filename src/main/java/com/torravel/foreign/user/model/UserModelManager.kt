/*
 * Caches two UserModel slots in a singleton: currentUser, set by loadCurrentUser, updateUser or
 * refreshUser, and loggedInUser, set only by refreshUser or by updateUser on a matching serverId.
 * Records come from UserRepository and are converted by UserConverter, and clear empties both
 * slots.
 */
package com.torravel.foreign.user.model

import com.torravel.foreign.diagnostics.CrashReporter
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.util.StringUtils
import com.torravel.foreign.domain.user.repository.UserRepository
import com.torravel.foreign.o.converter.UserConverter

/**
 * Description:用户model
 */
object UserModelManager {
    // 当前账号
    private var currentUser: UserModel? = null
    // 登录账号
    private var loggedInUser: UserModel? = null

    private var needsRefresh = false

    private val userConverter = UserConverter()

    private val serviceHolder by lazy { UserRepository() }

    private val service: UserRepository get() = serviceHolder

    /**
     * Returns a converted model without touching either cached slot.
     */
    fun loadUser(id: Long): UserModel? {
        val u = service.loadUserById(id)
        return userConverter.toUserModel(u)
    }

    fun getCurrentUser(): UserModel? = currentUser

    // 获取展示名称
    fun getDisplayName(): String {
        // Prefers a non-empty email, else accountName, and returns an empty string when nobody is
        // logged in.
        return loggedInUser?.let {
            if (StringUtils.isNotEmpty(it.email)) it.email else it.accountName
        } ?: ""
    }

    fun getLoggedInUser(): UserModel? = loggedInUser

    fun loadCurrentUser(id: Long) {
        val u = service.loadUserById(id)
        currentUser = userConverter.toUserModel(u)
    }

    fun updateUser(userModel: UserModel) {
        loggedInUser?.let {
            if (userModel.serverId == it.serverId) {
                loggedInUser = userModel
            } else {
                needsRefresh = false
            }
        }
        currentUser = userModel
    }

    fun refresh() {
        this.refreshUser(false)
    }

    fun refreshUser(force: Boolean) {
        // Nothing is loaded while a local user exists but no session key is stored.
        if (service.hasLocalUser() && !SettingsStore.getInstance().hasSessionKey()) {
            return
        }
        // Without force a cached currentUser is kept, so refresh() loads only once until clear()
        // runs.
        if (!force) {
            if (currentUser != null) {
                return
            }
        }

        val u = service.findCurrentUser()
        currentUser = userConverter.toUserModel(u)
        // After a load both slots point to the same model.
        loggedInUser = currentUser
        needsRefresh = false

        // 获取当前用户，如果不为空，则增加更多崩溃日志信息
        if (currentUser != null) {
            CrashReporter.setUserId(getDisplayName())
        }
    }

    fun isCurrentUser() = this.currentUser!!.serverId == loggedInUser!!.serverId

    /**
     * A missing logged-in user compares as 0, so isLoggedInUser(0) is then true.
     */
    fun isLoggedInUser(id: Long) = id == (loggedInUser?.serverId ?: 0L)

    fun clear() {
        currentUser = null
        loggedInUser = null
    }
}
