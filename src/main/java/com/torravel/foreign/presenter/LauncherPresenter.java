/*
 * Decides which screen the app opens at launch, then goes there. start() builds an Observable that
 * sorts the launch into one of the ROUTE_ codes, using the stored version code, the local user,
 * the session key and a deleted-account flag. It delays that code and passes it to
 * navigationAction, which turns it into an Intent and calls the view's startActivityAndFinish.
 * setView must be called before start(), because both the sorting and the navigation read the
 * view's context. start() also sends a version request whose result is only logged.
 */
package com.torravel.foreign.presenter;

import android.content.Intent;
import android.content.SharedPreferences;

import com.torravel.foreign.remote.api.VersionApi;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.device.cache.DeviceUseCase;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.girth.helper.GirthHelper;
import com.torravel.foreign.sync.data.MessageView;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.main.view.activity.FirstLanguageChooseActivity;
import com.torravel.foreign.main.view.activity.FirstUnitChooseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.view.activity.LoginActivity;
import com.torravel.foreign.user.view.activity.NewLoginActivity;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.foreign.user.view.activity.WelcomeActivity;
import com.qnniu.masaru.R;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class LauncherPresenter {

  /**
   * Route codes emitted by start() and switched on by navigationAction; being final with constant
   * initializers, they can serve as case labels.
   */
  public final int ROUTE_UPGRADE = 0;
  public final int ROUTE_LOGIN = 1;
  public final int ROUTE_MAIN = 2;
  public final int ROUTE_FIRST = 3;
  /**
   * Assigned in start(), not in the constructor, so it stays null until start() runs.
   */
  DeviceUseCase deviceManager;
  MessageView view;
  SettingsStore preferences = SettingsStore.getInstance();
  /**
   * Built in the constructor and subscribed to the route observable at the end of start().
   */
  Action1<Integer> navigationAction;
  private VersionApi versionService = new VersionApi();
  private UserRepository userSession = new UserRepository();

  /**
   * With feature two off, the result is always MainActivity with key_is_login false. With it on, a
   * local user reaches MainActivity only after agreeing to the terms, and otherwise gets the
   * UpdateWarnActivity login check. Without a local user, the key_is_tourist_enter flag decides:
   * MainActivity if set, WelcomeActivity if not. MainPresenter.registerReceivers sets that flag
   * whenever no local user exists.
   */
  private Intent getHomeIntent() {
    if (BaseApplication.isFeatureTwo()) {
      if (userSession.hasLocalUser()) {
        UserTermsRepository instance = UserTermsRepository.INSTANCE;
        return instance.isAgreed()
            ? MainActivity.createIntent(view.getContext()).putExtra("key_is_login", false)
            : UpdateWarnActivity.createIntent(view.getContext(), UpdateWarnActivity.Companion.getTYPE_LOGIN_CHECK());
      }
      return SettingsStore.getInstance().getBooleanFrom("key_is_tourist_enter", false, true)
          ? MainActivity.createIntent(view.getContext()).putExtra("key_is_login", false)
          : WelcomeActivity.newIntent(view.getContext());
    }
    return MainActivity.createIntent(view.getContext()).putExtra("key_is_login", false);
  }

  public LauncherPresenter() {
    // Any value other than the four ROUTE_ codes leaves intent null and ends in the
    // RuntimeException below.
    navigationAction = new Action1<Integer>() {
      @Override public void call(Integer type) {
        Intent intent = null;
        switch (type) {
          case ROUTE_MAIN:
            DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---MAIN_ACTIVITY");
            intent = getHomeIntent();
            break;
          case ROUTE_LOGIN:
            DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---LOGIN_ACTIVITY");
            intent = WelcomeActivity.newIntent(view.getContext());
            break;
          case ROUTE_UPGRADE:
            //版本升级：删除过数据库的旧版本用户需清理同步时间缓存并重新登录
            SharedPreferences.Editor editor = preferences.editPersistent();
            String isDeleteSql = "key_is_delete_sql";
            // The cleanup path runs only when key_is_delete_sql is true and key_control_version
            // reads 36. Because 36 is also the default, a missing value counts. Writing 57 first
            // sends any later upgrade launch with the same flags to the else branch.
            if (preferences.getBooleanFrom(isDeleteSql, false, true)
                && preferences.getIntFrom("key_control_version", 36, true)
                == 36) {
              String key_control_version = "key_control_version";
              editor.putInt(key_control_version, 57);
              editor.apply();
              SharedPreferences sharedPreferences = preferences.getPersistentPrefs();
              // Removes every persistent key whose name contains either prefix, e.g.
              // key_sp_last_syn_time_ followed by any suffix. The same editor is reused, so each
              // apply commits all removals made so far.
              for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
                if (entry.getKey().contains("key_sp_last_syn_time_") || entry.getKey()
                    .contains("key_sp_previous_time_")) {
                  editor.remove(entry.getKey());
                  editor.apply();
                }
              }
              DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---LoginActivity");
              // The new-login feature flag picks which login screen follows the cleanup.
              if (FeatureFlags.INSTANCE.isNewLogin()) {
                intent = NewLoginActivity.newIntent(view.getContext());
              } else {
                intent = LoginActivity.newIntentClearUpgradeData(view.getContext());
              }
            } else {
              // Storing the current AppConfig.appVersion as key_version_code makes the next launch
              // take the equal-version branch in start(); key_new_version is cleared at the same
              // time.
              editor.putString("key_version_code", AppConfig.appVersion);
              editor.remove("key_new_version");
              editor.apply();
              DebugLog.logDebug("LauncherPresenterImpl", "PAGE_VIEW_ACTIVITY---MainActivity");
              intent = getHomeIntent();
            }
            break;
          case ROUTE_FIRST:
            DebugLog.logDebug("LauncherPresenterImpl", "FIRST_ACTIVITY");
            // Until the user has chosen a language, the language picker comes first.
            if (SettingsStore.getInstance().getBooleanFrom("is_setting_language", false, true)) {
              //语言的首选项
              String language =
                  SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true);
              // Same locale test as in start(): the context configuration supplies the language
              // code and country for the Japanese check below.
              Locale locale = LocaleUtils.getContextLocale(view.getContext(),
                  view.getContext().getResources().getConfiguration());
              String countries = locale.getCountry();
              String languages = locale.getLanguage();
              DebugLog.logDebug("LauncherPresenterImpl",
                  "地区：" + countries + "------语言：" + languages);

              UiContract.LanguageType nativeLanguage = UiContract.LanguageType.JAPAN_TRAD_TYPE;
              // The unit picker appears only when the locale language is not ja, the stored system
              // language is not ja, and the country differs from JAPAN_TRAD_TYPE's locale country.
              // Otherwise it goes straight to WelcomeActivity, which is the same case in which
              // start() writes unit_weight and unit_height itself.
              if (!"ja".equalsIgnoreCase(languages) && !"ja".equalsIgnoreCase(language)
                  && !nativeLanguage.locale.getCountry().equalsIgnoreCase(countries)) {
                intent = FirstUnitChooseActivity.Companion.newIntent(view.getContext());
              } else {
                intent = WelcomeActivity.newIntent(view.getContext());
              }
            } else {
              //尚未选择语言
              intent = FirstLanguageChooseActivity.getStartIntent(view.getContext());
            }

            break;
        }
        // A null intent here can only come from an unrecognised route code.
        if (intent != null) {
          view.startActivityAndFinish(intent);
        } else {
          throw new RuntimeException("LauncherActivity中，参数错误，不知如何跳转");
        }
      }
    };
  }

  /**
   * Call setView first. Nothing in the Observable body runs until the subscribe call near the end
   * of this method. The delay operators then deliver the route to navigationAction later, on
   * RxJava's default delay scheduler rather than the calling thread.
   */
  public void start() {
    deviceManager = new DeviceUseCase();
    //判断是否需要更新app版本
    Observable<Integer>
        observable = Observable.create(new Observable.OnSubscribe<Integer>() {
      @Override public void call(Subscriber<? super Integer> subscriber) {
        // A null value selects ROUTE_FIRST. A value equal to AppConfig.appVersion selects login or
        // main. Any other value selects ROUTE_UPGRADE.
        String lastVersion =
            preferences.getStringFrom("key_version_code", null, true);
        int type = ROUTE_LOGIN;
        //类型：0表示升级更新，1表示登录，2表示主界面，3表示第一次打开
        userSession.repairUsers();

        String language =
            SettingsStore.getInstance().getStringFrom("sp_key_system_language", "", true);
        Locale locale = LocaleUtils.getContextLocale(view.getContext(),
            view.getContext().getResources().getConfiguration());
        String countries = locale.getCountry();
        String languages = locale.getLanguage();
        DebugLog.logDebug("LauncherPresenterImpl",
            "地区：" + countries + "------语言：" + languages + "------lastCode----" + lastVersion);
        UiContract.LanguageType nativeLanguage = UiContract.LanguageType.JAPAN_TRAD_TYPE;
        //日语环境下设置体重和身高的单位
        if ("ja".equalsIgnoreCase(languages) || "ja".equalsIgnoreCase(language)
            || nativeLanguage.locale.getCountry().equalsIgnoreCase(countries)) {
          SharedPreferences.Editor editor = SettingsStore.getInstance().editPersistent();
          editor.putInt("unit_weight", 1);
          editor.putString("unit_height",
              view.getContext().getString(R.string.system_unit_switch_height_names_cm));
          editor.commit();
        }

        //app第一次打开
        if (lastVersion == null) {
          type = ROUTE_FIRST;
          DebugLog.logBle("LauncherPresenterImpl",
              "FIRST_ACTIVITY--KEY_VERSION_CODE:" + AppConfig.appVersion);
        } else if (lastVersion.equals(AppConfig.appVersion)) {
          String sessionKey = preferences.getConfigString("session_key", null);

          boolean isInvalid =
              preferences.getBooleanFrom("delete_account", false, true);
          DebugLog.logDebug("LauncherPresenterImpl",
              "sessionKey:+ " + (sessionKey != null) + "   " + ": " + "状态是 :" + userSession.hasLocalUser());
          // With a local user, a stored session key gives ROUTE_MAIN and a missing one gives
          // ROUTE_LOGIN. Without a local user, the delete_account flag alone decides: true gives
          // ROUTE_LOGIN, false gives ROUTE_MAIN.
          if (userSession.hasLocalUser()) {
            if (sessionKey == null) {
              //session key 为null
              type = ROUTE_LOGIN;
            } else {
              //有session key
              type = ROUTE_MAIN;
            }
          } else {
            if (isInvalid) {
              //用户数据被删除
              type = ROUTE_LOGIN;
            } else {
              type = ROUTE_MAIN;
            }
          }
        } else {
          type = ROUTE_UPGRADE;
        }
        // Exactly one route is emitted and onCompleted is never called.
        subscriber.onNext(type);
      }
    });

    // 数据重置
    GirthHelper.INSTANCE.resetUnits();

    // Navigation waits 300 ms, or 2300 ms when the logo branch adds its 2000 ms. In that case the
    // logo message appears after the first 300 ms.
    observable = observable.delay(300, TimeUnit.MILLISECONDS);
    final TorraVelDeviceModel device = deviceManager.getLatestDevice();
    // The logo message, and the extra 2000 passed to delay, apply only when the latest device has a
    // non-blank logo.
    if (device != null && StringUtils.isNotBlank(device.getLogo())) {
      observable = observable.doOnNext(new Action1<Integer>() {
        @Override public void call(Integer integer) {
          view.showMessage(device.getLogo());
        }
      });
      observable = observable.delay(2000, TimeUnit.MILLISECONDS);
    }
    observable.subscribe(navigationAction);

    // 获取设备列表数据
    versionService.getVersion().subscribe(new DataSubscriber<VersionData>() {
      @Override public void onNext(VersionData versionData) {
        DebugLog.logDebug("hr", "成功更新设备列表信息");
      }
    });
  }

  public void setView(MessageView view) {
    this.view = view;
  }
}
