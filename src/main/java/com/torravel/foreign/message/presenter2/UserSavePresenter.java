/*
 * Sends a user profile and password through UserApiFacade.registerUser, then brings the app back
 * to MainActivity. onNext stores the returned UserModel in UserModelManager and broadcasts
 * "action_user_list_update" locally so registered receivers can refresh. onCompleted then opens
 * MainActivity with CLEAR_TOP. Errors only show the exception message.
 */
package com.torravel.foreign.message.presenter2;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.base.ui.ProgressSubscriber;

import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.callback2.BaseMarkerView;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.util.toast.ToastUtil;

public class UserSavePresenter {



    UserApiFacade api = new UserApiFacade();
    BaseMarkerView view;

    UserModelManager userModelManager = UserModelManager.INSTANCE;

    public void updateUser(UserModel model, String psd) {

        api.registerUser(model, psd)
                .subscribe(new ProgressSubscriber<UserModel>(view) {
                    @Override
                    public void onNext(UserModel model) {
                        userModelManager.updateUser(model);
                        // LocalBroadcastManager delivers the intent only within this app's
                        // process.
                        LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        Intent intent = MainActivity.createLoginIntent(view.getContext(), true);
                        // CLEAR_TOP removes activities above an existing MainActivity instead of
                        // stacking a new one on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.startIntent(intent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        ToastUtil.showToast(view.getContext(), error.getMessage());
                    }
                });
    }


    public void setView(BaseMarkerView view) {
        this.view = view;
    }
}
