/*
 * Shows a dialog whose content is a single padded, centred block of text. setupContent builds the
 * TextView, and TextDialogBuilder creates the dialog, applies the base builder's settings, then
 * sets the text, alignment, size and outside-touch behaviour. The nested Builder offers the same
 * builder under other method names.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torravel.foreign.util.display.DensityUtils;

/**
 * 描述:文本对话框
 */

public class TextDialog extends BaseCustomDialog {
    private TextView textView;

    public TextDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent(FrameLayout custom) {
        textView = new TextView(getContext());
        // Fills the width and grows with the text, but is never smaller than the container's
        // minimum size.
        textView.setLayoutParams(new FrameLayout.LayoutParams(-1,-2));
        textView.setGravity(Gravity.CENTER);
        textView.setMinimumWidth(custom.getMinimumWidth());
        textView.setMinHeight(custom.getMinimumHeight());
        // Adds 3dp between lines on top of the normal line height.
        textView.setLineSpacing(DensityUtils.dpToPx(3),1.0f);
        int padding=DensityUtils.dpToPx(10);
        textView.setPadding(padding,padding,padding,padding);
        custom.addView(textView);
    }

    public void setText(String text){
        textView.setText(text);
    }

    public static class TextDialogBuilder extends BaseDialog.BaseDialogBuilder<TextDialog> {

        /**
         * Defaults are size 16 and centred text.
         */
        private int textSize=16;
        private String text;
        private int gravity;
        private int textResId;

        public TextDialogBuilder() {
            this.gravity = Gravity.CENTER;
        }

        @Override
        public TextDialog create() {
            prepare();
            TextDialog textDialog =new TextDialog(context);
            super.apply(textDialog);
            // An explicit string wins, and the resource id is used only when no text was given; 0
            // means no resource. Example: setTextResId(id) alone loads that string, but adding
            // setText("Hi") shows "Hi". The loaded string is stored back in the builder, so a
            // reused builder keeps it.
            if(text==null&&textResId!=0){
               text=context.getResources().getString(textResId);
            }
            // Uses the outside-touch flag held by the base builder.
            textDialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            textDialog.setText(text);
            textDialog.textView.setGravity(gravity);
            textDialog.textView.setTextSize(textSize);
            return textDialog;
        }
        public TextDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public TextDialogBuilder setTextResId(int textResId) {
            this.textResId = textResId;
            return this;
        }

        public TextDialogBuilder setText(String text) {
            this.text = text;
            return this;
        }
    }

    /**
     * The builder names NewMeasureFragment uses: message from a string resource, button labels from
     * string resources, a click listener, then build.
     */
    public static class Builder extends TextDialogBuilder {
        public Builder setMessage(int resId) {
            setTextResId(resId);
            return this;
        }

        @Override
        public Builder setContext(Context context) {
            super.setContext(context);
            return this;
        }

        public Builder setButtonTexts(int... textIds) {
            setTextIds(textIds);
            return this;
        }

        public Builder setButtonClickListener(OnButtonClickListener listener) {
            setListener(listener);
            return this;
        }

        /**
         * Does the same as create.
         */
        public TextDialog build() {
            return create();
        }
    }
}
