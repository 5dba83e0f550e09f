/*
 * Checks dp and sp conversion on an xhdpi Robolectric display, and two ImageUtils recolouring
 * helpers on a three-pixel bitmap.
 */
package com.torravel.foreign.util.display;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.torravel.foreign.other.image.ImageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DensityUtilsTest {

    @Test
    public void dpAndSpBecomePixels() {
        // xhdpi gives density 2, so 10 dp is 20 px; 0.3 dp is 0.6 px, expected as 1, so the result
        // is not truncated.
        assertEquals(20, DensityUtils.dpToPx(10f));
        assertEquals(1, DensityUtils.dpToPx(0.3f));
        assertEquals(30f, DensityUtils.spToPx(15f), 0f);
    }

    @Test
    public void themeRecolourKeepsAlphaTransparencyAndWhite() {
        Bitmap src = Bitmap.createBitmap(new int[]{0x80123456, 0x00000000, Color.WHITE}, 3, 1, Bitmap.Config.ARGB_8888);
        Bitmap all = ImageUtils.replaceColorPix(Color.RED, src);
        Bitmap exceptWhite = ImageUtils.replaceColorPixExceptWhite(src, Color.RED);
        // The first pixel keeps its 0x80 alpha under red's RGB, and the transparent pixel stays 0.
        // White turns red only through replaceColorPix.
        assertEquals(0x80FF0000, all.getPixel(0, 0));
        assertEquals(0, all.getPixel(1, 0));
        assertEquals(Color.RED, all.getPixel(2, 0));
        assertEquals(Color.WHITE, exceptWhite.getPixel(2, 0));
    }
}
