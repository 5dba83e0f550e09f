/*
 * Shows a centered, non-cancelable loading dialog with an animated logo and a red cancel button;
 * the cancel button runs an optional action, then dismisses the dialog.
 */
package com.torravel.foreign.other.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.other.widget.custombtntextview.HasBgButton;
import com.qnniu.masaru.R;

public class WebProgress extends Dialog {
    @BindView(R.id.ProgressLogoIv)
    ImageView mProgressLogoIv;

    @BindView(R.id.LoadingTv)
    TextView mLoadingTv;

    @BindView(R.id.cancelBtn)
    HasBgButton mCancelBtn;


    public WebProgress(Context context) {
        super(context, R.style.customProgressDialog);
        setContentView(R.layout.web_progress_dialog);

        // Views are bound before the cancel button is styled, since mCancelBtn is null until
        // ButterKnife.bind runs.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        ButterKnife.bind(this);
        // Back presses do not close it; the cancel button or a dismiss call does.
        setCancelable(false);
        mCancelBtn.setFilledStyle(context.getResources().getColor(R.color.btn_red), Color.WHITE, DensityUtils.dpToPx(8));
    }


    public static WebProgress create(Context context) {
        return new WebProgress(context);
    }

    private Runnable cancelAction;

    /**
     * Returns this so it can be chained after create.
     */
    public WebProgress setCancelAction(Runnable runnable) {
        this.cancelAction = runnable;
        return this;

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * The cancel button runs the cancel action, if one is set, and dismisses the dialog.
     */
    @OnClick(R.id.cancelBtn)
    public void onCancelBtnClick() {
        if (cancelAction != null) {
            cancelAction.run();
        }
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // The animation restarts on each show, after the window is shown.
        mProgressLogoIv.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation));
    }
}
