/*
 * First step of password recovery, leading into ChangePwdActivity. Tapping the code button starts
 * a countdown on it and asks the AuthPresenter to email a code. Typing exactly four code
 * characters sends the address and code for verification. The presenter's onCodeVerified stores
 * the user id and unlocks the confirm button. The confirm button then forwards the stored email
 * and id to ChangePwdActivity. showCodeError and onResendEnabled adjust the status icon and the
 * code button. The email field is copied into the shared email field only at verification time,
 * not when a code is requested.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.widget.base.CheckableListView;
import com.torravel.foreign.callback2.DeviceActionView;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.message.presenter2.AuthPresenter;
import com.torravel.foreign.retrieve.activity.RetrieveStepFirstActivity;
import com.torravel.foreign.user.widget.CodeButton;
import com.qnniu.masaru.R;

public class ForgetPwdActivity extends CheckableListView implements DeviceActionView {


    @BindView(R.id.emailAddressEt)
    EditText emailAddressEt;
    @BindView(R.id.authCodeEt)
    EditText authCodeEt;
    @BindView(R.id.getCodeBtn)
    CodeButton getCodeBtn;
    @BindView(R.id.forgetPwdConfirmBtn)
    Button forgetPwdConfirmBtn;
    @BindView(R.id.verificationCodeStatusIv)
    ImageView verificationCodeStatusIv;
    @BindView(R.id.no_code_click)
    TextView noCodeClick;

    AuthPresenter presenter = new AuthPresenter();
    private String email, userId;

    /**
     * The user name is put into the email field by initViews.
     */
    public static Intent newIntent(Context context, String userName) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("key_user_name", userName);
        return intent;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        // The background is mutated before recoloring, so other views using the same drawable
        // resource keep their original color. The corner radius of 60 is in pixels.
        TextView[] views = {getCodeBtn};
        for (TextView view : views) {
            GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
            drawable.setColor(getCurrentThemeColor());
            drawable.setCornerRadius(60);
            view.setBackground(drawable);
        }
        forgetPwdConfirmBtn.setBackground(ShapeDrawables.pillDrawable(getResources().getColor(R.color.color_gray_808080)));
        // Confirm starts gray and disabled, and only onCodeVerified turns it on.
        forgetPwdConfirmBtn.setEnabled(false);
        // The full text is the no-code message, a space, then the mean_here text. buildHintText
        // colors only that trailing part.
        noCodeClick.setText(buildHintText(getCurrentThemeColor(), getString(R.string.no_code_click) + " " + getString(R.string.mean_here), getString(R.string.mean_here)));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.forget_password_activity;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.retrieve_password));
        // A missing extra gives null, which TextView shows as empty text.
        emailAddressEt.setText(getIntent().getStringExtra("key_user_name"));
        authCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Verification fires only at length exactly 4. Typing the fourth character
                // triggers it, while a fifth or a deletion falls into the else branch and greys
                // confirm again.
                if (authCodeEt.getEditableText().length() == 4) {
                    // The address is captured here, so if the email is edited afterwards, the old
                    // address is forwarded unless the code is re-entered.
                    email = emailAddressEt.getText().toString().trim();
                    String authCode = authCodeEt.getText().toString();
                    if (StringUtils.isEmpty(email)) {
                        ToastUtil.showToast(ForgetPwdActivity.this, R.string.RegisterViewController_emailIsEmpty);
                        return;
                    }
                    if (StringUtils.isEmpty(authCode)) {
                        ToastUtil.showToast(ForgetPwdActivity.this, R.string.RegisterViewController_codeIsEmpty);
                        return;
                    }
                    presenter.verifyRegisterCode(email, authCode);
                } else {
                    // A previously verified code stops counting as soon as it is edited, although
                    // userId keeps its last value.
                    verificationCodeStatusIv.setVisibility(View.INVISIBLE);
                    forgetPwdConfirmBtn.setBackground(ShapeDrawables.pillDrawable(getResources().getColor(R.color.color_gray_808080)));
                    forgetPwdConfirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    public void onDone() {

    }

    @Override
    public void onResendEnabled() {
        // Stops the countdown started in onClickGetCode and restores the enabled, theme-colored
        // look.
        getCodeBtn.stop();
        getCodeBtn.setEnabled(true);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }


    @Override
    public void showCodeError() {
        // Resets the code button's colors but leaves its enabled state and countdown as they are.
        verificationCodeStatusIv.setVisibility(View.VISIBLE);
        verificationCodeStatusIv.setImageResource(R.drawable.verification_code_error);
        forgetPwdConfirmBtn.setBackground(ShapeDrawables.pillDrawable(getResources().getColor(R.color.color_gray_808080)));
        forgetPwdConfirmBtn.setEnabled(false);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }

    @Override
    public void onCodeVerified(String userId) {
        // Kept for onClickForgetPwdConfirm, which forwards it as the "id" extra.
        this.userId = userId;
        verificationCodeStatusIv.setVisibility(View.VISIBLE);
        verificationCodeStatusIv.setImageResource(R.drawable.verification_code_right);
        forgetPwdConfirmBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        forgetPwdConfirmBtn.setEnabled(true);
    }

    @Override
    public void navigateToLogin() {

    }

    @OnClick(R.id.no_code_click)
    public void onClickNoCode() {
        String account = emailAddressEt.getText().toString();
        // The account is passed untrimmed, unlike in onClickGetCode.
        if (TextUtils.isEmpty(account)) {
            startActivity(RetrieveStepFirstActivity.newIntent(getContext(), ""));
        } else {
            startActivity(RetrieveStepFirstActivity.newIntent(getContext(), account));
        }
    }

    @OnClick(R.id.getCodeBtn)
    public void onClickGetCode() {
        // The address is trimmed, so one made only of spaces counts as empty. This local hides the
        // field, so requesting a code does not change the email later forwarded.
        String email = emailAddressEt.getText().toString().trim();
        if (email.equals("")) {
            ToastUtil.showToast(this, R.string.RegisterViewController_emailIsEmpty);
            return;
        }
        // Disabled and greyed before the request goes out; onResendEnabled is what re-enables it.
        getCodeBtn.start();
        getCodeBtn.setEnabled(false);
        getCodeBtn.setTextColor(getCurrentThemeColor());
        getCodeBtn.setBackground(ShapeDrawables.pillDrawable(getResources().getColor(R.color.color_gray_808080)));
        presenter.sendAuthCode(email);
    }

    @OnClick(R.id.forgetPwdConfirmBtn)
    public void onClickForgetPwdConfirm() {
        // The "email" and "id" keys match what ChangePwdActivity.readIntentExtras reads.
        Intent intent = new Intent(this, ChangePwdActivity.class);
        intent.putExtra("email", email);
        intent.putExtra("id", userId);
        startActivity(intent);
    }

    /**
     * Colors the last mean.length() characters of highLight, so highLight must end with mean. For
     * a 17-character text and a 4-character mean, indexes 13 to 17 are colored.
     * SPAN_INCLUSIVE_INCLUSIVE lets text inserted at either edge take the color too.
     */
    private SpannableStringBuilder buildHintText(int color, String highLight, String mean) {
        SpannableStringBuilder text = new SpannableStringBuilder(highLight);
        text.setSpan(new ForegroundColorSpan(color), highLight.length() - mean.length(), highLight.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return text;
    }
}
