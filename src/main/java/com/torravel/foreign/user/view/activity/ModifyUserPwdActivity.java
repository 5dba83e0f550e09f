/*
 * Lets the user change the password by entering the old password and then the new one twice.
 * onConfirmClick reads the three fields and shows a toast when the new password is invalid,
 * mismatched or the same as the old one. Otherwise it passes the old and new passwords to
 * PasswordPresenter.changePassword. initViews logs the visit, sets the caption, attaches the
 * presenter and masks the three inputs. onContentReady tints the title bar and the pill-shaped
 * button.
 */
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

public class ModifyUserPwdActivity extends BaseActivity implements BaseMarkerViewTwo {
    /**
     * Results of changePassword come back through the BaseMarkerViewTwo interface once setView has
     * run in initViews.
     */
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
        getTitleBar().setThemeColor(getCurrentThemeColor());

        upDatePwdBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }


    @OnClick(R.id.upDatePwdBtn)
    void onConfirmClick() {
        String oldPwd = oldPwdEd.getText().toString();
        String newPwd = newPwdEd.getText().toString();
        String confirmPwd = confirmNewPwd.getText().toString();
        // Checks run in order: validity, then match, then differs from old. The next branch
        // requires newPwd equal to confirmPwd, so this test in effect rejects a new password that fails
        // isValidPassword or has an invalid character.
        if ((!StringUtils.isValidPassword(confirmPwd) && !StringUtils.isValidPassword(newPwd)) ||
                StringUtils.hasInvalidChar(newPwd)) {
            // Invalid input and a mismatch both show the register_password message. For example, a
            // valid new password with a different confirmation passes this test and is caught by
            // the next branch.
            ToastUtil.showToast(this, R.string.register_password);
        } else if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showToast(this, R.string.register_password);
        } else if (!confirmPwd.equals(oldPwd) && !newPwd.equals(oldPwd)) {
            // Reached only when new equals confirm, so the two inequality tests are the same
            // check. The old password gets no validity check here and is sent as typed.
            presenter.changePassword(oldPwd, newPwd);
        } else {
            // The new password matches the old one, so no request is made.
            ToastUtil.showToast(this, R.string.RegisterViewController_passwordIsSame);

        }
    }

    @Override
    protected void initViews() {
        Analytics.logEvent(this, "modify_user_pwd");
        getTitleBar().setCaptionText(getContext().getString(R.string.PAPasscodeViewController_modifyPasscode));

        presenter.setView(this);
        // All three inputs display dots instead of the typed characters.
        oldPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.modify_user_pwd_activity;
    }


}
