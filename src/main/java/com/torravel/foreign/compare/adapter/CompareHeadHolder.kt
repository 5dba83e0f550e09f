/*
 * Builds the header row of a comparison list: a 180dp band in the theme colour, filled with a
 * background image and a 65dp circular avatar, plus a rounded date pill that overlaps the bottom
 * of the band. createView builds the view tree and stores the avatar, band and date views in
 * lateinit fields, so it must run before bind. bind then loads the current user's avatar into the
 * circle and shows the model's measurement date, formatted with the day pattern from string
 * resources.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.circleImageFactory
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.domain.time.DateUtils
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class CompareHeadHolder(context: Context) : ItemHolder<CompareHeadModel>() {

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            headLayout = relativeLayout {
                id = nextViewId()
                backgroundColor = (context.applicationContext as BaseApplication).refreshThemeColor()
                imageView {
                    setBackgroundResource(R.mipmap.compare_share_back)
                }.lparams(width = matchParent, height = matchParent)
                // The avatar gets its id before its layout params are applied, and the row below
                // it is placed with below(iconImage), which depends on that id already being set.
                iconImage = ankoView(circleImageFactory, 1) {
                    id = nextViewId()
                    setImageResource(R.mipmap.ic_launcher)
                }.lparams(width = dip(65), height = dip(65)) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = dip(40)
                }
                linearLayout {
                }.lparams(width = matchParent, height = wrapContent) {
                    below(iconImage)
                    topMargin = dip(15)
                }

            }.lparams(width = matchParent, height = dip(180))

            // This pill is a sibling of the band rather than its child, and it is not anchored
            // below it; with a 170dp top margin against the band's 180dp height, its top sits 10dp
            // inside the band's lower edge.
            linearLayout {
                // Reading backgroundDrawable here is its first access, so the lazy drawable is
                // built while the view is being created.
                background = backgroundDrawable
                gravity = Gravity.CENTER
                padding = dip(5)
                txDateEnd = textView {
                    id = nextViewId()
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.WHITE
                    textSize = 12f
                }
            }.lparams(width = matchParent, height = wrapContent) {
                marginStart = dip(50)
                marginEnd = dip(50)
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                topMargin = dip(170)
            }
        }
    }

    /**
     * Built once per holder, on first access: a fill in the theme colour read at that moment, with
     * 15dp rounded corners. Later theme changes do not reach an existing holder.
     */
    val backgroundDrawable: GradientDrawable by lazy {
        GradientDrawable().apply {
            setColor((context.applicationContext as BaseApplication).refreshThemeColor())
            cornerRadius = context.dip(15).toFloat()
        }
    }

    lateinit var headLayout: RelativeLayout
    lateinit var txDateEnd: TextView
    lateinit var iconImage: CircleImageView

    override fun bind(data: CompareHeadModel, position: Int) {
        // Needs a current user, because the !! throws a NullPointerException when getCurrentUser
        // returns null.
        UserModelManager.getCurrentUser()!!.loadAvatar(iconImage)

        // The date pattern comes from the date_format_day string resource rather than being
        // written in code.
        txDateEnd.text = DateUtils.formatWithPattern(data.measureDate, context.resources.getString(R.string.date_format_day))
    }


}
