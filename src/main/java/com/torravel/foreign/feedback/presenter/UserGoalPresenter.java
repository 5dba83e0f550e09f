/*
 * Saves a user's weight and body-fat goal and shows that user's latest measurement report.
 * saveGoal picks a path by userRepository.hasLocalUser(): when it returns true the goal is sent to
 * the server through submitGoal, otherwise it is written to the locally stored profile. Both paths
 * finish the same way: the UserModelManager copy is replaced, "action_user_list_update" is sent
 * through LocalBroadcastManager, and the view's showEmpty is called. setView must be called first,
 * since view.getContext() is used on every path.
 */
package com.torravel.foreign.feedback.presenter;

import android.content.Intent;

import app.base.ui.ProgressSubscriber;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.UserApi;
import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.o.converter.UserConverter;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.device.cache.InternalModelLookup;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.data.repository.MeasuredDataMapper;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.base.exception.MyNetworkException;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.user.bean.UserGoalBean;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.report.ReportData;
import com.torravel.foreign.measure.view.ResultView;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

import java.util.Date;
import java.util.List;

public class UserGoalPresenter {
    UserApiFacade userApi = new UserApiFacade();
    UserApi measureApi = new UserApi();
    InternalModelLookup internalModelLookup = new InternalModelLookup();
    UserRepository userRepository = new UserRepository();
    ResultView view;
    UserConverter userMapper = new UserConverter();

    private void submitGoal(final UserGoalBean goal) {
        // setGoalWeight is called only from inside the updateGoalReachFlags callback, so the flags
        // request always goes first. Its JSON reply is ignored.
        measureApi.updateGoalReachFlags(goal.goalId, false, false).flatMap(new rx.functions.Func1<JsonObject, rx.Observable<UserModel>>() {
            @Override
            public rx.Observable<UserModel> call(JsonObject jsonObject) {
                return userApi.setGoalWeight(goal);
            }
        }).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                // Both persistent flags are written with separate editors and commits before the
                // user model is replaced, so they stay set even if a later step in this callback
                // throws.
                SettingsStore.getInstance().editPersistent().putBoolean("key_target_need_weight",true).commit();
                SettingsStore.getInstance().editPersistent().putBoolean("key_target_need_bodyfat",true).commit();
                UserModelManager.INSTANCE.updateUser(userModel);
                androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
                view.showEmpty();
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs first for the subscriber's default error handling; only a
                // MyNetworkException adds the bad-network toast, and other errors get no extra
                // message.
                super.onError(e);
                if(e instanceof MyNetworkException){
                    ToastUtil.showToast(view.getContext(),view.getContext().getString(R.string.bad_network));
                }
            }
        });
    }

    //显示最新一条测量记录
    public void showMeasuredRecord(long goalId) {
        // Only the first entry of the returned list is used; an empty list, or no DeviceInfoModel
        // for that record's scale name and internal model, leaves the view unchanged.
        List<BodyMeasurement> records = MeasuredDataSync.INSTANCE.getLatest(goalId);
        if (records.size() != 0) {
            MeasuredDataModel bodyRecord = new MeasuredDataMapper().convertItem(records.get(0));
            DeviceInfoModel deviceInfo = internalModelLookup.getDeviceInfo(records.get(0).getScaleName(),records.get(0).getInternalModel());
            if (deviceInfo != null) {
                ReportData reportData = new ReportData(bodyRecord, deviceInfo, view.getContext());
                view.showResult(reportData);
            }
        }
    }

    public void saveGoal(UserGoalBean goal) {
        if (userRepository.hasLocalUser()) {
            submitGoal(goal);
        } else {
            // goal.goalId serves as the user id for this lookup, so it must match a stored
            // profile.
            UserProfile userInfo = userRepository.loadUserById(goal.goalId);
            userInfo.setWeightGoal(goal.targetWeight);
            userInfo.setBodyfatGoal(String.valueOf(goal.targetBodyFat));
            // targetType and targetDays go into the reach-flag setters as they stand, and the goal
            // time is stored as the current Unix time in seconds.
            userInfo.setReachGoalWeightFlag(goal.targetType);
            userInfo.setReachGoalBodyfatFlag(goal.targetDays);
            userInfo.setSetGoalAt(DateUtils.toUnixSeconds(new Date()));
            // The repository is updated before the in-memory model is rebuilt from the same
            // profile through UserConverter, so both hold the same values.
            userRepository.updateUser(userInfo);
            UserModel userModel = userMapper.toUserModel(userInfo);
            UserModelManager.INSTANCE.updateUser(userModel);
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
            view.showEmpty();
        }
    }

    public void setView(ResultView newView) {
        view = newView;
    }
}
