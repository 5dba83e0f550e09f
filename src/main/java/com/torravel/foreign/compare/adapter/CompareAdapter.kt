/*
 * Picks a row kind for each list item and builds the matching holder. The resolver turns a
 * CompareHeadModel into 0, a CompareItemModel into 1 and anything else into 2. The factory builds
 * a head, item or remark holder for that number, so the two must keep the same numbering.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel

class CompareAdapter(private val ctx: Context) : BaseListAdapter<Any, Any>(
        itemViewFactory = CompareViewFactory(ctx), typeResolver = CompareTypeResolver) {


  private class CompareViewFactory(private val context: Context) : (Int) -> ItemHolder<*> {
      override fun invoke(type: Int): ItemHolder<*> {
          return when(type){
              0-> CompareHeadHolder(context)
              1-> CompareItemHolder2(context)
              else -> {
                  CompareRemarkHolder(context)
              }
          }
      }
  }

    /**
     * The position argument is ignored, so the row kind depends only on the item's class.
     */
    private  object CompareTypeResolver:(Any,Int)->Int{
        override fun invoke(data: Any, position: Int): Int {
           return when(data){
               is CompareHeadModel-> 0
               is CompareItemModel->1
               else->2
           }
        }
    }


}
