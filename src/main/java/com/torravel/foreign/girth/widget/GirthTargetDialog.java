/*
 * Shows a dialog saying a girth goal was reached. It names the body part from GirthConst's name
 * resources and highlights that name. BaseCustomDialog hosts the layout inflated in setupContent.
 * The nested builder copies the text size and target index into the dialog, text size first,
 * because setTargetIndex reads it when it builds the highlighted text.
 */
package com.torravel.foreign.girth.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.girth.config.GirthConst;
import com.qnniu.masaru.R;
import com.yolanda.health.qnbaselibrary.utils.QNSpanUtils;

public class GirthTargetDialog extends BaseCustomDialog {

    private TextView targetTv;

    private int textSize;

    public GirthTargetDialog(Context context) {
        super(context);
    }

    @Override
    protected void setupContent(FrameLayout v) {
        // Inflated with no parent, so explicit full-width, wrap-height parameters are set.
        // targetTv must be assigned here before setTargetIndex is called.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.custom_girth_target_dialog, null, false);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        targetTv = contentView.findViewById(R.id.target_tv);
        v.addView(contentView);
    }

    public void setTargetIndex(int targetIndex){
        // Left and right limb items get an "L-" / "R-" prefix
        String targetStr;
        // targetIndex must lie within getNameResIds(). For example, 7 gives "R-" plus the name at
        // index 7, 6 gives "L-" plus its name, and 4 gives the name alone.
        switch (targetIndex){
            case 6:
            case 8:
            case 10:
                targetStr = "L-" + getContext().getResources().getString(GirthConst.INSTANCE.getNameResIds()[targetIndex]);
                break;
            case 7:
            case 9:
            case 11:
                targetStr = "R-" + getContext().getResources().getString(GirthConst.INSTANCE.getNameResIds()[targetIndex]);
                break;
            default:
                targetStr = getContext().getResources().getString(GirthConst.INSTANCE.getNameResIds()[targetIndex]);
        }
        String strLeft = getContext().getResources().getString(R.string.goal_reach);
        // goal_reach is used as a format string with the name as its argument. The highlight then
        // draws that name in the color_gray_333333 colour at textSize.
        String text = String.format(strLeft, targetStr);
        targetTv.setText(QNSpanUtils.highlight(text, targetStr, getContext().getResources().getColor(R.color.color_gray_333333), textSize));
    }

    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    /**
     * Builder fields not set stay at zero, so index 0 and text size 0 are used if create runs
     * without setters.
     */
    public static class GirthTargetDialogBuilder extends BaseDialog.BaseDialogBuilder<GirthTargetDialog> {

        private String title;

        private int titleResId;

        private int textSize;

        private int targetIndex;

        public GirthTargetDialogBuilder setTextSize(int textSize){
            this.textSize = textSize;
            return this;
        }

        public GirthTargetDialogBuilder setTargetIndex(int targetIndex){
            this.targetIndex = targetIndex;
            return this;
        }

        @Override
        public GirthTargetDialog create() {
            prepare();
            GirthTargetDialog dialog = new GirthTargetDialog(context);
            super.apply(dialog);
            if (title == null && titleResId!=0){
                title = context.getResources().getString(titleResId);
            }
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            // The text size must be set before the target index, since the highlighted text is
            // built in setTargetIndex.
            dialog.setTextSize(textSize);
            dialog.setTargetIndex(targetIndex);
            return dialog;
        }
    }
}
