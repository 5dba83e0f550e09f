/*
 * Runs the main screen's background work: broadcast receivers, the area-based measure method,
 * device saving, scale-user and secret-key uploads, Fitbit uploads and a version refresh. Each
 * public method has its own login or feature checks. Most start a request and, in the subscriber's
 * onNext, write the outcome into SettingsStore or a repository singleton. setView must come before
 * registerReceivers and before any method that uses the view's context. unregisterReceivers relies
 * on the broadcastManager that registerReceivers sets.
 */
package com.torravel.foreign.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.torravel.foreign.account.api.UserApi;
import com.torravel.foreign.remote.api.VersionApi;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.wspscale.WspScaleUserRepository;
import com.torravel.foreign.data.query.MeasuredDataSync;
import com.torravel.foreign.data.query.UserOptionSync;
import com.torravel.foreign.domain.girth.BodyMeasurement;
import com.torravel.foreign.domain.profile.DeviceCredential;
import com.torravel.foreign.domain.profile.ScaleBinding;
import com.torravel.foreign.domain.user.repository.ScaleSecretInfoRepository;
import com.torravel.foreign.domain.user.repository.ScaleUserInfoRepository;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.fitbit.FitbitManager;
import com.torravel.foreign.girth.data.GirthDataHelper;
import com.torravel.foreign.area.AreaRepository;
import com.torravel.foreign.area.AreaResult;
import com.torravel.foreign.sync.data.LoadingView;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.measure.bean.OnScaleUserBean;
import com.torravel.foreign.measure.bean.UploadScaleUserBean;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.dravanex.qnble.utils.BleLogger;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainPresenter {
  private LoadingView view;

  private VersionApi versionService = new VersionApi();
  private UserApi syncService;
  private UserRepository userSession = new UserRepository();
  private RedDogReceiver redDogReceiver;
  private BroadcastReceiver logoutReceiver;
  private LocalBroadcastManager broadcastManager;

  private DeviceUseCase deviceManager = new DeviceUseCase();

  /**
   * Last values received for the two red-dog actions. setLoadingVisible gets their OR, so it stays
   * true until both have been reported false.
   */
  private boolean redDogFlag = false;
  private boolean redDogFeedbackFlag = false;

  public MainPresenter() {
    syncService = new UserApi();
  }

  /**
   * Saves each device that getDevicesSince returns for the logged-in user's serverId, skipping
   * null entries. It does nothing without a logged-in user or when the list is empty. Each save is
   * subscribed on its own and its result is ignored.
   */
  private void syncDevices() {
    UserModel loggedUser = UserModelManager.INSTANCE.getLoggedInUser();
    if (loggedUser != null) {
      List<TorraVelDeviceModel> list = deviceManager.getDevicesSince(loggedUser.serverId);
      if (list.size() == 0) { return; }

      for (TorraVelDeviceModel dev : list) {
        if (dev == null) continue;
        deviceManager.saveDevice(dev).subscribe(new DataSubscriber());
      }
    }

  }

  /**
   * A receiver that was never created is null and skipped. Any non-null one was registered on
   * broadcastManager in registerReceivers.
   */
  public void unregisterReceivers() {
    if (logoutReceiver != null) {
      broadcastManager.unregisterReceiver(logoutReceiver);
    }
    if (redDogReceiver != null) {
      broadcastManager.unregisterReceiver(redDogReceiver);
    }
  }

  /**
   * Without a view nothing is registered, and both receivers stay null for unregisterReceivers.
   */
  public void registerReceivers() {
    if (view == null) { return; }

    broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
    redDogReceiver = new RedDogReceiver();
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_red_dog");
    intentFilter.addAction("action_red_dog_feedback");
    broadcastManager.registerReceiver(redDogReceiver, intentFilter);

    // LauncherPresenter.getHomeIntent reads this flag to send a launch with no local user to
    // MainActivity.
    if (!userSession.hasLocalUser()) {
      SharedPreferences.Editor editor = SettingsStore.getInstance().editPersistent();
      editor.putBoolean("key_is_tourist_enter", true).commit();
    }
    // The logout receiver is owned by the application object; this presenter only registers it
    // locally for kit_new_action_user_logout.
    BaseApplication applicationCtx = (BaseApplication) view.getContext().getApplicationContext();
    logoutReceiver = applicationCtx.getLogoutReceiver();
    broadcastManager.registerReceiver(logoutReceiver,
        new IntentFilter("kit_new_action_user_logout"));

    String areaCode = BaseApplication.getAreaCode();
    fetchMeasureMethod(areaCode);

    if (BaseApplication.isFeatureTwo() && userSession.hasLocalUser()) {
      syncService.syncGroupMembers().subscribe(new DataSubscriber());
    }
  }

  /**
   * Needs setView first, because both girth syncs take the view's context. Runs only with the
   * location-sync flag on and a current user present.
   */
  public void syncUserLocation() {
    UserModel user = UserModelManager.INSTANCE.getCurrentUser();
    if (FeatureFlags.INSTANCE.isLocationSyncEnabled() && user != null) {
      GirthDataHelper instance = GirthDataHelper.INSTANCE;
      instance.syncGirths(user.serverId, view.getContext());
      instance.syncGirthGoals(user.serverId, view.getContext());
    }
  }

  /**
   * Skipped without a local user. A successful result stores its method as measure_method in the
   * config prefs. An unsuccessful result or an error leaves the stored value unchanged.
   */
  public void fetchMeasureMethod(String areaCode) {
    if (userSession.hasLocalUser()) {
      AreaRepository.INSTANCE.setAreaCode(areaCode).subscribe(new DataSubscriber<AreaResult>() {
        @Override public void onNext(AreaResult result) {
          super.onNext(result);

          if (result.isSuccess()) {
            SharedPreferences.Editor editor = SettingsStore.getInstance().editConfig();
            editor.putInt("measure_method", result.getMethod());
            editor.apply();
          }
        }

        @Override public void onError(Throwable e) {
          super.onError(e);
        }
      });
    }
  }

  public void setView(LoadingView view) {
    this.view = view;
  }

  /**
   * Syncs scale bindings in one direction or the other. If any binding is not yet uploaded, the
   * eligible ones are sent and then marked uploaded. If none is pending, the server list replaces
   * the local table.
   */
  public void uploadScaleUsers() {
    if (!userSession.hasLocalUser()) return;

    ScaleUserInfoRepository instance = ScaleUserInfoRepository.INSTANCE;
    List<ScaleBinding> list = instance.listNotUploaded();

    if (!list.isEmpty()) {
      Gson gson = new Gson();
      final ArrayList<UploadScaleUserBean> beans = new ArrayList<>();

      for (ScaleBinding userInfo : list) {
        // Bindings with index 0 or below are left out and stay pending. If every pending binding
        // is like that, nothing is sent and the server list is not fetched either.
        if (userInfo.getIndex() > 0) {
          UploadScaleUserBean bean = new UploadScaleUserBean();
          bean.setKey(userInfo.getKey());
          bean.setIndex(userInfo.getIndex());
          bean.setUserId(userInfo.getUserId());
          bean.setMac(userInfo.getMac());
          bean.setMethod(userInfo.getMethod());
          beans.add(bean);
        }
      }

      if (beans.isEmpty()) { return; }

      String json = gson.toJson(beans);

      BleLogger.i("MainPresenterImpl", "上传wsp秤用户: " + json);

      WspScaleUserRepository.INSTANCE.createWspScaleUser(json)
          .subscribe(new DataSubscriber<Boolean>() {
            @Override public void onNext(Boolean aBoolean) {
              if (aBoolean) {
                // Only on a true result. Each sent bean is looked up again by userId and mac, so a
                // binding removed in the meantime is skipped.
                for (UploadScaleUserBean bean : beans) {
                  ScaleUserInfoRepository instance = ScaleUserInfoRepository.INSTANCE;
                  ScaleBinding userInfo = instance.findByUserAndMac(bean.getUserId(), bean.getMac());
                  if (userInfo != null) {
                    userInfo.setHasUpload(true);
                    instance.saveUserInfo(userInfo);
                  }
                }
              }
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
              BleLogger.i("MainPresenterImpl", "上传wsp秤用户失败：" + e);
            }
          });
    } else {
      WspScaleUserRepository.INSTANCE.fetchWspScaleUsers()
          .subscribe(new DataSubscriber<ArrayList<OnScaleUserBean>>() {
            @Override public void onNext(ArrayList<OnScaleUserBean> onScaleUserBeans) {
              // Clearing before re-inserting makes the server list the whole local state, so an
              // empty list empties the table. Fetched entries are marked uploaded so the next call
              // does not send them back.
              ScaleUserInfoRepository.INSTANCE.deleteAll();
              for (OnScaleUserBean bean : onScaleUserBeans) {
                ScaleBinding userInfo = new ScaleBinding();
                userInfo.setMac(bean.getMac());
                userInfo.setUserId(bean.getUserId());
                userInfo.setHasUpload(true);
                userInfo.setIndex(bean.getIndex());
                userInfo.setKey(bean.getKey());
                userInfo.setScaleUserId(bean.getScaleUserId());
                ScaleUserInfoRepository.INSTANCE.saveUserInfo(userInfo);
              }
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
              BleLogger.i("MainPresenterImpl", "向服务器获取wsp秤端用户列表失败：" + e.toString());
            }
          });
    }
  }

  /**
   * With feature two on, device syncing needs a local user. Otherwise it always runs, though
   * syncDevices still returns early without a logged-in user.
   */
  public void syncDevicesIfLoggedIn() {
    if (BaseApplication.isFeatureTwo()) {
      if (userSession.hasLocalUser()) {
        syncDevices();
      }
    } else {
      syncDevices();
    }
  }

  /**
   * The version response is only logged; uploadUnitSettings is called regardless of that result.
   */
  public void refreshVersion() {
    // 获取设备列表数据
    versionService.getVersion().subscribe(new DataSubscriber<VersionData>() {
      @Override public void onNext(VersionData versionData) {
        DebugLog.logDebug("hr", "成功更新设备列表信息");
      }
    });

    UserOptionSync.INSTANCE.uploadUnitSettings();
  }

  /**
   * Sends every stored credential for the logged-in user's serverId as one JSON array. For
   * example, two credentials become an array of two objects, each holding mac and secret_key.
   */
  public void uploadEncryptionKeys() {
    if (!userSession.hasLocalUser()) return;

    UserModel loggedInUser = UserModelManager.INSTANCE.getLoggedInUser();
    long serverId = loggedInUser.serverId;
    final List<DeviceCredential> credentials =
        ScaleSecretInfoRepository.INSTANCE.findByServerId(String.valueOf(serverId));

    if (credentials.isEmpty()) { return; }
    ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    for (DeviceCredential credential : credentials) {
      HashMap<String, Object> hashMap = new HashMap<>();
      hashMap.put("mac", credential.getMac());
      hashMap.put("secret_key", credential.getSecretKey());
      list.add(hashMap);
    }
    String secretKeysJson = new Gson().toJson(list);
    DebugLog.logDebug("MainPresenterImpl", "uploadEncryptionKey: " + list.size());
    WspScaleUserRepository.INSTANCE.updateSecretKey(secretKeysJson)
        .subscribe(new DataSubscriber<Boolean>() {
          @Override public void onError(Throwable e) {
            super.onError(e);
            DebugLog.logBle("MainPresenterImpl", "uploadEncryptionKeyError: " + e.getLocalizedMessage());
          }

          // Local credentials are deleted only when onNext reports true. After a false result or
          // an error they stay for a later call.
          @Override public void onNext(Boolean aBoolean) {
            if (Boolean.TRUE.equals(aBoolean)) {
              ScaleSecretInfoRepository.INSTANCE.deleteSecretInfos(credentials);
            }
          }
        });
  }

  /**
   * Uploads at most ten pending measurements per call, and none while a rate-limit time from the
   * past hour is stored.
   */
  public void uploadFitbitData() {
    // Get toggle state from SettingsStore
    boolean isFitBitSwitch = SettingsStore.getInstance().getConfigBoolean("fit_bit_switch", false);

    if (!isFitBitSwitch) {
      DebugLog.logBle("MainPresenterImpl", "uploadFitBit fitbit开关授权未打开");
      return;
    }
    UserModel loggedInUser = UserModelManager.INSTANCE.getLoggedInUser();
    if (loggedInUser == null) { return;}

    ArrayList<BodyMeasurement> measurements = new ArrayList<>();
    MeasuredDataSync dataSync = MeasuredDataSync.INSTANCE;
    List<BodyMeasurement> measurementList = dataSync.listNotUploadedToFitbit(loggedInUser.serverId);
    if (measurementList.isEmpty()) {
      DebugLog.logBle("MainPresenterImpl", "未上传fitbit数据为空");
      return;
    }

    // For example, 25 pending records send only the first 10. The other 15 keep their flag and
    // wait for later calls.
    if (measurementList.size() <= 10) {
      measurements.addAll(measurementList);
    } else {
      for (int i = 0; i <10 ; i++) {
        measurements.add(measurementList.get(i));
      }
    }

    long lastTimestamp =
        SettingsStore.getInstance().getConfigLong("key_last_timestamp", 0);
    // 3600000 ms is one hour. A stored key_last_timestamp younger than that skips the whole batch,
    // and 0 means no limit has been recorded.
    if (lastTimestamp == 0 || System.currentTimeMillis() - lastTimestamp > 3600000) {
      for (BodyMeasurement measurement : measurements) {
        float weight = measurement.getWeight();
        float bodyFat = measurement.getBodyFat();

        // Each record is sent in its own request, with its own timestamp and a boolean that is
        // true when its measure method is 1.
        FitbitManager.INSTANCE
            .uploadWithValidity("weight",
            weight,
            "fat",
            bodyFat,
            view.getContext(),
            measurement.getMeasureMethod() == 1,measurement.getTimeStamp())
            .subscribe(new DataSubscriber<JsonObject>() {
              @Override public void onError(Throwable e) {
                DebugLog.logBle("FITBIT_DEBUG", "上传数据失败");
              }

              @Override public void onNext(JsonObject jsonObject) {
                if (jsonObject != null) {
                  // An errors response with code 429 stores the current time as
                  // key_last_timestamp, which blocks the next hour of calls. Requests already sent
                  // in this batch still run. Other errors store nothing, and the record stays
                  // pending. A response without errors sets dataFlag to 1 and saves the record.
                  if (jsonObject.has("errors")) {
                    if (jsonObject.has("code")) {
                      int code = jsonObject.get("code").getAsInt();
                      if (code == 429) {
                        DebugLog.logBle("FITBIT_DEBUG", "fitbit请求过多");
                        SettingsStore.getInstance().editConfig()
                            .putLong("key_last_timestamp", System.currentTimeMillis())
                            .commit();
                      }
                    }
                  } else {
                    DebugLog.logBle("FITBIT_DEBUG", "weight=" + weight + "成功上传数据到fitbit");
                    DebugLog.logBle("FITBIT_DEBUG", "bodyfat=" + bodyFat + "成功上传数据到fitbit");
                    measurement.setDataFlag(1);
                    MeasuredDataSync.INSTANCE.saveRecord(measurement);
                  }
                }
              }
            });
      }
    }
  }

  /**
   * Registered by registerReceivers for both red-dog actions. Each action updates only its own
   * flag, and every broadcast pushes the combined value to the view set through setView.
   */
  public class RedDogReceiver extends BroadcastReceiver {

    @Override public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "action_red_dog":
          redDogFlag = intent.getBooleanExtra("key_red_dog_flag", false);
          break;
        case "action_red_dog_feedback":
          redDogFeedbackFlag = intent.getBooleanExtra("key_red_dog_flag_feedback", false);
      }
      view.setLoadingVisible(redDogFlag || redDogFeedbackFlag);
    }
  }
}
