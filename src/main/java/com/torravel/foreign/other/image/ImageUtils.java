/*
 * Wraps the Universal Image Loader singleton with one shared cache policy, in memory and on disk,
 * and adds bitmap helpers that recolor pixels. initImageLoader must run once before the display
 * and download methods, which all pass CACHED or options cloned from it. The recolor overloads and
 * mergeBitmapsWiththemeColor all go through recolor, which returns a new bitmap and leaves its
 * source unchanged.
 */
package com.torravel.foreign.other.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageUtils {

    /**
     * Names disk cache files by an MD5 hash of the image URI; it is public so other code can
     * derive the same file names.
     */
    public static final FileNameGenerator FILE_NAME_GENERATOR = new Md5FileNameGenerator();

    private static final DisplayImageOptions CACHED = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();

    public static void initImageLoader(Context context) {
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
                .diskCacheFileNameGenerator(FILE_NAME_GENERATOR).defaultDisplayImageOptions(CACHED).build());
    }

    public static void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, CACHED);
    }

    // The placeholder shows while loading and when the url is empty or fails.
    public static void displayImage(String url, ImageView imageView, int placeholderRes) {
        // Builds a fresh options object on each call, cloned from CACHED so caching stays on, with
        // the placeholder set for the loading, empty and failed cases.
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder().cloneFrom(CACHED)
                .showImageOnLoading(placeholderRes).showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).build());
    }

    // Loads into the caches; the listener (may be null) gets the bitmap.
    public static void downloadImage(String url, ImageLoadingListener listener) {
        ImageLoader.getInstance().loadImage(url, CACHED, listener);
    }

    public static void downloadImage(String url) {
        downloadImage(url, null);
    }

    public static boolean isThisBitmapCanRead(String path) {
        if (path == null) return false;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, so no pixel memory is allocated; an unreadable or non-image
        // file leaves the size at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    // Every visible pixel takes the RGB of color and keeps its own alpha.
    public static Bitmap replaceColorPix(int color, Bitmap src) {
        return recolor(src, color, false);
    }

    public static Bitmap replaceColorPix(Context context, int drawableRes, int color) {
        Drawable drawable = context.getResources().getDrawable(drawableRes);
        // Drawables with no intrinsic size report -1, so each side is at least 1 px, as
        // createBitmap needs.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()), Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        drawable.draw(new Canvas(bitmap));
        return recolor(bitmap, color, false);
    }

    // As replaceColorPix, but white pixels stay white.
    public static Bitmap replaceColorPixExceptWhite(Bitmap src, int color) {
        return recolor(src, color, true);
    }

    // The front image, in the theme colour, drawn over the back image.
    public static Bitmap mergeBitmapsWiththemeColor(Bitmap back, Bitmap front, int color) {
        // Copied as a mutable bitmap because a Canvas can draw only into one; front is drawn at
        // the top-left corner, unscaled.
        Bitmap merged = back.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(merged).drawBitmap(replaceColorPix(color, front), 0, 0, null);
        return merged;
    }

    private static Bitmap recolor(Bitmap src, int color, boolean keepWhite) {
        int w = src.getWidth(), h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // && binds before ||, so fully transparent pixels are always skipped and white ones
            // only with keepWhite; the unsigned shift reads alpha 255 as 255, not -1.
            if (p >>> 24 == 0 || keepWhite && (p & 0xFFFFFF) == 0xFFFFFF) continue;
            // E.g. pixel 0x80123456 with color 0xFF0FBFEF becomes 0x800FBFEF: the alpha is kept
            // and the RGB replaced.
            pixels[i] = (p & 0xFF000000) | (color & 0xFFFFFF);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
