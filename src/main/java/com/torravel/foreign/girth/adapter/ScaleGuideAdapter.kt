/*
 * Supplies a fixed four-page ViewPager beginner guide, building each page from one layout and
 * filling it from parallel arrays indexed by the page position. The fourth page (position 3) shows
 * a bitmap instead of a drawable resource. That bitmap is merged from a back and a front drawable
 * using the theme colour returned by the application, and it is built once on first use. Pages 0
 * and 2 show a sub description with text chosen for that page, and the other pages hide it. The
 * pager uses instantiateItem, isViewFromObject and destroyItem, with the page view itself as the
 * key.
 */
package com.torravel.foreign.girth.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.other.image.ImageUtils
import com.qnniu.masaru.R

/**
 * 新手引导图片adapter
 */
class ScaleGuideAdapter(context: Context): PagerAdapter() {

    val appContext: Context = context
    /**
     * Reassigned on every instantiateItem call, so these fields refer to the page built last.
     */
    lateinit var stepTv: TextView
    lateinit var stepDescTv: TextView
    lateinit var subDescTv: TextView
    lateinit var stepImgIv: ImageView
    lateinit var stepPointIv: ImageView

    /**
     * 步骤对应
     */
    private val stepPointImages: Array<Int> = arrayOf(
        R.drawable.guide_first,
        R.drawable.guide_second,
        R.drawable.guide_third,
        R.drawable.guide_four
    )
    /**
     * 步骤图标
     */
    private val stepImages: Array<Int> = arrayOf(
        R.drawable.guide_step_first,
        R.drawable.guide_step_second,
        R.drawable.guide_step_third,
        R.drawable.guide_step_four
    )

    /**
     * 步骤标题
     */
    private val stepTitleIds: Array<Int> = arrayOf (
        R.string.beginner_guidance_step_first_title,
        R.string.beginner_guidance_step_second_title,
        R.string.beginner_guidance_step_third_title,
        R.string.step_or_light
    )
    /**
     * 步骤文字
     */
    private val stepTexts = arrayOf(
        "${context.getString(R.string.beginner_guidance_step)} 1",
        "${context.getString(R.string.beginner_guidance_step)} 2",
        "${context.getString(R.string.beginner_guidance_step)} 3",
        "${context.getString(R.string.beginner_guidance_step)} 4"
    )
    /**
     * 合成步骤4图片
     */
    private val mergedBitmap: Bitmap
    get() {
        // Reads the lazy value, so decoding and merging run only on the first access and later
        // builds of page 3 reuse the same bitmap.
        return mergedBitmapLazy.value
    }
    /**
     * The application context must be a BaseApplication or the cast throws. The theme colour is
     * read once, when the bitmap is first built, and kept for the life of this adapter.
     */
    private val mergedBitmapLazy = lazy {
        val back = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.guide_step_four)
        val front = BitmapFactory.decodeResource(appContext.getResources(), R.drawable.guide_step_four_front)
        //取当前主题颜色
        ImageUtils.mergeBitmapsWiththemeColor(back, front, (appContext.getApplicationContext() as BaseApplication).refreshThemeColor())
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any)  {
        container.removeView(`object` as View)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(container.context)
        // Inflated without a parent and attached later with addView.
        val item = inflater.inflate(R.layout.item_user_guide, null, false)
        stepTv = item.findViewById(R.id.step_tv)
        stepDescTv= item.findViewById(R.id.step_desc_tv)
        subDescTv= item.findViewById(R.id.sub_desc_tv)
        stepImgIv = item.findViewById(R.id.step_img_iv)
        stepPointIv = item.findViewById(R.id.step_point_iv)

        // position must be 0 to 3 to stay inside the four arrays.
        stepTv.text = stepTexts[position]
        stepDescTv.text = container.context.getString(stepTitleIds[position])

        // Position 3 is the only page whose image is the merged bitmap, and its stepImages entry
        // is not used.
        if(position == 3) {
            stepImgIv.setImageBitmap(mergedBitmap)
        } else {
            stepImgIv.setImageResource(stepImages[position])
        }
        stepPointIv.setImageResource(stepPointImages[position])


        // Each page is freshly inflated, so only the visible pages need their text set, and the
        // others are simply hidden.
        if(position == 0 || position == 2) {
            subDescTv.visibility = View.VISIBLE
            if(position == 0) subDescTv.text = appContext.getString(R.string.beginner_guidance_step_first_content_android)
            if(position == 2) subDescTv.text = appContext.getString(R.string.newbie_guide_use_scale)
        } else {
            subDescTv.visibility = View.GONE
        }

        container.addView(item)
        return item
    }

    /**
     * Must match the four-entry arrays and the position-3 bitmap branch above.
     */
    override fun getCount(): Int {
        return 4
    }
}
