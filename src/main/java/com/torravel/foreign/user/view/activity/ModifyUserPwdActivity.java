package com.torravel.foreign.user.view.activity;

import android.text.method.PasswordTransformationMethod;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.message.presenter2.PasswordPresenter;
import com.torravel.foreign.callback2.BaseMarkerViewTwo;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

/**
 * Changes the password after checking the three fields locally; the presenter sends the request.
 */
public class ModifyUserPwdActivity extends BaseActivity implements BaseMarkerViewTwo {
    PasswordPresenter presenter = new PasswordPresenter();

    @BindView(R.id.oldPwd)
    EditTextWithClear oldPwdEd;
    @BindView(R.id.newPwd)
    EditTextWithClear newPwdEd;
    @BindView(R.id.confirmNewPwd)
    EditTextWithClear confirmNewPwd;
    @BindView(R.id.upDatePwdBtn)
    Button upDatePwdBtn;

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentBuildCode());

        upDatePwdBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentBuildCode()));
    }


    @OnClick(R.id.upDatePwdBtn)
    void onConfirmClick() {
        // s1 is the old password, s2 the new one, s3 its confirmation.
        String s1 = oldPwdEd.getText().toString();
        String s2 = newPwdEd.getText().toString();
        String s3 = confirmNewPwd.getText().toString();
        // Checks run in order: validity, then match, then differs from old. The next branch
        // requires s2 equal to s3, so this test in effect rejects a new password that fails
        // isValidPassword or has an invalid character.
        if ((!StringUtils.isValidPassword(s3) && !StringUtils.isValidPassword(s2)) ||
                StringUtils.hasInvalidChar(s2)) {
            ToastUtil.showToast(this, R.string.register_password);
        } else if (!s2.equals(s3)) {
            ToastUtil.showToast(this, R.string.register_password);
        } else if (!s3.equals(s1) && !s2.equals(s1)) {
            presenter.changePassword(s1, s2);
        } else {
            ToastUtil.showToast(this, R.string.RegisterViewController_passwordIsSame);

        }
    }

    @Override
    protected void initViews() {
        Analytics.logEvent(this, "modify_user_pwd");
        getTitleBar().setCaptionText(getContext().getString(R.string.PAPasscodeViewController_modifyPasscode));

        presenter.setView(this);
        // Masks the typed characters in all three fields.
        oldPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.modify_user_pwd_activity;
    }


}
