/*
 * Computes the on-screen rectangle that an image of a given size covers inside a view when it is
 * scaled to fit within the padding and centred.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.graphics.Rect;
import android.view.View;

import me.kareluo.intensify.image.IntensifyImageView;

public class ViewRectUtils {
    /**
     * Uses the image size reported by the IntensifyImageView.
     */
    public static Rect getImageRect(IntensifyImageView photoView) {
        return computeFitRect(photoView, photoView.getImageWidth(), photoView.getImageHeight());
    }

    /**
     * Starts from the visible part of v on screen, or from its full on-screen bounds when none of
     * it is visible, then insets by padding and the centring gaps. Example: a 1000x500 view with
     * no padding and a 400x400 image gives a ratio of 1.25, dx 250 and dy 0. A partly clipped view
     * is still inset by amounts taken from its full size.
     */
    public static Rect computeFitRect(View v, int fromWidth, int fromHeight) {
        Rect screenLocation = new Rect();

        boolean success = v.getGlobalVisibleRect(screenLocation);

        if (!success) {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            screenLocation.left = loc[0];
            screenLocation.top = loc[1];
            screenLocation.right = screenLocation.left + v.getWidth();
            screenLocation.bottom = screenLocation.top + v.getHeight();
        }


        int layoutWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
        int layoutHeight = v.getHeight() - v.getPaddingTop() - v.getPaddingBottom();
        float widthRatio = (float)layoutWidth / (float)fromWidth;
        float heightRatio = (float)layoutHeight / (float)fromHeight;
            // The smaller ratio keeps the whole image inside the padded area.
            float ratio = (widthRatio>heightRatio)?heightRatio:widthRatio;
        int dx = (layoutWidth - (int)(fromWidth * ratio)) / 2;
        int dy = (layoutHeight - (int)(fromHeight * ratio)) / 2;
        screenLocation.set(screenLocation.left + v.getPaddingLeft() + dx,
                screenLocation.top + v.getPaddingTop() + dy,
                screenLocation.right - v.getPaddingRight() - dx,
                screenLocation.bottom - v.getPaddingBottom() - dy);
        return screenLocation;
    }
}
