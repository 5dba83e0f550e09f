/*
 * Lays out the content and then a fixed delete button side by side in a scroll view; scroll
 * position 0 is closed and the button's width is open. A short tap closes an open row or clicks a
 * closed one. A drag is left to the scroll view and settled open or closed on release. The
 * SwipeManager hears of opens and delete taps.
 */
package com.torravel.foreign.base.widget.slide;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qnniu.masaru.R;

/**
 * A list row whose content slides left to reveal a delete button. Released past half the button
 * it stays open, otherwise it slides back; a tap on the closed row clicks the row itself.
 */
public class SlideItemView extends HorizontalScrollView {
    private final LinearLayout row;
    private final TextView deleteBtn;
    /**
     * A tap is a movement below this distance on both axes between ACTION_DOWN and ACTION_UP.
     */
    private final int touchSlop;
    private View content;
    private SwipeManager manager;
    private boolean canSlide = true;
    private float downX, downY;

    public SlideItemView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        row = new LinearLayout(context);
        deleteBtn = new TextView(context);
        deleteBtn.setText(R.string.MyDeviceViewController_delete);
        deleteBtn.setTextColor(Color.WHITE);
        deleteBtn.setBackgroundColor(0xFFFF3B30);
        deleteBtn.setGravity(Gravity.CENTER);
        deleteBtn.setOnClickListener(v -> {
            if (manager != null) manager.onDeleteClick(this);
        });
        // An 80 dp button: at density 3 it is 240 px wide.
        row.addView(deleteBtn, new LinearLayout.LayoutParams((int) (80 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT));
        addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setContentView(View view) {
        content = view;
        // Index 0 puts the content before the button; its zero width is replaced in onMeasure.
        row.addView(view, 0, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSlideListener(SwipeManager manager) {
        this.manager = manager;
    }

    public void setItemCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        // Snaps shut without animation when sliding is turned off.
        if (!canSlide) close(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The content always fills the row's width, so only the button lies beyond it.
        if (content != null) content.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off, the scroll view never takes touches from child views.
        return canSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(ev.getX() - downX) < touchSlop && Math.abs(ev.getY() - downY) < touchSlop) {
                    // A tap on an open row only closes it, so the row's click does not fire.
                    if (getScrollX() > 0) close(true);
                    else performClick();
                    return true;
                }
        }
        // With sliding off, drags fall through unhandled once the tap check above has run.
        if (!canSlide) return false;
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // With a 240 px button, a release at 121 px opens the row and one at 120 closes it.
            if (getScrollX() > deleteBtn.getWidth() / 2) open();
            else close(true);
        }
        return handled;
    }

    void open() {
        smoothScrollTo(deleteBtn.getWidth(), 0);
        // Called even when the row was already open, so the manager can hear of the same row
        // twice.
        if (manager != null) manager.onOpened(this);
    }

    void close(boolean smooth) {
        if (smooth) smoothScrollTo(0, 0);
        else scrollTo(0, 0);
    }
}
