package com.torravel.foreign.measure.widget;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Simple {@link PopupWindow} that shows its content view with a background arrow.
 */
public class ArrowPopupWindow extends PopupWindow {

    /**
     * the light border color, used by the background drawable.
     */
    public static final int LIGHT_BORDER_COLOR = Color.argb(0xFF, 0xCC, 0xCC, 0xCC);

    /**
     * the dark border color.
     */
    public static final int DARK_BORDER_COLOR = Color.argb(0xFF, 0x99, 0x99, 0x99);

    /**
     * Create a new focusable popup window that wraps its content and is dismissed
     * on an outside touch.
     */
    public ArrowPopupWindow() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

    }

    /**
     * Convert dp to px with the density of the content view's display.
     */
    public int dpToPx(float dp) {
        // A content view must be set first, or getContentView() is null here.
        float scale = getContentView().getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. 5dp at density 2.75 is 13.75, which becomes 14.
        return (int) ((dp * scale) + 0.5f);
    }

    /**
     * Show the popup window in relation to the selected view.
     *
     * @param view the view to use as the anchor for this pop up
     */
    public void show(View view) {
        // Show the pop up above the view.
        showAt(view, false);
    }

    /**
     * Show the popup window in relation to the selected view.
     *
     * @param view    the view to use as the anchor for this pop up
     * @param fromTop true if the pop up should be displayed below the view with the arrow up,
     *                false to display it above the view
     */
    public void showAt(View view, boolean fromTop) {
        View contentView = getContentView();

        // Holds 5dp. It is used both as the corner radius and as the base padding.
        int cornerRadius = dpToPx(5);

        int arrowHeight = dpToPx(8);
        int borderPaddingDP = dpToPx(3);
        // The arrow's height is added to the padding on the side where the arrow is drawn.
        int topPadding = cornerRadius + (fromTop ? arrowHeight : 0);
        int bottomPadding = cornerRadius + (fromTop ? 0 : arrowHeight);

        // apply padding on the content view to take care about arrow and rounded corners
        getContentView().setPadding(borderPaddingDP + cornerRadius, borderPaddingDP + topPadding,
                borderPaddingDP + cornerRadius, borderPaddingDP + bottomPadding);

        // compute popup width and height dimension
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Measured after padding, so the size includes the arrow and the margins.
        int popupWidth = contentView.getMeasuredWidth();
        int popupHeight = contentView.getMeasuredHeight();

        // compute center of the target
        int intViewWidth = view.getWidth();
        int intViewHeight = view.getHeight();
        int[] vPosition = new int[2];
        view.getLocationOnScreen(vPosition);

        // The content view's context must be an Activity, or the cast throws.
        Rect displaySize = new Rect();
        ((Activity) contentView.getContext()).getWindow().getDecorView()
                .getWindowVisibleDisplayFrame(displaySize);
        // Shrinks the usable frame by 3dp on each side so the popup keeps off the edges.
        int displayMargin = dpToPx(3);
        displaySize.left += displayMargin;
        displaySize.right -= displayMargin;
        displaySize.top += displayMargin;
        displaySize.bottom -= displayMargin;

        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);

        // Offset from the anchor's left edge that centres the popup. An anchor 100 wide with a
        // popup 200 wide gives -50.
        int xOffsetOrg = (intViewWidth - popupWidth) / 2;
        int xOffset = vPosition[0] + xOffsetOrg;

        // the popup should be centered at the center of the view
        int popupRight = xOffset + popupWidth;
        int displayRight = displaySize.right;
        // The left margin wins. A popup wider than the frame is aligned only to the left margin.
        if (xOffset < displaySize.left) {
            // display the window starting from the left display margin
            xOffsetOrg = displaySize.left - vPosition[0];
        } else if (popupRight > displayRight) {
            // display the window ending at the right margin
            xOffsetOrg -= popupRight - displayRight;
        }

        int yOffset = 0;
        if (!fromTop) {
            // showAsDropDown places the popup below the anchor. Subtracting the popup and anchor
            // heights moves it above.
            yOffset = -(popupHeight + intViewHeight);
        }

        // don't allow the popup tu go upper that the display area
        if (vPosition[1] + yOffset + intViewHeight < displaySize.top) {
            // The popup would go past the top, so it drops below the anchor. Swapping the padding
            // moves the arrow space to the top.
            yOffset = 0;
            // inverse the padding for the final popup window
            getContentView().setPadding(borderPaddingDP + cornerRadius, borderPaddingDP + bottomPadding,
                    borderPaddingDP + cornerRadius, borderPaddingDP + topPadding);
        }

        // check that the popup does not reach the display bottom margin
        else if (vPosition[1] + yOffset + intViewHeight + popupHeight > displaySize.bottom) {
            // If the popup goes out of the display bounds, show it from top with inverse padding
            yOffset = -(popupHeight + intViewHeight);
            // Swapping the padding moves the arrow space to the bottom, matching the popup above
            // the anchor.
            getContentView().setPadding(borderPaddingDP + cornerRadius, borderPaddingDP + bottomPadding,
                    borderPaddingDP + cornerRadius, borderPaddingDP + topPadding);
        }


        // create a new drawable backgroud, it cannot be shared since the arrow offset
        // will be apply for each call of showAt, so the arrow offset have to be recompute each time
        final BubbleDrawable bubbleDrawable = new BubbleDrawable();
        bubbleDrawable.setRadius(cornerRadius);
        bubbleDrawable.setArrowWidth(arrowHeight);
        // The arrow direction follows the final yOffset, not fromTop. The arrow offset is measured
        // from the popup's left edge: width 100 and xOffsetOrg -50 put the tip at x = 100, under
        // the anchor centre.
        bubbleDrawable.setArrowUp(yOffset >= 0);
        // for arrow offset xOffset is inverted and centered around 0 and
        // half the intViewWidth
        bubbleDrawable.setArrowOffset((intViewWidth / 2) - xOffsetOrg);

        // set the background of the window
        setBackgroundDrawable(bubbleDrawable);

        // display the final popup
        showAsDropDown(view, xOffsetOrg, yOffset);
    }

    /**
     * Inner class to create a custom background with roundec corner and the possibility to draw an arrow
     */
    public class BubbleDrawable extends Drawable {

        private Paint paint = null;

        private Path bubblePath = null;

        private Path arrowPath = null;

        private RectF bounds = null;

        private int fillColor = Color.WHITE;

        private int strokeColor = LIGHT_BORDER_COLOR;

        private boolean arrowUp = true;

        /**
         * Default used only if the setters are not called. showAt always sets it. It is both the
         * triangle's height and half its base.
         */
        private int arrowWidth = 24;

        private int radius = 15;

        // X value for the center of the arrow
        private int arrowOffset = 60;

        public BubbleDrawable() {

            super();
            paint = new Paint();
            bubblePath = new Path();
            arrowPath = new Path();
            bounds = new RectF();
            paint.setAntiAlias(true);

        }

        /**
         * Set the arrow offset in pixel.
         *
         * @param arrowOffset the desired arrow offset(px)
         * @return this
         */
        public BubbleDrawable setArrowOffset(int arrowOffset) {
            this.arrowOffset = arrowOffset;
            return this;
        }

        /**
         * Set the drawable radius.
         *
         * @param iRadius the desired radius (px)
         * @return this
         */
        public BubbleDrawable setRadius(int iRadius) {
            radius = iRadius;
            return this;
        }

        /**
         * Set the arrow width.
         *
         * @param iArrowWidth the desired arrow width (px)
         * @return this
         */
        public BubbleDrawable setArrowWidth(int iArrowWidth) {
            arrowWidth = iArrowWidth;
            return this;
        }


        /**
         * Set if the arrow is up (up by default).
         *
         * @param iArrowUp the true if the arrow should be up
         * @return this
         */
        public BubbleDrawable setArrowUp(boolean iArrowUp) {
            arrowUp = iArrowUp;
            return this;
        }

        @Override
        public void draw(Canvas canvas) {
            int h = getBounds().height();
            int w = getBounds().width();

            // A 1dp inset keeps the stroke inside the bounds.
            int top = 0 + dpToPx(1);
            int bottom = h - dpToPx(1);
            int left = 0 + dpToPx(1);
            int right = w - dpToPx(1);

            if (arrowUp) {
                top = arrowWidth;
                bottom = h - dpToPx(1);
                arrowPath.moveTo(arrowOffset - arrowWidth, top);
                // The filled triangle's base reaches 2dp into the body so that it paints over the
                // body's border under the arrow.
                bubblePath.moveTo(arrowOffset - arrowWidth, top + dpToPx(2));
                arrowPath.lineTo(arrowOffset, 0);
                bubblePath.lineTo(arrowOffset, 0);
                // arrowPath stays open, so only the two slanted sides get a border.
                arrowPath.lineTo(arrowOffset + arrowWidth, top);
                bubblePath.lineTo(arrowOffset + arrowWidth, top + dpToPx(2));
                bubblePath.close();
            } else {
                top = 0 + dpToPx(1);
                bottom = h - arrowWidth;
                arrowPath.moveTo(arrowOffset - arrowWidth, bottom);
                bubblePath.moveTo(arrowOffset - arrowWidth, bottom - dpToPx(1));
                arrowPath.lineTo(arrowOffset, h);
                bubblePath.lineTo(arrowOffset, h);
                arrowPath.lineTo(arrowOffset + arrowWidth, bottom);
                bubblePath.lineTo(arrowOffset + arrowWidth, bottom - dpToPx(1));
                bubblePath.close();
            }
            bounds.set(left, top, right, bottom);

            // white fill
            paint.setStrokeWidth(dpToPx(0.5f));
            // The order matters: fill the body, stroke it, fill the triangle over the border, then
            // stroke the triangle sides.
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(bounds, radius, radius, paint);

            // light gray border
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(bounds, radius, radius, paint);

            // white fill
            paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(bubblePath, paint);

            // light gray border
            paint.setColor(strokeColor);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(arrowPath, paint);

        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }

    }


}
