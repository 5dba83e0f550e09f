/*
 * Adds and paints a horizontal divider under list rows. getItemOffsets reserves the divider's
 * intrinsic height below each row. The draw pass places the divider across the list width, inset
 * by the list's padding plus the given left and right padding.
 */
package com.torravel.foreign.system.view.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws a divider below every item except the last one.
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int leftPadding, rightPadding;

    public ListDividerDecoration(Drawable divider, int leftPadding, int rightPadding) {
        this.divider = divider;
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, divider.getIntrinsicHeight());
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        drawDividers(c, parent);
    }

    public void drawDividers(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft() + leftPadding;
        int right = parent.getWidth() - parent.getPaddingRight() - rightPadding;

        int childCount = parent.getChildCount();
        // Only attached children are walked, and the loop returns at the last one, so the bottom
        // visible row gets no divider even though its space is still reserved.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            int top = 0;
            int bottom = 0;
            if (i != childCount - 1) {
                // The divider sits right after the child's bottom margin: for example, bottom 100,
                // margin 4 and height 2 give bounds from top 104 to bottom 106.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
            } else {
                return;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
