/*
 * Draws a dimmed overlay with see-through holes, then a bitmap for each MaskDataModel entry in a
 * list. Each circle or rectangle entry is cut out of the clip with Region.Op.DIFFERENCE. The
 * single full-view fill is drawn in the first iteration, after the first entry's hole is clipped.
 * Clips from later entries apply to the images drawn after the loop.
 */
package com.torravel.foreign.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import com.torravel.foreign.main.model.MaskDataModel;
import com.qnniu.masaru.R;

import java.util.List;

public class MaskView extends View {

    /**
     * Null or empty makes onDraw draw nothing, and the list is held by reference, so changes to it
     * show on the next draw.
     */
    List<MaskDataModel> maskDataList;

    public MaskView(Context context) {
        super(context);
    }

    /**
     * Returns this for chaining, and invalidate schedules onDraw with the new list.
     */
    public MaskView setMaskData(List<MaskDataModel> maskData) {
        maskDataList = maskData;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The save here and the restore at both exits undo every clip made below.
        canvas.save();
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (maskDataList == null || maskDataList.size() == 0) {
            canvas.restore();
            return;
        }

        for (int i = 0; i < maskDataList.size(); i++) {
            MaskDataModel maskData = maskDataList.get(i);
            // An entry with any other shape cuts no hole but still gets its image drawn.
            if (maskData.shape == MaskDataModel.MODE_CIRCLE) {

                Path path = new Path();
                // The circle's centre is offset by its radius from (holeLeft, holeTop). For example,
                // holeLeft=100, holeTop=200, holeRadius=50 gives centre (150, 250) and radius 50.
                path.addCircle(maskData.holeLeft + maskData.holeRadius, maskData.holeTop + maskData.holeRadius, maskData.holeRadius, Path.Direction.CCW);
                //绘制圆形透明区域
                canvas.clipPath(path, Region.Op.DIFFERENCE);
                // Within the whole view, everything except the hole that was just clipped is kept.
                canvas.clipRect(0, 0, getWidth(), getHeight());

            } else if (maskData.shape == MaskDataModel.MODE_RECT) {
                //绘制矩形透明区域
                canvas.clipRect(maskData.holeLeft, maskData.holeTop, maskData.holeLeft + maskData.holeWidth, maskData.holeTop + maskData.holeHeight, Region.Op.DIFFERENCE);
                // The rectangle hole just clipped spans holeLeft to holeLeft+holeWidth and holeTop
                // to holeTop+holeHeight. For example, 20, 40, 100, 60 clears x 20 to 120 and y 40
                // to 100.
                canvas.clipRect(0, 0, getWidth(), getHeight());

            }
            // The fill runs once, during the first iteration.
            if (i == 0) {
                //mask的背景颜色
                paint.setColor(getContext().getResources().getColor(R.color.color_gray_50000000));

                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

            }
        }

        for (MaskDataModel maskData : maskDataList) {
            paint.setColor(getContext().getResources().getColor(R.color.white));
            // maskData.imageResId is used as a drawable resource id; each bitmap is decoded on every
            // draw.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), maskData.imageResId);
            // position[0] and position[1] are the x and y of the image's top-left corner.
            canvas.drawBitmap(bitmap, maskData.position[0], maskData.position[1], paint);
        }
        canvas.restore();

    }
}
