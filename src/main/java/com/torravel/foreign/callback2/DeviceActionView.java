package com.torravel.foreign.callback2;

import com.torravel.foreign.base.view.ActivityView;

/**
 * Callbacks of the e-mail code and password reset: code sent, send failed, code wrong or right, done.
 */
public interface DeviceActionView extends ActivityView {
    void onDone();
    void onResendEnabled();
    void showCodeError();
    void onCodeVerified(String userId);
    void navigateToLogin();
}
