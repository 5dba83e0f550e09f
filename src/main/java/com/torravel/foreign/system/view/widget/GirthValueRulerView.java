/*
 * Adapts GirthRulerView's float callbacks to a double value plus a touch state, and can freeze the
 * ruler. An OnValueChangeListener is wrapped into a ValueChangeListener, which is wrapped again
 * into GirthRulerView's own listener, so the last call to either setter replaces the earlier one.
 * onTouchEvent reports finger down or up to the stored listener before the base class handles the
 * event.
 */
package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torravel.foreign.girth.widget.GirthRulerView;

/**
 * GirthRulerView for one girth value in cm or inch: a slide switch, and callbacks with the value
 * and whether a finger is on the ruler.
 */
public class GirthValueRulerView extends GirthRulerView {
    public interface ValueChangeListener {
        void onValueChanged(double value);

        void onHandSlideChanged(boolean isHandSlide);
    }

    public interface OnValueChangeListener {
        void onValueChanged(double value);

        void onTouchingChanged(boolean touching);
    }

    private boolean canSlide = true;
    private ValueChangeListener listener;

    public GirthValueRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value, String unit) {
        setStartValue(0);
        // The range is 0 to 200 for "cm", in any letter case. Any other unit, including null or
        // empty, gets 0 to 80.
        setEndValue("cm".equalsIgnoreCase(unit) ? 200 : 80);
        setDefaultValue(value);
    }

    public void setCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
    }

    public void refresh() {
        updateScrollBounds();
    }

    public void setValueChangeListener(final ValueChangeListener l) {
        listener = l;
        // onScrolling is dropped, and each value the base ruler reports is forwarded widened to
        // double.
        setValueChangeListener(new GirthRulerView.ValueChangeListener() {
            @Override
            public void onValueChanged(float value) {
                l.onValueChanged(value);
            }

            @Override
            public void onScrolling() {
            }
        });
    }

    public void setValueChangeListener(final OnValueChangeListener l) {
        setValueChangeListener(new ValueChangeListener() {
            @Override
            public void onValueChanged(double value) {
                l.onValueChanged(value);
            }

            @Override
            public void onHandSlideChanged(boolean isHandSlide) {
                l.onTouchingChanged(isHandSlide);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While sliding is off, the event is not consumed, so the ruler neither moves nor reports
        // a touch.
        if (!canSlide) {
            return false;
        }
        int action = event.getAction();
        if (listener != null && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            listener.onHandSlideChanged(action == MotionEvent.ACTION_DOWN);
        }
        return super.onTouchEvent(event);
    }
}
