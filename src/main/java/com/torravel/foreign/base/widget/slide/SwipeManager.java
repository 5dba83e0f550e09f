package com.torravel.foreign.base.widget.slide;

import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps at most one SlideItemView of a list open and passes delete taps to the listener. Added as
 * the list's item touch listener, a touch outside the open row closes it and goes no further.
 */
public class SwipeManager implements RecyclerView.OnItemTouchListener {

    public interface OnSlideListener {
        void onSlideDelete(SlideItemView slideView, int clickIndex);
    }

    private OnSlideListener listener;
    private SlideItemView openItem;

    public void setSlideListener(OnSlideListener listener) {
        this.listener = listener;
    }

    void onOpened(SlideItemView item) {
        if (openItem != null && openItem != item) openItem.close(true);
        openItem = item;
    }

    // clickIndex 0 is the delete button, the only one a row has.
    void onDeleteClick(SlideItemView item) {
        if (listener != null) listener.onSlideDelete(item, 0);
    }

    public void closeOpenItem() {
        if (openItem != null) openItem.close(true);
        openItem = null;
    }

    // Closes at once, e.g. when the rows are rebound or removed.
    public void resetOpenItem() {
        if (openItem != null) openItem.close(false);
        openItem = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (openItem == null || e.getActionMasked() != MotionEvent.ACTION_DOWN) return false;
        if (rv.findChildViewUnder(e.getX(), e.getY()) == openItem) return false;
        closeOpenItem();
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
