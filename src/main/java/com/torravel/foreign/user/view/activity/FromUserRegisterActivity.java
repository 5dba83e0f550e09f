/*
 * Collects email, account name and password for a UserModel passed in through the intent, checks
 * them in a fixed order, and hands the model and password to a UserSavePresenter. initViews reads
 * the model back, attaches the presenter to this view and prefills the user name from the model's
 * nickName, so it must run before any click. onClickRegister writes the typed email and name into
 * that same model before validating, so the model is changed even when a check fails.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.message.presenter2.UserSavePresenter;
import com.torravel.foreign.callback2.BaseMarkerView;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.user.model.UserModel;
import com.qnniu.masaru.R;

public class FromUserRegisterActivity extends BaseActivity implements BaseMarkerView{

    /**
     * Created with the activity; initViews connects it back to this view through setView.
     */
    UserSavePresenter presenter=new UserSavePresenter();

    @BindView(R.id.emailAddressEt)
    EditTextWithClear emailAddressEt;//邮箱
    @BindView(R.id.registerPwdEt)
    EditTextWithClear registerPwdEt;//密码
    @BindView(R.id.confirmPassword)
    EditTextWithClear confirmPassword;//确认密码
    @BindView(R.id.registerUsernameEt)
    EditTextWithClear registerUsernameEt;//用户名
    @BindView(R.id.registerBtn)
    Button registerBtn;

    /**
     * The same key is read with getParcelableExtra in initViews, so both places must use the same
     * string or userModel stays null.
     */
    public static Intent newIntent(Context context, UserModel userModel) {
        return new Intent(context,FromUserRegisterActivity.class).putExtra("key_from_user_register",userModel);
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setThemeColor(getCurrentThemeColor());
        // Pill-shaped background tinted with the same theme color as the title bar.
        registerBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }

    @OnClick(R.id.registerBtn)
    public void onClickRegister(){
        userModel.email= emailAddressEt.getText().toString();
        userModel.accountName=registerUsernameEt.getText().toString();
        String pwd=registerPwdEt.getText().toString();//密码
        String confirmPwd= confirmPassword.getText().toString();//确认密码
        // The first failing check picks the message, and tipStr stays null only when every check
        // passes; for example, an empty email with mismatched passwords shows only the empty-email
        // message.
        String tipStr=null;
        if(StringUtils.isEmpty(userModel.email)){
            tipStr=getResources().getString(R.string.RegisterViewController_emailIsEmpty);
        }else if (!StringUtils.isValidPassword(pwd)){
            tipStr=getResources().getString(R.string.register_password);
        }else if(StringUtils.isEmpty(pwd)){
            tipStr=getResources().getString(R.string.RegisterViewController_passwordIsEmpty);
        }else if(StringUtils.isEmpty(userModel.accountName)){
            tipStr=getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        }else if(userModel.birthday==null){
            tipStr=getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        }else if(userModel.height==0){
            tipStr=getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        }else if(pwd.equals(confirmPwd)&&!StringUtils.isValidPassword(pwd)){
            tipStr=getResources().getString(R.string.register_password);
        }else if(!StringUtils.isEmpty(pwd)&&!StringUtils.isValidPassword(pwd)){
            tipStr=getResources().getString(R.string.password_format_error);
        }else if(!pwd.equals(confirmPwd)){
            tipStr=getResources().getString(R.string.RegisterViewController_passwordIsSame);
        }
        // Any message means one toast and no save.
        if(tipStr!=null){
            com.torravel.foreign.util.toast.ToastUtil.showToast(getContext(), tipStr);
            return;
        }
        // The password is passed beside the model, not stored on it.
        presenter.updateUser(userModel,pwd);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.other_user_reg;
    }



    /**
     * Set in initViews from the intent and shared with the click handler.
     */
    UserModel userModel;
    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.MyViewController_newUser));
        userModel=getIntent().getParcelableExtra("key_from_user_register");

        presenter.setView(this);
        registerPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        registerUsernameEt.setText(userModel.nickName);
        // Puts the cursor after the prefilled name; a nickName of "amy" gives selection 3.
        registerUsernameEt.setSelection(userModel.nickName.length());
    }
}
