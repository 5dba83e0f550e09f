/*
 * Converts dp and sp to pixels with the system display metrics, and draws a filled arc slice.
 */
package com.torravel.foreign.util.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class DensityUtils {

    /**
     * Starts from the system metrics; init replaces it with the width from the given context.
     */
    public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    // Rounded to the nearest pixel.
    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static float spToPx(float sp) {
        // Unlike dpToPx, this is not rounded: 12 sp at a scaledDensity of 2.0 gives 24.0.
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }

    public static void drawRing(Canvas canvas, Paint paint, float cx, float cy, int color, float radius, float startAngle, float sweepAngle) {
        paint.setColor(color);
        // With useCenter true, the arc is closed through its centre into a pie slice, inside the
        // square of side 2 × radius centred on (cx, cy).
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, sweepAngle, true, paint);
    }
}
