/*
 * Builds a single list whose element 0 is the header value, followed by all data items. The type
 * selector gives index 0 headerType() and every other index headerType() + 1. The holder selector
 * then calls the header factory only for headerType(), and the regular factory for any other type.
 */
package com.torravel.foreign.adapter

class HeaderedAdapter<H : Any, T : Any>(headData: H, datas: List<T>, headerHolderConverterFactory: () -> ItemHolder<H>, holderConverterFactory: () -> ItemHolder<T>) : BaseListAdapter<Any, Any>(mutableListOf<Any>(headData).apply { addAll(datas) }, HeaderHolderSelector(headerHolderConverterFactory, holderConverterFactory), HeaderTypeSelector) {

    private class HeaderHolderSelector<H : Any, T : Any>(private val headerFactory: () -> ItemHolder<H>, private val holderFactory: () -> ItemHolder<T>) : (Int) -> ItemHolder<out Any> {
        override fun invoke(type: Int): ItemHolder<out Any> {
            return if (type == headerType()) headerFactory() else holderFactory()
        }
    }

    private object HeaderTypeSelector : (Any, Int) -> Int {
        override fun invoke(h: Any, index: Int): Int {

            return if (index != 0) headerType() + 1 else headerType()

        }
    }
}
