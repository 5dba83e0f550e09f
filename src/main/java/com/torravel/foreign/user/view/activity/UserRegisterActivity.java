package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import app.widget.base.CheckableListView;
import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.callback2.BaseMarkerViewFour;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.message.presenter2.RegisterPresenter;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.qnniu.masaru.R;

/**
 * 用户注册
 */
public class UserRegisterActivity extends CheckableListView implements BaseMarkerViewFour {

  @BindView(R.id.emailEt)
  EditTextWithClear emailEt;
  @BindView(R.id.passwordEt)
  EditTextWithClear passwordEt;
  @BindView(R.id.surePwdEt)
  EditTextWithClear surePwdEt;
  @BindView(R.id.nextBtn)
  Button nextBtn;
  @BindView(R.id.loginTv)
  TextView loginTv;
  @BindView(R.id.agreementYolandaTv)
  TextView agreementYolandaTv;
  @BindView(R.id.feedBack)
  TextView feedBack;

  RegisterPresenter presenter;


  /**
   * The value from getCurrentThemeColor is used as a color for the login and feedback text and for
   * the next button's pill background.
   */
  @Override
  protected void onContentReady() {
    loginTv.setTextColor(getCurrentThemeColor());
    feedBack.setTextColor(getCurrentThemeColor());
    nextBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
  }

  @OnClick(R.id.feedBack)
  public void onClickFeedBackTv() {
    startActivity(FeedBackNoLoginActivity.newIntent(this));
  }

  @OnClick(R.id.loginTv)
  public void onClickLogin() {
  	// The new flow skips the version check. The old flow uses the clear-upgrade-data intent only
  	// when SettingsStore reports a changed version.
  	if(FeatureFlags.AppConfig.isNewLoginFlow()) {
		  startActivity(NewLoginActivity.newIntent(this));
	  } else {
		  if (SettingsStore.getInstance().isVersionChanged()) {
			  startActivity(LoginActivity.newIntentClearUpgradeData(this));
		  } else {
			  startActivity(LoginActivity.newIntent(this));
		  }
	  }
  }

  /**
   * Checks run in order and only the first failure is shown, as one toast. A pair that differs but
   * whose password fails isValidPassword gets the format message, not the mismatch message.
   */
  @OnClick(R.id.nextBtn)
  public void onClickNext() {
    //邮箱、密码、重复密码校验
    String email = emailEt.getText().toString();
    String password = passwordEt.getText().toString();
    String surePwd = surePwdEt.getText().toString();
    String error = null;
    //1邮箱非空验证
    if (StringUtils.isEmpty(email)) {
      error = getResources().getString(R.string.RegisterViewController_emailIsEmpty);
    } else   //2密码非空验证
    if (StringUtils.isEmpty(password)) {
      error = getResources().getString(R.string.RegisterViewController_passwordIsEmpty);
    } else  //3验证密码
    if (StringUtils.isEmpty(surePwd)) {
      error = getResources().getString(R.string.RegisterViewController_confirmPasswordIsEmpty);
    } else   //4密码格式验证
    if (password.equals(surePwd) && !StringUtils.isValidPassword(password)) {
      error = getResources().getString(R.string.register_password);
    } else if (!StringUtils.isEmpty(password) && !StringUtils.isValidPassword(password)) {
      error = getResources().getString(R.string.password_format_error);
    } else  if (!password.equals(surePwd)) {
      error = getResources().getString(R.string.RegisterViewController_passwordIsSame);
    }



    if (error != null){
      ToastUtil.showToast(this, error);
      return;
    }
    // Input is already valid here. A rapid repeat ends the click with no toast and no
    // presenter call.
    if(LocaleThemeChecker.INSTANCE.isRapidRepeat()) {
      return;
    }
    //验证通过
    presenter.checkVersionAndNavigate(email, password, this);
  }

  @OnClick(R.id.agreementYolandaTv)
  public void onClickYolanda() {
    startActivity(new Intent(this, PrivacyPolicyActivity.class));
  }

  @Override
  protected void initViews() {
    //设置标题
    getTitleBar().setTitle(StringUtils.formatTwoResources(this, R.string.LoginAndRegister_jionYolanda, R.string.app_name));

    // presenter is only created here, so onClickNext relies on initViews having run first.
    presenter = new RegisterPresenter();
    presenter.setView(this);

    //密码默认为隐藏状态
    passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    surePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());

    String nextClickText = getContext().getResources().getString(R.string.LoginNextClick);
    String approvalText = getContext().getResources().getString(R.string.RegisterViewController_approval);
    int color = getCurrentThemeColor();
    SpannableStringBuilder builder = new SpannableStringBuilder(nextClickText);
    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.BLACK);
    // The end-inclusive flag lets the appends below extend this black span over the space and
    // approvalText. The size span below is end-exclusive, so it stays on nextClickText only.
    builder.setSpan(blackSpan, 0, nextClickText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    // true makes 15 a dip value.
    AbsoluteSizeSpan smallSizeSpan = new AbsoluteSizeSpan(15, true);
    builder.setSpan(smallSizeSpan, 0, nextClickText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

    builder.append(" ");
    builder.append(approvalText);

    // Covers the space and approvalText. It is added after the black span, so it is applied later over the
    // shared range and this part shows in the theme color at 18dp. Example: a nextClickText of 10 chars
    // gives 0 to 10 at 15dp and 10 to the end at 18dp.
    ForegroundColorSpan themeColorSpan = new ForegroundColorSpan(color);
    builder.setSpan(themeColorSpan, nextClickText.length(), builder.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    AbsoluteSizeSpan largeSizeSpan = new AbsoluteSizeSpan(18, true);
    builder.setSpan(largeSizeSpan, nextClickText.length(), builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    agreementYolandaTv.setText(builder);
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.register_activity;
  }


}
