/*
 * Implements a text field with a clear icon at its end. The icon shows only while the field has
 * focus and holds text, and tapping it empties the field. Focus and text-change callbacks both
 * recompute the icon's visibility, and every text change is also forwarded to an optional
 * OnTextChangeListener. The touch handler works out whether a finger was lifted over the icon's
 * column.
 */
package com.torravel.foreign.other.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.qnniu.masaru.R;

/**
 * 描述: 搜索框
 */

public class EditTextSearch extends EditText implements View.OnFocusChangeListener,TextWatcher {

    private Drawable clearIcon;
    /**
     * Mirrors the last focus callback, so onTextChanged can decide visibility without querying
     * focus.
     */
    private boolean hasFocus;

    private OnTextChangeListener textChangeListener ;

    public EditTextSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Index 2 of the relative drawables is the end slot. An icon given there in XML is reused;
        // otherwise the default search-clear icon is loaded.
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.icon_search_clear);
        }
        // Bounds are set once, because setCompoundDrawablesRelative draws drawables at the bounds
        // they already have.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the end slot changes; the start, top and bottom drawables are passed back
        // unchanged.
        setCompoundDrawablesRelative(getCompoundDrawablesRelative()[0], getCompoundDrawablesRelative()[1],
                right, getCompoundDrawablesRelative()[3]);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            // Gaining focus while text is present shows the icon at once.
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (hasFocus) {
            // Every edit, the clear tap included, rechecks visibility: empty text or no focus
            // hides the icon.
            setClearIconVisible(s.length() > 0);
        } else {
            setClearIconVisible(false);
        }
        // Forwarded after the icon update, so a clear through the icon reaches this listener too.
        if(textChangeListener!=null){
            textChangeListener.onTextChanged(s,start,before,count);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    /**
                     * event.getX() 获取相对应自身左上角的x坐标
                     * event.getY() 获取相对应自身左上角的y坐标
                     * getWidth() 获取控件的宽度
                     * getTotalPaddingRight() 获取删除图标左边缘到控件右边缘的距离
                     * getPaddingRight() 获取删除图标右边缘到控件右边缘的距离
                     * 于是：
                     * event.getX() > getWidth() - getTotalPaddingRight() 且
                     * event.getX() < getWidth() - getPaddingRight()
                     * 可以确定删除图标的位置
                     */

                    int x = (int) event.getX();
                    // Example: width 300, right padding 10 and total right padding 44 (padding
                    // plus icon and drawable padding) give a hit range of x from 257 to 289. When
                    // the icon is hidden, both paddings match and the range is empty, so taps do
                    // nothing.
                    boolean isInnerWidth = x > getWidth()
                            - getTotalPaddingRight()
                            && x < getWidth() - getPaddingRight();

                    Rect rect = new Rect();
                    int height = rect.height();
                    int y = (int) event.getY();
                    int distance = (getHeight() - height) / 2;

                    boolean isInnerHeight = y > distance && y < (distance + height);

                    // Only the horizontal test decides whether the text is cleared.
                    if (isInnerWidth) {
                        setText("");
                    }
                    break;
            }

        }

        // The event still goes to EditText, so normal cursor and focus handling continues after a
        // clear.
        return super.onTouchEvent(event);
    }

    public void setOnTextChangeListener(OnTextChangeListener textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    public interface OnTextChangeListener{
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

}
