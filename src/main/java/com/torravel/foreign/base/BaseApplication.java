/*
 * Sets up the app process at launch: settings, debug and BLE logging, the shared HTTP client, the
 * database, image loading and several SDKs, then receivers for logout broadcasts, system locale
 * changes and connectivity. A lifecycle callback keeps a list of live activities and counts
 * started ones. When that count rises from zero, it restarts the app after a locale change,
 * uploads device data and asks MainActivity to refresh. saveSystemLanguage runs near the end of
 * onCreate and sets skipResumeCheck, so the first activity start is not treated as a return from
 * background; updateLanguage then applies either the user's saved language or one matched from the
 * system locale. logout clears user, device and config data, and the logout receiver picks the
 * next screen from the broadcast action.
 */
package com.torravel.foreign.base;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.os.StrictMode;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.torravel.foreign.network.NetworkChangeReceiver;
import com.torravel.foreign.diagnostics.CrashReporter;
import com.torravel.foreign.diagnostics.PushHelper;
import com.torravel.foreign.badge.BadgeManager;
import com.torravel.foreign.resistance.ScaleResistanceAdjuster;
import com.torravel.foreign.data.query.DeviceInfoSync;
import com.torravel.foreign.domain.database.DatabaseManager;
import com.torravel.foreign.domain.network.ApiClient;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.locale.api.LocaleApi;
import com.torravel.foreign.measure.view.ThemeColorView;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.measure.view.UiContract.LanguageType;
import com.torravel.foreign.ui.util.LocaleThemeChecker;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.main.view.activity.LauncherActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.system.model.LanguageModel;
import com.torravel.foreign.system.view.widget.HomeKeyReceiver;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.user.view.activity.RegisterActivity;
import com.torravel.foreign.user.view.activity.WelcomeActivity;
import com.torravel.foreign.util.display.DensityUtils;
import com.torravel.foreign.util.toast.ToastUtil;
import com.dravanex.qnble.core.BleLogConfig;
import com.dravanex.qnble.core.BleManager;
import com.dravanex.scale.callback.MeasuredBeanProcessorHolder;
import com.yolanda.health.qnbaselibrary.QnBaseLibrary;
import com.qnniu.masaru.R;
import app.base.ui.ApiResult;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class BaseApplication extends Application {
  /**
   * Set to this application in onCreate, so it is null until onCreate has run; the logout
   * receiver's toast and getAppContext read it.
   */
  public static Context appContext;
  /**
   * Filled in onActivityCreated and emptied in onActivityDestroyed, so the last element is the
   * most recently created activity still alive; onActivityStarted treats it as the top activity.
   */
  public static List<Activity> activities = new LinkedList<Activity>();
  private SettingsStore preferences;
  /**
   * Cached by updateContrastColor and refreshThemeColor; getThemeColor() returns it without
   * reading the settings again.
   */
  private int themeColor;
  /**
   * The RGB inverse of themeColor, recomputed only by updateContrastColor.
   */
  private int contrastColor;
  private ApiClient apiClient;
  /**
   * Started but not yet stopped activities. A newly launched activity starts before the previous
   * one stops, so moving between screens keeps this above zero; it is zero at a start only when
   * the app comes back from the background.
   */
  private int startedActivityCount;

  /**
   * Set by saveSystemLanguage during onCreate so the first activity start after launch skips the
   * background-return work; any activity stop clears it again.
   */
  private boolean skipResumeCheck = false;


  /**
   * 是否修改了手机系统语言.
   */
  public static boolean localeChanged = false;

  @Override protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installed right after the base context is attached, so classes in secondary dex files can be
    // loaded before onCreate runs.
    MultiDex.install(this);
  }

  /**
   * Registered with the local broadcast manager for three logout actions. It always calls logout
   * first, so the screen it opens sees cleared user and config data, then starts a screen chosen
   * by the action: registration, MainActivity's login intent, or the welcome screen.
   */
  private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      logout();
      if (intent != null && intent.getAction() != null) {
        String action = intent.getAction();
        if (action.equalsIgnoreCase("action_logout_type_no_tourist")) {
          Intent i = RegisterActivity.newIntentByJumpType(context, false, 0);
          // NEW_TASK is required because the activity is started from a non-activity context;
          // CLEAR_TASK drops the existing back stack so Back cannot return to screens of the
          // logged-out user.
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(i);
        } else if (action.equalsIgnoreCase("action_logout_type_has_tourist")) {
          Intent i = MainActivity.createLoginIntent(context, true);
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(i);
        } else if (action.equalsIgnoreCase("kit_new_action_user_logout")) {
          Intent i = WelcomeActivity.newIntent(context);
          // Only the user-logout action shows the other-login message, and only when the broadcast
          // carries that extra.
          if (intent.hasExtra("key_other_login_message")) {
            String otherLoginMessage = intent.getStringExtra("key_other_login_message");
            ToastUtil.showToast(appContext, otherLoginMessage);
          }
          // Copies every extra of the broadcast onto the welcome intent, the other-login message
          // included.
          i.putExtras(intent);
          i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
          startActivity(i);
        }
      }
      DebugLog.logDebug("BaseApplication", "注销广播:   " + intent.getAction());
    }
  };
  private LocalBroadcastManager localBroadcastManager;

  /**
   * Only raises the static localeChanged flag; the restart happens later in onActivityStarted,
   * when the app next comes back to the foreground.
   */
  private BroadcastReceiver localeReceiver = new BroadcastReceiver() {
    @Override public void onReceive(Context context, Intent intent) {
      DebugLog.logDebug("BaseApplication", "收到手机系统语言改变广播");
      if (intent != null && intent.getAction() != null) {
        if (intent.getAction().equalsIgnoreCase(Intent.ACTION_LOCALE_CHANGED)) {
          DebugLog.logDebug("BaseApplication", "修改了手机系统语言");
          localeChanged = true;

        }
      }
    }
  };

  /**
   * Clears the user model and device records, resets the stored device info version to "0" in the
   * persistent store, then wipes every key in the config store. Both edits use commit, so they are
   * written before the caller continues.
   */
  public void logout() {
    UserModelManager.INSTANCE.clear();
    DatabaseManager.instance.clearDeviceData();
    SharedPreferences.Editor editor = preferences.editPersistent();
    editor.putString("device_info_version", "0"); //注销时清空version
    editor.commit();
    editor = preferences.editConfig();
    editor.clear();
    editor.commit();
  }

  /**
   * The session key is read before logout runs, so the caller gets the value as it was before the
   * stores were cleared; it is null if none was stored.
   */
  public String getSessionKeyThenLogout() {
    String session = preferences.getConfigString("session_key", null);
    logout();
    return session;
  }

  public static Context getAppContext() {
    return appContext;
  }

  public static boolean isFeatureOne() {
    return true;
  }

  public static int getDefaultValue() {
    return 0;
  }

  public static boolean isFeatureTwo() {
    return true;
  }

  public static boolean isDefaultOff() {
    return false;
  }

  /**
   * Created in onCreate, so the getter returns null before then.
   */
  HomeKeyReceiver homeKeyReceiver;
  public HomeKeyReceiver getHomeKeyReceiver() {
    return homeKeyReceiver;
  }

  public BroadcastReceiver getLogoutReceiver() {
    return logoutReceiver;
  }

  @Override public void onCreate() {
    super.onCreate();

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
      // A VmPolicy built with no detections replaces the default policy, so no VM-level StrictMode
      // checks, such as the one on exposing file URIs, are applied.
      StrictMode.setVmPolicy(builder.build());
    }

    // Set first, because later steps and the receivers may read the static context.
    appContext = this;

    // SettingsStore must be initialised before anything that calls SettingsStore.getInstance later
    // in this method. The same BLE logger instance goes to DebugLog and BleManager and is kept in
    // a local so it can be started near the end of onCreate.
    preferences = SettingsStore.initInstance(this);BleLogger logger;DebugLog.loadDebugFlags(this);DebugLog.setBleLogListener(logger=BleLogger.INSTANCE);BleManager.getInstance().setLogger(logger);DebugLog.setFitbitLogListener(FitbitDebugLogger.INSTANCE);DebugLog.setGoogleFitLogListener(GoogleFitDebugLogger.INSTANCE);
    apiClient = ApiClient.create(this, CacheManager.getInstance(this));

    // The Kotlin-side API client is given the same OkHttp client instance built by
    // ApiClient.create, so both sides share one client.
    app.base.ui.ApiClient.Companion.setOkHttpClient(apiClient.getHttpClient());

    // Opens the DAO session; this must come before the one-time purge below, which uses
    // DatabaseManager.
    initSdk();
    localBroadcastManager = LocalBroadcastManager.getInstance(this);
    // Registered before any activity can start, so the first activity is counted and recorded.
    registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    AppConfig.init(this, preferences);
    // Runs only while the flag is unset in the persistent store. The flag is committed before
    // deleting all database data, so later launches skip the purge.
    if (!SettingsStore.getInstance().getBooleanFrom("key_clear_deviceinfo_data", false, true)) {
      SettingsStore.getInstance().editPersistent().putBoolean("key_clear_deviceinfo_data", true).commit();
      DatabaseManager.instance.deleteAllData();
    }

    // 断网即时监听广播
    NetworkChangeReceiver receiver = new NetworkChangeReceiver();

    // Reads the theme colour through SettingsStore, which was initialised above.
    updateContrastColor();

    // 初始化图片加载框架
    ImageUtils.initImageLoader(this);

    // 初始化DensityUtil
    DensityUtils.init(this);

    // 注册从公用广播
    registerLogoutReceiver();
    registerLocaleReceiver();

    // Every measured scale value passes through ScaleResistanceAdjuster from this point on.
    MeasuredBeanProcessorHolder.getInstance().setProcessor(new ScaleResistanceAdjuster());

    //注册网络状态改变
    this.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    homeKeyReceiver=new HomeKeyReceiver(this);

    // 重置蓝牙开启状态
    SettingsStore.getInstance().editConfig().putBoolean("key_ble_is_open", false).apply();

    // Started only after the receivers and BLE state reset above are in place.
    logger.start();

    //关闭ble日志开关
    BleLogConfig.setEnabled(false);
    //获取区域码
    getAreaCode();
    //每次启动检查手机系统语言是否修改
    saveSystemLanguage();
    QnBaseLibrary.getInstance().init(this);
    CrashReporter.INSTANCE.initialize(this);
    PushHelper.INSTANCE.init(this);
    BadgeManager.INSTANCE.initByBrand();

    DebugLog.logDebug("BaseApplication","应用启动了");
  }

  @Override public void onTerminate() {
    DebugLog.logDebug("BaseApplication", "程序被终止");
    // Only the locale receiver is unregistered here.
    unregisterReceiver(localeReceiver);
    super.onTerminate();
  }

  /**
   * 记录已创建的activity，并在应用从后台回到前台时做处理
   */
  ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      activities.add(activity);
    }

    @Override public void onActivityDestroyed(Activity activity) {
      activities.remove(activity);
    }

    @Override public void onActivityPaused(Activity activity) {
    }

    @Override public void onActivityResumed(Activity activity) {
    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override public void onActivityStarted(Activity activity) {
      // For example, when the first activity starts after the app was fully in the background, the
      // count is 0 and the flag is false, so the block runs. A second activity starting while the
      // first is still started sees 1 and skips it.
      if (startedActivityCount == 0 && !skipResumeCheck) {
        DebugLog.logDebug("BaseApplication", "从后台返回");
        // The flag is cleared before restarting, so the restarted launcher does not trigger
        // another restart.
        if (localeChanged) {
          localeChanged = false;
          LocaleUtils.restartApp(activity.getBaseContext(), LauncherActivity.class);
        }
        // 上传数据
        DeviceInfoSync.INSTANCE.uploadAllDevices();

        // 替换为程序再次使用弹出一次
        SettingsStore.getInstance()
            .editConfig()
            .putBoolean("key_is_show_wsp_network_error", true)
            .commit();

        // 获取最顶层activity
        final Activity topActivity = activities.get(activities.size() - 1);
        // 最顶层是MainActivity时，广播刷新界面
        if (topActivity instanceof MainActivity) {
          // Only a MainActivity on top receives the refresh broadcast; other top activities get
          // none.
          LocalBroadcastManager.getInstance(activity.getBaseContext())
              .sendBroadcast(new Intent("key_update_message"));
        }
      }
      // Incremented after the check, so the check sees zero for the start that brings the app
      // forward.
      startedActivityCount++;
    }

    @Override public void onActivityStopped(Activity activity) {
      // Clearing skipResumeCheck here means only the very first start after onCreate is skipped.
      startedActivityCount--;
      skipResumeCheck = false;
      DebugLog.logDebug("BaseApplication", "前台返回到后台");
    }
  };

  private void initSdk() {
    // Initialises the database session that DatabaseManager.instance uses for the rest of
    // onCreate.
    DatabaseManager.instance. initDaoSession(this);
  }

  /**
   * 注册手机语言改变广播
   */
  private void registerLocaleReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
    // Registered on the context rather than the local manager, because the locale change is a
    // system broadcast.
    registerReceiver(localeReceiver, intentFilter);
  }

  private void registerLogoutReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("kit_new_action_user_logout");
    intentFilter.addAction("action_logout_type_no_tourist");
    intentFilter.addAction("action_logout_type_has_tourist");
    // The local manager delivers only broadcasts sent inside this process, so these logout actions
    // can come only from the app itself.
    localBroadcastManager.registerReceiver(logoutReceiver,intentFilter);
  }

  public int getContrastColor() {
    return contrastColor;
  }

  /**
   * The first matching branch wins. A country alone is enough to select a language, e.g. language
   * "en" with country "DE" gives German. index must equal the LanguageType ordinal, because
   * updateLanguage reads values()[index]. Anything unmatched falls back to English with index 0.
   */
  private LanguageModel matchLanguage(String language, String country) {
    // Each branch tests the language against the enum's code, a short ISO code and a country. For
    // example, a system locale of ja_JP takes the Japanese branch through "ja" and yields index 4.
    int index = 0;
    UiContract.LanguageType languageType = null;

    DebugLog.logDebug("BaseApplication", "地区是:" + country + ":语言:" + language);

    if (language.equals(UiContract.LanguageType.CHINESE_SIMPLE_TYPE.code)
        ||language.equals("zh_CN")
        || country.equals("CN")) {
      index = 1;
      languageType = UiContract.LanguageType.CHINESE_SIMPLE_TYPE;
    } else if (language.equals(UiContract.LanguageType.CHINESE_SIMPLE_TYPE.code)
        ||language.equals("zh_TW")||country.equals("TW")) {
      index = 2;
      languageType = UiContract.LanguageType.CHINESE_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.KOREAN_TRAD_TYPE.code)
        ||language.equals("ko")||country.equals("KR")) {
      index = 3;
      languageType = UiContract.LanguageType.KOREAN_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.JAPAN_TRAD_TYPE.code)
        ||language.equals("ja")||country.equals("JP")) {
      index = 4;
      languageType = UiContract.LanguageType.JAPAN_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.GERMAN_TRAD_TYPE.code)
        ||language.equals("de")||country.equals("DE")) {
      index = 5;
      languageType = UiContract.LanguageType.GERMAN_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.FRANCE_TRAD_TYPE.code)
        ||language.equals("fr")||country.equals("FR")) {
      index = 6;
      languageType = UiContract.LanguageType.FRANCE_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.RUSSIAN_TRAD_TYPE.code)
        ||language.equals("rus")||country.equals("RU")) {
      index = 7;
      languageType = UiContract.LanguageType.RUSSIAN_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.SPANISH_TRAD_TYPE.code)
        ||language.equals("es")||country.equals("ES")) {
      index = 8;
      languageType = UiContract.LanguageType.SPANISH_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.PORTUGUESE_TRAD_TYPE.code)
        ||language.equals("pt")||country.equals("PT")) {
      index = 9;
      languageType = UiContract.LanguageType.PORTUGUESE_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.ARABIC_TRAD_TYPE.code)
        ||language.equals("ar")||country.equals("EG")) {
      index = 10;
      languageType = UiContract.LanguageType.ARABIC_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.CZECH_TRAD_TYPE.code)
        ||language.equals("cs")||country.equals("CZ")) {
      index = 11;
      languageType = UiContract.LanguageType.CZECH_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.ITALIAN_TRAD_TYPE.code)
        ||language.equals("it")||country.equals("IT")) {
      index = 12;
      languageType = UiContract.LanguageType.ITALIAN_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.POLSKI_TRAD_TYPE.code)
        ||language.equals("pl")||country.equals("PL")) {
      index = 13;
      languageType = UiContract.LanguageType.POLSKI_TRAD_TYPE;
    } else if (language.equals(UiContract.LanguageType.HUNGARY_TRAD_TYPE.code)
        ||language.equals("hu")||country.equals("HU")) {
      index = 14;
      languageType = UiContract.LanguageType.HUNGARY_TRAD_TYPE;
    } else {
      index = 0;
      languageType = UiContract.LanguageType.ENGLISH_TYPE;
    }
    LanguageModel model = new LanguageModel();
    model.setIndex(index);
    model.setLanguageType(languageType);
    return model;
  }

  /**
   * Inverts each RGB channel of the current theme colour. For example, (40, 100, 200) becomes
   * (215, 155, 55). Color.rgb makes the result fully opaque, so any alpha in the theme colour is
   * dropped.
   */
  public void updateContrastColor() {
    themeColor = getThemeColor(this);
    int toRed=255-Color.red(themeColor);
    int toGreen=255-Color.green(themeColor);
    int toBlue=255-Color.blue(themeColor);
    contrastColor = Color.rgb(toRed, toGreen, toBlue);
  }

  // The theme colour as last read, without reading it again.
  public int getThemeColor() {
    return themeColor;
  }

  /**
   * Unlike updateContrastColor, this re-reads the theme colour but leaves contrastColor unchanged.
   */
  public int refreshThemeColor() {
    themeColor = getThemeColor(this);
    return themeColor;
  }

  /**
   * With area colours enabled and a European locale, the fixed area colour resource is used unless
   * the user has set a theme colour. In every other case the stored theme_color is read,
   * defaulting to ThemeColorView.COLOR_BLUE_HEX.
   */
  public static int getThemeColor(Context context) {
    int themeColor;
    if (FeatureFlags.INSTANCE.isAreaColorEnabled()) {
      LocaleThemeChecker checker = LocaleThemeChecker.INSTANCE;
      if (checker.isEuropeanLocale()) {
        themeColor = context.getResources().getColor(R.color.area_color_2F2F89);
        if (checker.isThemeColorSet()) {
          themeColor = SettingsStore.getInstance()
              .getIntFrom("theme_color", ThemeColorView.COLOR_BLUE_HEX, true);
        }
      } else {
        themeColor = SettingsStore.getInstance()
            .getIntFrom("theme_color", ThemeColorView.COLOR_BLUE_HEX, true);
      }
    } else {
      themeColor = SettingsStore.getInstance()
          .getIntFrom("theme_color", ThemeColorView.COLOR_BLUE_HEX, true);
    }
    return themeColor;
  }


  /**
   * Returns the stored area code, filling it from the default locale's country when empty, and
   * hands it to AppConfig on every call. If the default locale has no country, an empty code is
   * stored and the lookup repeats on the next call.
   */
  public static String getAreaCode() {
    String areaCode = SettingsStore.getInstance().getConfigString("sp_key_area_code", "");
    DebugLog.logDebug("BaseApplication", "SP获取到的国家地区码:  " + areaCode);
    if (TextUtils.isEmpty(areaCode)) {
      areaCode = Locale.getDefault().getCountry();
      SettingsStore.getInstance().editConfig().putString("sp_key_area_code", areaCode).commit();
    }
    DebugLog.logDebug("BaseApplication", "获取到的国家最终的地区码:  " + areaCode);
    AppConfig.setAreaCode(areaCode);
    return areaCode;
  }

  /**
   * 每次启动检查手机系统语言是否修改.
   */
  public void saveSystemLanguage() {
    // 下一次onActivityStarted时不做从后台返回的处理
    skipResumeCheck = true;
    Locale defaultSystemLocale = Locale.getDefault();
    SharedPreferences.Editor edit = preferences.editPersistent();
    // Stores only the language part of the default locale, not its country.
    edit.putString("sp_key_system_language", defaultSystemLocale.getLanguage());
    edit.commit();
    DebugLog.logDebug("BaseApplication", "systemLocale------" + defaultSystemLocale.getLanguage());

    // Runs after the system language is recorded, so the locale is applied on every launch.
    updateLanguage();
  }

  /**
   * 相关语言设置处理.
   */
  public void updateLanguage() {
    Resources resources = getResources();
    Configuration config = resources.getConfiguration();

    // When this flag is true, the user's saved language wins. Otherwise the system locale is
    // matched, saved and, if it changed, reported to the server. Either way, the chosen locale is
    // written into the resource configuration at the end.
    boolean isSettingLanguage = preferences.getBooleanFrom("is_setting_language", false, true);
    DebugLog.logDebug("BaseApplication", "本地化::" + isSettingLanguage);

    // Read from the current resource configuration before this method overwrites it below.
    Locale systemLocale = LocaleUtils.getContextLocale(this, getResources().getConfiguration());
    // 手动设置过
    String settingLanguage = null;
    if (isSettingLanguage) {
      settingLanguage = preferences.getStringFrom("sp_key_language", "", true);
      DebugLog.logDebug("BaseApplication",
          "语言是" + settingLanguage + "  :另一个: " + systemLocale.getLanguage());
    }
    String systemLanguageArea = systemLocale.getCountry();
    SharedPreferences.Editor editor = preferences.editPersistent();
    LanguageType languageType;
    if (settingLanguage != null) {
      languageType = LanguageType.fromCode(settingLanguage);
      DebugLog.logDebug("BaseApplication",
          "languageType:   " + languageType.code + "  :第二个:  " + languageType.locale);
      // A manual choice only refreshes the stored area; sp_key_language keeps the user's code.
      editor.putString("sp_key_language_area", languageType.locale.getCountry());
      editor.commit();
    } else {
      DebugLog.logDebug("BaseApplication", "没有手动设置过语言");

      // 没有手动设置过
      String savedLanguageCode = preferences.getStringFrom("sp_key_language", "", true);
      LanguageModel languageModel = matchLanguage(systemLocale.getLanguage(), systemLanguageArea);
      // For a system locale of de_AT, matchLanguage takes the German branch through "de" and
      // returns index 5, so the code is LanguageType.values()[5].code.
      String code = LanguageType.values()[languageModel.getIndex()].code;
      // 检查旧语言与现在的匹配的语言
      if (!savedLanguageCode.equalsIgnoreCase(code)) {
          String session = preferences.getConfigString("session_key", "");
          // The session key is logged only as a mask.
          DebugLog.logDebug("BaseApplication",  "session:"+(TextUtils.isEmpty(session) ? "" : "***")+":systemNextLanguage:"+code+ "   :国家代码:  " + systemLanguageArea);

          AppConfig.saveSessionAndLocale(session, code);
          // The request is asynchronous and its result is only logged. The new code is saved
          // locally below whether or not it succeeds, so after a failure the saved and matched
          // codes agree and no request is sent on later launches.
          LocaleApi.instance.requestLocaleReset(code).subscribe(new DataSubscriber<ApiResult>() {
            @Override public void onNext(ApiResult apiResult) {
              DebugLog.logDebug("BaseApplication","成功保存语言到服务器"+apiResult.toString());
            }

            @Override public void onCompleted() {
              super.onCompleted();
            }

            @Override public void onError(Throwable e) {
              super.onError(e);
              DebugLog.logDebug("BaseApplication","网络不好,语言未保存到服务器");
            }
          });
      }

      DebugLog.logDebug("BaseApplication",
          "语言是:" + languageModel.getLanguageType().locale.getLanguage() + ":地区是:" +
              languageModel.getLanguageType().locale.getCountry() + ":索引值是:" +
              languageModel.getIndex());
      languageType = languageModel.getLanguageType();
      editor.putString("sp_key_language", code);
      editor.putInt("sp_key_locale", languageModel.getIndex());
      // Written as false again, so a later launch keeps following the system locale until the user
      // picks a language.
      editor.putBoolean("is_setting_language", false);
      editor.putString("sp_key_language_area", languageType.locale.getCountry());
      editor.commit();
    }
    DebugLog.logDebug("BaseApplication", "  :  languageType.locale:  " + languageType.locale);
    // From Android N onwards the locale list is set as well as the primary locale; older versions
    // only have the single locale field.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      config.setLocale(languageType.locale);
      LocaleList localeList = new LocaleList(languageType.locale);
      config.setLocales(localeList);
    } else {
      config.locale = languageType.locale;
    }
    // Applies the chosen locale to the application's resources.
    resources.updateConfiguration(config, resources.getDisplayMetrics());
  }



}
