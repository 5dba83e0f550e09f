/*
 * Drives the email-code side of account recovery: sending a code to an address, checking the code
 * the user typed, and setting a new password. Each public method fires one AccountApi call and
 * reacts in the subscriber's callbacks by showing a toast and calling back into the shared
 * DeviceActionView. setView must be called before any request, because every callback reads view
 * for its Context and for the next UI step.
 */
package com.torravel.foreign.message.presenter2;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.callback2.DeviceActionView;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

public class AuthPresenter {

    /**
     * One AccountApi is created per presenter and reused by all three requests.
     */
    AccountApi api = new AccountApi();

    DeviceActionView view;


    /**
     * Requests an email code for account. A transport or business failure ends in onError, which
     * re-enables the resend control. A reply that arrives ends in onNext with onDone, whether or
     * not the server accepted it.
     */
    public void sendAuthCode(String account) {
        api.sendEmailCode(account).subscribe(new DataSubscriber<JsonObject>() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                // A BizErrorException carries a server message that is shown as is; any other
                // error gets the generic send-failure text.
                if (error instanceof BizErrorException) {
                    ToastUtil.showToast(view.getContext(), error.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), R.string.auth_code_send_failure);
                }
                view.onResendEnabled();
            }

            @Override
            public void onNext(JsonObject responseBody) {
                // The status is read as a string, and only the exact value "20000" takes the
                // success branch; any other value shows the server's status_message instead.
                String status = responseBody.get("status_code").getAsString();
                if (status.equals("20000")) {
                    ToastUtil.showToast(view.getContext(), R.string.auth_code_send_success);
                }else {
                    String message = responseBody.get("status_message").getAsString();
                    ToastUtil.showToast(view.getContext(), message);
                }
                view.onDone();
            }
        });

    }

    /**
     * Checks code against email. On success the reply's id field is passed to onCodeVerified. A
     * non-success status or any error shows the same code-error text and calls showCodeError.
     */
    public void verifyRegisterCode(String email, String code) {
        api.verifyEmailCode(email,code)
                .subscribe(new DataSubscriber<JsonObject>() {
                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (error instanceof BizErrorException) {
                            ToastUtil.showToast(view.getContext(), R.string.RegisterViewController_codeIsError);
                        }else {
                            ToastUtil.showToast(view.getContext(), R.string.RegisterViewController_codeIsError);
                        }
                        view.showCodeError();
                    }

                    @Override
                    public void onNext(JsonObject responseBody) {
                        String status = responseBody.get("status_code").getAsString();
                        if (status.equals("20000")){
                            String id = responseBody.get("id").getAsString();
                            view.onCodeVerified(id);
                        }else {
                            view.showCodeError();
                            ToastUtil.showToast(view.getContext(), R.string.RegisterViewController_codeIsError);
                        }

                    }
                });
    }


    public void setView(DeviceActionView view) {
        this.view = view;
    }

    /**
     * Sends the new password with the email and the user id. Navigation back to login happens only
     * from onNext, after a confirmation toast; errors show only the exception message and leave
     * the user on the current screen.
     */
    public void resetPassword(String email, String newPassword, String userId) {
        api.resetPassword(email, newPassword, userId).subscribe(new DataSubscriber() {
            @Override
            public void onError(Throwable error) {
                super.onError(error);
                ToastUtil.showToast(view.getContext(), error.getMessage());
            }

            @Override
            public void onNext(Object o) {
                ToastUtil.showToast(view.getContext(), R.string.change_data);
                view.navigateToLogin();
            }
        });
    }
}
