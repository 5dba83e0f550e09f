/*
 * Takes a new password twice and, after local checks, asks an AuthPresenter to reset it. The
 * request carries the email and user id read from the launching intent's "email" and "id" extras.
 * Of the DeviceActionView callbacks, only navigateToLogin acts here: it opens one of two login
 * screens depending on a feature flag. The other four callbacks are empty because this screen does
 * no code verification.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import app.widget.base.CheckableListView;
import com.torravel.foreign.callback2.DeviceActionView;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.message.presenter2.AuthPresenter;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.qnniu.masaru.R;

public class ChangePwdActivity extends CheckableListView implements DeviceActionView {

    @BindView(R.id.newPwdEt)
    EditText newPwdEt;
    @BindView(R.id.sureNewPwdEt)
    EditText sureNewPwdEt;
    @BindView(R.id.forgetPwdConfirmBtn)
    Button forgetPwdConfirmBtn;
    AuthPresenter presenter = new AuthPresenter();
    /**
     * Set only by readIntentExtras. ForgetPwdActivity.onClickForgetPwdConfirm supplies them under
     * the same keys.
     */
    private String email, userId;

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        forgetPwdConfirmBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.change_password_activity;
    }

    @Override
    protected void initViews() {
        // Runs first. email and userId stay null if the intent lacks the extras, and resetPassword
        // receives them as they are.
        readIntentExtras();
        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.retrieve_password));
        // Masks both entries as dots.
        newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        sureNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    /**
     * Intentionally empty here; the same interface drives the verification steps in
     * ForgetPwdActivity.
     */
    @Override
    public void onCodeVerified(String userId) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void showCodeError() {

    }

    @Override
    public void onResendEnabled() {

    }

    @Override
    public void navigateToLogin() {
        // The flag is read on each call, so the destination follows its value at that moment.
        if (FeatureFlags.AppConfig.isNewLoginEnabled()) {
            startActivity(NewLoginActivity.newIntent(this));
        } else {
            startActivity(LoginActivity.newIntent(this));
        }
    }

    @OnClick(R.id.forgetPwdConfirmBtn)
    public void onClickForgetPwdConfirm() {
        String newPwd = newPwdEt.getText().toString();
        String surePwd = sureNewPwdEt.getText().toString();

        // Checks run in order and stop at the first failure: empty new password, empty
        // confirmation, invalid format, then mismatch. For example, a filled new password with an
        // empty confirmation shows the empty-password toast without reaching the format check.
        if (StringUtils.isEmpty(newPwd)) {
            ToastUtil.showToast(this, R.string.RegisterViewController_passwordIsEmpty);
            return;
        }
        if (StringUtils.isEmpty(surePwd)) {
            ToastUtil.showToast(this, R.string.RegisterViewController_passwordIsEmpty);
            return;
        }
        // Only the first entry is validated against the password rules. The confirmation just has
        // to equal it.
        if (!StringUtils.isValidPassword(newPwd)) {
            ToastUtil.showToast(this, R.string.register_password);
            return;
        }
        // String.equals is an exact, case-sensitive match, so "Abc1" and "abc1" count as
        // different.
        if (newPwd.equals(surePwd)) {
            presenter.resetPassword(email, newPwd, userId);
        } else {
            ToastUtil.showToast(this, R.string.RegisterViewController_passwordIsSame);
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return;
        email = intent.getStringExtra("email");
        userId = intent.getStringExtra("id");
    }
}
