/*
 * Text and color styling helpers for TextView, Button and Context. They set fixed text sizes and
 * colors, build spans that give a number and its unit different sizes or color one word, and
 * supply a line-topped bar background and a rounded, outlined button background. The color getters
 * return fixed values and never read the Context.
 */
package app.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.Button
import android.widget.TextView
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.dip
import org.jetbrains.anko.textColor

fun TextView.font(size: Float, color: Int) {
    textSize = size
    // OR-ing in 0xFF000000 forces full opacity, so callers pass plain RGB, e.g. 0x333333 becomes
    // 0xFF333333. Any alpha already in color is replaced by FF.
    textColor = 0xFF000000.toInt() or color
}

/**
 * The presets pass sizes in sp, since textSize is set in scaled pixels.
 */
fun TextView.font2() = font(16f, 0x333333)

fun TextView.font3() = font(15f, 0x333333)

fun TextView.font4() = font(15f, 0x999999)

fun TextView.font5() = font(13f, 0x999999)

fun TextView.font6() = font(12f, 0x999999)

fun TextView.formatValue(value: String, valueSize: Int, valueColor: Int, unit: String, unitSize: Int) {
    textColor = valueColor

    // The unit span starts at value.length, so it also covers the joining space; e.g. "62.5" and
    // "kg" give "62.5 kg", with 0..4 at valueSize and 4..7 at unitSize, both in dip.
    val allString = value + " " + unit

    val spanBuilder = SpannableStringBuilder(allString)
    spanBuilder.setSpan(AbsoluteSizeSpan(valueSize, true), 0, value.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    // With an empty unit, the trailing space gets no size span and keeps the view's textSize.
    if (unit.length > 0)
        spanBuilder.setSpan(AbsoluteSizeSpan(unitSize, true), value.length, allString.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

    text = spanBuilder
}

fun TextView.formatValueForWord(allString: String, allStringColor: Int, spanColor: Int, spanString: String) {
    textColor = allStringColor
    // Only the first occurrence of spanString is colored.
    val startIndex = allString.indexOf(spanString)
    val spanBuilder = SpannableStringBuilder(allString)
    spanBuilder.setSpan(ForegroundColorSpan(spanColor), startIndex, startIndex + spanString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    text = spanBuilder
}

fun TextView.formatValueWithUnit(valueWithUnit: String, unitSize: Int, valueColor: Int, valueSize: Int) {
    textColor = valueColor
    val spanBuilder = SpannableStringBuilder(valueWithUnit)

    // Each character is sized on its own: digits and '.' get valueSize and everything else gets
    // unitSize. For example, "62.5kg" sizes 6, 2, '.' and 5 as the value and k and g as the unit;
    // a minus sign counts as unit.
    valueWithUnit.toCharArray().forEachIndexed { i, c ->
        val string = c.toString()
        if ("0123456789.".indexOf(string) != -1) {
            spanBuilder.setSpan(AbsoluteSizeSpan(valueSize, true), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            spanBuilder.setSpan(AbsoluteSizeSpan(unitSize, true), i, i + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
    }

    text = spanBuilder
}

/**
 * The arguments are reordered for replaceColorPix, which takes fromColor before toColor. The !!
 * throws if it returns null.
 */
fun Context.themeColorBitmap(toColor: Int, fromColor: Int): Bitmap =
        ImageUtils.replaceColorPix(this, fromColor, toColor)!!

val Context.backgroudColor: Int
    get() = 0xFFF4F4F4.toInt()

val Context.gray_4d4d4d: Int
    get() = 0xFF4D4D4D.toInt()

val Context.normalTextColor: Int
    get() = 0xFF999999.toInt()

val Context.titleColor: Int
    get() = 0xFF333333.toInt()

val Context.lineColorE3E3E3: Int
    get() = 0xFFE3E3E3.toInt()

val Context.gray_f2f2f2: Int
    get() = 0xFFF2F2F2.toInt()

val Context.lineColor: Int
    get() = 0xFFE6E6E6.toInt()

/**
 * Black at alpha 0x33, about 20% opacity.
 */
fun Context.getMaskColor(): Int = 0x33000000

/**
 * White with a 1dp line on top.
 */
fun bottomBarBackground(context: Context): Drawable = LayerDrawable(arrayOf(ColorDrawable(context.lineColor),
        InsetDrawable(ColorDrawable(Color.WHITE), 0, context.dip(1), 0, 0)))

/**
 * By default the 1dp stroke is transparent and the corner radius is 20dp, computed from this
 * button's context. The float passed to setTextSize is in sp.
 */
fun Button.style(backgroundColor: Int = Color.WHITE, textColor: Int = 0xFF0FBFEF.toInt(), textSize: Float = 16f,
                 strokeColor: Int = Color.TRANSPARENT, radius: Int = context.dip(20f)) {
    gravity = Gravity.CENTER
    this.textColor = textColor
    setTextSize(textSize)
    background = GradientDrawable().apply {
        setStroke(context.dip(1), strokeColor)
        setCornerRadius(radius.toFloat())
        setColor(backgroundColor)
    }
}
