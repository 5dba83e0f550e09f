/*
 * Lock screen that asks for the stored device password. The password view reports input through
 * onPasswordEntered, and a match closes the screen and clears the home-key helper's flags. When no
 * password is stored, any input unlocks. The back key is swallowed so the screen cannot be
 * dismissed that way. A confirmed logout drops the cached user list and sends a local logout
 * broadcast.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Intent;
import android.view.KeyEvent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;

import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.TextDialog;
import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;
import com.torravel.foreign.system.view.widget.HomeKeyReceiver;
import com.qnniu.masaru.R;

public class DeviceLockActivity extends BaseActivity implements LockPwdView.LockPwdListener {

    @BindView(R.id.lockPwdView)
    LockPwdView lockpwdView;

    SettingsStore settingsStore = SettingsStore.getInstance();
    /**
     * Created at field initialisation with this activity; its flags are cleared only after a
     * successful unlock.
     */
    HomeKeyReceiver lockHelper = new HomeKeyReceiver(this);

    @Override
    protected int getLayoutResId() {
        return R.layout.device_lock_activity;
    }

    @Override
    public void onLogoutClick() {
        // Called from the password view; it only shows a confirmation dialog, and the logout
        // itself happens in the dialog callback.
        TextDialog.TextDialogBuilder builder = new TextDialog.TextDialogBuilder();
        builder.setText(getResources().getString(R.string.MyViewController_doLogOut))
                .setListener(new BaseDialog.ButtonClickAdapter() {
                    @Override
                    public void onOtherButton() {
                        // Only onOtherButton is overridden, so the dialog's other button callbacks
                        // keep the adapter's behaviour.
                        CacheManager cacheManager = CacheManager.getInstance(DeviceLockActivity.this.getContext());
                        cacheManager.remove("key_cache_user_list");
                        // LocalBroadcastManager delivers this only inside the app process, to
                        // receivers registered for exactly this action string.
                        Intent intent = new Intent("kit_new_action_user_logout");
                        LocalBroadcastManager.getInstance(DeviceLockActivity.this.getContext()).sendBroadcast(intent);
                    }
                }).setContext(this).create().show();
    }

    @Override
    protected void onContentReady() {
        lockpwdView.setThemeColor(getCurrentThemeColor());
    }

    @Override
    public void onPasswordEntered(String pwd) {
        // A null default means "no password set".
        String lockPwd = settingsStore.getConfigString("lock_pwd",null);
        // Example: stored "1234" and entered "1234" unlocks; stored "1234" and entered "1235"
        // shows the wrong-password toast and keeps the screen; nothing stored unlocks on any
        // input.
        if (lockPwd == null || pwd.equals(lockPwd)){
            finish();
            lockHelper.clearFlags();
        }else{
            ToastUtil.showToast(this,getResources().getString(R.string.DevicePassword_passwordWrong));
        }
    }

    @Override
    public boolean allowsExit() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initViews() {
        lockpwdView.setLockPwdListener(this);
    }

}
