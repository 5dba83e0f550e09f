/*
 * Handles two sign-in paths against AccountApi: resuming from a stored session key, and logging in
 * with account and password, with the device locale's country sent along. Both wrap the call in a
 * ProgressSubscriber bound to the view's Context and report failures with the same toast rule.
 * After a password login succeeds, the account name is written to persistent settings under
 * "login_account". setView must run first, because view.getContext() is already read when the
 * subscriber is built.
 */
package com.torravel.foreign.message.presenter2;

import android.content.SharedPreferences;

import app.base.ui.ProgressSubscriber;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.callback2.ContextView;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

public class LoginPresenter {



    private AccountApi api = new AccountApi();

    private ContextView view;

    /**
     * Shared settings singleton; only its persistent editor is used here.
     */
    SettingsStore preferenceManager = SettingsStore.getInstance();

    /**
     * Restores a login from sessionKey. On success it only notifies the view; nothing is written
     * to settings on this path.
     */
    public void login(String sessionKey) {

        api.restoreSession(sessionKey)
                .subscribe(new ProgressSubscriber<JsonObject>(view.getContext()) {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Server-side business errors show their own message; anything else is
                        // treated as a network problem and shows the bad-network text.
                        if (error instanceof BizErrorException) {
                            ToastUtil.showToast(view.getContext(), error.getMessage());
                        } else {
                            ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.bad_network));
                        }
                    }

                    @Override
                    public void onNext(JsonObject result) {
                        super.onNext(result);
                        view.onLoginSuccess();
                        DebugLog.logDebug("hr", "登录成功");
                    }
                });
    }

    public void loginAndSaveAccount(final String account, final String psd) {
        // Country code of the current locale, for example "US" for en_US, passed to the login
        // request.
        String country = view.getContext().getResources().getConfiguration().locale.getCountry();
        api.login(account, psd,country)
                .subscribe(new ProgressSubscriber<JsonObject>(view.getContext()) {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);

                        if (error instanceof BizErrorException) {
                            ToastUtil.showToast(view.getContext(), error.getMessage());
                        } else {
                            ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.bad_network));
                        }
                    }


                    @Override
                    public void onNext(JsonObject result) {

                        DebugLog.logDebug("hr", "登录成功");
                        view.onLoginSuccess();
                        // Only the account is saved here, not psd. commit writes synchronously, so
                        // the value is stored before onNext returns.
                        SharedPreferences.Editor editor = preferenceManager.editPersistent();
                        editor.putString("login_account", account);
                        editor.commit();
                    }
                });
    }




    public void setView(ContextView view) {
        this.view = view;
    }


}
