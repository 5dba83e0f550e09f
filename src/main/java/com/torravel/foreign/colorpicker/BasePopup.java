package com.torravel.foreign.colorpicker;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A popup under an anchor view; a touch outside closes it.
 */
public class BasePopup extends PopupWindow {

    public BasePopup() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    // width in px, or -1 to fit the content; offsetCenter centres the popup under the anchor.
    public void showPopup(View anchor, int width, boolean offsetCenter) {
        if (width > 0) setWidth(width);
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = width > 0 ? width : getContentView().getMeasuredWidth();
        showAsDropDown(anchor, offsetCenter ? (anchor.getWidth() - popupWidth) / 2 : 0, 0);
    }
}
