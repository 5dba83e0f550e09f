/*
 * Button whose background is built in code as a rounded GradientDrawable. It can be either filled
 * with a color or outlined with a one-dp stroke, and both styles center the text and set its
 * color.
 */
package com.torravel.foreign.other.widget.custombtntextview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatButton;

import com.torravel.foreign.util.display.DensityUtils;

public class HasBgButton extends AppCompatButton {
    /**
     * Only the attribute-set constructor exists, so the button is meant to be inflated from XML.
     */
    public HasBgButton(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public void setFilledStyle(int color, int tvColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(color);
        // A radius of 0 selects a 5dp default. Any other radius is used as raw pixels, not dp.
        if (radius == 0) {
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(5.0F));
        } else
            gradientDrawable.setCornerRadius(radius);
        setBackground(gradientDrawable);
        setGravity(Gravity.CENTER);
        setTextColor(tvColor);
    }

    public void setStrokeStyle(int color, int tvColor, int radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // No fill color is set, so only the 1dp outline in the given color is drawn over a
        // transparent interior.
        gradientDrawable.setStroke(DensityUtils.dpToPx(1.0F), color);
        if (radius == 0) {
            // The outline style defaults to a 10dp radius when radius is 0, larger than the filled
            // style's 5dp.
            gradientDrawable.setCornerRadius(DensityUtils.dpToPx(10.0F));
        } else
            gradientDrawable.setCornerRadius(radius);
        setBackground(gradientDrawable);
        setGravity(Gravity.CENTER);
        setTextColor(tvColor);
    }
}
