/*
 * Adds a dimmed layer over the activity's whole window with an unpainted hole around the target
 * view, and places each component view just below that hole. show builds the layer from the
 * builder's settings and attaches it to the decor view; dismiss detaches it and drops the
 * reference. Each of the two calls the builder's listener if one is set. The target needs to be
 * laid out before show, since the hole comes from its visible rectangle in window coordinates.
 */
package com.torravel.foreign.guideview;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Dims the whole window except the target and shows the builder's views below the target. It
 * takes all touches while shown; dismiss() removes it.
 */
public class GuideView {
    private final GuideViewBuilder builder;
    private FrameLayout overlay;

    GuideView(GuideViewBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        Rect target = new Rect();
        builder.targetView.getGlobalVisibleRect(target);
        int[] pad = builder.targetPadding;
        // The hole is the target rectangle grown by the builder's left, top, right and bottom
        // padding, in pixels.
        final RectF hole = new RectF(target.left - pad[0], target.top - pad[1], target.right + pad[2], target.bottom + pad[3]);
        final float density = activity.getResources().getDisplayMetrics().density;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the alpha byte is set, so the dim is black; the default 150 gives 0x96000000.
        paint.setColor(builder.alpha << 24);
        overlay = new FrameLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                Path path = new Path();
                // With even-odd filling, the hole shape added inside the full-size rectangle is
                // left out of the fill, so the target shows through.
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
                if (builder.highlightStyle == 1) {
                    path.addCircle(hole.centerX(), hole.centerY(), Math.max(hole.width(), hole.height()) / 2, Path.Direction.CW);
                } else {
                    // The corner radius comes from the first component, in dp; with no components
                    // the corners are square.
                    float r = builder.components.isEmpty() ? 0 : builder.components.get(0).getRadius() * density;
                    path.addRoundRect(hole, r, r, Path.Direction.CW);
                }
                canvas.drawPath(path, paint);
                super.dispatchDraw(canvas);
            }
        };
        overlay.setWillNotDraw(false);
        // Because the overlay is clickable, it takes every touch, so views under it get none.
        overlay.setClickable(true);
        LayoutInflater inflater = LayoutInflater.from(activity);
        for (GuideMaskProvider component : builder.components) {
            View view = component.createView(inflater);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (hole.left + component.getOffsetX() * density);
            // Each component starts at the hole's bottom-left corner; e.g. a hole bottom of 400
            // px, padding 8 and offsetY 4 at density 2 give a top margin of 424 px.
            lp.topMargin = (int) (hole.bottom + (component.getPadding() + component.getOffsetY()) * density);
            overlay.addView(view, lp);
        }
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShowed();
    }

    public void dismiss() {
        // A second call, or a call before show, does nothing and sends no onDismiss.
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (builder.listener != null) builder.listener.onDismiss();
    }
}
