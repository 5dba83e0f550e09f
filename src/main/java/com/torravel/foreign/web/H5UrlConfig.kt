/*
 * Builds the base address and help-center FAQ links for in-app web pages. The base address is
 * either an override stored under the test_set_h5_url key by setCustomBaseUrl or the configured
 * default. FAQ links always start from the configured default, not from the override.
 */
package com.torravel.foreign.web

import com.torravel.foreign.domain.network.AppConfig
import com.torravel.foreign.domain.prefs.SettingsStore
import com.torravel.foreign.domain.user.repository.UserRepository

object H5UrlConfig {
    private val testBaseUrl = "http://h5-test.example/"
    private val baseUrl = AppConfig.h5Base


    /**常见问题列表*/
    private val faqHomePath = "h5/help-center/faq-home.html?"

    /**常见问题详情*/
    private val faqDetailPath = "h5/help-center/faq-detail.html?"

    private val userRepositoryLazy = lazy { UserRepository() }

    /** Callers' names for this object and its base URL. */
    val instance get() = this
    @JvmField val Companion = this
    val BASE_URL get() = getBaseUrl()

    /**
     * 获取base-url
     */
    fun getBaseUrl(): String {
        var customBaseUrl = SettingsStore.getInstance().getConfigString("test_set_h5_url", "")
        // An empty stored value means no override is set, so the configured default is returned.
        if (customBaseUrl.isEmpty()) customBaseUrl = baseUrl
        return customBaseUrl
    }

    /**
     * 构造常见问题(FAQ)的链接地址
     * @param inDetail 是否是详情页面
     */
    fun buildFaqUrl(inDetail:Boolean):String{
        val url = baseUrl + if(inDetail) faqDetailPath  else faqHomePath
        //从配置文件中查询语言配置
        val keyLocLang = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true)
        // Appends the stored language as locale, an app id lowercased with spaces turned to
        // underscores, and the current milliseconds as timeStamp, so two calls never give the same
        // URL.
        return "${url}locale=$keyLocLang&appid=${"Example App".replace(" ", "_").lowercase()}&timeStamp=${System.currentTimeMillis()}&measureType=1&feedbackStatEnable=0"
    }


    fun setCustomBaseUrl(url: String) {
        // Stores the override that getBaseUrl reads; storing an empty string brings back the
        // default.
        SettingsStore.getInstance().editConfig().putString("test_set_h5_url", url).commit()
    }
}
