/* Stand-in for intensify-image: written from its callers in this app. */
package me.kareluo.intensify.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

/** Shows an image file fitted to the view and reports single taps. */
public class IntensifyImageView extends ImageView implements IntensifyImage {
    private static final int MAX_SIDE = 2048;
    private int imageWidth, imageHeight;
    private OnSingleTapListener listener;
    private final GestureDetector detector;

    public IntensifyImageView(Context context) { this(context, null); }

    public IntensifyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) { return true; }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                // Passes whether an image is set, not whether the tap fell on the image.
                if (listener != null) listener.onSingleTap(getDrawable() != null);
                return true;
            }
        });
    }

    @Override
    public void setImage(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        imageWidth = Math.max(0, o.outWidth);
        imageHeight = Math.max(0, o.outHeight);
        o.inJustDecodeBounds = false;
        // Decodes the whole file once at most 2048 px a side; the library decodes tiles and zooms.
        o.inSampleSize = 1;
        while (Math.max(imageWidth, imageHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
        setImageBitmap(BitmapFactory.decodeFile(path, o));
    }

    @Override public int getImageWidth() { return imageWidth; }
    @Override public int getImageHeight() { return imageHeight; }
    @Override public void setOnSingleTapListener(OnSingleTapListener l) { listener = l; }

    @Override
    public boolean onTouchEvent(MotionEvent event) { return detector.onTouchEvent(event) || super.onTouchEvent(event); }
}
