/*
 * Shows a dialog of measurement tips as pages of a ViewPager backed by GirthPagerAdapter. The
 * close icon, the back key or an outside touch dismisses it.
 */
package com.torravel.foreign.girth.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.torravel.foreign.girth.adapter.GirthPagerAdapter;
import com.qnniu.masaru.R;

public class GirthRecordTipsDialog extends Dialog {

    private ImageView closeBtn;

    private ViewPager tipsPager;

    private GirthPagerAdapter tipsAdapter;

    public GirthRecordTipsDialog(Context context) {
        this(context, R.style.dialogActivity);
    }

    public GirthRecordTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.girth_record_tips_dialog);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        closeBtn = findViewById(R.id.closeIv);

        tipsPager = findViewById(R.id.girth_tips_viewpager);
        // Each dialog instance gets its own adapter.
        tipsAdapter = new GirthPagerAdapter();
        tipsPager.setAdapter(tipsAdapter);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GirthRecordTipsDialog.this.dismiss();
            }
        });
    }
}
