package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Ruler for a plain number (the waist-hip ratio), over GirthRulerView's 0.3 to 2.0 range.
 */
public class FloatRulerView extends GirthValueRulerView {
    public interface OnValueChangeListener extends GirthValueRulerView.OnValueChangeListener {
    }

    public FloatRulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(float value) {
        setupValues(value, "");
    }
}
