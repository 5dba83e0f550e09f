/*
 * A RelativeLayout title bar that adds each child view (title, avatar, back button, left and right
 * text, two right icons, tab strip, bottom line, progress spinner) the first time its lazy
 * property is read, since Anko builders add the new view to this layout. Most of those properties
 * also set a flag, which applyThemeColor and progressBar read so they touch only views that
 * already exist. The fluent setters read those properties, so calling a setter is what makes its
 * view appear. setRadios builds text tabs inside tabBarLy. A tab click updates curRadioIndex,
 * restyles the tabs through updateRadioTabs, and then calls onTabChangeListener.
 */
package com.torravel.foreign.titlebar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.helper.circleImageFactory
import app.ui.helper.itemSpace
import app.ui.helper.titleColor
import app.ui.helper.themeColorBitmap
import app.drawable.SolidRectDrawable
import com.torravel.foreign.ids.nextViewId
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import com.qnniu.masaru.R
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.padding

class TitleBar: RelativeLayout {
    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)
    /**
     * The id is assigned only when none came from XML or the caller, so the bar can still be found
     * by R.id.titleBar.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        minimumHeight = TITLE_BAR_HEIGHT
        if (id == View.NO_ID) id = R.id.titleBar
    }

    /**
     * Tab titles given to setRadios; null until then.
     */
    private var radios: Array<String>? = null
    /**
     * These flags start false and are set to true by the matching lazy block, so they tell whether
     * that view has been created and added.
     */
    var titleTvFlag: Boolean = false
    var backBtnFlag: Boolean = false
    var leftTvFlag: Boolean = false
    var rightIvFlag: Boolean = false
    var rightTvFlag: Boolean = false
    var secondRightIvFlag: Boolean = false
    var tabBarLyFlag: Boolean = false
    var avatarIvFlag: Boolean = false
    var onTabChangeListener: ((Int) -> Unit)? = null
    /**
     * Index of the highlighted tab, starting at 0; outside this module it can only be read.
     */
    var curRadioIndex = 0
        internal set
    var radioTvs: Array<TextView>? = null

    /**
     * Default init block for lparams when a caller needs no rules.
     */
    private val emptyAction: Any.() -> Unit = {}
    /**
     * The colour used by updateRadioTabs for the selected tab's text and underline image.
     */
    var themeColor = Color.WHITE
    var lastOffset = 0f
    var thresholdValue = 0.9f
    var topChangeListener: ((Boolean) -> Unit)? = null
    var scrollHeadHeight = 0
    val animDuration = 200L

    /**
     * Bar height in pixels, read from the dimension resource on first use; it also sizes the back
     * button and the right icons.
     */
    val TITLE_BAR_HEIGHT: Int by lazy {
        context.resources.getDimension(R.dimen.title_bar_height).toInt()
    }

    // region: view lazy
    val titleTv: TextView by lazy {
        // The flag is set before the view is built, so it is already true once the view exists.
        titleTvFlag = true
        textView {
            id = nextViewId()
            textSize = 16f
        }.lparams {
            addRule(RelativeLayout.CENTER_IN_PARENT)
            marginStart = context.dip(5)
            marginEnd = context.dip(5)
        }
    }
    val avatarIv: CircleImageView by lazy {
        avatarIvFlag = true
        ankoView(circleImageFactory, 1) {
            id = nextViewId()
        }.lparams(context.dip(30), context.dip(30)) {
            addRule(RelativeLayout.CENTER_VERTICAL)
            marginStart = context.dip(20)
        }
    }
    /**
     * There is no alignment rule, so the button sits at the top-start corner, 60dp wide and the
     * full bar height.
     */
    val backBtn: ImageView by lazy {
        backBtnFlag = true
        imageView {
            imageResource = R.mipmap.title_bar_logo_back_gray
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            padding = context.dip(10)
        }.lparams(context.dip(60), TITLE_BAR_HEIGHT)
    }
    val leftTv: TextView by lazy {
        leftTvFlag = true
        textView {
            id = R.id.leftTv
            textSize = 16f
        }.lparams {
            centerVertically()
            marginStart = context.dip(10)
            alignParentStart()
        }
    }


    val rightIv: ImageView by lazy {
        rightIvFlag = true
        imageView {
            scaleType = ImageView.ScaleType.CENTER_INSIDE

        }.lparams(TITLE_BAR_HEIGHT, TITLE_BAR_HEIGHT) {
            marginEnd = dip(10)
            alignParentEnd()
        }

    }

    val rightTv: TextView by lazy {
        rightTvFlag = true
        textView {
            id = R.id.rightTv
            textSize = 16f
        }.lparams {
            centerVertically()
            marginEnd = context.dip(10)
            alignParentEnd()
        }
    }

    /**
     * Same square size as rightIv, but its end margin is 40dp instead of 10dp.
     */
    val secondRightIv: ImageView by lazy {
        secondRightIvFlag = true
        imageView {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }.lparams(TITLE_BAR_HEIGHT, TITLE_BAR_HEIGHT) {
            marginEnd = context.dip(40)
            alignParentEnd()
        }
    }

    val tabBarLy: LinearLayout by lazy {
        tabBarLyFlag = true
        linearLayout {
            id = nextViewId()
            // 5dp dividers are drawn only between tabs, not at the ends.
            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
            dividerDrawable = SolidRectDrawable(context.dip(5))
            horizontalPadding = context.dip(1)
        }.lparams {
            centerHorizontally()
            alignParentBottom()
        }
    }

    /**
     * This view has no flag, and applyThemeColor reads it on every call, so theming always creates
     * it.
     */
    val bottomLineView: View by lazy {
        view {
            backgroundColor = 0xffb3b3b3.toInt()
        }.lparams(matchParent, context.dip(0.5f)) {
            alignParentBottom()
        }
    }

    /**
     * The position is fixed when the spinner is first read. It goes right of the title if the
     * title exists, else right of the tab bar, else in the centre. If showProgressBar runs before
     * setCaptionText, the spinner stays centred after the title is added.
     */
    val progressBar: ProgressBar by lazy {
        progressBar().lparams(context.dip(30), context.dip(30)) {
            when {
                titleTvFlag -> {
                    rightOf(titleTv)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                tabBarLyFlag -> {
                    rightOf(tabBarLy)
                    addRule(RelativeLayout.CENTER_VERTICAL)

                }
                else -> addRule(RelativeLayout.CENTER_IN_PARENT)
            }


        }
    }
    // endregion

    // region: class method

    fun <T: View> T.lparams(width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
                            height: Int = ViewGroup.LayoutParams.WRAP_CONTENT, init: RelativeLayout.LayoutParams.() -> Unit = emptyAction): T {
        // Builds fresh RelativeLayout params (wrap_content by default), lets the block add rules,
        // and replaces any params the view had.
        val params = RelativeLayout.LayoutParams(width, height)
        params.init()
        this.layoutParams = params
        return this
    }

    /**
     * Attaches to rightIv if it exists, otherwise to rightTv, otherwise does nothing, so the right
     * view must be created first. If both exist, only rightIv gets the listener.
     */
    fun setRightClickListener(rightClickAction: (View) -> Unit): TitleBar = when {
        rightIvFlag -> Unit.apply { rightIv.setOnClickListener() { rightClickAction(it);} }
        rightTvFlag -> Unit.apply { rightTv.setOnClickListener() { rightClickAction(it);} }
        else -> Unit
    }.let { this }

    /**
     * A null runnable still installs a listener, one that does nothing.
     */
    fun setRightClickAction(runnable: Runnable?) = setRightClickListener { runnable?.run(); }

    fun setBackClickListener(backClickAction: (View) -> Unit): TitleBar {
        backBtn.setOnClickListener() { backClickAction(it); }
        return this
    }

    fun setBackClickAction(backClickAction: Runnable): TitleBar {
        setBackClickListener { backClickAction.run() }
        return this
    }

    fun setLeftClickListener(leftClickAction: (View) -> Unit): TitleBar {
        leftTv.setOnClickListener() { leftClickAction(it); }
        return this
    }

    fun setLeftClickAction(leftClickAction: Runnable): TitleBar {
        // The back button is hidden only if it already exists, so this never creates it.
        if (backBtnFlag) backBtn.visibility = View.GONE
        leftTv.setOnClickListener { leftClickAction.run(); }
        return this
    }

    fun showProgressBar(): TitleBar {
        progressBar.visibility = View.VISIBLE
        return this
    }

    fun hideProgressBar(): TitleBar {
        progressBar.visibility = View.GONE
        return this
    }

    fun setCaptionText(captionText: String): TitleBar {
        titleTv.text = captionText
        return this
    }

    fun getCaptionTv(): TextView = titleTv

    fun setRightTextValue(rightText: String): TitleBar {
        rightTv.text = rightText
        return this
    }

    /**
     * A null action keeps whatever click listener rightTv already has; unlike most setters this
     * one does not return the bar.
     */
    fun setRightText(text: CharSequence, action: (() -> Unit)?) {
        rightTv.text = text
        if (action != null) {
            rightTv.setOnClickListener { action() }
        }
    }

    fun setLeftText(leftText: String): TitleBar {
        // Reading backBtn here creates the button if needed and then hides it.
        backBtn.visibility = View.GONE
        leftTv.text = leftText
        return this
    }

    fun getTitle(): CharSequence {
        return titleTv.text
    }

    fun setTitle(value: CharSequence) {
        titleTv.text = value
    }

    fun setRightIconRes(resId: Int): TitleBar  {
        rightIv.setImageResource(resId)
        return this
    }

    fun setRadios(radios: Array<String>): TitleBar {
        this.radios = radios
        buildTabs()
        return this
    }

    // Builds one text tab per radio title; fewer than two titles hide the tab bar
    private fun buildTabs() {
        val strs = radios
        // A null list or one with fewer than two titles still creates tabBarLy, but only to hide
        // it.
        if ((strs == null) || (strs.size < 2)) {
            tabBarLy.visibility = View.GONE
            return
        }
        tabBarLy.visibility = View.VISIBLE
        val textViews = run {
            // Old tabs are removed, so each setRadios call replaces the tab set instead of adding
            // to it.
            tabBarLy.removeAllViews()
            val radioTvs: MutableList<TextView> = mutableListOf()

            tabBarLy.context.let {
                tabBarLy.itemSpace(it.dip(12))
            }

            val onRadioClickListener =  View.OnClickListener { v->
                val position = v.tag as Int
                // Clicking the tab that is already selected does nothing and does not notify the
                // listener.
                if (position == curRadioIndex) {
                    return@OnClickListener
                }
                // The index is updated before restyling and before the callback, so the listener
                // sees the new curRadioIndex.
                curRadioIndex = position
                updateRadioTabs()
                onTabChangeListener?.invoke(position)
            }
            var index = 0
            for (str in strs) {
                // Each tab keeps its own copy of the index, 0, 1, 2 and so on.
                val pos = index++
                val tv = tabBarLy.textView(str) {
                    layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent)
                    gravity = Gravity.CENTER_HORIZONTAL
                    tag = pos
                    textSize = 17f
                    compoundDrawablePadding = context.dip(2)
                    setOnClickListener(onRadioClickListener)
                }
                radioTvs.add(tv)
            }
            radioTvs.toTypedArray()
        }
        // curRadioIndex is not reset here, so if it is not below the new tab count, no tab is
        // highlighted.
        this.radioTvs = textViews
        updateRadioTabs()
    }

    fun updateRadioTabs() {
        // Does nothing before setRadios has built tabs.
        if (radioTvs == null) {
            return
        }
        // The highlight image is tinted with the current themeColor on every call, so a theme
        // change is reflected here.
        val highlightImg = context.themeColorBitmap(themeColor, R.mipmap.title_bar_cur_tab);
        val highlightDrawable = BitmapDrawable(context.resources, highlightImg)
        for ((index, tv) in radioTvs!!.withIndex()) {
            if (index != curRadioIndex) {
                // Clears any underline left from an earlier selection.
                tv.setCompoundDrawablesRelative(null, null, null, null)
                tv.textColor = context.titleColor
            }
            else {
                // 选中状态
                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, highlightDrawable)
                tv.textColor = themeColor
            }
        }
    }

    fun withOnTabChangeListener(onTabChangeListener: (Int) -> Unit): TitleBar {
        this.onTabChangeListener = onTabChangeListener
        return this
    }

    // endregion

    // region: appearance

    fun setTheme(color: Int):TitleBar  {
        // The raw colour is kept for themeId, and the background is set to white whatever colour
        // is passed.
        originThemeColor = color
        backgroundColor = Color.WHITE
        applyThemeColor(color)
        return this
    }

    /**
     * 从外部设置主题色
     */
    var originThemeColor = 0

    /** The theme colour set from outside (setTheme). */
    var themeId: Int
        get() = originThemeColor
        set(value) { setTheme(value) }

    /** The title text (setCaptionText). */
    var caption: String
        get() = titleTv.text.toString()
        set(value) { setCaptionText(value) }

    /**
     * White hides the bottom line, makes the title text white and uses the non-gray back icon. Any
     * other colour shows the line, gives the title titleColor and uses the gray back icon. The
     * left and right text always take the colour itself.
     */
    public fun applyThemeColor(color: Int) {
        themeColor = color
        if (color == Color.WHITE) {
            this.bottomLineView.visibility = View.GONE
        }
        else {
            this.bottomLineView.visibility = View.VISIBLE
        }

        if (titleTvFlag) titleTv.let {
            it.textColor = if(color == Color.WHITE) Color.WHITE else context.titleColor
        }
        if (backBtnFlag) backBtn.let {
            it.imageResource = if(color == Color.WHITE) R.mipmap.title_bar_logo_back else R.mipmap.title_bar_logo_back_gray
        }
        if (leftTvFlag) leftTv.let {
            it.textColor = color
        }
        if (rightTvFlag) rightTv.let {
            it.textColor = color
        }
        if (rightIvFlag) rightIv.let {
            // The icon must already hold a BitmapDrawable (for example from setRightIconRes), or
            // the cast fails. Each call recolours the bitmap as it currently is, which after an
            // earlier call is the already recoloured one.
            val origin = (it.drawable as BitmapDrawable).bitmap
            val img =  ImageUtils.replaceColorPix(color, origin)
            it.setImageBitmap(img)
        }

        if (secondRightIvFlag) secondRightIv.let {
            val origin = (it.drawable as BitmapDrawable).bitmap
            val img =  ImageUtils.replaceColorPix(color, origin)
            it.setImageBitmap(img)
        }

        // Restyles the tabs so the selected one uses the new themeColor.
        if (tabBarLyFlag) {
            updateRadioTabs()
        }
    }

    // endregion
}

/** Callers' forms of the caption and theme-colour setters. */
fun TitleBar.setCaption(text: String) { caption = text }
/**
 * Same as setTheme, including the white background.
 */
fun TitleBar.setThemeColor(color: Int) { setTheme(color) }
