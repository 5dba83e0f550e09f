package com.torravel.foreign.callback2;

import android.content.Context;

/**
 * Supplies a Context and a login-success hook, without extending ActivityView.
 */
public interface ContextView {
    void onLoginSuccess();
    Context getContext();
}
