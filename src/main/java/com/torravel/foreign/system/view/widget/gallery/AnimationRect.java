/*
 * Records where an ImageView's bitmap sits on screen for the image viewer animation, and carries
 * that record across a Parcel. create() reads three things from the view: its full on-screen
 * bounds, its clipped visible bounds and its scale type. From these it derives displayRect, the
 * rectangle the scaled bitmap covers, and fitMode. The four compute*Ratio methods take such a
 * source and a target rectangle. They turn how far the scaled image overhangs the view, plus any
 * clipping, into fractions of a scaled size. writeToParcel and CREATOR must keep the same field
 * order.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

/**
 * 描述：保存图片查看动画的动画参数
 */

public class AnimationRect implements Parcelable {
    //  保存图片实际显示的界面位置
    public Rect displayRect;
    //  屏幕上的实际大小
    public Rect screenRect;
    //  屏幕实际可见（除去不在窗体中的部分）
    public Rect visibleRect;
    //  缩放标记，通过标记来重新计算图片的显示位置
    public int fitMode = -1;
    /**
     * Set by create(): true only when getGlobalVisibleRect succeeds and the visible area matches
     * the view in both width and height.
     */
    public boolean fullyVisible;
    /**
     * True when getGlobalVisibleRect reports no visible part. Together with fullyVisible it
     * decides whether the compute*Ratio methods add a clipping correction.
     */
    public boolean offScreen;
    /**
     * Taken from OrientationHelper.isPortrait for the view's context at the moment create() runs.
     */
    public boolean useTransition;

    public float aspectRatio;        //  bitmap宽高比
    public int imageWidth;
    public int imageHeight;

    /**
     * View size at capture time, subtracted by the compute*Ratio methods as the span the view
     * shows.
     */
    public int viewWidth;
    public int viewHeight;

    /**
     * posX, posY, scale and alpha are not assigned in this class; they only travel through the
     * Parcel with the other fields.
     */
    public float posX;
    public float posY;
    public float scale;
    public float alpha;

    /**
     * Returns null when the drawable is not a BitmapDrawable or holds no bitmap, so callers must
     * check the result before using it.
     */
    public static AnimationRect create(ImageView view) {

        AnimationRect rect = new AnimationRect();
        rect.useTransition = OrientationHelper.isPortrait(view.getContext());

        Drawable drawable = view.getDrawable();
        Bitmap bitmap = null;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }

        if (bitmap == null) {
            return null;
        }

        rect.viewWidth = view.getWidth();
        rect.viewHeight = view.getHeight();
        rect.aspectRatio = (float) bitmap.getWidth() / (float) bitmap.getHeight();
        rect.imageWidth = bitmap.getWidth();
        rect.imageHeight = bitmap.getHeight();

        // Full on-screen bounds, built from getLocationOnScreen plus the view size; clipping by
        // parents or the window is ignored here.
        rect.screenRect = new Rect();
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        rect.screenRect.left = loc[0];
        rect.screenRect.top = loc[1];
        rect.screenRect.right = rect.screenRect.left + view.getWidth();
        rect.screenRect.bottom = rect.screenRect.top + view.getHeight();

        rect.visibleRect = new Rect();
        // The return value is false when nothing of the view is visible, and offScreen records
        // exactly that.
        boolean isVisible = view.getGlobalVisibleRect(rect.visibleRect);
        // Clipping is judged by size only: a visible rect narrower or shorter than the view marks
        // it as clipped.
        boolean isClipped = (rect.visibleRect.width() < view.getWidth()) || (rect.visibleRect.height() < view.getHeight());
        rect.fullyVisible = (isVisible && !isClipped);
        rect.offScreen = !isVisible;

        //计算Rect
        ImageView.ScaleType scaleType = view.getScaleType();
        // Starts as a copy of the full screen bounds. Scale types other than FIT_CENTER and
        // CENTER_CROP leave it unchanged and keep fitMode at -1.
        Rect visibleRect = new Rect(rect.screenRect);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        int layoutWidth = view.getWidth();
        int layoutHeight = view.getHeight();
        switch (scaleType) {
            // Takes the smaller ratio so the whole bitmap fits. Example: a 1000x500 view with a
            // 400x400 bitmap gives ratios 2.5 and 1.25, so 1.25 is picked and fitMode is 2. The
            // bitmap scales to 500x500, and displayRect is inset 250 on the left and right and 0
            // on the top and bottom.
            case FIT_CENTER: {
                float widthRatio = (float) layoutWidth / (float) bitmapWidth;
                float heightRatio = (float) layoutHeight / (float) bitmapHeight;
                if (widthRatio > heightRatio) {
                    widthRatio = heightRatio;
                    rect.fitMode = 2;
                } else {
                    rect.fitMode = 3;
                }
                // After the branch, widthRatio holds the chosen ratio for both axes. The offsets
                // come from the raw view size, with no padding taken into account.
                int dx = (layoutWidth - (int) (bitmapWidth * widthRatio)) / 2;
                int dy = (layoutHeight - (int) (bitmapHeight * widthRatio)) / 2;
                visibleRect.set(visibleRect.left + dx, visibleRect.top + dy, visibleRect.right - dx, visibleRect.bottom - dy);
            }
            break;
            // Takes the larger ratio so the bitmap covers the view, which makes dx or dy negative
            // and grows displayRect past the view. Example: a 500x500 view with a 1000x500 bitmap
            // gives ratios 0.5 and 1, so fitMode is 1 and the bitmap scales to 1000x500. dx is
            // then -250, so displayRect is 1000 wide.
            case CENTER_CROP: {
                float widthRatio = (float) layoutWidth / (float) bitmapWidth;
                float heightRatio = (float) layoutHeight / (float) bitmapHeight;
                if (widthRatio > heightRatio) {
                    rect.fitMode = 0;
                } else {
                    widthRatio = heightRatio;
                    rect.fitMode = 1;
                }
                int dx = (layoutWidth - (int) (bitmapWidth * widthRatio)) / 2;
                int dy = (layoutHeight - (int) (bitmapHeight * widthRatio)) / 2;
                visibleRect.set(visibleRect.left + dx, visibleRect.top + dy, visibleRect.right - dx, visibleRect.bottom - dy);
            }

        }
        rect.displayRect = visibleRect;
        return rect;
    }

    /**
     * When the target is wider than displayRect, heights are matched and size is the target width
     * at that scale; otherwise widths are matched. size minus deformationRatio*size equals the
     * displayRect width whenever size is at least that width, so leftExcess is half of what the
     * image overhangs the view. Example: displayRect 1000x500, view 500 wide and target 2000x1000
     * give size 1000, deformation 0, leftExcess 250 and a result of 0.25.
     */
    public static float computeLeftRatio(AnimationRect sourceRect, Rect targetRect) {
        float scale = 0;
        float size = 0;
        float deformationRatio = 0;
        float leftExcess = 0;
        if (((float) targetRect.width() / (float) targetRect.height()) > (float) sourceRect.displayRect.width() / (float) sourceRect.displayRect.height()) {
            scale = (float) sourceRect.displayRect.height() / (float) targetRect.height();
            // Truncated to an int before being stored, so size is a whole number; a size of 0
            // makes the result non-finite.
            size = (int) (targetRect.width() * scale);
            deformationRatio = Math.abs((float) sourceRect.displayRect.width() - size) / size;
            leftExcess = (size - deformationRatio * size - sourceRect.viewWidth) / 2;
        } else {
            scale = (float) sourceRect.displayRect.width() / (float) targetRect.width();
            size = (int) (targetRect.width() * scale);
            deformationRatio = Math.abs((float) sourceRect.displayRect.width() - size) / size;
            leftExcess = (size - deformationRatio * size - sourceRect.viewWidth) / 2;
        }
        // Only for a partly visible view (neither fully visible nor off screen) is the gap between
        // the visible left edge and the full left edge added, so the clipped strip counts as
        // hidden too.
        float sideExcess = (!sourceRect.fullyVisible && !sourceRect.offScreen) ? leftExcess + Math.abs(sourceRect.visibleRect.left - sourceRect.screenRect.left) : leftExcess;

        return sideExcess / size;
    }

    /**
     * Same branch choice as computeLeftRatio, but size is the target height at the chosen scale
     * and the view height is subtracted. With displayRect 1000x500, view height 500 and target
     * 2000x1000, size is 500 and the result is 0.
     */
    public static float computeTopRatio(AnimationRect sourceRect, Rect targetRect) {
        float scale = 0;
        float size = 0;
        float deformationRatio = 0;
        float topExcess = 0;
        if (((float) targetRect.width() / (float) targetRect.height()) > (float) sourceRect.displayRect.width() / (float) sourceRect.displayRect.height()) {
            scale = (float) sourceRect.displayRect.height() / (float) targetRect.height();
            size = (int) (targetRect.height() * scale);
            deformationRatio = Math.abs((float) sourceRect.displayRect.height() - size) / size;
            topExcess = (size - deformationRatio * size - sourceRect.viewHeight) / 2;
        } else {
            scale = (float) sourceRect.displayRect.width() / (float) targetRect.width();
            size = (int) (targetRect.height() * scale);
            deformationRatio = Math.abs((float) sourceRect.displayRect.height() - size) / size;
            topExcess = (size - deformationRatio * size - sourceRect.viewHeight) / 2;

        }
        // Top-edge clipping correction, added under the same partly visible condition.
        float sideExcess = (!sourceRect.fullyVisible && !sourceRect.offScreen) ? topExcess + Math.abs(sourceRect.visibleRect.top - sourceRect.screenRect.top) : topExcess;
        return sideExcess / size;
    }

    /**
     * Works out the same overhang as computeLeftRatio, then adds excess, the absolute gap between
     * the displayRect width and size, before dividing. When the two widths are equal, excess is 0
     * and the left and right ratios match.
     */
    public static float computeRightRatio(AnimationRect sourceRect, Rect targetRect) {
        float scale = 0;
        float size = 0;
        float excess = 0;
        float deformationRatio = 0;
        float rightExcess = 0;
        if (((float) targetRect.width() / (float) targetRect.height()) > (float) sourceRect.displayRect.width() / (float) sourceRect.displayRect.height()) {
            scale = (float) sourceRect.displayRect.height() / (float) targetRect.height();
            size = (int) (targetRect.width() * scale);
            excess = Math.abs((float) sourceRect.displayRect.width() - size);
            deformationRatio = excess / size;
            rightExcess = (size - deformationRatio * size - sourceRect.viewWidth) / 2;
        } else {
            scale = (float) sourceRect.displayRect.width() / (float) targetRect.width();
            size = (int) (targetRect.width() * scale);
            excess = Math.abs((float) sourceRect.displayRect.width() - size);
            deformationRatio = excess / size;
            rightExcess = (size - deformationRatio * size - sourceRect.viewWidth) / 2;
        }
        // Uses the right edges, so the correction grows when the view is cut off on the right.
        float sideExcess = (!sourceRect.fullyVisible && !sourceRect.offScreen) ? rightExcess + Math.abs(sourceRect.visibleRect.right - sourceRect.screenRect.right) : rightExcess;

        return (sideExcess + excess) / size;

    }

    /**
     * Vertical counterpart of computeRightRatio: heights replace widths, and the height gap is
     * added to the bottom overhang before dividing by size.
     */
    public static float computeBottomRatio(AnimationRect sourceRect, Rect targetRect) {
        float scale = 0;
        float size = 0;
        float excess = 0;
        float deformationRatio = 0;
        float rightExcess = 0;
        if (((float) targetRect.width() / (float) targetRect.height()) > (float) sourceRect.displayRect.width() / (float) sourceRect.displayRect.height()) {
            scale = (float) sourceRect.displayRect.height() / (float) targetRect.height();
            size = (int) (targetRect.height() * scale);
            excess = Math.abs((float) sourceRect.displayRect.height() - size);
            deformationRatio = excess / size;
            rightExcess = (size - deformationRatio * size - sourceRect.viewHeight) / 2;
        } else {
            scale = (float) sourceRect.displayRect.width() / (float) targetRect.width();
            size = (int) (targetRect.height() * scale);
            excess = Math.abs((float) sourceRect.displayRect.height() - size);
            deformationRatio = excess / size;
            rightExcess = (size - deformationRatio * size - sourceRect.viewHeight) / 2;
        }
        float sideExcess = (!sourceRect.fullyVisible && !sourceRect.offScreen) ? rightExcess + Math.abs(sourceRect.visibleRect.bottom - sourceRect.screenRect.bottom) : rightExcess;
        return (sideExcess + excess) / size;

    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each boolean travels as a
     * one-element array, and readBooleanArray needs the destination length to match, so the reused
     * array must stay at length 1.
     */
    public static final Creator<AnimationRect> CREATOR = new Creator<AnimationRect>() {
        public AnimationRect createFromParcel(Parcel in) {
            AnimationRect rect = new AnimationRect();
            // Rects are restored with Rect's class loader; a null rect written out comes back as
            // null.
            rect.displayRect = in.readParcelable(Rect.class.getClassLoader());
            rect.screenRect = in.readParcelable(Rect.class.getClassLoader());
            rect.visibleRect = in.readParcelable(Rect.class.getClassLoader());
            rect.fitMode = in.readInt();
            boolean[] readbooleans = new boolean[1];
            in.readBooleanArray(readbooleans);
            rect.fullyVisible = readbooleans[0];
            in.readBooleanArray(readbooleans);
            rect.offScreen = readbooleans[0];
            in.readBooleanArray(readbooleans);
            rect.useTransition = readbooleans[0];
            rect.aspectRatio = in.readFloat();
            rect.imageWidth = in.readInt();
            rect.imageHeight = in.readInt();
            rect.viewWidth = in.readInt();
            rect.viewHeight = in.readInt();

            rect.posX = in.readFloat();
            rect.posY = in.readFloat();
            rect.scale = in.readFloat();
            rect.alpha = in.readFloat();
            return rect;
        }

        public AnimationRect[] newArray(int size) {
            return new AnimationRect[size];
        }
    };


    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any added field must be written here and read in CREATOR at the same position; otherwise
        // every later value is read shifted.
        dest.writeParcelable(displayRect, flags);
        dest.writeParcelable(screenRect, flags);
        dest.writeParcelable(visibleRect, flags);
        dest.writeInt(fitMode);
        dest.writeBooleanArray(new boolean[]{fullyVisible});
        dest.writeBooleanArray(new boolean[]{offScreen});
        dest.writeBooleanArray(new boolean[]{useTransition});
        dest.writeFloat(aspectRatio);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeInt(viewWidth);
        dest.writeInt(viewHeight);

        dest.writeFloat(posX);
        dest.writeFloat(posY);
        dest.writeFloat(scale);
        dest.writeFloat(alpha);
    }
}
