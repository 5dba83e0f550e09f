/*
 * Reads the stored language code from SettingsStore and reports whether it is Arabic.
 */
package com.torravel.foreign.measure.convert

import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.measure.view.UiContract

/**
 * 语言工具类
 */
object LanguageUtils {
    
    /**
     * 获取当前语言设置
     * @return 语言代码，如 "en", "ar" 等
     */
    @JvmStatic
    fun getLanguage(): String {
        return SettingsStore.getInstance().getStringFrom("sp_key_language", null, true)
    }
    
    /**
     * 判断是否是阿拉伯语
     * @return 是否是阿拉伯语
     */
    @JvmStatic
    fun isArabic(): Boolean {
        // Either the UiContract Arabic code or the plain "ar" counts, and the store is read once
        // for each comparison.
        return getLanguage() == UiContract.LanguageType.ARABIC_TRAD_TYPE.code || getLanguage() == "ar"
    }
}
