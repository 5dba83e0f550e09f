/*
 * Sets up a two-kind list from a resolver and a view factory. The resolver gives 0 for a
 * CompareHeadModel and 1 for any other item. The factory builds a CompareHeadView for 0 and a
 * CompareItemHolder for every other number.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.measure.model.CompareHeadModel

class CompareHeadAdapter(private val ctx: Context) : BaseListAdapter<Any, Any>(
        itemViewFactory = HeadViewFactory(ctx), typeResolver = HeadTypeResolver) {


  private class HeadViewFactory(private val context: Context) : (Int) -> ItemHolder<*> {
      override fun invoke(type: Int): ItemHolder<*> {
          return when(type){
              0-> CompareHeadView(context)
              // Any number other than 0 also falls back to the item holder, so only a head model
              // ever gets a head view.
              1-> CompareItemHolder(context)
              else -> {
                  CompareItemHolder(context)
              }
          }
      }
  }

    private  object HeadTypeResolver:(Any,Int)->Int{
        override fun invoke(data: Any, position: Int): Int {
           return when(data){
               is CompareHeadModel-> 0
               else->1
           }
        }
    }


}
