/*
 * A ButterKnife binding for PairNetActivity that finds its buttons, panels, texts and ring view in
 * the source view. It routes clicks on the retry and modify buttons to resetPairClick and
 * modifyClick. unbind() clears every field and both click listeners and may run only once.
 */
package com.torravel.foreign.wifidevice.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.wifidevice.widget.LVCircularRing;
import com.qnniu.masaru.R;

public class PairNetActivity_ViewBinding implements Unbinder {
    private PairNetActivity target;

    /**
     * The clickable views are kept so unbind() can remove their listeners.
     */
    private View resetConnectBtnView;
    private View modifyPwdBtnView;

    public PairNetActivity_ViewBinding(final PairNetActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent. The text names both the field and the click
        // method for that error.
        view = Utils.findRequiredView(source, R.id.resetConnectBtn, "field 'resetConnectBtn' and method 'resetPairClick'");
        // castView throws if the found view is not a Button.
        target.resetConnectBtn = Utils.castView(view, R.id.resetConnectBtn, "field 'resetConnectBtn'", Button.class);
        resetConnectBtnView = view;
        // ButterKnife's debouncing listener ignores a second click that arrives before the first
        // one's re-enable post has run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.resetPairClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.modifyPwdBtn, "field 'modifyPwdBtn' and method 'modifyClick'");
        target.modifyPwdBtn = Utils.castView(view, R.id.modifyPwdBtn, "field 'modifyPwdBtn'", Button.class);
        modifyPwdBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.modifyClick();
            }
        });
        target.resetConnectLy = Utils.findRequiredViewAsType(source, R.id.resetConnectLy, "field 'resetConnectLy'", LinearLayout.class);
        // The activity field is called name but is bound to the wifiName id.
        target.name = Utils.findRequiredViewAsType(source, R.id.wifiName, "field 'name'", TextView.class);
        target.judgeHasMac = Utils.findRequiredViewAsType(source, R.id.judgeHasMac, "field 'judgeHasMac'", TextView.class);
        target.wifiStatusTv = Utils.findRequiredViewAsType(source, R.id.wifiStatusTv, "field 'wifiStatusTv'", TextView.class);
        target.lvCircularRing = Utils.findRequiredViewAsType(source, R.id.lvCircularRing, "field 'lvCircularRing'", LVCircularRing.class);
    }

    @Override
    public void unbind() {
        PairNetActivity target = this.target;
        // A second unbind() fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.resetConnectBtn = null;
        target.modifyPwdBtn = null;
        target.resetConnectLy = null;
        target.name = null;
        target.judgeHasMac = null;
        target.wifiStatusTv = null;
        target.lvCircularRing = null;

        // Removing the listeners drops the anonymous classes that reference the activity, so the
        // views no longer hold it.
        resetConnectBtnView.setOnClickListener(null);
        resetConnectBtnView = null;
        modifyPwdBtnView.setOnClickListener(null);
        modifyPwdBtnView = null;
    }
}
