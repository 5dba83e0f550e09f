package com.torravel.foreign.adapter

import android.content.Context
import android.view.View

/**
 * 工厂类，生成View
 */
interface ViewFactory {

    /**
     * 创建view
     */
    fun createView(context: Context): View

}
