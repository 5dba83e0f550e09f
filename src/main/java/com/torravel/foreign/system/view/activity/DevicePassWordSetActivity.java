/*
 * Sets a device lock password by asking for it twice. The first entry is held in firstInput and
 * the view asks for it again. A matching second entry stores the lock flag and the password,
 * dismisses the home-key receiver and finishes. A mismatch clears firstInput so that entry starts
 * over.
 */
package com.torravel.foreign.system.view.activity;

import android.widget.Toast;

import butterknife.BindView;

import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;
import com.torravel.foreign.feedback.presenter.LockPrefs;
import com.qnniu.masaru.R;

public class DevicePassWordSetActivity extends BaseActivity implements LockPwdView.LockPwdListener {

    @BindView(R.id.lockPwdView)
    LockPwdView lockPwdView;

    LockPrefs presenter = new LockPrefs();

    /**
     * null while waiting for the first entry; holds that entry until the second one is compared.
     */
    private String firstInput;

    @Override
    protected int getLayoutResId() {
        return R.layout.system_device_password_set_activity;
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setBackgroundColor(getCurrentThemeColor());
        lockPwdView.setThemeColor(getCurrentThemeColor());
    }

    @Override
    public void onPasswordEntered(String pwd) {
        if (firstInput == null) {
            firstInput = pwd;
            lockPwdView.setBottomText("");
            lockPwdView.setTopText(getResources().getString(R.string.DevicePassword_inputPasswordAgain));
        } else if (firstInput.equals(pwd)) {
            Toast.makeText(this, getResources().getString(R.string.set_pwd_success), Toast.LENGTH_SHORT).show();
            // Flag and password are both saved before the screen finishes.
            presenter.saveLockFlag(true);
            presenter.saveLockPassword(pwd);
            getHomeKeyReceiver().dismiss();
            finish();
        } else {
            firstInput = null;
            lockPwdView.setTopText(getResources().getString(R.string.DevicePassword_inputPasswordAgain));
            lockPwdView.setBottomText(getResources().getString(R.string.DevicePassword_passwordNotMatch));
        }
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.SystemViewController_password));
        lockPwdView.setLockPwdListener(this);
        Analytics.logEvent(this, "device_lock");
    }

    @Override
    public boolean allowsExit() {
        return false;
    }

    @Override
    public void onLogoutClick() {

    }
}
