/*
 * Shows a list of UnitData rows, each with a name on the left and a check icon at the right edge
 * that appears only for the chosen entry. ThemeColorItemFactory builds every row with the same
 * holder, whatever the view type. It hands each tap to the clickListener given to the adapter,
 * together with the item and its position. The check icon is a drawable recolored to the theme
 * color passed in at construction, so it does not follow later theme changes.
 */
package com.torravel.foreign.system.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.ui.helper.font3
import app.ui.helper.horizontalLayout
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.feedback.presenter.UnitData
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ThemeColorAdapter2(context:Context,themeColor:Int, clickListener:((UnitData, Int)->Unit)) :
      BaseListAdapter<UnitData,Any>(emptyList(), ThemeColorItemFactory(clickListener,context = context,themeColor = themeColor)){

    /**
     * Exposes the items held by BaseListAdapter so callers can read the current rows.
     */
    val dataList get() = items


    class ThemeColorItemFactory(private val clickListener:((UnitData, Int)->Unit), private val context: Context,private val themeColor:Int):(Int)->ItemHolder<*>{

        override fun invoke(viewType: Int): ItemHolder<*> {
             return createItem(viewType)
        }


        /**
         * viewType is ignored, and every row uses the same holder and layout.
         */
        fun createItem(viewType:Int):ItemHolder<*>{
            return object :ItemHolder<UnitData>(){
                lateinit var nameTv:TextView
                lateinit var chooseIv:ImageView
                /**
                 * Built once per holder, the first time createView sets the icon, by recoloring
                 * the red circle drawable with themeColor. It uses the factory's context, not the
                 * one passed to createView.
                 */
                val checkBitmap : Bitmap by lazy {
                    ImageUtils.replaceColorPix(this@ThemeColorItemFactory.context, R.drawable.system_persinalize_themecolor_cricle_red, themeColor)
                }

                override fun createView(context: Context): _LinearLayout {
                    return with(context) {
                        // Lays out a row 50dp high. The name sits 40dp from the start, and a
                        // weighted space fills the middle and pushes the icon to the end, 30dp
                        // from the edge.
                        horizontalLayout{
                            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(50))
                            nameTv = textView {
                                 font3()
                            }.lparams(wrapContent, wrapContent){
                                 marginStart = dip(40)
                                 gravity = Gravity.CENTER_VERTICAL
                            }
                            space {
                            }.lparams(width = 0, height = matchParent){
                                weight = 1f
                            }
                            chooseIv = imageView {
                                // The icon starts hidden. bindData shows it only when data.isChoose
                                // is true and hides it otherwise, so recycled rows cannot keep a
                                // stale check.
                                visibility=View.GONE
                                setImageBitmap(checkBitmap)
                            }.lparams(width = wrapContent, height = wrapContent) {
                                marginEnd = dip(30)
                                gravity = Gravity.END or Gravity.CENTER_VERTICAL
                            }

                        }
                    }
                }

                override fun bind(data: UnitData, position: Int) {
                    nameTv.text=data.name
                    chooseIv.visibility = if (data.isChoose) View.VISIBLE else View.GONE
                }

                /**
                 * Passes the tapped item and its position on unchanged, and the holder itself
                 * never changes isChoose, so any change of selection is up to the listener.
                 */
                override fun handleClick(data: UnitData, position: Int) {
                    clickListener(data,position)
                }
            }
        }
    }

}
