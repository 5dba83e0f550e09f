/*
 * Submits a code to UserApiFacade.addUser under a progress indicator. Any reply calls
 * view.onRetry. Failures show either the server's business message or the network text.
 */
package com.torravel.foreign.message.presenter2;

import app.base.ui.ProgressSubscriber;

import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.callback2.SyncCallbackView;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

public class VerifyPresenter {

    UserApiFacade api = new UserApiFacade();
    SyncCallbackView view;


    public void submit(String code) {

        api.addUser(code)

                .subscribe(new ProgressSubscriber<Object>(view.getContext()) {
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
                    public void onNext(Object result) {
                        // The reply body is ignored; only its arrival matters.
                        view.onRetry();
                    }

                });
    }


    public void setView(SyncCallbackView view) {
        this.view = view;
    }
}
