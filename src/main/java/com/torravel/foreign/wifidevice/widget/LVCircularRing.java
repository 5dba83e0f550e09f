/*
 * Spinner that draws a full grey ring under a 90-degree coloured arc whose start angle turns with
 * the inherited animation value. onMeasure sizes a square from the smaller side, each animation
 * frame updates the angle and invalidates, and onDraw paints the ring and then the arc, both with
 * 10 px strokes.
 */
package com.torravel.foreign.wifidevice.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LVCircularRing extends AnimatedProgressView {

    private Paint progressPaint;
    private Paint trackPaint;
    private float diameter = 0.0f;
    private float strokeInset = 0.0f;
    private float startAngle = 0;

    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVCircularRing(Context context) {
        super(context);
    }

    /**
     * 画筆
     */
    private void initPaints() {
        // Called from init() inside the super constructor; the two paint fields carry no
        // initializers, so the values set here survive the rest of construction.
        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(Color.rgb(32, 165, 88)); // green default
        progressPaint.setStrokeWidth(10);

        trackPaint = new Paint();
        trackPaint.setAntiAlias(true);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.parseColor("#E6E6E6")); // grey
        trackPaint.setStrokeWidth(10);
    }

    @Override
    protected void init() {
        initPaints();
    }

    @Override
    protected void prepareAnimation() {

    }

    @Override
    protected int getAnimationType() {
        return 0;
    }

    @Override
    protected int getRepeatCount() {
        // With 8 repeats the animation runs 9 cycles, e.g. 9 × 600 ms = 5.4 s for
        // startAnimation(600), before end listeners fire.
        return 8;
    }

    @Override
    protected int getRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @Override
    protected void onAnimatorUpdate(ValueAnimator animator) {
        // For example, an animated value of 0.25 gives 90, so the arc covers 90 to 180 degrees,
        // measured clockwise from the 3 o'clock position; RESTART jumps 360 back to 0, which is
        // the same spot.
        startAngle = (float) (animator.getAnimatedValue()) * 360;
        invalidate();
    }

    @Override
    protected void onAnimatorRepeat(Animator animator) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 背景圆环 (Circle)
        canvas.drawCircle(diameter / 2, diameter / 2, (diameter / 2) - (strokeInset), trackPaint);
        // 某一段弧形 (Arc)
        arcBounds = new RectF(strokeInset, strokeInset, diameter - strokeInset, diameter - strokeInset);
        canvas.drawArc(arcBounds, startAngle, 90, false, progressPaint);
    }

    RectF arcBounds = new RectF();

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The diameter is the smaller measured side, e.g. 300 × 200 gives 200, a ring of radius 95
        // centred at (100, 100) with its 10 px stroke reaching the edge.
        if (getMeasuredWidth() > getMeasuredHeight()) {
            diameter = getMeasuredHeight();
        } else {
            diameter = getMeasuredWidth();
        }
        strokeInset = 5;
    }

    public void setBarColor(int color) {
        progressPaint.setColor(color);
        postInvalidate();
    }

    public void setViewColor(int color) {
        trackPaint.setColor(color);
        postInvalidate();
    }
}
