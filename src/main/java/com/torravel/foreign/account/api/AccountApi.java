/*
 * Wraps account operations on the user repository in the schedulers from SchedulingBase and hands
 * the resulting Observables to callers. These cover account deletion, session restore,
 * registration, login, password reset, email codes, measurement remarks and agreements. Login and
 * session restore pass each response through one shared action that clears other users' stored
 * devices and saves the returned device list, while registration only clears them. After login or
 * registration completes, saveLanguage sends the locally stored language setting to the server
 * through LocaleApi and logs the outcome.
 */
package com.torravel.foreign.account.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.domain.base.SchedulingBase;
import com.torravel.foreign.domain.network.RequestParams;
import com.torravel.foreign.domain.device.TorraVelDeviceRepository;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.time.RsaEncryptor;
import com.torravel.foreign.locale.api.LocaleApi;
import com.torravel.foreign.user.model.UserModel;

import app.base.ui.ApiResult;
import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import java.io.File;

public class AccountApi extends SchedulingBase {

    /**
     * Every network call in this class goes through this repository; deviceBindService below is
     * touched only from the response callbacks.
     */
    UserRepository userService = new UserRepository();

    TorraVelDeviceRepository deviceBindService = new TorraVelDeviceRepository();

    public  Observable deleteAccount() {
        return applySchedulers(userService.deleteAccount());
    }

    public Observable<JsonObject> restoreSession(String sessionKey) {
        return applySchedulers(userService.restoreSession(sessionKey)).doOnNext(bindDevicesAction);
    }

    /**
     * Shared by restoreSession and login. It deletes other users' devices before saving,
     * so the stored list matches only this response. An empty array leaves just the deletion.
     */
    private Action1<JsonObject> bindDevicesAction = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject jsonObject) {
            // The response must contain this key as an array: a missing key makes get return null
            // and this call throw, and RxJava then delivers the exception to the subscriber's
            // onError instead of the response.
            JsonArray deviceBindJsonArray = jsonObject.get("device_binds_ary").getAsJsonArray();
            deviceBindService.deleteOtherUsersDevices();
            if (deviceBindJsonArray != null && deviceBindJsonArray.size() > 0) {
                deviceBindService.saveDeviceList(deviceBindJsonArray);
            }
        }
    };

    public Observable<JsonObject> register(UserModel newUser, String password, int loginType, String areaCode, int sellFlag) {
        RequestParams params = new RequestParams();
        // The avatar is attached only when the path names an existing file; a path to a missing
        // file is skipped and registration goes on without it.
        if (newUser.avatar != null) {//修改头像
            File avatarFile = new File(newUser.avatar);
            if (avatarFile.exists()) {
                params.addFile("avatar", avatarFile);
            }
        }
        params.addInt("gender", newUser.gender);
        // Types 1, 2 and 3 each add one social account field; 0 and any other value add none.
        switch (loginType) {
            case 1: {
                params.addString("facebook_account", newUser.facebookAccount);
                break;
            }
            case 2: {
                params.addString("twitter_account", newUser.twitterAccount);
                break;
            }
            case 3: {
                params.addString("line_account", newUser.lineAccount);
                break;
            }
            default:
                break;
        }
        // Email, RSA-encrypted password and secure_flag=1 are sent together only when the email is
        // non-null and passes StringUtils.isEmail; otherwise no password is sent at all.
        if (newUser.email != null && StringUtils.isEmail(newUser.email)) {
            params.addString("email", newUser.email);
            params.addString("password", RsaEncryptor.encrypt(password));
            params.addInt("secure_flag", 1);
        }
        params.addString("account_name", newUser.accountName);
        params.addString("birthday", DateUtils.formatDay(newUser.birthday));
        params.addInt("waistline", newUser.waistline);
        params.addInt("hip", newUser.hip);
        params.addInt("height", newUser.height);
        params.addInt("weight_unit", newUser.weightUnit);
        params.addString("area_code", areaCode);
        params.addInt("person_type", newUser.personType);
        params.addInt("sell_flag", sellFlag);
        params.addDouble("stature", newUser.stature);
        // loginType 0 passes false to register; any other type passes true. Each response
        // first clears other users' devices.
        return applySchedulers(userService.register(params, loginType!=0)).doOnNext(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                deviceBindService.deleteOtherUsersDevices();
            }
        }).doOnCompleted(new Action0() {
            @Override
            public void call() {
                saveLanguage();
            }
        });
    }

    public Observable resetPassword(String email, String password, String userId) {
        return applySchedulers(userService.resetPassword(email, password, userId));
    }

    public Observable sendEmailCode(String email) {
        return applySchedulers(userService.sendEmailCode(email));
    }

    public Observable<JsonObject> login(String email, String password, String country) {
        // Same device handling as restoreSession, followed by saveLanguage.
        return applySchedulers(userService.login(email, password, country)).doOnNext(bindDevicesAction).doOnCompleted(new Action0() {
            @Override
            public void call() {
                saveLanguage();
            }
        });
    }

    public Observable<JsonObject> updateMeasurementRemark(String measurementId, String remark) {
        return applySchedulers(userService.updateMeasurementRemark(measurementId, remark));
    }

    /**
     * 读取本地语言设置并保存到服务端
     */
    public void saveLanguage() {
        // If no language was ever stored, the default null is what requestLocaleReset receives.
        String language = SettingsStore.getInstance().getStringFrom("sp_key_language", null, true);
        // The subscription is not kept, so the request cannot be cancelled and its result only
        // reaches the log.
        LocaleApi.instance.requestLocaleReset(language).subscribe(new DataSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult result) {
                DebugLog.logDebug("he", "初次登陆设置语言,成功保存语言到服务器");
            }

            @Override
            public void onError(Throwable e) {
                // Calling super first keeps DataSubscriber's own error handling before the extra
                // log line.
                super.onError(e);
                DebugLog.logError("he", "初次登陆设置语言,网络不好,语言未保存到服务器");
            }
        });
    }

    public Observable<JsonObject> updateAgreements(String agreements) {
        return applySchedulers(userService.updateAgreements(agreements));
    }

    public Observable verifyEmailCode(String email, String code) {
        return applySchedulers(userService.verifyEmailCode(email, code));
    }

}
