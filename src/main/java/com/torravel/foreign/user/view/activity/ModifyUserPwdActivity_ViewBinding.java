/*
 * Binds ModifyUserPwdActivity's three password fields and its update button to views in the
 * inflated layout. It also routes debounced button clicks to onConfirmClick. The button view is
 * kept here so unbind can remove its listener after clearing the activity's fields.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.qnniu.masaru.R;

public class ModifyUserPwdActivity_ViewBinding implements Unbinder {
    private ModifyUserPwdActivity target;

    private View upDatePwdBtnView;

    public ModifyUserPwdActivity_ViewBinding(final ModifyUserPwdActivity target, View source) {
        this.target = target;

        View view;
        // Each required lookup throws, naming the field, if the id is missing from the layout or
        // the view has another type.
        target.oldPwdEd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'oldPwdEd'", EditTextWithClear.class);
        target.newPwdEd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwdEd'", EditTextWithClear.class);
        target.confirmNewPwd = Utils.findRequiredViewAsType(source, R.id.confirmNewPwd, "field 'confirmNewPwd'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.upDatePwdBtn, "field 'upDatePwdBtn' and method 'onConfirmClick'");
        target.upDatePwdBtn = Utils.castView(view, R.id.upDatePwdBtn, "field 'upDatePwdBtn'", Button.class);
        // Stored separately because unbind nulls target.upDatePwdBtn before it detaches the
        // listener.
        upDatePwdBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onConfirmClick();
            }
        });
    }

    @Override
    public void unbind() {
        ModifyUserPwdActivity target = this.target;
        // A second unbind throws. The local copy still allows the fields to be cleared after
        // this.target is set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.oldPwdEd = null;
        target.newPwdEd = null;
        target.confirmNewPwd = null;
        target.upDatePwdBtn = null;

        // Detaching the listener drops the anonymous class's reference to the activity.
        upDatePwdBtnView.setOnClickListener(null);
        upDatePwdBtnView = null;
    }
}
