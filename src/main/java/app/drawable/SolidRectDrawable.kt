/*
 * Drawable that fills a single rectangle in one solid color inside its bounds, with optional left
 * and vertical insets; a fixed intrinsic size can be reported for layout.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

class SolidRectDrawable(
        private val intrinsicWidth: Int = -1,
        private val intrinsicHeight: Int = -1,
        private val color: Int = Color.TRANSPARENT,
        private val insetLeft: Int = 0,
        private val insetTop: Int = 0) : Drawable() {
    // 颜色画笔
    private val paint: Paint = Paint().apply {
        style = Paint.Style.FILL
        // The this@ label is needed because inside apply a bare color would refer to the Paint's
        // own color property.
        color = this@SolidRectDrawable.color
    }

    /**
     * insetTop trims both the top and the bottom edge, and the right edge gets no inset; e.g.
     * bounds 0,0,100,40 with insetLeft 8 and insetTop 4 fill 8,4,100,36.
     */
    override fun draw(canvas: Canvas) = canvas.run {
        // 绘制
        drawRect(
                (bounds.left + insetLeft).toFloat(),
                (bounds.top + insetTop).toFloat(),
                bounds.right.toFloat(),
                (bounds.bottom - insetTop).toFloat(),
                paint)
    }

    /**
     * The default -1 tells the framework there is no intrinsic size, so the bounds decide the
     * drawn size.
     */
    override fun getIntrinsicHeight(): Int = intrinsicHeight

    override fun getIntrinsicWidth(): Int = intrinsicWidth

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity() = PixelFormat.UNKNOWN
}
