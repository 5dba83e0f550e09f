/*
 * Shows the welcome screen with a register button and a login button and sends the user to the
 * matching flow. FeatureFlags.AppConfig.isNewLoginFlow chooses between the new and old screens for
 * both buttons. In the old login flow, a version change recorded in SettingsStore selects the
 * login intent that clears upgrade data. Button colors, button text, status bar style and layout
 * are set through the overridden hooks.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import app.widget.base.CheckableListView;
import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.qnniu.masaru.R;
import com.yolanda.health.qnbaselibrary.statusbar.StatusBarBuilder;

/**
 * 进入欢迎页面，点击登录账户或者注册账户
 */
public class WelcomeActivity extends CheckableListView {

  @BindView(R.id.registerBtn)
  Button registerBtn;
  @BindView(R.id.loginBtn)
  Button loginBtn;


  /**
   * Builds an explicit intent for this screen; the caller is responsible for starting it.
   */
  public static Intent newIntent(Context context) {
    return new Intent(context, WelcomeActivity.class);
  }


  @Override
  protected void onContentReady() {
    // Both buttons get pill backgrounds in either case: register in the getCurrentThemeColor color
    // and login in white. The flag only picks the alpha variant.
    if (FeatureFlags.AppConfig.isAlphaButtonStyle()) {
      registerBtn.setBackground(ShapeDrawables.alphaPillDrawable(getCurrentThemeColor(), 125));
      loginBtn.setBackground(ShapeDrawables.alphaPillDrawable(Color.WHITE, 125));
    }else{
      registerBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
      loginBtn.setBackground(ShapeDrawables.pillDrawable(Color.WHITE));
    }
  }


  /**
   * Has three outcomes: the new flow opens NewLoginActivity through startIntent, and otherwise
   * LoginActivity opens, with or without upgrade-data clearing.
   */
  @OnClick(R.id.loginBtn)
  public void onClickLogin() {
  	if(FeatureFlags.AppConfig.isNewLoginFlow()) {
		  startIntent(NewLoginActivity.newIntent(this));
	  } else {
		  if (SettingsStore.getInstance().isVersionChanged()) {
			  //存在版本变化的情况
			  startActivity(LoginActivity.newIntentClearUpgradeData(this));
		  } else {
			  startActivity(LoginActivity.newIntent(this));
		  }
	  }
  }


  @OnClick(R.id.registerBtn)
  public void onClickRegister() {
  	// Register has no version check. The flag alone chooses NewRegisterActivity or
  	// UserRegisterActivity.
  	if(FeatureFlags.AppConfig.isNewLoginFlow()){
		  startActivity(NewRegisterActivity.Companion.newIntent(this));
	  } else {
		  Intent intent = new Intent(this, UserRegisterActivity.class);
		  startActivity(intent);
	  }
  }

  @Override
  protected void initViews() {
    // The login text takes the theme color, which matches the themed background given to the
    // register button in onContentReady.
    loginBtn.setTextColor(getCurrentThemeColor());
    // The register label is built from two string resources, one of them the app name.
    registerBtn.setText(StringUtils.formatTwoResources(this, R.string.LoginAndRegister_jionYolanda, R.string.app_name));
  }

  @Override
  protected void setupStatusBar() {
    // Requests a transparent status bar with a non-dark font, which suits a screen drawn behind
    // the status bar.
    StatusBarBuilder.with(this)
            .transparent()
            .statusBarDarkFont(false)
            .init();
  }

  @Override
  protected int getLayoutResId() {
    return R.layout.welcome_activity;
  }


}
