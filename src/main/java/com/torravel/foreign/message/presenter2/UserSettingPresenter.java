/*
 * Saves an edited or new user profile, and optionally a paired scale, choosing between remote and
 * local storage. saveUser sends the profile through UserApiFacade when a local user exists,
 * compressing a set avatar first, and otherwise writes it into UserRepository directly; both
 * routes end in navigateAfterSave, which stores the height unit and then either opens MainActivity
 * or closes the screen. After a remote save, each scale binding of the user gets its body-fat
 * method recomputed and is marked not uploaded when that changed. updateUserAndDevice saves the
 * user and then the device, and initUser fills the view with a blank or cloned user. setView must
 * be called first, since every path uses the view.
 */
package com.torravel.foreign.message.presenter2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.UserApiFacade;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.ble.presenter.BodyfatMethodResolver;
import com.torravel.foreign.callback2.UserSettingView;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.profile.ScaleBinding;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.user.repository.ScaleUserInfoRepository;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.fitbit.FitbitManager;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.o.converter.UserConverter;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.util.ImageCompressor;
import com.qnniu.masaru.R;
import app.base.ui.ProgressSubscriber;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class UserSettingPresenter {
    UserSettingView view;
    UserModelManager userCache=UserModelManager.INSTANCE;
    UserApiFacade userApi=new UserApiFacade();
    UserRepository userDb=new UserRepository();
    DeviceUseCase deviceApi =new DeviceUseCase();


    //保存配对设备
    private void saveCurrentDevice(final TorraVelDeviceModel device){
        // Called only from updateUserAndDevice after the user update emits.
        deviceApi.saveDevice(device).subscribe(new DataSubscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                // current_device is written in onCompleted, so a save that ends in onError leaves
                // the stored device unchanged.
                SharedPreferences.Editor editorPersistent= SettingsStore.getInstance().editPersistent();
                editorPersistent.putString("current_device", device.mac);
                editorPersistent.apply();
                view.onDeviceSaved();
            }
        });
    }

    /**
     * heightUnit is passed unchanged to navigateAfterSave, which stores it.
     */
    private void updateUserRemote(final UserModel userModel, final String heightUnit){
        userApi.editUser(userModel).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel updatedUser) {
                // The cache takes the user object the server returned, not the one that was sent.
                userCache.updateUser(updatedUser);
            }

            @Override
            public void onCompleted() {
                // Bindings are realigned for every user except userType -1, the value initUser
                // gives a new user.
                if (userModel.userType != -1) {
                    DeviceUseCase deviceApi=new DeviceUseCase();
                    // Bindings are looked up by the user's serverId as a string.
                    List<ScaleBinding> bindings = ScaleUserInfoRepository.INSTANCE.listByUser(String.valueOf(userModel.serverId));
                    for(ScaleBinding bind : bindings) {
                        TorraVelDeviceModel device = deviceApi.getDeviceWithInfoById(bind.getMac());
                        int method ;
                        // A device method of 1 is kept as is; any other value is resolved from the
                        // device method, the user and the device's internal model.
                        if(device.getDeviceInfo().method==1){
                             method=1;
                        }else{
                            method = BodyfatMethodResolver.INSTANCE.resolveMeasureMethod(device.getDeviceInfo().method, userModel, device.getDeviceInfo().internalModel);
                        }
                        // The resolved method is converted to internal numbering, and for
                        // personType 1 further to the legacy numbering.
                        int bindingMethod = BodyfatMethodResolver.INSTANCE.toInternalMethod(method);
                        if(userModel.personType==1){
                            bindingMethod = BodyfatMethodResolver.INSTANCE.toLegacyMethod(bindingMethod);
                        }
                        // Only bindings whose stored method differs are rewritten, with
                        // setHasUpload(false) marking them to be uploaded again.
                        if(bind.getMethod()!=bindingMethod) {
                            bind.setMethod(bindingMethod);
                            bind.setHasUpload(false);
                            ScaleUserInfoRepository.INSTANCE.saveUserInfo(bind);
                        }
                    }
                    ToastUtil.showToast(view.getContext(),view.getContext().getResources().getString(R.string.change_data));
                }
                // Navigation runs in onCompleted, so it follows a successful update only; on error
                // the user stays on the screen after a toast.
                navigateAfterSave(userModel, heightUnit);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A BizErrorException shows its own message; any other error shows the generic
                // bad_network text.
                if(e instanceof BizErrorException){
                    ToastUtil.showToast(view.getContext(),e.getMessage());
                }else{
                    ToastUtil.showToast(view.getContext(),view.getContext().getString(R.string.bad_network));
                }
            }
        });
    }

    private void navigateAfterSave(UserModel userModel, String heightUnit) {
        SharedPreferences.Editor editor = SettingsStore.getInstance().editPersistent();
        editor.putString("unit_height", heightUnit);
        // commit writes synchronously, so the height unit is stored before the screen changes.
        editor.commit();
        // A serverId of 0 opens MainActivity on tab 0 and finishes; any other user broadcasts
        // action_user_list_update so listeners reload the list, then closes the screen.
        if (userModel.serverId == 0l) {
            Intent intent = MainActivity.createClearTabIntent(view.getContext(), 0);
            // setFlags replaces every flag the intent already carries with CLEAR_TOP alone.
            intent.setFlags(intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.startActivityAndFinish(intent);
        } else {
            androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
            view.finish();
            // With the fit_bit_switch config set, FitbitManager gets the context before
            // refreshUser is called.
            if (SettingsStore.getInstance().getConfigBoolean("fit_bit_switch", false)) {
                FitbitManager fitbitManager = FitbitManager.INSTANCE;
                fitbitManager.setContext(view.getContext());
                fitbitManager.refreshUser();
            }
        }
    }

    //更新用户后保存设备
    public void updateUserAndDevice(final UserModel user, final TorraVelDeviceModel device){
        // The device is saved only after the user update emits and only when one is given; this
        // path does not navigate.
        userApi.editUser(user).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel updatedUser) {
                userCache.updateUser(updatedUser);
                if(device!=null){
                    saveCurrentDevice(device);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if(e instanceof BizErrorException){
                    ToastUtil.showToast(view.getContext(),e.getMessage());
                }else{
                    ToastUtil.showToast(view.getContext(),view.getContext().getString(R.string.bad_network));
                }
            }
        });
    }

    /**保存用户
     * 1. 未登录且未注册(新建)：本地保存+更新缓存+navigateAfterSave
     * 2. 未登录但已注册(老的未登录用户)：local update+更新缓存+navigateAfterSave
     * 3. 已登录：远程更新+更新缓存+navigateAfterSave
     */
    public void saveUser(final UserModel user, final String heightUnit){
        // hasLocalUser chooses the remote path; otherwise the profile is written locally without a
        // progress dialog or network call.
        if(userDb.hasLocalUser()){
            //已登录
            if (TextUtils.isEmpty(user.avatar)) {
                updateUserRemote(user, heightUnit);
            } else {
                // The compressed file path replaces the avatar, and updateUserRemote runs from the
                // compression callback, so it waits for compression to finish.
                ImageCompressor.INSTANCE.compressImage(view.getContext(), user.avatar, new Function1<String, Unit>() {
                    @Override
                    public Unit invoke(String compressedPath) {
                        user.avatar=compressedPath;
                        updateUserRemote(user, heightUnit);
                        return null;
                    }
                });
            }
        }else{
            //未登录
            if(user.userType==-1){
                //未登录且未注册
                UserProfile userProfile= UserConverter.createDomainUser(user);
                // Status 1 is set before saving, and the cache then loads the user by the id of
                // the new profile.
                userProfile.setStatus(1);
                userDb.saveUser(userProfile);
                userCache.loadCurrentUser(userProfile.getId());
            }else{
                //未登录但已注册
                UserProfile userProfile= userDb.loadUserById(user.serverId);
                // An empty avatar keeps the stored avatar URL.
                if(!user.avatar.isEmpty())
                    userProfile.setAvatarUrl(user.avatar);
                userProfile.setGender(user.gender);
                // userType 0 updates accountName; any other type updates nickName.
                if(user.userType==0){
                    userProfile.setAccountName(user.accountName);
                }else{
                    userProfile.setNickName(user.nickName);
                }
                userProfile.setBirthday(user.birthday);
                userProfile.setHeight(user.height);
                userProfile.setPersonType(user.personType);
                userDb.updateUser(userProfile);
                userCache.loadCurrentUser(user.serverId);
                ToastUtil.showToast(view.getContext(),view.getContext().getResources().getString(R.string.change_data));
            }
            // Both local cases navigate right away, because the local writes above finish before
            // this line runs.
            navigateAfterSave(user, heightUnit);
        }
    }

    //显示用户
    public void initUser(int initType){
        // initType 1 shows a blank model with userType -1; any other value edits a clone of the
        // current cached user rather than the cached object itself.
        if(initType==1){
            //新建
            UserModel model=new UserModel();
            model.userType=-1;
            view.showUser(model);
        }else{
            //编辑
            try {
                // If cloning throws, the exception is swallowed and showUser is not called.
                UserModel userEdit = (UserModel) userCache.getCurrentUser().clone();
                view.showUser(userEdit);
                return;
            }catch (Exception e){
            }
        }
    }


    /**
     * Must run before any other method, since every path dereferences view.
     */
    public void setView(UserSettingView view) {
        this.view = view;
    }
}
