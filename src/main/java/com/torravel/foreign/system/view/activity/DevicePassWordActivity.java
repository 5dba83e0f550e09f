/*
 * Settings screen with a single switch that turns the device lock on or off. Switching it on only
 * opens DevicePassWordSetActivity, and the password is saved there. Switching it off hides the
 * home-key receiver and clears the stored lock flag and password. On every resume, LockPresenter
 * reloads the stored state and reports it back through setFlag.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.feedback.presenter.LockPrefs;
import com.torravel.foreign.feedback.presenter.LockPresenter;
import com.torravel.foreign.measure.view.FlagView;
import com.qnniu.masaru.R;

public class DevicePassWordActivity extends BaseActivity implements FlagView, XSwitchButton.OnCheckedChangeListener {

    @BindView(R.id.switchButton)
    XSwitchButton switchBtn;

    LockPresenter passwordPresenter = new LockPresenter();

    LockPrefs switchPresenter = new LockPrefs();

    @Override
    protected int getLayoutResId() {
        return R.layout.system_device_password_activity;
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, DevicePassWordActivity.class);
    }

    @Override
    public void onCheckedChanged(XSwitchButton buttonView, boolean isChecked) {
        // Turning the switch on saves nothing here; the lock flag is stored only once the set
        // screen confirms a password.
        if (isChecked) {
            startActivity(new Intent(DevicePassWordActivity.this, DevicePassWordSetActivity.class));
        } else {
            // Off path: hide the receiver, then store a false flag and a null password, so no lock
            // state is left behind.
            getHomeKeyReceiver().hide();
            switchPresenter.saveLockFlag(false);
            switchPresenter.saveLockPassword(null);
        }
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setBackgroundColor(getCurrentThemeColor());
        switchBtn.setThemeColor(getCurrentThemeColor());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, including the return from the set screen, so the switch shows the
        // stored state rather than the last tap.
        passwordPresenter.loadLockState();

    }

    @Override
    public void setFlag(boolean isSwitch) {
        // Callback from LockPresenter after loadLockState.
        switchBtn.setChecked(isSwitch);
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.SystemViewController_password));
        switchBtn.setOnCheckedChangeListener(this);
        // Registered in initViews so the view is set before onResume calls loadLockState.
        passwordPresenter.setView(this);

    }
}
