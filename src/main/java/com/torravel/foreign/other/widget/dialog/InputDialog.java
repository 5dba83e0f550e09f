/*
 * Shows a dialog holding one bordered, centred text field capped at 15 characters, with cancel and
 * confirm buttons. The constructor installs a button handler that passes the field's text to an
 * InputListener, and the dialog closes only when that listener returns true. dismiss also hides
 * the keyboard. InputDialogBuilder creates the dialog, fills its buttons, text, title and text
 * style, and attaches the listener.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.torravel.foreign.util.display.DensityUtils;
import com.qnniu.masaru.R;

/**
 * 描述:输入对话框
 */

public class InputDialog extends BaseCustomDialog{
    private EditText editText;
    /**
     * Set by the builder's create. The button handler calls it without a null check, so a dialog
     * built any other way needs it assigned before a button is pressed.
     */
    InputListener inputListener;

    public InputDialog(Context context) {
        super(context);

        listener =new BaseDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                // 1: 确定按钮
                if (which == 1) {
                    // Index 1 matches the second label, the confirm string the builder sets.
                    // Returning false, for example to reject empty input, keeps the dialog open
                    // with the typed text intact.
                    if(inputListener.onConfirm(editText.getText().toString())){
                        dismiss();
                    }
                } else {
                    if(inputListener.onCancel()){
                        dismiss();
                    }
                }
            }
        };

        showKeyboard(editText);
    }

    @Override
    protected void setupContent(FrameLayout custom) {
        editText = new EditText(getContext());
        int margin= DensityUtils.dpToPx(15);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The field spans the width less 15dp on each
        // side, with a double margin of 30dp below it.
        FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(-1,-2);
        layoutParams.leftMargin=margin;
        layoutParams.rightMargin=margin;
        layoutParams.topMargin=margin;
        layoutParams.bottomMargin=2*margin;
        editText.setLayoutParams(layoutParams);
        editText.setGravity(Gravity.CENTER);

        InputFilter[] filters = new InputFilter[1];
        // Longer input, pasted text included, is cut to 15 characters.
        filters[0]=new InputFilter.LengthFilter(15);
        editText.setFilters(filters);
        editText.setMinimumWidth(custom.getMinimumWidth());
        custom.addView(editText);

        // Rounded 5dp corners and a 1dp grey outline replace the field's default background.
        GradientDrawable drawable=new GradientDrawable();
        drawable.setCornerRadius(DensityUtils.dpToPx(5));
        drawable.setStroke(DensityUtils.dpToPx(1), Color.GRAY);
        editText.setBackground(drawable);
    }



    @Override
    public void dismiss() {
        // Every close that goes through dismiss, including the button handler's, hides the
        // keyboard first.
        hideKeyboard();
        super.dismiss();
    }

    public void setText(String text){
        editText.setText(text);
    }

    public static class InputDialogBuilder extends BaseDialog.BaseDialogBuilder<InputDialog> {

        private int textSize=13;
        private String text;
        private int gravity;
        InputListener inputListener;
        private String title;

        /**
         * The builder defaults to start alignment and text size 13, which override the centring
         * set in setupContent.
         */
        public InputDialogBuilder() {
            this.gravity = Gravity.START;
        }

        @Override
        public InputDialog create() {
            InputDialog inputDialog=new InputDialog(context);
            // The order matters: cancel is index 0 and confirm is index 1, and the button handler
            // relies on this.
            inputDialog.setItems(new String[]{context.getResources().getString(R.string.cancel),context.getResources().getString(R.string.sure)});
            inputDialog.setText(text);
            inputDialog.setTitle(title);
            inputDialog.editText.setGravity(gravity);
            inputDialog.editText.setTextSize(textSize);
            // Turned off here, and the handler above dismisses only when the listener returns
            // true.
            inputDialog.cancelOnClick=false;
            inputDialog.inputListener = inputListener;
            return inputDialog;
        }

        public InputDialogBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public InputDialogBuilder setListener(InputListener listener) {
            this.inputListener = listener;
            return this;
        }

    }

    public interface InputListener{
    boolean onConfirm(String text);
    boolean onCancel();
}

}
