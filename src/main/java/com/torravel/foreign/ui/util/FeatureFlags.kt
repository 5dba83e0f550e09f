package com.torravel.foreign.ui.util

/**
 * Switches between the old and new versions of screens and features. This build runs the new
 * ones: new UI (measure/girth tabs, trend chart), new login, register and message screens, H5 FAQ
 * pages and girth sync.
 */
object FeatureFlags {
    val isNewUi = true
    val isSyncEnabled = true

    fun isNewH5Enabled() = true
    fun isH5Configured() = true
    fun useConfiguredFaqUrl() = true
    fun isNameInHeader() = true
    fun isGuideEnabled() = true
    fun isGuideDisabled() = false
    fun useNewMessagePage() = true
    fun isEnabled() = true
    fun isNewLogin() = true
    fun isNewLoginEnabled() = true
    fun isNewRegisterEnabled() = true
    fun isLocationSyncEnabled() = true
    fun isAreaColorEnabled() = true
    fun useTrendChart() = true

    object AppConfig {
        @JvmStatic fun isEnabled() = true
        @JvmStatic fun isNewUi() = true
        @JvmStatic fun isNewLoginFlow() = true
        @JvmStatic fun isNewLoginEnabled() = true
        @JvmStatic fun isNewMessageCenterEnabled() = true
        @JvmStatic fun isInboxEnabled() = true
        @JvmStatic fun isAlphaButtonStyle() = true
        @JvmStatic fun isNewStyle() = true
        @JvmStatic fun isGirthSupported() = true
    }
}
