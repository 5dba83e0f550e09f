/*
 * Supplies a GuideMaskProvider with a fixed padding of 4, a corner radius (32 unless given), x and
 * y offsets (0 unless given) and a view inflated from activity_tab_mask. Each longer constructor
 * delegates to the one before it and then sets its extra fields, so any field a constructor does
 * not take keeps its default. createView fills the image background and the guide text from the
 * stored resource ids and forwards clicks on the whole layout.
 */
package com.torravel.foreign.guideview

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.qnniu.masaru.R

/**
 * 教学地图的类型
 */
class GuideTabMask : GuideMaskProvider {

    private var padding = 4
    private var radius = 32
    private var backgroundRes: Int = 0
    private var text: Int = 0

    private var clickListener: View.OnClickListener? = null

    private var offsetX = 0
    private var offsetY = 0


    constructor()

    constructor(backgroundRes: Int, text: Int, clickListener: View.OnClickListener?) : this() {
        this.backgroundRes = backgroundRes;
        this.text = text;
        this.clickListener = clickListener;
    }

    constructor(backgroundRes: Int, text: Int, clickListener: View.OnClickListener?, offsetX: Int, offsetY: Int) : this(backgroundRes, text, clickListener) {
        this.offsetX = offsetX
        this.offsetY = offsetY
    }

    constructor(backgroundRes: Int, text: Int, clickListener: View.OnClickListener?, offsetX: Int, offsetY: Int, radius: Int) : this(backgroundRes, text, clickListener, offsetX, offsetY) {
        this.radius = radius
    }

    override fun getPadding(): Int {
        return padding
    }

    override fun getRadius(): Int {
        return radius
    }

    override fun getOffsetX(): Int {
        return offsetX
    }

    override fun getOffsetY(): Int {
        return offsetY
    }

    override fun createView(inflater: LayoutInflater): View {
        val tabMask = inflater.inflate(R.layout.activity_tab_mask, null) as RelativeLayout
        val maskIv = tabMask.findViewById<ImageView>(R.id.maskIv)
        val guideTv = tabMask.findViewById<TextView>(R.id.guideTv)

        maskIv.setBackgroundResource(backgroundRes)
        guideTv.setText(text)
        // Clicks on the inflated root go to clickListener when one was given; with null they do
        // nothing.
        tabMask.setOnClickListener { v -> if (clickListener != null) clickListener!!.onClick(v) }

        return tabMask
    }
}
