/*
 * Drawable that hands all drawing to a supplied lambda, passing it one anti-aliased Paint, the
 * canvas and the current bounds' width and height; setAlpha and setColorFilter change that Paint.
 */
package app.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

open class ActionDrawable(private val action: (Paint, Canvas, Int, Int) -> Unit) : Drawable() {
    /**
     * The same Paint is reused on every draw, so anything the lambda changes on it carries over to
     * later draws.
     */
    private val paint = Paint().apply {
        isAntiAlias = true
    }

    override fun draw(canvas: Canvas) {
        // Only the bounds' size is passed, not their left/top offset.
        action(paint, canvas, bounds.width(), bounds.height())
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(cf: ColorFilter?) {
        paint.colorFilter = cf
    }

    override fun getOpacity() = PixelFormat.UNKNOWN
}
