/*
 * Invisible drawable that only reports a fixed intrinsic width and height to reserve space, such
 * as gaps between layout children; drawing, alpha and color filters do nothing.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SpacerDrawable(private val width: Int, private val height: Int) : Drawable() {
    override fun getIntrinsicHeight() = height

    override fun getIntrinsicWidth() = width

    override fun draw(canvas: Canvas) {
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }

    override fun setAlpha(alpha: Int) {
    }

    override fun getOpacity() = PixelFormat.UNKNOWN
}
