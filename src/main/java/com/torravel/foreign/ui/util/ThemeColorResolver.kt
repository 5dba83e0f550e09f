/*
 * Resolves the theme color resource. When the area-color flag is on, a European locale with no
 * chosen theme gets a fixed area color. Otherwise the color resource is named after the stored
 * palette index.
 */
package com.torravel.foreign.ui.util

import android.content.Context
import com.torravel.foreign.domain.debug.DebugLog
import com.torravel.foreign.domain.prefs.SettingsStore
import com.qnniu.masaru.R

/**
 * 主题颜色解析器
 */
object ThemeColorResolver {

    /**
     * 获取主题颜色
     * @param context 上下文
     * @return 颜色资源ID
     */
    fun getThemeColorRes(context: Context): Int {
        // 如果是欧洲地区且未设置过主题，直接返回区域颜色
        if (FeatureFlags.isAreaColorEnabled()) {
            if (LocaleThemeChecker.isEuropeanLocale() && !LocaleThemeChecker.isThemeColorSet()) {
                return R.color.area_color_2F2F89
            }
        }

        // 按已保存的序号选择主题颜色
        val colors = "#03a9f4,#006baf,#89ce5c,#ff7143,#d14683,#9b539c,#00ca9d,#ffa827,#8682a5,#f64c73,#f194bd,#30308a".split(",")
        // This gives index 1, which is used when no index is stored.
        val defaultPosition = colors.indexOf("#006baf")
        val themeIndex = SettingsStore.getInstance().getIntFrom("theme_color_index", defaultPosition, true)

        return try {
            // Index 1 yields "theme_006baf". An index outside 0..11 throws and falls back to
            // white, as does a name with no color resource, which gives id 0.
            val colorName = colors[themeIndex].replace("#", "theme_");
            val colorId = context.resources.getIdentifier(colorName, "color", context.packageName);
            if (colorId == 0) R.color.white else colorId
        } catch(e: Exception) {
            DebugLog.logBle(ThemeColorResolver::class.java.simpleName, e.toString())
            R.color.white
        }
    }
}
