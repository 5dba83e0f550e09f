/*
 * Builds a list of FeedBackData choices, where each row shows the item's name with an arrow on the
 * right, and reports taps back to the caller. ChooseItemAdapter starts with an empty list and,
 * through BaseListAdapter, creates one ChooseItemHolder per row. Every holder gets the same click
 * callback. Each holder builds its view once in createView; after that, bind fills in the name and
 * handleClick forwards the tapped item with its position.
 */
package com.torravel.foreign.user.view.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.font3
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.feedback.presenter.FeedBackData
import com.torravel.foreign.ids.nextViewId
import com.qnniu.masaru.R
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

/**
 * Every holder receives the same clickListener, so one callback serves all rows.
 */
class ChooseItemAdapter(context: Context,
                        clickListener: (FeedBackData, Int) -> Unit)
    : BaseListAdapter<FeedBackData, FeedBackData>(listOf(), { ChooseItemHolder(clickListener) })

class ChooseItemHolder(private val clickListener: (FeedBackData, Int) -> Unit) : ItemHolder<FeedBackData>() {

    private lateinit var nameTv: TextView
    private lateinit var chooseIv: ImageView

    override fun createView(context: Context): RelativeLayout {
        return with(context) {
            relativeLayout {
                this@relativeLayout.layoutParams = ViewGroup.LayoutParams(matchParent, dip(50))

                // The arrow gets a generated id before the text view is laid out, because the
                // RelativeLayout rule leftOf(chooseIv) finds it by that id.
                chooseIv = imageView {
                    id = nextViewId()
                    imageResource = R.drawable.system_item_arrow
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(30)
                    centerVertically()
                    alignParentRight()
                }

                // nameTv ends at the arrow's left edge, so a long name cannot run under the arrow.
                nameTv = textView {
                    id = nextViewId()
                    font3()
                }.lparams(wrapContent, wrapContent) {
                    marginStart = dip(30)
                    centerVertically()
                    leftOf(chooseIv)
                }

                space().lparams(dip(1), matchParent)

            }
        }
    }

    // Only the name changes from row to row; the arrow image is set once, when the view is
    // created.
    override fun bind(data: FeedBackData, position: Int) {
        nameTv.text = data.name
    }

    override fun handleClick(data: FeedBackData, position: Int) {
        clickListener.invoke(data, position)
    }
}
