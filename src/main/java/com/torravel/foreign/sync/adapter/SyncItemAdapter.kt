/*
 * Builds list rows for SyncData items, each a 50dp-high RelativeLayout with the item's name at the
 * left and an arrow icon at the right. It hands BaseListAdapter an empty list and a lambda that
 * makes a new ItemHolder. Each holder builds its views in createView, fills in the name in bind,
 * and passes taps, with the row position, to the clickListener given to the constructor.
 */
package com.torravel.foreign.sync.adapter

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.font3
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.sync.data.SyncData
import com.qnniu.masaru.R
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class SyncItemAdapter(context: Context
                      , position: Int,
                      clickListener: (syncData: SyncData, position: Int) -> Unit
) :
        BaseListAdapter<SyncData, SyncData>(
                emptyList(),
                { _ ->
                    object : ItemHolder<SyncData>() {
                        // Both views are assigned inside createView, so bind must not run before
                        // createView, or reading the lateinit field throws.
                        lateinit var nameTv: TextView
                        lateinit var arrowIcon: ImageView
                        override fun createView(context: Context): RelativeLayout {
                            return context
                                    .relativeLayout {
                                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))

                                        // The arrow takes an id from nextViewId and is pinned to
                                        // the parent's right edge, 20dp in, and centered
                                        // vertically.
                                        arrowIcon = imageView {
                                            id = nextViewId()
                                            setImageResource(R.drawable.system_item_arrow)
                                        }.lparams(wrapContent, wrapContent) {
                                            marginEnd = dip(20)
                                            alignParentRight()
                                            centerVertically()
                                        }

                                        nameTv = textView {
                                            font3()
                                            id = nextViewId()
                                        }.lparams(wrapContent, wrapContent) {
                                            // The name sits 30dp in from the start edge, centered
                                            // vertically, with a width that wraps its text.
                                            marginStart = dip(30)
                                            // sets the gravity of the enclosing layout
                                            gravity = Gravity.LEFT or Gravity.CENTER_VERTICAL
                                            centerVertically()
                                        }

                                    }
                        }

                        // Only the name is shown; the open flag of SyncData is not drawn in this
                        // row.
                        override fun bind(data: SyncData, position: Int) {
                            nameTv.text = data.name
                        }

                        override fun handleClick(data: SyncData, position: Int) {
                            // Passes the item and its position unchanged; when handleClick gets
                            // called is decided by BaseListAdapter.
                            clickListener(data, position)
                        }
                    }
                }
        ) {
}
