/*
 * Draws a horizontally scrolling ruler whose centre marks the selected value and reports that
 * value to a listener. A single float, scrollOffset, holds the drag position. Touch moves shift
 * it, a release starts a Scroller fling that computeScroll feeds back in steps, and
 * snapToPartition animates it onto the nearest minor tick. On every draw, drawScale turns
 * scrollOffset into the value under the centre, notifies the listener, and lays out labelled major
 * ticks and minor ticks around it. Callers set the value with setupValues and then call
 * updateScrollBounds, which places the offset and limits it to the start–end range.
 */
package com.torravel.foreign.girth.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.torravel.foreign.R;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.util.display.DensityUtils;

import java.math.BigDecimal;

public class GirthRulerView extends SurfaceView {
    public interface ValueChangeListener {
        void onValueChanged(float value);

        void onScrolling();
    }

    public interface OnValueChangeListener {
        void onValueChange(float value);
    }

    private ValueChangeListener valueChangeListener;
    private int themeColor = Color.rgb(15, 191, 239);
    private Context context;
    /**
     * Horizontal drag in pixels: 0 puts originValue at the centre, negative values show larger
     * numbers and positive ones smaller, kept between minScrollOffset and maxScrollOffset.
     */
    private float scrollOffset = 0f;
    private int smallPartitionCount;
    private float startValue;
    private float endValue;
    /**
     * Value step between two major ticks; each major partition is split into smallPartitionCount
     * minor steps.
     */
    private float partitionValue;
    private float originValue;
    private float originValueSmall;
    private float tickSpacing;
    private float textTopMargin;
    /**
     * Pixel distance between two major ticks.
     */
    private float partitionWidth;
    private boolean drawLine = false;
    String unit = "";

    private final int topMargin = DensityUtils.dpToPx(15);
    private final int tickGap = DensityUtils.dpToPx(4);
    protected int minFlingVelocity;
    protected VelocityTracker velocityTracker;
    private Scroller scroller;
    /**
     * Pixel part of scrollOffset left after removing whole partitions, truncated toward zero;
     * every drawn tick is shifted by it.
     */
    private int offsetRemainder = 0;
    private float lastTouchX;
    private float currentValue;
    private float reportedValue;  // 上次上报给外部的值
    private float scaleLength;//刻度长度
    private float strokeWidth;//刻度线宽
    private float smallTickWidth;//小刻度线宽

    private Paint backgroundPaint;
    private Paint smallTickPaint;
    private Paint tickPaint;//刻度
    private Paint scaleTextPaint;
    private Paint fillPaint;
    private Paint valuePaint;
    private Paint unitPaint;
    private Paint indicatorPaint; // 中心指示线画笔

    private float viewWidth, viewHeight;
    /**
     * Offset limits at which endValue and startValue respectively sit under the centre; see
     * updateScrollBounds.
     */
    private float minScrollOffset;
    private float maxScrollOffset;
    /**
     * released is set when the finger lifts, needsSnap lets computeScroll snap once after a
     * release, and animationCancelled stops a cancelled snap from writing the offset.
     */
    private boolean released = false;
    private boolean animationCancelled = false;
    private boolean needsSnap = true;
    private ValueAnimator animator;
    private ValueAnimator snapAnimator;
    private int scaleTextSize;
    private int valueTextSize;
    int backgroundColor;
    int valueColor;

    public GirthRulerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GirthRulerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        scroller = new Scroller(context);
        minFlingVelocity = ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity();
        initAttributes(context, attrs);
        // initPaints reads strokeWidth, the text sizes and valueColor, so it must come after
        // initAttributes.
        initPaints();
        // A SurfaceView skips onDraw unless told otherwise, and the ruler draws in onDraw.
        setWillNotDraw(false);
    }

    private void fling(MotionEvent event) {
        // Velocity is in pixels per second, capped at 3000; below the system minimum fling speed
        // no fling starts, and the next computeScroll pass snaps instead.
        velocityTracker.computeCurrentVelocity(1000, 3000f);
        float xVelocity = velocityTracker.getXVelocity();
        if (Math.abs(xVelocity) > minFlingVelocity) {
            // The fling starts at 0 with unbounded limits; only its horizontal distance is used,
            // and the real bounds are enforced in computeScroll.
            scroller.fling(0, 0, (int) xVelocity, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
        }
    }

    // 此处慢慢移动了
    @Override
    public void computeScroll() {
        super.computeScroll();
        if (scroller.computeScrollOffset()) {
            // Each pass moves scrollOffset by a fifth of the fling distance still left, e.g. 400
            // px remaining moves it 80 px; at a bound, moving further out pins it to that bound
            // instead.
            float distance = (scroller.getFinalX() - scroller.getCurrX()) * scrollRatio();
            if ((scrollOffset <= minScrollOffset && distance < 0) || (scrollOffset >= maxScrollOffset && distance > 0)) {
                scrollOffset = scrollOffset <= minScrollOffset && distance < 0 ? minScrollOffset : maxScrollOffset;
            } else {
                scrollOffset += distance;
                // A fling that finishes inside the range ends with a snap; while it runs,
                // postInvalidate triggers the next draw and so the next computeScroll pass.
                if (scroller.isFinished()) {
                    snapToPartition();
                } else {
                    postInvalidate();
                    lastTouchX = scroller.getFinalX();
                }
            }
        } else if (released && needsSnap) {
            snapToPartition();
            needsSnap = false;
        }
    }

    private float scrollRatio() {
        return 0.2f;
    }

    public int getTextHeight(Paint p, String text) {
        Rect bounds = new Rect();
        p.getTextBounds(text, 0, text.length(), bounds);
        return bounds.height();
    }

    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        smallTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        smallTickPaint.setColor(Color.parseColor("#b2b2b2"));
        smallTickPaint.setStrokeWidth(smallTickWidth);
        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setColor(Color.parseColor("#b2b2b2"));
        tickPaint.setStrokeWidth(strokeWidth);
        scaleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scaleTextPaint.setColor(Color.parseColor("#b2b2b2"));
        scaleTextPaint.setTextSize(scaleTextSize);
        valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(valueColor);
        valuePaint.setStrokeWidth(strokeWidth);
        valuePaint.setTextSize(valueTextSize);
        unitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(Color.DKGRAY);
        unitPaint.setStrokeWidth(strokeWidth);
        unitPaint.setTextSize(DensityUtils.dpToPx(15));
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        animator = new ValueAnimator();
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RulerView);
        strokeWidth = DensityUtils.dpToPx(1);
        smallTickWidth = DensityUtils.dpToPx(1);

        tickSpacing = DensityUtils.dpToPx(10);
        textTopMargin = DensityUtils.dpToPx(15);
        smallPartitionCount = a.getInteger(R.styleable.RulerView_partitionCount, 5);
        partitionValue = 0.5f;
        backgroundColor = a.getColor(R.styleable.RulerView_defaultColor, Color.WHITE);
        valueColor = a.getColor(R.styleable.RulerView_valueColor, Color.rgb(15, 191, 239));
        scaleTextSize = (int) a.getDimension(R.styleable.RulerView_scaleTextSize, DensityUtils.dpToPx(10));
        valueTextSize = (int) a.getDimension(R.styleable.RulerView_valueTextSize, DensityUtils.dpToPx(16));
        scaleLength = (int) a.getDimension(R.styleable.RulerView_scaleLength, DensityUtils.dpToPx(12));
        partitionWidth = (int) a.getDimension(R.styleable.RulerView_currentRulerSmaller, DensityUtils.dpToPx(36));
        a.recycle();
    }

    private void snapToPartition() {
        animationCancelled = false;
        // Rounds to the nearest multiple of one minor step, with halves going away from zero. With
        // a 36 px partition split in 5 the step is 7.2 px, so -10 snaps to -7.2 and 11 snaps to
        // 14.4.
        final float unitWidth = partitionWidth / smallPartitionCount;

        float targetOffset = scrollOffset < 0 ?
                ((int) (scrollOffset / unitWidth - 0.5f)) * unitWidth :
                ((int) (scrollOffset / unitWidth + 0.5f)) * unitWidth;
        // The snap runs for 200 ms and decelerates; every frame writes scrollOffset and redraws,
        // which reports the value again.
        snapAnimator = ValueAnimator.ofFloat(scrollOffset, targetOffset);
        snapAnimator.setDuration(200);
        snapAnimator.setInterpolator(new DecelerateInterpolator());
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (!animationCancelled) {
                    scrollOffset = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            }
        });
        snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A new touch cancels the snap in ACTION_DOWN, and this flag keeps any later
                // update from overwriting the finger's offset; each new snap resets it.
                animationCancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        snapAnimator.start();
    }

    public void setupValues(float val, String unit) {
        // The range is fixed to 0.3–2.0 here, replacing anything set earlier through setStartValue
        // or setEndValue.
        startValue = 0.3f;
        endValue = 2.0f;
        setDefaultValue(val);
    }

    public void updateScrollBounds() {
        // Must run after setupValues and after any partitionWidth change, since it reads all of
        // them. Example with originValue 1.0, range 0.3–2.0, step 0.5 and 36 px partitions: min =
        // -(2.0 - 1.0) * 36 / 0.5 = -72 px and max = 0.7 * 72 = 50.4 px.
        scrollOffset = -originValueSmall * (partitionWidth / smallPartitionCount);
        minScrollOffset = (endValue - originValue) * -1 * partitionWidth / partitionValue;
        maxScrollOffset = (startValue - originValue) * -1 * partitionWidth / partitionValue;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBackground(canvas);
        drawScale(canvas);
        drawCenterLine(canvas);
    }

    private void drawBackground(Canvas canvas) {
        canvas.drawRect(0, topMargin + 0, viewWidth, topMargin + viewHeight, backgroundPaint);
    }

    private void drawCenterLine(Canvas canvas) {
        indicatorPaint.setColor(themeColor);
        indicatorPaint.setStrokeWidth(DensityUtils.dpToPx(2.5f));
        if (drawLine)
            canvas.drawLine(viewWidth / 2f, topMargin - tickGap, viewWidth / 2f, scaleLength * 2.5f
                    + topMargin - tickGap, indicatorPaint);
    }

    private void drawScale(Canvas canvas) {
        //半个尺子上一共多少刻度
        int halfValsCount = (int) (viewWidth / 2 / partitionWidth);
        // Whole partitions in scrollOffset, truncated toward zero, give the major value at or next
        // to the centre, and the leftover pixels become offsetRemainder. Example with originValue
        // 1.0, 36 px partitions, step 0.5 and scrollOffset -50: (int)(-50 / 36) = -1, so
        // currentValue is 1.5 and offsetRemainder is -14.
        currentValue = originValue - (int) (scrollOffset / partitionWidth) * partitionValue;
        offsetRemainder = (int) (scrollOffset - (int) (scrollOffset / partitionWidth) * partitionWidth);

        if (valueChangeListener != null) {
            // The remainder is turned into minor steps and rounded half up, so the reported value
            // sits on a minor tick: -(-14 / 7.2) = 1.94 rounds to 2, giving 1.5 + 2 * 0.5 / 5 =
            // 1.7. The listener is called on every draw, including each frame of a drag, fling or
            // snap.
            float offs = -(offsetRemainder / (partitionWidth / smallPartitionCount));
            float updatedOffs = new BigDecimal(offs).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();
            reportedValue = currentValue + updatedOffs * partitionValue / smallPartitionCount;
            valueChangeListener.onValueChanged(WeightConverter.roundOneDecimal(reportedValue));
        }

        // The loop runs one partition past halfValsCount on each side, so ticks of partly visible
        // partitions are still drawn.
        for (int i = -halfValsCount - 1; i <= halfValsCount + 1; i++) {

            // Major values step by partitionValue from currentValue and are labelled with two
            // decimals; a value outside startValue..endValue is skipped together with its minor
            // ticks.
            float val = currentValue + partitionValue * i;
            String strVal = WeightConverter.formatFixed(val, 2);

            DebugLog.logDebug("drawLinePartition", "mCurrentValue------" + currentValue + "----;val------:" + val + "---;mStartValue:--"
                    + startValue + "---;mEndValue:--" + endValue);

            if (!(val >= startValue && val <= endValue))
                continue;

            // Ticks shift by offsetRemainder and are drawn only strictly inside the view width; a
            // major tick is twice scaleLength tall, with its label below it.
            float startPos = viewWidth / 2f + offsetRemainder + i * partitionWidth;
            if (startPos > 0f && startPos < viewWidth) {    // 正常时候，防止出界
                canvas.drawLine(viewWidth / 2f + offsetRemainder + i * partitionWidth,
                        topMargin - tickGap,
                        viewWidth / 2f + offsetRemainder + i * partitionWidth,
                        scaleLength * 2.0f + topMargin - tickGap,
                        tickPaint);
                canvas.drawText(strVal,
                        viewWidth / 2f + offsetRemainder + i * partitionWidth - scaleTextPaint.measureText(strVal) / 2f,
                        scaleLength * 3.0f + textTopMargin + getTextHeight(scaleTextPaint, strVal) - tickGap,
                        scaleTextPaint);
            }

            // No minor ticks are drawn after the end value, so the ruler stops at its last major
            // tick.
            if (val != endValue) {
                for (int j = 1; j < smallPartitionCount; j++) {
                    // 在最左或者最右出现绘制刻度超出部分
                    float startPosX = viewWidth / 2f + offsetRemainder + i * partitionWidth +
                            j * partitionWidth / smallPartitionCount;
                    //只绘制在视图范围内的刻度
                    if (startPosX > 0f && startPosX < viewWidth) {
                        //判断首先小刻线必须是偶数(base of even number) ， 其次必须是中间刻度( is middle tick)
                        if (smallPartitionCount % 2 == 0 && j == smallPartitionCount / 2 && smallPartitionCount / 2 > 1) {
                            canvas.drawLine(viewWidth / 2f + offsetRemainder + i * partitionWidth +
                                            j * partitionWidth / smallPartitionCount,
                                    topMargin - tickGap,
                                    viewWidth / 2f + offsetRemainder + i * partitionWidth +
                                            j * partitionWidth / smallPartitionCount,
                                    scaleLength * 1.5f + topMargin - tickGap,
                                    smallTickPaint);
                            continue;
                        }
                        canvas.drawLine(startPosX,
                                topMargin - tickGap,
                                viewWidth / 2f + offsetRemainder + i * partitionWidth +
                                        j * partitionWidth / smallPartitionCount,
                                scaleLength * 1.5f + topMargin - tickGap,
                                smallTickPaint);
                    }
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both sizes stay 0 until the first measure; with a width of 0 no tick passes the in-view
        // test.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float touchX = event.getX();
        // The tracker is created once and kept; every event is added so fling can read the release
        // speed.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                released = false;
                // A touch stops any fling and any running snap, so the finger takes over from the
                // current offset.
                scroller.forceFinished(true);
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                released = false;
                // The delta is measured from the previous event's x; lastTouchX is updated at the
                // end for DOWN and MOVE, so the first move measures from the touch-down point.
                float offset = touchX - lastTouchX;   //当前手指的值尺子滑动的多少
                // When the offset is already at a bound and the finger pushes further out, it is
                // pinned to that bound; otherwise the whole delta is added.
                if ((scrollOffset <= minScrollOffset && offset < 0) ||
                        (scrollOffset >= maxScrollOffset && offset > 0)) {
                    scrollOffset = scrollOffset <= minScrollOffset && offset < 0 ? minScrollOffset : maxScrollOffset;
                } else {
                    scrollOffset += offset;
                    postInvalidate();
                }
                // 通知正在滚动
                if (valueChangeListener != null) {
                    valueChangeListener.onScrolling();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Returning false skips the lastTouchX update; the snap follows through
                // computeScroll once any fling has run.
                released = true;
                needsSnap = true;
                fling(event);
                return false;
        }
        lastTouchX = touchX;
        return true;
    }

    public void setDefaultValue(float v) {
        originValue = v;
        // val and defaultValue are the same product, so ss is 0 for any finite input and
        // originValueSmall becomes 0; updateScrollBounds then centres the ruler exactly on
        // originValue.
        float val = originValue * 100;
        float defaultValue = originValue * 100;
        DebugLog.logDebug("setDefaultValue", "defaultValue:" + v + ";mOriginValue:" + originValue);
        DebugLog.logDebug("setDefaultValue", "set:" + val + "；value:" + defaultValue);
        float ss = val - defaultValue;
        float s = ss * 0.1f;        // 一个小格0.1
        DebugLog.logDebug("setDefaultValue", "-ss-:" + ss);
        setOriginValueSmall(s);
        DebugLog.logDebug("setDefaultValue", "s:" + s);
    }

    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
        invalidate();
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setOriginValue(int originValue) {
        this.originValue = originValue;
    }

    public void setOriginValueSmall(float s) {
        this.originValueSmall = s;
    }

    public void setPartitionValue(int partitionValue) {
        this.partitionValue = partitionValue;
    }

    public void setPartitionWidthInDP(float partitionWidth) {
        // Converts dp to pixels; call updateScrollBounds afterwards, since the bounds depend on
        // the partition width.
        this.partitionWidth = DensityUtils.dpToPx(partitionWidth);
    }

    public void setSmallPartitionCount(int smallPartitionCount) {
        this.smallPartitionCount = smallPartitionCount;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    // Only the settled values, without the scrolling notice.
    public void setValueChangeListener(final OnValueChangeListener listener) {
        setValueChangeListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                listener.onValueChange(value);
            }

            @Override
            public void onScrolling() {
            }
        });
    }

    public void setValueColor(int valueColor) {
        if (valuePaint != null) {
            valuePaint.setColor(valueColor);
        }
        this.valueColor = valueColor;
    }

}
