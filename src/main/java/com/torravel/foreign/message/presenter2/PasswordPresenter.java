/*
 * Changes the signed-in user's password through UserApiFacade, with a progress indicator tied to
 * the view. Success is handled in onCompleted: a confirmation toast, an optional update of the
 * remembered password, then view.finish().
 */
package com.torravel.foreign.message.presenter2;

import app.base.ui.ProgressSubscriber;

import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.callback2.BaseMarkerViewTwo;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

public class PasswordPresenter {
    UserApiFacade api = new UserApiFacade();
    BaseMarkerViewTwo view;



    public void changePassword(String oldPassword, String newPassword) {
        api.modifyPassword(oldPassword, newPassword)
                .subscribe(new ProgressSubscriber<Boolean>(view) {

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Only BizErrorException produces a toast from this override; other errors
                        // show nothing here.
                        if (error instanceof BizErrorException) {
                            ToastUtil.showToast(view.getContext(), error.getMessage());
                        }
                    }

                    @Override
                    public void onCompleted() {
                        ToastUtil.showToast(view.getContext(),view.getContext().getString(R.string.change_data));
                        // The remembered password is overwritten only when KEY_REMIND_PSD is set.
                        // This keeps the stored copy matching the new password rather than the old
                        // one.
                        if (SettingsStore.getInstance().getBooleanFrom("KEY_REMIND_PSD", false, true)) {
                            SettingsStore.getInstance().editPersistent().putString("KEY_ACCOUNT_PSD", newPassword).apply();
                        }

                        view.finish();

                    }
                });
    }


    public void setView(BaseMarkerViewTwo view) {
        this.view = view;
    }
}
