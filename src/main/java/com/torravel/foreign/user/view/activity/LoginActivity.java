/*
 * Shows the login form, remembers the last account and optionally the password in SettingsStore,
 * and moves on once LoginPresenter reports success. initViews fills the email field from
 * "login_account", masks the password, attaches the presenter and records the app version; when
 * started with the clear-upgrade-data flag, it also removes "key_new_version" and logs in with the
 * session key from the application. The remember-password state lives in remindCheckIv's selected
 * flag and is persisted under "KEY_REMIND_PSD". The password under "KEY_ACCOUNT_PSD" is written
 * only in onLoginSuccess while the box is selected, and removed otherwise. A watcher on the email
 * field clears the password whenever the text differs from the saved account.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.widget.base.CheckableListView;

import com.torravel.foreign.message.presenter2.LoginPresenter;
import com.torravel.foreign.callback2.ContextView;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity;
import com.qnniu.masaru.R;

public class LoginActivity extends CheckableListView implements ContextView {

    public static Intent newIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    /**
     * The extra is read in initViews and triggers the version cleanup and session-key login.
     */
    public static Intent newIntentClearUpgradeData(Context context) {
        return new Intent(context, LoginActivity.class).putExtra("key_need_clear_upgrade_data", true);
    }

    /**
     * Set in initViews from "login_account"; onContentReady uses it to choose the unchecked state.
     */
    private String lastAccount;

    @Override
    protected int getLayoutResId() {
        return R.layout.user_login_activity;
    }

    @BindView(R.id.backgroundRly)
    ViewGroup backgroundRly;

    @BindView(R.id.loginEmailAddressEt)
    EditTextWithClear loginEmailAddressEt;//用户选择的用户名

    @BindView(R.id.loginPasswordEt)
    EditTextWithClear loginPasswordEt;

    @BindView(R.id.forgetPwdTv)
    TextView forgetPwdTv;

    @BindView(R.id.loginBtn)
    Button loginBtn;

    @BindView(R.id.useRegisterBtn)
    TextView useRegisterBtn;//用邮箱注册

    @BindView(R.id.feedBack)
    TextView feedBack;

    @BindView(R.id.remindPsdLay)
    LinearLayout remindPsdLay;

    @BindView(R.id.remindCheckIv)
    ImageView remindCheckIv;

    @BindView(R.id.useRegisterTv)
    TextView useRegisterTv;

    @Override
    protected void onContentReady() {


        loginBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        forgetPwdTv.setTextColor(getCurrentThemeColor());
        feedBack.setTextColor(getCurrentThemeColor());
        useRegisterBtn.setTextColor(getCurrentThemeColor());
        useRegisterTv.setTextColor(getCurrentThemeColor());

        // With remembering saved as on, the box is shown checked with a theme-tinted icon and the
        // saved password filled in; otherwise it is shown unchecked when there is a last account.
        // With neither, it keeps the state it already has.
        if (prefs.getBooleanFrom("KEY_REMIND_PSD", false, true)) {
            remindCheckIv.setSelected(true);
            Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked), getCurrentThemeColor());
            remindCheckIv.setImageBitmap(bitmap);
            String psd = prefs.getStringFrom("KEY_ACCOUNT_PSD", "", true);
            loginPasswordEt.setText(psd);
        } else if (!TextUtils.isEmpty(lastAccount)) {
            remindCheckIv.setSelected(false);
            remindCheckIv.setImageResource(R.drawable.icon_nochecked);
        }
    }

    @OnClick(R.id.forgetPwdTv)
    public void onClickForgetPwdTv() {
        // The current email text is passed on so the reset screen can prefill it.
        startActivity(ForgetPwdActivity.newIntent(this, loginEmailAddressEt.getText().toString()));
    }

    @OnClick(R.id.loginBtn)
    public void onClickLoginBtn() {
        String account = loginEmailAddressEt.getText().toString();
        String psd = loginPasswordEt.getText().toString();
        // Checking and saving the account are left to the presenter, which calls onLoginSuccess on
        // success.
        loginPresenter.loginAndSaveAccount(account, psd);
    }

    @OnClick(R.id.useRegisterBtn)
    public void onClickRegisterBtn() {
        startActivity(new Intent(this, UserRegisterActivity.class));
    }

    @OnClick(R.id.feedBack)
    public void onClickFeedBackTv() {
        startActivity(FeedBackNoLoginActivity.newIntent(this));
    }

    @OnClick(R.id.remindPsdLay)
    public void onClickRemindPsdLay() {
        // updateRemindCheck flips the state, so the value saved next is the new one; clicking a
        // checked box saves false and removes the stored password.
        boolean isSelected = remindCheckIv.isSelected();
        updateRemindCheck(isSelected);
        //保存数据
        SettingsStore.getInstance().editPersistent().putBoolean("KEY_REMIND_PSD", remindCheckIv.isSelected()).apply();
        if (!remindCheckIv.isSelected()) {
            SettingsStore.getInstance().editPersistent().remove("KEY_ACCOUNT_PSD").apply();
        }
    }

    /**
     * The argument is the state before the click, and the method sets the opposite.
     */
    private void updateRemindCheck(boolean isSelected) {
        if (isSelected) {
            remindCheckIv.setSelected(false);
            remindCheckIv.setImageResource(R.drawable.icon_nochecked);
        } else {
            remindCheckIv.setSelected(true);
            // The checked icon is decoded and recolored on each check, so it follows the current
            // theme color.
            Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked), getCurrentThemeColor());
            remindCheckIv.setImageBitmap(bitmap);
        }
    }

    @OnClick(R.id.useRegisterTv)
    public void onClickRegisterTv() {
        startActivity(new Intent(this, UserRegisterActivity.class));
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Refills the email field only when a non-empty account is stored.
        if (StringUtils.isNotEmpty(prefs.getStringFrom("login_account", null, true))) {
            loginEmailAddressEt.setText(prefs.getStringFrom("login_account", null, true));
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    SettingsStore prefs = SettingsStore.getInstance();
    private LoginPresenter loginPresenter = new LoginPresenter();

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.LoginAndRegister_login));
        // The box starts checked on each open; onContentReady may change this from the saved
        // setting.
        remindCheckIv.setSelected(true);
        Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked), getCurrentThemeColor());
        remindCheckIv.setImageBitmap(bitmap);
        loginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        lastAccount = prefs.getStringFrom("login_account", null, true);

        if (StringUtils.isNotEmpty(lastAccount)) {
            loginEmailAddressEt.setText(lastAccount);
        }

        loginPresenter.setView(this);

        //KEY_NEW_VERSION清空
        SharedPreferences.Editor editor = prefs.editPersistent();
        // When the version is unknown, it is read from the package info; a null package info
        // leaves "", so the putString below always has a value.
        if (TextUtils.isEmpty(AppConfig.appVersion)) {
            DebugLog.logFitbit("KEY_NEED_CLEAR_UPGRADE_DATA--获取版本号信息失败");
            PackageInfo pkgInfo = AppConfig.getPackageInfo(this);
            if (pkgInfo == null) {
                DebugLog.logFitbit("获取版本号信息失败");
            }
            AppConfig.appVersion = pkgInfo == null ? "" : ((AppConfig.getPackageInfo(this)).versionName);
        }
        // These edits share one editor and are applied together further down.
        editor.putString("key_version_code", AppConfig.appVersion);
        if (getIntent().getBooleanExtra("key_need_clear_upgrade_data", false)) {
            editor.remove("key_new_version");
            // A non-null key from the application starts a login with it, without the typed
            // credentials.
            String sessionKey = ((BaseApplication) getApplication()).getSessionKeyThenLogout();
            if (sessionKey != null) {
                loginPresenter.login(sessionKey);
            }
        }
        editor.apply();
        // The watcher is added after the initial setText, so prefilling the account does not clear
        // the password.
        loginEmailAddressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String account = s.toString();
                //判断是不是在上一次记住密码的基础上修改了数据
                if (!account.equalsIgnoreCase(prefs.getStringFrom("login_account", null, true))) {
                    loginPasswordEt.setText("");
                } else {
                    if (prefs.getBooleanFrom("KEY_REMIND_PSD", false, true)) {
                        loginPasswordEt.setText(prefs.getStringFrom("KEY_ACCOUNT_PSD", "", true));
                    }
                }
            }
        });
    }

    @Override
    public void onLoginSuccess() {

        boolean selected = false;
        // The view field is nulled by unbind, so a late callback reads it as unchecked.
        if (remindCheckIv != null) {
            selected = remindCheckIv.isSelected();
        }
        boolean rememberPsd = selected;
        if (rememberPsd == true) {
            prefs.editPersistent().putString("KEY_ACCOUNT_PSD", loginPasswordEt.getText().toString()).apply();
        } else {
            prefs.editPersistent().remove("KEY_ACCOUNT_PSD").apply();
        }
        //保存设置
        prefs.editPersistent().putBoolean("KEY_REMIND_PSD", rememberPsd).apply();
        // After saving, feature-two builds go to the sync warning screen until the user terms are
        // agreed; every other case goes to the measure guide.
        if (BaseApplication.isFeatureTwo()) {
            if (UserTermsRepository.INSTANCE.isAgreed()){
                startActivityAndFinish(SyncMeasureGuideActivity.Launcher.createIntent(this));
            }else {
                startActivityAndFinish(UpdateWarnActivity.createIntent(this, UpdateWarnActivity.Companion.getTYPE_SYNC()));
            }
        } else {
            startActivityAndFinish(SyncMeasureGuideActivity.Launcher.createIntent(this));
        }
    }
}
