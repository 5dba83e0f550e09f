/*
 * Draws progress as a filled pie slice inside the largest centred circle, starting at the left and
 * sweeping clockwise by progress/max of a full turn. setProgress changes the value in one of three
 * ways. The first increase jumps straight to it, and later increases run a ValueAnimator whose
 * updates write the progress field and request a redraw. A decrease cancels any running animation
 * and jumps. runAfterAnimation holds back caller work until the current animation ends. Once
 * progress reaches max, the slice is painted transparent.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private Paint paint = new Paint();
    private int   drawColor;
    private int progress = 0;
    private int max = 100;


    /**
     * Converts to degrees with integer math, e.g. progress 25 of max 100 gives 90. max must not be
     * 0, and progress*360 must fit in an int.
     */
    private int getProgress() {
        return progress * 360 / max;
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(5);
        drawColor = Color.parseColor("#33B5E5");
        paint.setAntiAlias(true);
        paint.setShadowLayer(10, 0, 2, Color.BLACK);
    }

    /**
     * Replaced on each animated increase; only the latest animator is checked for running or
     * cancelled.
     */
    private ValueAnimator progressAnimator;

    /**
     * If an animation is running, action runs from its end callback. Android also fires that
     * callback after cancel(), so a later setProgress that cancels the animation still triggers
     * the action. Otherwise action runs at once on the calling thread.
     */
    public  void runAfterAnimation(final Runnable action){

        if(progressAnimator!=null&&progressAnimator.isRunning()){
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    action.run();
                }
            });
        }else {
            action.run();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int w = this.getMeasuredWidth();
        int h = this.getMeasuredHeight();

        // The diameter is the smaller side, and left and top centre the square bounding box inside
        // the view.
        int r = Math.min(w, h);// 圆直径
        int left = (w - r) / 2;
        int top = (h - r) / 2;
        RectF oval = new RectF(left, top, left + r, top + r);// 用于定义的圆弧的形状和大小的界限
        // Start angle 180 is the left side, and the sweep grows clockwise. At a full turn or more
        // the paint is transparent, so the slice vanishes.
        if (getProgress() < 360) {
            paint.setColor(drawColor);
            canvas.drawArc(oval, 180, getProgress(), true, paint); // 绘制一个扇形
        } else {
            paint.setColor(Color.TRANSPARENT);
            canvas.drawArc(oval, 180, 360, true, paint); // 绘制一个扇形
        }
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Zero only redraws; the stored progress keeps its old value.
        if (progress == 0) invalidate();
        else {
            //  当前进度大于已有进度，动画帧过渡
            if (progress > this.progress) {
                //  是第一次调用，直接帧过渡，不要动画了
                if (firstProgress) {
                    firstProgress = false;
                    this.progress = progress;
                    invalidate();
                } else {
                    // A running animation is stopped at its current value, so the new one
                    // continues from there instead of jumping back.
                    int start = this.progress;
                    //  先前的还在动？更新
                    if (progressAnimator != null && progressAnimator.isRunning()) {
                        start = (int) progressAnimator.getAnimatedValue();
                        progressAnimator.cancel();
                    }
                    progressAnimator = ValueAnimator.ofInt(start, progress);
                    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int now = (int) animation.getAnimatedValue();
                            CircleProgressView.this.progress = now;
                            postInvalidateOnAnimation();
                        }
                    });
                    progressAnimator.start();
                }
            } else {
                // A decrease stops any running animation; otherwise that animation's next update
                // would overwrite the smaller value.
                if (progressAnimator != null && progressAnimator.isRunning()) {
                    progressAnimator.cancel();
                }
                this.progress = progress;
                invalidate();
            }
        }
    }
    /**
     * Cleared by the first increase, which is applied without animation.
     */
    private boolean firstProgress = true;
}
