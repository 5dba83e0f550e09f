/*
 * Controls one row. initView creates the row view through createView and stores it, bind fills it
 * with one data item, and handleClick forwards clicks to an optional listener unless a subclass
 * overrides it. context is read lazily from view and cached, so reading it before initView throws.
 * Setting isSelected stores the flag and then calls onSelectedChanged.
 */
package com.torravel.foreign.adapter

import android.content.Context
import android.view.View

/**
 * Item控制器
 */
abstract class ItemHolder<T : Any> : ViewFactory {

    lateinit var view: View

    lateinit var owner: AdapterHost

    private var clickListener: ((data: T, index: Int) -> Unit)? = null

    private val contextLazy by lazy { view.context }

    open val context: Context
        get() = contextLazy

    private var selected: Boolean = false

    open var isSelected: Boolean
        get() = selected
        set(value) {
            selected = value
            onSelectedChanged(value)
        }

    open fun onAttached() {

    }

    open fun onDetached() {

    }

    fun initView(context: Context): View {
        view = createView(context)
        return view
    }

    /**
     * 数据填充
     * @param data 单条数据
     * @param index 当前单元索引
     */
    abstract fun bind(data: T, index: Int)

    open fun handleClick(data: T, index: Int) {
        clickListener?.invoke(data, index)
    }

    /**
     * 选择模式时，点击状态改变
     */
    open fun onSelectedChanged(selected: Boolean) {
    }

}
