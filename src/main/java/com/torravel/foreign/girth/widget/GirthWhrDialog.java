/*
 * Shows one ReportItemData value in a full-width dialog at the bottom of the screen. The value is
 * written to two decimals, or as "- -" when it is zero. A WhrReportBarView below it gets the same
 * record. The only control is a button that dismisses the dialog.
 */
package com.torravel.foreign.girth.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.widget.report.WhrReportBarView;
import com.torravel.foreign.report.ReportItemData;
import com.qnniu.masaru.R;

/**
 * 身材水平：腰臀比显示框
 */
public class GirthWhrDialog extends Dialog {

    private String logTag = "GirthWhrDialog";

    private RelativeLayout cancelBtn;

    private TextView valueTv;

    private WhrReportBarView reportBar;

    public GirthWhrDialog(Context context) {
        // Uses the same bottom-sheet theme as the record dialog.
        this(context, com.qnniu.masaru.R.style.girth_picker_dialog);
    }

    private void bindListeners() {
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dismiss();
            }
        });

        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });
    }

    public GirthWhrDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(com.qnniu.masaru.R.layout.girth_whr_dialog);
        setCancelable(false);
        // On android.app.Dialog this call turns cancelable back on, so both the back key and an
        // outside touch close the dialog.
        setCanceledOnTouchOutside(true);

        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.1F;
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }

        // These views must exist in girth_whr_dialog. bindListeners runs after them because it
        // uses cancelBtn.
        valueTv = findViewById(R.id.whrValueTv);
        cancelBtn = findViewById(R.id.girth_whr_cancel);
        reportBar = findViewById(R.id.whrReportBarView);

        bindListeners();
    }

    public void setRecord(ReportItemData reportItemData) {
        // Zero counts as no value. For example, 0 shows "- -", and 0.85 shows two decimals.
        if (reportItemData.getValue() == 0) {
            valueTv.setText("- -");
        } else {
            valueTv.setText(WeightConverter.formatFixed(reportItemData.getValue(), 2));
        }
        // The bar receives the record even when the value is zero.
        reportBar.setData(reportItemData);
    }

    /**
     * The check skips show when the dialog is already visible.
     */
    public void showIfNotShowing() {
        if (!this.isShowing()) {
            this.show();
        }
    }
}
