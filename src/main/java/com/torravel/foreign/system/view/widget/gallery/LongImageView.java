/*
 * An ImageView that, when marked as a long image, switches to matrix scaling and draws a "长图"
 * label on a translucent box in its bottom-right corner. Otherwise it uses FIT_XY and draws no
 * label. Pressing darkens the drawable with a multiply colour filter until the touch is released
 * or cancelled. scaleImageMatrix rescales the matrix when the width changes, but only for long
 * images.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

public class LongImageView extends ImageView {
    private boolean longImage;//是否长图
    private int offset = 0;

    /**
     * The alpha byte 0x88 makes the label background semi-transparent black.
     */
    private int maskColor = 0x88000000;

    /**
     * Given in sp here; the constructor converts it to pixels, so getTextSize returns pixels after
     * construction.
     */
    private float textSize = 16;
    private int textColor = 0xFFFFFFFF;

    private String label = "";

    private TextPaint textPaint;

    public LongImageView(Context context) {
        this(context, null);
    }

    public LongImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                textSize, getContext().getResources().getDisplayMetrics());

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);
    }

    /**
     * The matrix is scaled by the width ratio alone, pivoting at the top-left, so 500 to 1000
     * gives 2.0. setScale replaces any earlier matrix values, and an oldW of 0 yields an infinite
     * scale.
     */
    public void scaleImageMatrix(int oldW, int oldH, int newW, int newH) {
        if (getDrawable() != null && longImage) {
            Matrix matrix = getImageMatrix();
            float scale = (float) newW / (float) oldW;
            matrix.setScale(scale, scale, 0, 0);
            setImageMatrix(matrix);
        }
    }

    public int getMaskColor() {
        return maskColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Non-long images set label to null, so they draw only the image.
        if(label == null || label.isEmpty()) return;
        float textWidth = textPaint.measureText(label);
        float textHeight = textPaint.getTextSize();
        // A 5dp padding surrounds the text inside the background box.
        float padding = getContext().getResources().getDisplayMetrics().density * 5;

        // The box reaches from text width plus both paddings left of the right edge down to the
        // bottom-right corner. For example, a 40px text with 10px padding in a 300px-wide view
        // starts at x = 240.
        float bgStartX = getWidth() - textWidth - 2 * padding;
        float bgStartY = getHeight() - textHeight - 2 * padding;

        // textPaint doubles as the box paint, so its colour has to be set back to textColor before
        // the text is drawn.
        textPaint.setColor(maskColor);
        canvas.drawRect(bgStartX, bgStartY, getWidth(), getHeight(), textPaint);

        textPaint.setColor(textColor);
        // The baseline sits half a text size above the bottom edge, which places the glyphs inside
        // the box's lower padding area.
        float newBaseLine = (getHeight() - textPaint.getTextSize() / 2);
        canvas.drawText(label, bgStartX, newBaseLine, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Drawable drawable = getDrawable();
                if (drawable != null) {
                    // Multiplying by 0x888888 darkens each channel to about 53 percent as press
                    // feedback.
                    drawable.setColorFilter(0xFF888888, PorterDuff.Mode.MULTIPLY);
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                drawable = getDrawable();
                if (drawable != null) {
                    drawable.clearColorFilter();
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                break;
        }
        // Returning the super result keeps click and long-click handling working despite the added
        // highlight.
        return super.onTouchEvent(event);
    }

    public void setLongImage(boolean longImage) {
        this.longImage = longImage;
        // MATRIX scaling lets scaleImageMatrix control the long image, while FIT_XY stretches
        // normal images to the view.
        if (longImage) {
            this.label = "长图";
            setScaleType(ScaleType.MATRIX);
        } else {
            this.label = null;
            setScaleType(ScaleType.FIT_XY);
        }
        invalidate();
    }

    /**
     * onDraw reads maskColor on every draw, so invalidating is enough for the change to appear.
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;

        textPaint.setColor(textColor);

        invalidate();
    }

    /**
     * Unlike the constructor's default, this value is used as pixels with no sp conversion.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;

        textPaint.setTextSize(textSize);

        invalidate();
    }
}
