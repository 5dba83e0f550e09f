package com.torravel.foreign.message.presenter2;

import android.content.Intent;

import a.f.a.a_2;
import app.base.ui.ProgressSubscriber;

import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.callback2.BaseMarkerView;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.widget.toast.ToastUtil;

public class UserSavePresenter {



    UserApiFacade api = new UserApiFacade();
    BaseMarkerView view;

    UserModelManager userModelManager = UserModelManager.INSTANCE;

    public void updateUser(UserModel model, String psd) {

        api.registerUser(model, psd)
                .E(new ProgressSubscriber<UserModel>(view) {
                    @Override
                    public void onNext(UserModel model) {
                        userModelManager.updateUser(model);
                        a_2.b(view.getContext()).d(new Intent("action_user_list_update"));
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        Intent intent = MainActivity.createLoginIntent(view.getContext(), true);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        view.navigateTo(intent);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        ToastUtil.showMessage(view.getContext(), error.getMessage());
                    }
                });
    }


    public void setView(BaseMarkerView view) {
        this.view = view;
    }
}
