/*
 * Builds and fills a header row for a comparison list. The row has a theme-colored banner with the
 * current user's avatar, a row of three labels and a row of three value-and-unit pairs, plus a
 * rounded date pill that overlaps the bottom of the banner. createView must run before bind,
 * because bind writes into the lateinit views that createView assigns while it builds the tree.
 * The theme color is read from the application in two places: once for the banner background and
 * once, lazily, for the pill drawable. bind copies each model string into its view, loads the
 * avatar and formats both dates with one day pattern.
 */
package com.torravel.foreign.compare.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.circleImageFactory
import app.ui.helper.horizontalLayoutFactory
import com.torravel.foreign.adapter.ItemHolder
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.ids.format
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.torravel.foreign.user.model.UserModelManager
import com.qnniu.masaru.R
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.space
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class CompareHeadView(context: Context) : ItemHolder<CompareHeadModel>() {
    /**
     * All thirteen lateinit views are assigned inside createView's builder blocks, so reading any
     * of them before createView has run throws UninitializedPropertyAccessException.
     */
    lateinit var iconImage: CircleImageView
    lateinit var headerLayout: RelativeLayout
    lateinit var txTimeName:TextView
    lateinit var txTimeValue:TextView
    lateinit var txTimeUnit:TextView
    lateinit var txLossWeightName:TextView
    lateinit var txLossWeightValue:TextView
    lateinit var txLossWeightUnit:TextView
    lateinit var txLossFatName:TextView
    lateinit var txLossFatValue:TextView
    lateinit var txLossFatUnit:TextView
    lateinit var txDateStart:TextView
    lateinit var txDateEnd:TextView



    /**
     * The drawable is built on first access, which happens when createView assigns the pill
     * background. The color is whatever the application returns at that moment. If createView runs
     * more than once on this holder, every pill shares this one drawable instance.
     */
    val background: GradientDrawable by lazy {
        val drawable = GradientDrawable()
        // The cast throws ClassCastException unless the application object is a BaseApplication.
        drawable.setColor((context.applicationContext as BaseApplication).refreshThemeColor())
        drawable.cornerRadius = context.dip(15).toFloat()
        drawable
    }



    /**
     * The outer RelativeLayout has two children positioned independently from its top edge: the
     * 200dp header and the date pill. The pill is placed by top margin alone, not by a below rule.
     */
    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            headerLayout = relativeLayout {
                id = nextViewId()
                backgroundColor= (context.applicationContext as BaseApplication).refreshThemeColor()
                imageView {
                    // As the first child of the header RelativeLayout, this full-size image is
                    // drawn underneath the avatar and text added after it.
                    backgroundResource = R.mipmap.compare_share_back
                }.lparams(width = matchParent,height = matchParent)
                ankoView(circleImageFactory, 1){
                    // The id is required because the text column below uses below(iconImage), and
                    // RelativeLayout rules resolve views by id.
                    id = nextViewId()
                    imageResource = R.mipmap.ic_launcher
                    iconImage = this
                }.lparams(width = dip(65),height = dip(65)){
                    centerHorizontally()
                    topMargin = dip(25)
                }
                //顶部文字区域
                verticalLayout {
                    ankoView(horizontalLayoutFactory, 1) {
                        textView {
                            id = nextViewId()
                            textSize = 13f
                            textColor = 0xFF999999.toInt()
                            gravity = Gravity.CENTER
                            txTimeName = this
                        }.lparams(width = dip(0),height = wrapContent){
                            weight =1f
                        }

                        textView {
                            id = nextViewId()
                            textSize = 13f
                            textColor = 0xFF999999.toInt()
                            gravity = Gravity.CENTER
                            txLossWeightName = this
                        }.lparams(width = dip(0),height = wrapContent){
                            weight =1f
                        }

                        textView {
                            id = nextViewId()
                            textSize = 13f
                            textColor = 0xFF999999.toInt()
                            gravity = Gravity.CENTER
                            txLossFatName = this
                        }.lparams(width = dip(0),height = wrapContent){
                            weight =1f
                        }
                    }

                    //数值区域
                    ankoView(horizontalLayoutFactory, 1) {
                        // Each value and unit pair sits in its own weight-1 horizontal layout,
                        // matching the label columns. CENTER_HORIZONTAL centers the pair as one
                        // unit, so the 13sp unit sits directly after the 20sp value.
                        ankoView(horizontalLayoutFactory, 1) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                id = nextViewId()
                                textSize = 20f
                                textColor = 0xFF000000.toInt()
                                txTimeValue = this

                            }
                            textView {
                                id = nextViewId()
                                textSize = 13f
                                textColor = 0xFF000000.toInt()
                                txTimeUnit = this
                            }

                        }.lparams(width = dip(0),height = wrapContent){
                            topMargin = dip(5)
                            weight = 1f

                        }


                        ankoView(horizontalLayoutFactory, 1) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                id = nextViewId()
                                textSize = 20f
                                textColor = 0xFF000000.toInt()
                                txLossWeightValue = this
                            }
                            textView {
                                id = nextViewId()
                                textSize = 13f
                                textColor = 0xFF000000.toInt()
                                txLossWeightUnit = this
                            }

                        }.lparams(width = dip(0),height = wrapContent){
                            topMargin = dip(5)
                            weight = 1f

                        }

                        ankoView(horizontalLayoutFactory, 1) {
                            gravity = Gravity.CENTER_HORIZONTAL
                            textView {
                                id = nextViewId()
                                textSize = 20f
                                // The fat value uses a gray text color, unlike the black used for
                                // the other two values.
                                textColor = 0xFF4D4D4D.toInt()
                                txLossFatValue = this
                            }
                            textView {
                                id = nextViewId()
                                textSize = 13f
                                textColor = 0xFF000000.toInt()
                                txLossFatUnit = this
                            }

                        }.lparams(width = dip(0),height = wrapContent){
                            topMargin = dip(5)
                            weight = 1f

                        }
                    }

                }.lparams(width = matchParent,height = wrapContent){
                    // iconImage is already assigned here because its builder block ran earlier in
                    // this header block. The text column starts 25 + 65 + 15 = 105dp below the
                    // header top.
                    below(iconImage)
                    topMargin = dip(15)
                }

            }.lparams(matchParent,dip(200))

            //下面的日期区域
            linearLayout {
                // The qualifier picks the holder's lazy drawable. A plain background inside this
                // block would refer to the LinearLayout's own View.background property.
                background = this@CompareHeadView.background
                gravity = Gravity.CENTER
                padding = dip(5)
                // Four equal weighted spaces share the leftover width between the start date, the
                // arrow image and the end date, so the three items stay evenly spread at any pill
                // width.
                space(){

                }.lparams(width = dip(0),height = matchParent){
                    weight =1f
                }

                textView {
                    id = nextViewId()
                    gravity =Gravity.CENTER_VERTICAL
                    textColor = Color.WHITE
                    textSize = 12f
                    txDateStart = this
                }

                space(){

                }.lparams(width = dip(0),height = matchParent){
                    weight =1f
                }

                imageView{
                    imageResource = R.mipmap.compare_share_white

                }.lparams{
                    gravity = Gravity.CENTER_VERTICAL
                }
                space(){

                }.lparams(width = dip(0),height = matchParent){
                    weight =1f
                }


                textView {
                    id = nextViewId()
                    gravity = Gravity.CENTER_VERTICAL
                    textColor = Color.WHITE
                    textSize = 12f
                    txDateEnd = this
                }

                space(){

                }.lparams(width = dip(0),height = matchParent){
                    weight =1f
                }

            }.lparams(width = matchParent,height = wrapContent){
                marginStart = dip(50)
                marginEnd = dip(50)
                // A top margin of 140 + 50 = 190dp places the pill's top 10dp above the bottom of
                // the 200dp header, so the pill overlaps the banner edge.
                topMargin = dip(140+50)
                centerHorizontally()
            }
        }
    }

    /**
     * Every text field is overwritten on each bind, so a recycled holder shows no values from a
     * previous model.
     */
    override fun bind(data: CompareHeadModel, position: Int) {
        txTimeName.text = data.timeName
        txTimeValue.text = data.timeValue
        txTimeUnit.text = data.timeUnit


        txLossWeightName.text = data.weightName
        txLossWeightValue.text = data.weightValue
        txLossWeightUnit.text = data.weightUnit


        txLossFatName.text = data.fatName
        txLossFatValue.text = data.fatValue
        txLossFatUnit.text = data.fatUnit

        // The !! throws NullPointerException when getCurrentUser returns null, so bind needs a
        // current user to be present.
        UserModelManager.getCurrentUser()!!.loadAvatar(iconImage)

        // vsMeasureDate fills the left slot and measureDate the right. Both use the same
        // date_format_day pattern, so changing that string resource changes both dates.
        txDateStart.text = data.vsMeasureDate.format(context.resources.getString(R.string.date_format_day))
        txDateEnd.text=data.measureDate.format(context.resources.getString(R.string.date_format_day))

    }

}
