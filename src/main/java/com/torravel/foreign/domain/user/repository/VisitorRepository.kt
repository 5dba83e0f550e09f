package com.torravel.foreign.domain.user.repository

import com.torravel.foreign.domain.prefs.SettingsStore

object VisitorRepository {

    /**
     * Marks the user as a visitor of the scale, so the next connection configures it in visitor mode.
     */
    fun saveVisitor(userId: String) {
        SettingsStore.getInstance().editConfig().putBoolean("key_is_user_visitor$userId", true).commit()
    }
}
