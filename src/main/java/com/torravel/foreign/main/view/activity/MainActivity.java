/*
 * Hosts the main tab screen. It builds a set of three or four tab fragments, starts the data syncs
 * for the current user, and connects several local broadcasts to reactions in the UI. initViews
 * runs the setup in order: it writes startup flags, finds the tab host, refreshes the current
 * user, starts the syncs, then registers the logout and chart receivers. Only when a current user
 * exists does it also select the first tab, attach the presenter, and register the theme,
 * health-sync and connectivity receivers. The receivers share tabHost, chartTabFragment and
 * progressDialog with the lifecycle methods, and onDestroy unregisters them.
 */
package com.torravel.foreign.main.view.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.feedback.presenter.VersionChecker;
import com.torravel.foreign.badge.BadgeManager;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.BaseMvpFragment;
import com.torravel.foreign.base.activity.TabActivity;
import com.torravel.foreign.addmeasure.MeasureTypeFragment;
import com.torravel.foreign.addmeasure.NewMeasureFragment;
import com.torravel.foreign.util.permission.PermissionUtils;
import com.torravel.foreign.data.query.DeviceInfoSync;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.girth.data.GirthDataHelper;
import com.torravel.foreign.thirdparty.googlefit.GoogleFitManager;
import com.torravel.foreign.diagnostics.CrashReporter;
import com.torravel.foreign.diagnostics.PushHelper;
import com.torravel.foreign.network.NetworkChangeReceiver;
import com.torravel.foreign.presenter.MainPresenter;
import com.torravel.foreign.sync.data.LoadingView;
import com.torravel.foreign.main.widget.MainTabHost;
import com.torravel.foreign.chart.view.ChartFragment;
import com.torravel.foreign.chart.view.TrendFragment;
import com.torravel.foreign.feature.sync.MeasuredDataSync;
import com.torravel.foreign.mine.view.MineFragment;
import com.torravel.foreign.other.widget.dialog.FitDialog;
import com.torravel.foreign.product.ui.MallTabFragment;
import com.torravel.foreign.product.ui.ProductTypeFragment;
import com.torravel.foreign.product.fragment.ProductFragment;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.qnniu.masaru.R;

/**
 * 主界面tab页
 */
public class MainActivity extends TabActivity implements LoadingView {
    /**
     * The presenter is attached to this activity in initViews, and its receivers are unregistered
     * again in onDestroy.
     */
    UserModelManager userManager = UserModelManager.INSTANCE;
    SettingsStore spHelper = SettingsStore.getInstance();
    NetworkChangeReceiver connectivityReceiver = new NetworkChangeReceiver();
    MainPresenter mainPresenter = new MainPresenter();
    VersionChecker versionChecker = new VersionChecker();
    /**
     * Taken from the application rather than created here. It is registered for three logout
     * actions in initViews and unregistered in onDestroy.
     */
    BroadcastReceiver logoutReceiver;
    public MainTabHost tabHost;
    /**
     * Holds the key_is_register extra read in initViews; a true value turns the girth and scale
     * guides on.
     */
    private boolean isRegister = false;

    /**
     * Holds whichever chart fragment the latest createFragments call placed at tab index 1.
     * chartReceiver casts it to choose the index to show.
     */
    private BaseMvpFragment chartTabFragment;
    /**
     * Created in loadUserData only for a user's first sync. It is not cancelable, so it stays
     * until a sync broadcast in healthReceiver or onDestroy dismisses it.
     */
    private ProgressDialog progressDialog;
    /**
     * Both dialogs are created lazily by healthReceiver on the first failure of their kind and
     * then reused, so repeated failures never stack dialogs.
     */
    private FitDialog fitbitDialog;//fitbit如果授权失败
    private FitDialog googleFitDialog;//google如果授权失败

    /**
     * Set in initViews from the application context. registerReceivers relies on it, so that
     * method must not run before this assignment.
     */
    LocalBroadcastManager localBroadcastManager;
    private UserRepository userRepository = new UserRepository();

    /**
     * 刷新图表界面
     */
    private BroadcastReceiver chartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Handles only the three actions registered for this receiver in initViews; any other
            // action falls through to default.
            switch (action) {
                case "broadcast_show_chart"://刷新图表
                    //切换到形体界面
                    int chartName = intent.getIntExtra("extra_chart_name", R.string.weight);
                    // Index 1 is the chart tab because createFragments puts chartTabFragment
                    // second in both the three-tab and four-tab arrays.
                    tabHost.setCurrentTab(1);
                    // chartTabFragment is replaced on every createFragments call, so this checks
                    // whichever instance the last rebuild created.
                    if (chartTabFragment instanceof ChartFragment) {
                        ((ChartFragment) chartTabFragment).setIndexTypeByPosition(java.util.Arrays.asList(app.report.index.ReportIndex.Companion.getTitles()).indexOf(chartName));
                    } else if (chartTabFragment instanceof TrendFragment) {
                        ((TrendFragment) chartTabFragment).updateWeightIndex(chartName);
                    }
                    break;
                case "broadcast_scale_user"://上传秤user
                    // Runs the same upload that onResume performs, triggered here by a broadcast.
                    mainPresenter.uploadScaleUsers();
                    break;
                case "key_update_message":
                    // Resends the version report with whatever language is stored at this moment.
                    reportAppInfo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Reacts to authorisation failures from the health services and to results of the
     * measured-data sync. It is registered only through registerReceivers, so only for a logged-in
     * user.
     */
    private BroadcastReceiver healthReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Actions are compared ignoring case against the same strings that were added to
            // healthFilter.
            if (intent.getAction().equalsIgnoreCase("DEAL_FITBIT_ACTION")) {
                DebugLog.logDebug("mainActivity", "fitbit请求失败");
                // Defaults to false, so a broadcast without this extra is treated as a failure.
                boolean isSucc = intent.getBooleanExtra("DEAL_FITBIT_SWITCH", false);
                if (!isSucc) {//失败
                    // Turns the switch off and blanks the stored access token. It uses commit, so
                    // both values are written before the dialog appears.
                    SharedPreferences.Editor editor = SettingsStore.getInstance().editConfig();
                    editor.putBoolean("fit_bit_switch", false);
                    editor.putString("fit_bit_access_token", "");
                    editor.commit();
                    if (fitbitDialog == null) {
                        fitbitDialog = new FitDialog(MainActivity.this, getCurrentThemeColor(), MainActivity.this, false);
                    }
                    // The isShowing check keeps a second failure broadcast from reopening a dialog
                    // that is already visible.
                    if (!fitbitDialog.isShowing()) {
                        fitbitDialog.show();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase("DEAL_GOOGLE_ACTION")) {
                DebugLog.logDebug("mainActivity", "googlefit连接失败");
                // Unlike the other branch, this defaults to true, so only an explicit false counts
                // as a failure. onActivityResult sends exactly that when authorisation is not
                // granted.
                boolean isSucc = intent.getBooleanExtra("DEAL_GOOGLE_SWITCH", true);
                if (!isSucc) {
                    SharedPreferences.Editor editor = SettingsStore.getInstance().editConfig();
                    editor.putBoolean("google_fit_switch", false);
                    editor.commit();
                    if (googleFitDialog == null) {
                        googleFitDialog = new FitDialog(MainActivity.this, getCurrentThemeColor(), MainActivity.this, false);
                    }
                    if (!googleFitDialog.isShowing()) {
                        googleFitDialog.show();
                    }
                }
            } else if (intent.getAction().equalsIgnoreCase(MeasuredDataSync.getActionUpdateError())) {
                DebugLog.logDebug("MainActivity", "ACTION_MEASURED_DATA_UPDATE_ERROR");
                // Any of the three sync results ends the first-sync wait that loadUserData
                // started.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } else if (intent.getAction().equalsIgnoreCase(MeasuredDataSync.getActionUpdate())) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DebugLog.logDebug("MainActivity", "getACTION_MEASURED_DATA_UPDATE");
            } else if (intent.getAction().equalsIgnoreCase(MeasuredDataSync.getActionUpdateAll())) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                DebugLog.logDebug("MainActivity", "getACTION_MEASURED_DATA_UPDATE_ALL");
            }

        }
    };

    /**
     * Builds a fresh fragment array on every call: the measure tab, the chart tab, optionally a
     * product tab, then the mine tab. The UI flag picks between the new and old measure and chart
     * fragments, and chartTabFragment is reassigned each time. The product tab appears only when
     * isDefaultOff is true and the user is not a tourist. For example, getDefaultValue 2 yields
     * MallTabFragment and four tabs with mine at index 3; otherwise there are three tabs with mine
     * at index 2.
     */
    private BaseMvpFragment[] createFragments() {
        BaseMvpFragment measureFragment;
        if (FeatureFlags.AppConfig.isNewUi()) {
            measureFragment = MeasureTypeFragment.Companion.newInstance();
        } else {
            measureFragment = new NewMeasureFragment();
        }
        if (FeatureFlags.AppConfig.isNewUi()) {
            // The trend fragment is bound at creation to the server id of the user logged in at
            // the time of this call.
            chartTabFragment = TrendFragment.Companion.newInstance(false, UserModelManager.INSTANCE.getLoggedInUser().serverId);
        } else {
            chartTabFragment = new ChartFragment();
        }
        MineFragment mineFragment = new MineFragment();
        // A user counts as a tourist only when isFeatureTwo is true and no local user exists. With
        // that feature off, the product tab depends on isDefaultOff alone.
        boolean isTourist = true;
        if (!BaseApplication.isFeatureTwo()) {
            isTourist = false;
        } else {
            if (userRepository.hasLocalUser()) {
                isTourist = false;
            }
        }

        if (BaseApplication.isDefaultOff() && !isTourist) {
            BaseMvpFragment productFragment;
            // Any value other than 1, 2 or 3 falls back to the same fragment as 1.
            switch (BaseApplication.getDefaultValue()) {
                case 1:
                    productFragment = new ProductFragment();
                    break;
                case 2:
                    productFragment = new MallTabFragment();
                    break;
                case 3:
                    productFragment = new ProductTypeFragment();
                    break;
                default:
                    productFragment = new ProductFragment();
                    break;
            }
            return new BaseMvpFragment[]{measureFragment, chartTabFragment, productFragment, mineFragment};
        } else {
            return new BaseMvpFragment[]{measureFragment, chartTabFragment, mineFragment};
        }
    }

    /**
     * 加载当前用户的数据
     */
    private void loadUserData() {
        // Starts every per-user sync for the current user: measured data, the bad-method repair,
        // girths and girth goals. A user whose accountType is 1 returns before any of them. With
        // no current user, it broadcasts the logout action flagged with key_other_login instead.
        UserModelManager userManager = UserModelManager.INSTANCE;
        if (userManager.getCurrentUser() != null) {
            UserModel user = userManager.getCurrentUser();
            if (user.accountType == 1) {
                return;
            }
            long userId = user.serverId;

            //开始同步测量数据
            MeasuredDataSync.startSyncIfNeeded(this, userId);
            // Both timestamps are keyed by user id. Both being 0 means this user has no recorded
            // sync, which is the only case that blocks the screen with a progress dialog.
            long syncTime = SettingsStore.getInstance().getLongFrom("key_sp_last_syn_time_" + userId, 0L, true);
            long previousTime;
            previousTime = SettingsStore.getInstance().getLongFrom("key_sp_previous_time_" + userId, 0L, true);

            if (syncTime == 0 && previousTime == 0) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            // This is the data.query class, not the imported feature.sync class used above for
            // startSyncIfNeeded.
            com.torravel.foreign.data.query.MeasuredDataSync.INSTANCE.fixKnownBadMethods(userId);
            GirthDataHelper.INSTANCE.syncGirths(userId, this);
            GirthDataHelper.INSTANCE.syncGirthGoals(userId, this);
        } else {
            DebugLog.logBle("当前用户为空，需要返回登陆界面");
            Intent intent = new Intent("kit_new_action_user_logout");
            intent.putExtra("key_other_login", true);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        }
    }

    /**
     * Launches the activity with no extras. If the activity already exists, onNewIntent keeps the
     * current tab because key_tab_index defaults to -1 there.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    public static Intent createLoginIntent(Context context, Boolean isLogin) {
        return new Intent(context, MainActivity.class).putExtra("key_is_login", isLogin);
    }

    /**
     * key_is_register is read in initViews to turn on the girth and scale guides.
     */
    public static Intent createRegisterIntent(Context context, Boolean isLogin, boolean isRegister) {
        return new Intent(context, MainActivity.class).putExtra("key_is_register", isRegister).putExtra("key_is_login", isLogin);
    }

    /**
     * With key_clear_fragment set, onNewIntent refreshes the tab texts and switches to index. If
     * the index extra is missing, it falls back to the current tab.
     */
    public static Intent createClearTabIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_tab_index", index);
        intent.putExtra("key_clear_fragment", true);
        return intent;
    }

    /**
     * Without key_clear_fragment, onNewIntent switches tabs only when index is 0 or more.
     */
    public static Intent createTabIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("key_tab_index", index);
        return intent;
    }

    /**
     * Reports a fixed version, app name and platform together with the stored language setting.
     */
    private void reportAppInfo() {
        String language = spHelper.getConfigString("sp_key_language", "");
        String version = "1.3.5";
        versionChecker.checkVersion(version, "Velmora", "android", language);
    }

    /**
     * Stores the weight unit value 1 and the height unit string resource in persistent settings.
     * apply returns before the write reaches disk.
     */
    private void setDefaultUnits() {
        SharedPreferences.Editor editor = SettingsStore.getInstance().editPersistent();
        editor.putInt("unit_weight", 1);
        editor.putString("unit_height", getString(R.string.system_unit_switch_height_names_cm));
        editor.apply();
    }

    /**
     * Steps are ordered so each dependency exists before it is used: tabHost before tab and
     * receiver setup, userManager.refresh before loadUserData reads the current user, and
     * localBroadcastManager before registerReceivers.
     */
    @Override
    protected void initViews() {
        //上传版本信息
        reportAppInfo();

        //显示定位提示
        SettingsStore.getInstance().editConfig().
                putBoolean("key_is_show_location", true).
                putBoolean("key_is_show_wsp_network_error", true).
                putBoolean("delay_scan", false).
                commit();
        // The assignment stores the extra in the field and branches on it in one step. A fresh
        // registration turns both guides on; any other launch turns them off.
        if (isRegister = getIntent().getBooleanExtra("key_is_register", false)) {
            spHelper.editConfig().putBoolean("key_is_show_girth_guide", true).putBoolean("key_is_show_scale_guide", true).commit();
        } else {
            spHelper.editConfig().putBoolean("key_is_show_girth_guide", false).putBoolean("key_is_show_scale_guide", false).commit();
        }
        tabHost = (MainTabHost) findViewById(R.id.mainTabHost);

        //刷新内存中的当前User & UserList
        userManager.refresh();
        loadUserData();
        // The logout actions are registered before the user check below, so the logout broadcast
        // sent from the no-user branch reaches this receiver.
        logoutReceiver = ((BaseApplication) getApplicationContext()).getLogoutReceiver();
        //注册用户退出广播
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext().getApplicationContext());
        IntentFilter logoutFilter = new IntentFilter();
        logoutFilter.addAction("kit_new_action_user_logout");
        logoutFilter.addAction("action_logout_type_no_tourist");
        logoutFilter.addAction("action_logout_type_has_tourist");
        localBroadcastManager.registerReceiver(logoutReceiver, logoutFilter);

        //注册刷新图表广播
        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_show_chart");
        filter.addAction("broadcast_scale_user");
        filter.addAction("key_update_message");
        localBroadcastManager.registerReceiver(chartReceiver, filter);

        // Everything in this branch runs only for a logged-in user. On the else path no tab is
        // selected and registerReceivers never runs, which is why onDestroy null-checks
        // themeColorReceiver.
        if (userManager != null && userManager.getCurrentUser() != null) {
            PermissionUtils.clearRequestTimes();

            CrashReporter.INSTANCE.setUserId(userManager.getDisplayName());
            tabHost.setTabChangeListener(this);
            tabHost.setSpHelper(spHelper);

            // Builds the fragment set and shows the first tab, the measure tab.
            selectTab(0);

            mainPresenter.setView(this);
            mainPresenter.registerReceivers();
            mainPresenter.refreshVersion();

            // If a language was chosen, it is compared against the stored code "jp"; otherwise the
            // system locale language is compared against "ja". A match on either path calls
            // setDefaultUnits, and no match leaves the units as they are.
            boolean isSet = SettingsStore.getInstance().getBooleanFrom("is_setting_language", false, true);
            if (isSet) {
                String language = SettingsStore.getInstance().getStringFrom("sp_key_language", "", true);
                if ("jp".equals(language)) {
                    setDefaultUnits();
                }
            } else {
                String systemLanguage = LocaleUtils.getContextLocale(this, getResources().getConfiguration()).getLanguage();
                if ("ja".equals(systemLanguage)) {
                    setDefaultUnits();
                }
            }


            // Resets the delete_account flag on every logged-in start.
            spHelper.editPersistent().putBoolean("delete_account", false).commit();
            getHomeKeyReceiver().attach();


            PushHelper.INSTANCE.start(this);

            //广播
            registerReceivers();

            //网络监听广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // This receiver is registered with the platform, not with LocalBroadcastManager, so
            // onDestroy removes it with the activity's own unregisterReceiver.
            registerReceiver(connectivityReceiver, intentFilter);

            mainPresenter.syncUserLocation();
            //同步Fitbit上传
            mainPresenter.uploadFitbitData();
            //同步设备信息
            DeviceInfoSync.INSTANCE.uploadAllDevices();
        } else {
            // No current user: the cached user list is dropped and a logout is broadcast to the
            // receiver registered above.
            CacheManager.getInstance(this).remove("key_cache_user_list");
            localBroadcastManager.sendBroadcast(new Intent("kit_new_action_user_logout"));
            DebugLog.logBle("当前用户为空，需要返回登陆界面");
        }
    }

    /**
     * Rebuilds the whole fragment set before switching, so each call replaces chartTabFragment.
     * index must fit the three-tab or four-tab layout that createFragments returns.
     */
    public void selectTab(int index) {
        setFragments(R.id.fragmentContainer, createFragments());
        tabHost.setCurrentTab(index);
    }

    /**
     * Recolours the checked tab text when the theme changes. The "notice" action it is also
     * registered for is ignored here.
     */
    public class ThemeColorReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_themecolor")) {
                tabHost.setCheckedTextColor(getCurrentThemeColor());
            }

        }
    }

    private ThemeColorReceiver themeColorReceiver;

    /**
     * Registers the theme and health receivers on localBroadcastManager, which must already be
     * set, as initViews does before calling this method.
     */
    public void registerReceivers() {
        themeColorReceiver = new ThemeColorReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("notice");
        filter.addAction("action_themecolor");
        localBroadcastManager.registerReceiver(themeColorReceiver, filter);

        IntentFilter healthFilter = new IntentFilter();
        healthFilter.addAction("DEAL_FITBIT_ACTION");
        healthFilter.addAction("DEAL_GOOGLE_ACTION");
        // All three measured-data sync results dismiss the first-sync progress dialog in
        // healthReceiver.
        healthFilter.addAction(MeasuredDataSync.getActionUpdateError());
        healthFilter.addAction(MeasuredDataSync.getActionUpdate());
        healthFilter.addAction(MeasuredDataSync.getActionUpdateAll());
        localBroadcastManager.registerReceiver(healthReceiver, healthFilter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.main_activity;
    }

    @Override
    protected void onContentReady() {
        // Applies the theme colour once the layout is in place; ThemeColorReceiver repeats this on
        // later changes.
        tabHost.setCheckedTextColor(getCurrentThemeColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On success this connects Google Fit. Otherwise it broadcasts DEAL_GOOGLE_ACTION with the
        // switch set to false, which healthReceiver turns into a disabled setting and the failure
        // dialog.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                GoogleFitManager.INSTANCE.connect(this, null, 0f, false, System.currentTimeMillis());
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("DEAL_GOOGLE_ACTION").putExtra("DEAL_GOOGLE_SWITCH", false).putExtra("DEAL_GOOGLE_MESSAGE", ""));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes the activity first. A handler on the current looper
        // then ends the process 500 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                System.exit(0);
            }
        }, 500);
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away, because a dialog still showing on a destroyed
        // activity leaks its window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // chartReceiver and the logout receiver are registered in every initViews run. The rest
        // are removed inside the try, where the platform's unregisterReceiver throws
        // IllegalArgumentException for the connectivity receiver if the no-user path never
        // registered it.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(chartReceiver);
        if (logoutReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        }
        try {
            mainPresenter.unregisterReceivers();
            getHomeKeyReceiver().detach();
            com.dravanex.qnble.scanner.ScanManager.release(this);

            if (themeColorReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(themeColorReceiver);
            }
            if (healthReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(healthReceiver);
            }
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Does nothing until initViews has set tabHost; otherwise it maps loading visibility to
        // the red dot on the mine tab.
        if (tabHost != null)
            tabHost.setMineRedDot(visible);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        DebugLog.logDebug("MainActivity", "跳转意图:   " + intent.getBooleanExtra("key_clear_fragment", false));
        // Shows a newly built fragment set on each new intent, then picks the tab. With
        // key_clear_fragment, the index defaults to the current tab; otherwise a missing index
        // (-1) leaves the tab unchanged. For example, createTabIntent(context, 2) refreshes the
        // tab texts and switches to tab 2.
        showFragments(createFragments());
        if (intent.getBooleanExtra("key_clear_fragment", false)) {
            int index = intent.getIntExtra("key_tab_index", tabHost.getCurTabIndex());
            tabHost.setSpHelper(spHelper);
            tabHost.refreshTabTexts();
            tabHost.setCurrentTab(index);
        } else {
            int index = intent.getIntExtra("key_tab_index", -1);
            if (index >= 0) {
                tabHost.setSpHelper(spHelper);
                tabHost.refreshTabTexts();
                tabHost.setCurrentTab(index);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after initViews.
        mainPresenter.syncDevicesIfLoggedIn();
        mainPresenter.uploadEncryptionKeys();
        mainPresenter.uploadScaleUsers();
        BadgeManager.INSTANCE.clearBadge(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disconnects Google Fit each time the activity stops, whatever the connection state.
        GoogleFitManager.INSTANCE.disconnect();
    }
}
