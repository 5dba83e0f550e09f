/*
 * Scales and fades each ViewPager page by its offset from the centre: pages within one page width
 * shrink toward 0.85 scale and fade toward 0.5 alpha and are pulled toward the centre, while pages
 * further away are made fully transparent.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class GalleryPageTransformer implements ViewPager.PageTransformer {

    private static float maxScale = 0.85f;
    private static float minAlpha = 0.5f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        if (position < -1) {
            page.setAlpha(0);
        } else if (position <= 1) {
            // The scale is clamped at maxScale, so it only changes for |position| < 0.15. For
            // example, position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.667,
            // while position 0.5 gives scale 0.85 and alpha 0.5.
            float scaleFactor = Math.max(maxScale, 1 - Math.abs(position));
            float vertMargin = pageHeight * (1 - scaleFactor) / 2;
            float horzMargin = pageWidth * (1 - scaleFactor) / 2;
            // Pages on the left shift right and pages on the right shift left, which closes the
            // gap that shrinking leaves between neighbouring pages.
            if (position < 0) {
                page.setTranslationX(horzMargin - vertMargin / 2);
            } else {
                page.setTranslationX(-horzMargin + vertMargin / 2);
            }
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
            page.setAlpha(minAlpha +
                    (scaleFactor - maxScale) / (1 - maxScale) * (1 - minAlpha));
        } else {
            page.setAlpha(0);
        }
    }
}
