/*
 * Animates a ChartView's offset. animateTo precomputes offsets in fixed steps, and stepRunnable,
 * which reposts itself on the view every 25 ms, applies one offset per frame and redraws. When the
 * list is used up, a set endCallback runs once, and then the offset returns to 0 and animating is
 * cleared.
 */
package com.torravel.foreign.service.widget.chart;

import com.torravel.foreign.util.display.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动画
 */
public class ChartAnimator {
    ChartView chartView;

    final static float stepSize = DensityUtils.dpToPx(20);
    final List<Float> offsets = new ArrayList<>();
    int stepIndex;

    public ChartAnimator(ChartView chartView) {
        this.chartView = chartView;
    }

    volatile boolean animating;

    Runnable stepRunnable = new Runnable() {
        @Override
        public void run() {
            if (stepIndex < offsets.size()) {
                chartView.setOffset(offsets.get(stepIndex++));
                chartView.invalidate();
                chartView.postDelayed(this, 25);
            } else {
                if (endCallback != null) {
                    endCallback.run();
                    endCallback = null;
                    chartView.setOffset(0);
                    chartView.invalidate();
                    animating = false;
                }
            }
        }
    };

    Runnable endCallback;

    void animateTo(float from, float to) {
        // Drops the pending frame so only one chain of stepRunnable runs at a time.
        if (animating) //防止
            chartView.removeCallbacks(stepRunnable);
        float stepOffset = to - from > 0 ? stepSize : -stepSize;
        offsets.clear();
        stepIndex = 0;
        float offset = from;
        do {
            offset += stepOffset;
            offsets.add(offset);
        } while (Math.abs(offset - to) > stepSize);
        animating = true;
        chartView.post(stepRunnable);
    }
}
