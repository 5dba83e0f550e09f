/*
 * Checks stored preferences and the Context locale to tell whether a theme was chosen and whether
 * the region is European or Japanese. It also holds two click-throttling helpers, which share
 * lastActionTime, so calling either one changes what the other reports next.
 */
package com.torravel.foreign.ui.util

import android.content.Context
import android.content.res.Configuration
import com.torravel.foreign.domain.time.LocaleUtils
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.measure.view.UiContract
import java.util.Locale

/**
 * 地区语言和当前主题检查工具类
 */
object LocaleThemeChecker {

    // region 主题相关



    /**
     * 检查是否已设置主题颜色
     *
     * @return true表示已经进行过颜色挑选
     */
    fun isThemeColorSet(): Boolean {
        val themeIndex = SettingsStore.getInstance().getIntFrom("theme_color_index", -1, true)
        // -1 is the default when the key is absent, so any stored index, including 0, counts as
        // set.
        return themeIndex != -1
    }

    /**
     * 检查是否为欧罗巴地区的语言环境
     *
     * @return true表示是欧罗巴地区
     */
    fun isEuropeanLocale(): Boolean {
        // Reads the stored system country code, not the Context locale. An absent key yields an
        // empty string, which matches none of the five codes.
        val countryCode = SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true)
        return "DE".equals(countryCode, ignoreCase = true) ||
                "GB".equals(countryCode, ignoreCase = true) ||
                "FR".equals(countryCode, ignoreCase = true) ||
                "ES".equals(countryCode, ignoreCase = true) ||
                "IT".equals(countryCode, ignoreCase = true)
    }
    // endregion

    // region 通用功能

    /** 上一次点击时间，用于防抖动 */
    private var lastActionTime: Long = 0

    /**
     * 检查是否是快速重复操作
     *
     * @return true表示是快速重复操作
     */
    fun isRapidRepeat(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastActionTime

        // The time is stamped only when a tap passes, so taps inside the window keep comparing
        // against the last accepted one. Example: after a tap accepted at 1000 ms, a tap at 1500
        // gives 500 and is blocked, while one at 2100 gives 1100 and passes. A difference below 1,
        // as in the same millisecond or a clock set back, also passes.
        if (1 > timeDiff || 999 < timeDiff) {
            lastActionTime = currentTime
            return false // 正常操作 不拦截
        }
        return true // 快速重复 拦截
    }

    // endregion

    // region 日本地区相关

    /**
     * 检查当前语言环境是否为日本
     *
     * 判断依据：多重检查确保准确性
     *
     * @param context 上下文
     * @return true表示是日语环境
     */
    fun isJapaneseLocale(context: Context): Boolean {
        val configuration: Configuration = context.resources.configuration
        val currentLocale: Locale = LocaleUtils.getContextLocale(context, configuration)

        // 取国家代码与语言代码相关属性值
        val countryCode = currentLocale.country
        val languageCode = currentLocale.language

        // 取系统预留语言与APP语言
        val systemCountryCode = SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true)
        val appLanguageCode = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true)

        // One match among the Context country and language and the two stored codes is enough. JP
        // and JA are each accepted in every field except the first country check.
        val japanTag = UiContract.LanguageType.JAPAN_TRAD_TYPE.locale

        // 任意满足其-则认为是日本
        return japanTag.country.equals(countryCode, ignoreCase = true) ||
                "JP".equals(countryCode, ignoreCase = true) ||
                "JP".equals(languageCode, ignoreCase = true) ||
                "JA".equals(languageCode, ignoreCase = true) ||
                "JP".equals(systemCountryCode, ignoreCase = true) ||
                "JA".equals(systemCountryCode, ignoreCase = true) ||
                "JP".equals(appLanguageCode, ignoreCase = true) ||
                "JA".equals(appLanguageCode, ignoreCase = true)
    }

    /**
     * 检查是否可以执行操作（防抖动）
     *
     * @return true表示可以执行操作
     */
    fun isDebounceExpired(): Boolean {
        val currentTime = System.currentTimeMillis()
        val timeDiff = currentTime - lastActionTime

        // 防抖动时间间隔（毫秒）
        val debounceInterval = 10 * 1000L

        // Unlike isRapidRepeat, this stamps the time on every call. Calls made every 5 s therefore
        // keep returning false, while the first call returns true if nothing has stamped the time
        // yet.
        val expired = timeDiff >= debounceInterval
        lastActionTime = currentTime
        return expired
    }

    // endregion
}
