/*
 * Adapter with a single kind of row. HolderFactory ignores the view type it receives and always
 * calls the supplied factory, so every row gets a new holder of the same kind. The data list
 * defaults to empty.
 */
package com.torravel.foreign.adapter

/**
 * 由一个single holder section组成的adapter
 */
class SingleSectionAdapter<T : Any>(datas: List<T> = emptyList(), holderConverterFactory: () -> ItemHolder<T>) : BaseListAdapter<T, T>(datas, HolderFactory(holderConverterFactory)) {


    private class HolderFactory<T : Any>(private val holderConverterFactory: () -> ItemHolder<T>) : (Int) -> ItemHolder<T> {
        override fun invoke(type: Int): ItemHolder<T> {
            return holderConverterFactory()
        }
    }
}
