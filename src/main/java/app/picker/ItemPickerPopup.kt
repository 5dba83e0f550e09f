/*
 * Shows a popup listing options, each an optional icon resource paired with a label, and reports
 * the tapped label through onItemSelected. The init block builds a padded RelativeLayout holding a
 * RecyclerView. setupAdapter then attaches a SingleSectionAdapter whose holders tint the row
 * matching selectedItem with accentColor and dismiss the popup on click. setupAdapter must run
 * after recycleView is assigned, because it reads that field. Showing the popup goes through
 * showAt, which delegates to BasePopup.showPopup.
 */
package app.picker

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.helper.font
import app.ui.helper.titleColor
import com.torravel.foreign.adapter.BaseListAdapter
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.adapter.SingleSectionAdapter
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import com.torravel.foreign.colorpicker.BasePopup
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.opaque
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

/**
 * 选项列表弹窗
 */
class ItemPickerPopup(
    context: Context,
    val accentColor: Int,
    val items: List<Pair<Int, String>>,
    defaultItem: String
) : BasePopup() {

    lateinit var recycleView: RecyclerView

    /**
     * Receives the clicked row's label before the popup dismisses itself; when null, a click only
     * dismisses.
     */
    var onItemSelected: ((item: String) -> Unit)? = null

    /**
     * Matched by string equality against each row's label during bind. The setter is private and
     * nothing in this class reassigns it, so it keeps the constructor's defaultItem.
     */
    var selectedItem = defaultItem
        private set

    init {

        contentView = context.relativeLayout {

            layoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)

            padding = dip(15)

            recycleView = recyclerView {
                overScrollMode = View.OVER_SCROLL_NEVER

                layoutManager = ExtendLinearLayoutManager(context).setDividerHeight(dip(1))

            }.lparams(wrapContent, wrapContent)

        }

        // Must come after the contentView block, because setupAdapter dereferences the lateinit
        // recycleView and would throw UninitializedPropertyAccessException if it ran first.
        setupAdapter()
    }

    /**
     * For label-only lists, pairs every name with icon 0, which bind treats as no icon. For
     * example, ["A", "B"] becomes [(0, "A"), (0, "B")].
     */
    constructor(context: Context, accentColor: Int, defaultItem: String, itemNames: List<String>) : this(context, accentColor, itemNames.map { 0 to it }, defaultItem)


    fun setupAdapter() {

        // Hands the adapter a copy of items. The lambda builds a fresh anonymous holder with its
        // own tv and iv each time it is called.
        val adapter = SingleSectionAdapter(
                items.toList(),
                {
                    object : ItemHolder<Pair<Int, String>>() {

                        /**
                         * Assigned only in createView, so bind depends on createView having run
                         * for this holder first.
                         */
                        lateinit var tv: TextView

                        lateinit var iv: ImageView

                        override fun bind(data: Pair<Int, String>, i: Int) {
                            tv.text = data.second

                            // The selected row uses accentColor made fully opaque, and every other
                            // row is black. This overrides the colour set by font in createView.
                            tv.textColor = if (selectedItem == data.second) accentColor.opaque else Color.BLACK

                            // Zero is the no-icon marker. GONE rather than INVISIBLE removes the
                            // icon's space, so the label starts at the row's edge.
                            if (data.first != 0) {
                                iv.visibility = View.VISIBLE
                                iv.imageResource = data.first
                            }else {
                                iv.visibility = View.GONE
                            }
                        }

                        override fun handleClick(data: Pair<Int, String>, i: Int) {
                            onItemSelected?.invoke(data.second)
                            dismiss()
                        }

                        override fun createView(context: Context) = context.linearLayout {

                            gravity = Gravity.NO_GRAVITY

                            verticalPadding = dip(5)

                            layoutParams = RecyclerView.LayoutParams(wrapContent, wrapContent)

                            // Keeps short labels at least 120dp wide so each row stays a usable
                            // tap target.
                            minimumWidth = dip(120)

                            iv = imageView {
                                id = nextViewId()
                            }.lparams() {
                                marginStart = dip(10)

                                topMargin = dip(5)
                                bottomMargin  = dip(5)
                            }

                            tv = textView {
                                id = nextViewId()
                                font(14.0F, context.titleColor)
                                singleLine = true
                            }.lparams() {

                                marginStart = dip(10)
                                marginEnd = dip(10)

                                topMargin = dip(5)
                                bottomMargin  = dip(5)
                            }

                        }

                    }
                }
        )

        recycleView.adapter = adapter

        // Every row except the last gets a 1dp spacing carrying the given bottom value, and the
        // last row gets none. For example, with three items, indices 0 and 1 get the spacing and
        // index 2 does not.
        recycleView.addItemDecoration(adapter.addItemSpacing { any, index, view, recyclerView ->
            if (index != items.lastIndex) {
                BaseListAdapter.ItemSpacing(recycleView.dip(1), bottom = 0x7DDFDFDF)
            }else {
                BaseListAdapter.noSpacing()
            }
        })
    }

    /**
     * Always passes offsetCenter as true.
     */
    fun showAtAnchor(anchor: View) = showAt(anchor, true)

    fun showAt(anchor: View, offsetCenter: Boolean = true) = showPopup(anchor, -1, offsetCenter)

}
