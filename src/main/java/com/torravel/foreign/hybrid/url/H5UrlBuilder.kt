/*
 * Returns a fixed path: "h5/" plus the trimmed name with spaces replaced by underscores, giving
 * "h5/Sample_Brand".
 */
package com.torravel.foreign.hybrid.url

/**
 * H5页面 URL 构建器
 */
object H5UrlBuilder {

    fun buildH5Url(): String {
        return "h5/" + "Sample Brand".trim().replace(" ", "_")
    }
}
