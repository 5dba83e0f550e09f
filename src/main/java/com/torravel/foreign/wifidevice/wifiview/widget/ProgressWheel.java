/*
 * Draws a ring: a full-circle track, then a bar arc sweeping progress degrees clockwise from the
 * top, both stroked at the same width; setProgress and setBarColor change the state and call
 * invalidate so onDraw repaints.
 */
package com.torravel.foreign.wifidevice.wifiview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows the progress in degrees, 0 (empty) to 360 (full), over a grey track.
 */
public class ProgressWheel extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four dp in pixels, e.g. 8 px at density 2.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFE6E6E6);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setColor(0xFF0FBFEF);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = trackPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        // A centred square on the smaller side, inset by half the stroke so the stroke stays
        // inside the view; a 200 by 100 view with an 8 px stroke gives (54, 4, 146, 96).
        oval.set((getWidth() - size) / 2 + half, (getHeight() - size) / 2 + half, (getWidth() + size) / 2 - half, (getHeight() + size) / 2 - half);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        canvas.drawArc(oval, -90, progress, false, barPaint);
    }
}
