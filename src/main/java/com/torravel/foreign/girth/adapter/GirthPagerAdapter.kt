/*
 * Supplies nine instruction pages for a ViewPager, one per position, each inflated from one layout
 * and filled with a title, an icon, preparation text, method text and an indicator image picked by
 * that position from parallel arrays. instantiateItem builds and attaches the page view and
 * returns that view as the page key, so isViewFromObject can match by equality and destroyItem can
 * cast the key back to a View to remove it. The public view fields are reassigned on every
 * instantiation, so they refer to the most recently built page.
 */
package com.torravel.foreign.girth.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.torravel.foreign.girth.config.GirthConst
import com.qnniu.masaru.R

class GirthPagerAdapter : PagerAdapter() {
    lateinit var nameGirth: TextView
    lateinit var iconGirth: ImageView
    lateinit var prepareTitleView: TextView
    lateinit var girthPrepareDesc: TextView
    lateinit var methodTitleView: TextView
    lateinit var girthMethodDesc: TextView
    lateinit var girthIndicator: ImageView

    /**
     * Its size sets the page count, so prepareDescIds, methodDescIds and GirthConst's title and
     * icon arrays need at least as many entries, or a later position throws
     * ArrayIndexOutOfBoundsException.
     */
    private val indicatorIcons = arrayOf(R.drawable.indicator_first, R.drawable.indicator_second,
            R.drawable.indicator_third, R.drawable.indicator_fourth, R.drawable.indicator_fifth,
            R.drawable.indicator_sixth, R.drawable.indicator_seventh, R.drawable.indicator_eighth,
            R.drawable.indicator_ninth)

    private val prepareDescIds = arrayOf(R.string.stand_and_relax, R.string.remove_and_relax,
            R.string.remove_and_relax, R.string.remove_clothing_belt, R.string.remove_clothing_abdomen,
            R.string.stand_and_relax, R.string.hands_arms_side, R.string.stand_width_leg,
            R.string.stand_width_leg)

    private val methodDescIds = arrayOf(R.string.wrap_tighten_gently_neck, R.string.wrap_tighten_gently_shoulder,
            R.string.with_tighten_slowly_chest, R.string.wrap_tighten_waist_waist,
            R.string.wrap_tighten_slowly_abdomen, R.string.wrap_tighten_slowly_hip,
            R.string.wrap_tighten_slowly_bicep, R.string.wrap_tighten_gently_thigh,
            R.string.wrap_tighten_gently_calf)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    override fun getCount() = indicatorIcons.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Inflated without a parent, so the view is not attached yet; it is added to the container
        // explicitly below.
        var view = LayoutInflater.from(container.context).inflate(R.layout.girth_view_pager, null, false)

        nameGirth = view.findViewById<TextView>(R.id.girth_name)
        iconGirth = view.findViewById<ImageView>(R.id.girth_icon)
        prepareTitleView = view.findViewById<TextView>(R.id.girth_prepare_title)
        girthPrepareDesc = view.findViewById<TextView>(R.id.girth_prepare_desc)
        methodTitleView = view.findViewById<TextView>(R.id.girth_method_title)
        girthMethodDesc = view.findViewById<TextView>(R.id.girth_method_desc)
        girthIndicator = view.findViewById<ImageView>(R.id.girth_indicator)

        // Position 3, for example, takes the fourth entry of every array: the fourth title and
        // icon, remove_clothing_belt and wrap_tighten_waist_waist.
        nameGirth.text = container.context.resources.getString(GirthConst.titleIds[position])
        girthPrepareDesc.text = container.context.resources.getString(prepareDescIds[position])
        girthMethodDesc.text = container.context.resources.getString(methodDescIds[position])
        iconGirth.setImageResource(GirthConst.iconIds[position]);
        girthIndicator.setImageResource(indicatorIcons[position])

        container.addView(view)
        return view
    }

    override fun isViewFromObject(view: View, obj: Any) = view == obj
}
