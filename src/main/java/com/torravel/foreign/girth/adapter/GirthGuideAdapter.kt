/*
 * Supplies a fixed five-page ViewPager guide for girth measurement, building each page from one
 * layout and filling it by indexing parallel arrays of step images, point images, title ids and
 * step labels with the page position. The pager calls instantiateItem to build and attach a page,
 * isViewFromObject to match that page with the key it returned, and destroyItem to detach it.
 * Position 0 shows the sub description and position 4 shows the tip block, and the fifth label is
 * a tips heading instead of a step number.
 */
package com.torravel.foreign.girth.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.qnniu.masaru.R

/**
 * 围度测量引导图片adapter
 */
class GirthGuideAdapter(context: Context): PagerAdapter() {

    private val appContext: Context = context
    /**
     * These view references are reassigned on every instantiateItem call, so they point at the
     * page built last, not necessarily the one on screen.
     */
    lateinit var stepTv: TextView
    lateinit var stepDescTv: TextView
    lateinit var subDescTv: TextView
    lateinit var stepImgIv: ImageView
    lateinit var stepPointIv: ImageView
    lateinit var tipLl: LinearLayout

    /**
     * 步骤对应
     */
    private val stepPointImages: Array<Int> = arrayOf(
        R.drawable.guide_girth_first,
        R.drawable.guide_girth_second,
        R.drawable.guide_girth_third,
        R.drawable.guide_girth_four,
        R.drawable.guide_girth_fifth
    )
    /**
     * 步骤图标
     */
    private val stepImages: Array<Int> = arrayOf(
        R.drawable.guide_step_first,
        R.drawable.guide_step_girth_second,
        R.drawable.guide_step_girth_third,
        R.drawable.guide_step_girth_four,
        R.drawable.guide_step_girth_fifth
    )

    /**
     * 步骤标题
     */
    private val stepTitleIds: Array<Int> = arrayOf (
        R.string.beginner_guidance_step_first_title,
        R.string.girth_guide_step_two,
        R.string.girth_guide_step_three,
        R.string.girth_guide_step_four,
        R.string.girth_tips_one
        )
    /**
     * 步骤文字
     */
    private val stepTexts = arrayOf(
        "${context.getString(R.string.beginner_guidance_step)} 1",
        "${context.getString(R.string.beginner_guidance_step)} 2",
        "${context.getString(R.string.beginner_guidance_step)} 3",
        "${context.getString(R.string.beginner_guidance_step)} 4",
        context.getString(R.string.tips_window).toString()
    )

    /**
     * instantiateItem returns the same view it adds to the container, so the key and the page are
     * one object and a plain equality check matches them.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Casts the key back to the view that instantiateItem returned and detaches it.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any)  {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // Inflated without a parent, so the page is attached explicitly by addView just before it
        // is returned.
        val item = inflater.inflate(R.layout.item_user_guide_girth, null, false)
        stepTv = item.findViewById(R.id.step_tv)
        stepDescTv= item.findViewById(R.id.step_desc_tv)
        subDescTv= item.findViewById(R.id.sub_desc_tv)
        stepImgIv = item.findViewById(R.id.step_img_iv)
        stepPointIv = item.findViewById(R.id.step_point_iv)
        tipLl = item.findViewById(R.id.tip_ll)
        // position indexes all four arrays, so it must stay below getCount, which is 5, the length
        // of each array.
        stepImgIv.setImageResource(stepImages[position])
        stepTv.text = stepTexts[position]
        stepDescTv.text = container.context.getString(stepTitleIds[position])
        stepPointIv.setImageResource(stepPointImages[position])
        // Visibility is set in both branches, so each page's visibility depends only on its own
        // position.
        if(position == 0) {
            subDescTv.visibility = View.VISIBLE
        } else {
            subDescTv.visibility = View.GONE
        }
        if(position == 4) {
            tipLl.visibility = View.VISIBLE
        } else {
            tipLl.visibility = View.GONE
        }

        container.addView(item)
        return item
    }

    /**
     * Must equal the length of the parallel arrays; a larger count would index past them in
     * instantiateItem.
     */
    override fun getCount(): Int {
        return 5
    }
}
