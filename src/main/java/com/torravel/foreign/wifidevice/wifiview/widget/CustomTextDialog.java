/*
 * Builds a message dialog on top of BaseCustomDialog. setupContent lays out a title view, a padded
 * centred message and a divider, and createButtons exposes the base class's buttons as mButtons.
 * Builder.apply uses mTextView right after construction and mButtons right after setItems, so it
 * relies on the base class building the content in its constructor and the buttons in setItems.
 * Clicks on the last button call onConfirm; clicks on any other button call onCancel.
 */
package com.torravel.foreign.wifidevice.wifiview.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.View;

import com.qnniu.masaru.R;
import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;
import com.torravel.foreign.util.display.DensityUtils;

/**
 * A message with one or two buttons: the last button confirms, the other one cancels.
 */
public class CustomTextDialog extends BaseCustomDialog {

    public interface OnDialogClickListener {
        void onCancel();

        void onConfirm();
    }

    public TextView mTextView;
    public Button[] mButtons;
    public Object tag;

    public CustomTextDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent(FrameLayout contentLayout) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView titleView = new TextView(getContext()); // the title ConfirmDialog styles
        titleView.setId(R.id.tipsTv);
        layout.addView(titleView);
        mTextView = new TextView(getContext());
        mTextView.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dpToPx(15);
        mTextView.setPadding(padding, padding, padding, padding);
        layout.addView(mTextView);
        View divider = new View(getContext());
        divider.setId(R.id.custom_text_dialog_divider);
        divider.setBackgroundColor(getContext().getResources().getColor(R.color.color_gray_e0e0e0));
        layout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        contentLayout.addView(layout);
    }

    @Override
    protected void createButtons() {
        super.createButtons();
        // Keeps the base class's button array reachable so Builder.apply can colour the confirm
        // button.
        mButtons = buttons;
    }

    public static class Builder {
        protected Context context;
        protected String title;
        protected Object tag;
        protected String message;
        /**
         * A value of 0 means unset, and the confirm button keeps its default colour.
         */
        protected int buttonColor;
        protected OnDialogClickListener listener;
        protected String[] items;
        protected boolean cancelOnClick = true;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setButtonColor(int buttonColor) {
            this.buttonColor = buttonColor;
            return this;
        }

        public Builder setListener(OnDialogClickListener listener) {
            this.listener = listener;
            return this;
        }

        // Button labels; one label gives a single confirm button. Default: "sure".
        public Builder setItems(String... items) {
            this.items = items;
            return this;
        }

        public Builder setCancelOnClick(boolean cancelOnClick) {
            this.cancelOnClick = cancelOnClick;
            return this;
        }

        protected void apply(final CustomTextDialog dialog) {
            // The last label is always the confirm button. With two labels, index 0 is the cancel
            // button.
            final String[] labels = items != null ? items : new String[]{context.getString(R.string.sure)};
            dialog.mTextView.setText(message);
            dialog.setItems(labels);
            dialog.cancelOnClick = cancelOnClick;
            // Only the last (confirm) button is tinted; for example, with labels {cancel, ok}
            // index 1 is coloured.
            if (buttonColor != 0) dialog.mButtons[labels.length - 1].setTextColor(buttonColor);
            // The listener is checked at click time, so with none set a click calls nothing here.
            // With one label, index 0 confirms.
            dialog.listener = index -> {
                if (listener == null) return;
                if (index == labels.length - 1) listener.onConfirm();
                else listener.onCancel();
            };
        }

        public CustomTextDialog create() {
            CustomTextDialog dialog = new CustomTextDialog(context);
            apply(dialog);
            return dialog;
        }
    }
}
