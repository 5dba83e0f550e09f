/*
 * Base class for a view whose drawing follows a float animated linearly from 0 to 1. Subclasses
 * supply the repeat count and mode, a hook run just before start, and per-frame and per-repeat
 * callbacks, while init() runs from the constructor. Each startAnimation call stops the current
 * animator, builds a new one in animateValue and starts it. An optional AnimationEndListener hears
 * when that animator ends, including when stopAnimation cuts it short.
 */
package com.torravel.foreign.wifidevice.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public abstract class AnimatedProgressView extends View {
    /**
     * Replaced by a fresh ValueAnimator on every start; it stays null until the first start, which
     * is why stopAnimation checks it.
     */
    public ValueAnimator animator;
    /**
     * Read when the animator ends, not when it starts, so a listener set or cleared after
     * startAnimation still decides what that end triggers.
     */
    private AnimationEndListener listener;

    //构造函数
    public AnimatedProgressView(Context context) {
        this(context, null);
    }

    public AnimatedProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init() runs here, inside the super-constructor chain and before any subclass field
        // initializers; a subclass field given an initializer would overwrite whatever init()
        // stored in it.
        init();
    }

    //	设置动画结束监听器
    public void setAnimationListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    /**
     * 开始动画
     */
    public void startAnimation() {
        // Each cycle runs from 0 to 1 over 1000 ms, and the whole run lasts (repeat count + 1)
        // cycles, e.g. 9 s when the subclass returns 8.
        stopAnimation();
        float startVal = 0.0f;
        float endVal = 1.0f;
        int duration = 1000;
        animateValue(startVal, endVal, duration);
    }

    /**
     * 按指定时长开始动画
     *
     * @param duration
     */
    public void startAnimation(int duration) {
        stopAnimation();
        float startVal = 0.0f;
        float endVal = 1.0f;
        animateValue(startVal, endVal, duration);
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // cancel() and end() on a running animator deliver onAnimationEnd to the adapter added in
        // animateValue, so a set AnimationEndListener is told the animation completed; clear the
        // listener first when a stop should not count as completion.
        if (animator != null) {
            clearAnimation();
            //	先取消重复
            animator.setRepeatCount(0);
            //	取消动画
            animator.cancel();
            //	结束动画
            animator.end();
            if (getAnimationType() == 0) {
                //	先取消重复
                animator.setRepeatCount(0);
                //	取消动画
                animator.cancel();
                //	结束动画
                animator.end();
            }
        }
    }

    /**
     * 动画类型
     */
    protected abstract int getAnimationType();

    /**
     * 重复次数
     */
    protected abstract int getRepeatCount();

    /**
     * 重复模式
     */
    protected abstract int getRepeatMode();

    /**
     * 动画开始前的准备
     */
    protected abstract void prepareAnimation();

    /**
     * init
     */
    protected abstract void init();

    /**
     * 动画更新时回调
     */
    protected abstract void onAnimatorUpdate(ValueAnimator animator);

    /**
     * 动画重复时回调
     */
    protected abstract void onAnimatorRepeat(Animator animation);

    /**
     * A repeat mode other than REVERSE or RESTART leaves the animator's default in place. A
     * freshly built animator is not running, so prepareAnimation() and then start() run on each
     * call.
     */
    private ValueAnimator animateValue(float startVal, float endVal, long duration) {
        animator = ValueAnimator.ofFloat(startVal, endVal);
        animator.setDuration(duration);
        //	线性变化
        animator.setInterpolator(new LinearInterpolator());
        //	设置重复次数
        animator.setRepeatCount(getRepeatCount());
        //	设置重复模式
        if (ValueAnimator.REVERSE == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
        } else if (ValueAnimator.RESTART == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        //	设置更新监听
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                onAnimatorUpdate(animator);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                if (null != listener) {
                    listener.onAnimationComplete();
                }
            }

            public void onAnimationRepeat(Animator animator) {
                super.onAnimationRepeat(animator);
                onAnimatorRepeat(animator);
            }

            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
        //	如果动画没有运行
        if (!animator.isRunning()) {
            //	动画开始前准备
            prepareAnimation();
            //	启动动画
            animator.start();
        }
        return animator;
    }

    /**
     * 动画结束
     */
    public interface AnimationEndListener {
        void onAnimationComplete();
    }
}
