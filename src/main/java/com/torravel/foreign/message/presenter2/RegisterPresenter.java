/*
 * Runs the sign-up flow: a check that the account can be used, the registration request itself,
 * and the move into the main screen. checkVersionAndNavigate validates the account through
 * UserDataApi and opens either UpdateWarnActivity or RegisterActivity, depending on
 * BaseApplication.isFeatureTwo(). saveUserWithAvatar compresses a chosen avatar first;
 * loginAndRemember then sends the registration. Its onNext stores terms agreement for the new user
 * id, and its onCompleted syncs terms, opens MainActivity in a fresh task and persists the login
 * details.
 */
package com.torravel.foreign.message.presenter2;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.base.ui.ApiResult;
import app.base.ui.ProgressSubscriber;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.api.UserDataApi;
import com.torravel.foreign.util.ImageCompressor;
import com.torravel.foreign.callback2.BaseMarkerViewFour;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.base.view.ActivityView;
import com.torravel.foreign.data.query.UserOptionSync;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.view.activity.RegisterActivity;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.foreign.util.toast.ToastUtil;
import com.qnniu.masaru.R;

import java.net.UnknownHostException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RegisterPresenter {



    AccountApi api = new AccountApi();

    /**
     * Settings singleton used to persist the account and the remembered password after
     * registering.
     */
    SettingsStore preferenceManager = SettingsStore.getInstance();

    BaseMarkerViewFour view;

    UserDataApi accountManager = UserDataApi.INSTANCE;

    /**
     * Registers userModel with psd, the auth type, the locale's country and the calling screen's
     * viewFrom. onNext and onCompleted act independently: the early returns in onNext skip only
     * the terms insert, while onCompleted still navigates and saves the credentials.
     */
    private void loginAndRemember(final UserModel userModel, final String psd,
                                  int authType, final int viewFrom) {
        String country = view.getContext().getResources().getConfiguration().locale.getCountry();
        api.register(userModel, psd, authType, country, viewFrom)
                .subscribe(new DataSubscriber<JsonObject>() {
                    @Override
                    public void onCompleted() {
                        navigateToMain();
                        // The remember flag is forced on and psd is stored as given. Later screens
                        // such as PasswordPresenter therefore find KEY_REMIND_PSD true after
                        // registration.
                        SharedPreferences.Editor editor = preferenceManager.editPersistent();
                        editor.putString("login_account", userModel.email);
                        editor.putBoolean("KEY_REMIND_PSD", true);
                        editor.putString("KEY_ACCOUNT_PSD", psd);
                        editor.commit();
                    }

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
                        super.onNext(result);
                        // A reply with a status field, or with open_flag equal to -1, has no user
                        // id read from it, and no terms record is written.
                        if (result.has("status")) {
                            return;
                        }
                        if (result.has("open_flag") && result.get("open_flag").getAsInt() == -1) {
                            return;
                        }
                        // The server's id keys the local terms record, which is saved as agreed.
                        long userId = result.get("id").getAsLong();
                        boolean agreement = true;
                        UserTermsRepository.INSTANCE.insertTerms(userId, agreement, 0);

                    }
                });
    }

    /**
     * Uploads the stored terms, then starts MainActivity with NEW_TASK and CLEAR_TASK. The
     * registration screens are removed from the back stack, so back cannot return to them.
     */
    private void navigateToMain() {
        UserOptionSync.INSTANCE.uploadUserTerms();
        Intent intent = MainActivity.createRegisterIntent(view.getContext(), true,true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        view.startActivityAndFinish(intent);
    }

    /**
     * The ProgressSubscriber is built from this presenter's view, but the toasts and navigation
     * use activityView, so both must be usable. Only UnknownHostException and
     * NetworkErrorException produce a toast; other errors are silent in this override.
     */
    public void checkVersionAndNavigate(String account,String psd,ActivityView activityView) {

        accountManager.validateUser(account,null)
                .subscribe(new ProgressSubscriber<ApiResult>(view.getContext()){

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        if (error instanceof UnknownHostException||error instanceof NetworkErrorException){
                            ToastUtil.showToast(activityView.getContext(),activityView.getContext().getResources().getString(R.string.bad_network));
                        }

                    }

                    @Override
                    public void onNext(ApiResult result) {

                        // A successful check carries account and psd forward to the next screen; a
                        // failed one shows the server's message.
                        if (result.isSuccess()){

                            if (BaseApplication.isFeatureTwo()){
                                activityView.getContext().startActivity(UpdateWarnActivity.createIntentWithAccount(activityView.getContext(),account,psd,UpdateWarnActivity.Companion.getTYPE_REGISTER()));
                            }else {
                                activityView.getContext().startActivity(RegisterActivity.newIntentWithEmail(activityView.getContext(),account,psd));
                            }

                        }else {
                            ToastUtil.showToast(activityView.getContext(),result.getMessage());

                        }

                    }

                });
    }


    /**
     * With a non-empty avatar path, registration waits for ImageCompressor's callback and sends
     * the compressed path in place of the original. With a null or empty path, it registers at
     * once.
     */
    public void saveUserWithAvatar(final UserModel userModel, final String psd, final int authType, final int viewFrom) {
        if (!TextUtils.isEmpty(userModel.avatar)) {

            ImageCompressor.INSTANCE.compressImage(view.getContext(), userModel.avatar,
                    new Function1<String, Unit>() {
                        @Override
                        public Unit invoke(String compressedPath) {
                            userModel.avatar = compressedPath;
                            loginAndRemember(userModel, psd, authType, viewFrom);
                            return null;
                        }
                    });
        } else {
            loginAndRemember(userModel, psd, authType, viewFrom);
        }
    }


    public void setView(BaseMarkerViewFour view) {
        this.view = view;
    }
}
