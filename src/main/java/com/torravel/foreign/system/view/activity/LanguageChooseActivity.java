/*
 * Lists the app's languages and switches the app to the one the user taps. The choice is applied
 * to the current resources and saved to SettingsStore, along with the locale index that preselects
 * the list next time. It is also pushed into AppConfig, and a cached user list is dropped. The
 * language code is then sent to the server through LocaleApi, and the app restarts at
 * LauncherActivity whether that request completes or fails.
 */
package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.base.ui.ApiResult;
import com.torravel.foreign.push.Analytics;
import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.recycler.decoration.DividerDecoration;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.cache.CacheManager;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.main.view.activity.LauncherActivity;
import com.torravel.foreign.locale.api.LocaleApi;
import com.torravel.foreign.feedback.presenter.ViewAttacher;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.system.view.adapter.LanguageAdapter;
import com.qnniu.masaru.R;

public class LanguageChooseActivity extends BaseActivity implements UiContract {
    @BindView(R.id.languageRly)
    RecyclerView languageRly;
    /**
     * The same settings store is read by LanguageAdapter and written when a language is chosen.
     */
    SettingsStore preferences = SettingsStore.getInstance();
    ViewAttacher presenter = new ViewAttacher();

    public static Intent newIntent(Context context) {
        return new Intent(context, LanguageChooseActivity.class);
    }

    public static Intent createIntent(Context context) {
        return newIntent(context);
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setCaptionText(getString(R.string.system_language_choose))
                .setTheme(getThemeColor());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.language_choose_activity;
    }

    @Override
    protected void initViews() {
        Analytics.logEvent(this, "language_choose");
        presenter.setView(this);
        //RecyclerView初始化
        languageRly.setLayoutManager(new LinearLayoutManager(this));
        DividerDecoration divider = new DividerDecoration.Builder().setColor(getResources().getColor(R.color.list_divider_color)).build();
        languageRly.addItemDecoration(divider);
        final LanguageAdapter adapter = new LanguageAdapter(this, preferences, false, getThemeColor());
        languageRly.setAdapter(adapter);
        // Preselects the saved locale index written below under sp_key_locale, or row 0 when
        // nothing has been saved.
        adapter.setSelectedIndex(SettingsStore.getInstance().getIntFrom("sp_key_locale", 0, true));
        adapter.setOnItemClickListener(new OnItemClickListener<LanguageAdapter.LanguageItem>() {
            @Override
            public void onItemClick(int position, LanguageAdapter.LanguageItem item) {
                // Rows map to LanguageType by position, so a row past the last enum constant is
                // ignored, with no selection change and no save.
                if (position >= LanguageType.values().length) {
                    return;
                }
                adapter.setSelectedIndex(position);
                LocaleUtils.updateResourcesLocale(getResources(), LanguageType.values()[position].locale);
                String lang = LanguageType.values()[position].code;
                // Language code, region, locale index and the is_setting_language flag are written
                // through one editor and committed together, so they are saved as a set.
                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("sp_key_language", lang);
                editor.putBoolean("is_setting_language", true);
                editor.putString("sp_key_language_area", LanguageType.values()[position].locale.getCountry());
                editor.putInt("sp_key_locale", position);
                //如果日语，身高改成cm,并修改体重单位
                if("jp".equals(lang)){
                    editor.putInt("unit_weight", 1);
                    editor.putString("unit_height", getString(R.string.system_unit_switch_height_names_cm));
                }
                // commit writes synchronously, so AppConfig.setLocaleFromStore on the next line
                // reads the values just saved.
                editor.commit();
                AppConfig.setLocaleFromStore(preferences);
                // Changing the language also removes the cache entry stored under
                // key_cache_user_list.
                CacheManager.getInstance(LanguageChooseActivity.this.getContext()).remove("key_cache_user_list");

                // onNext only logs, while both onCompleted and onError restart the app after the
                // base subscriber's own handling. A failed server call therefore still leaves the
                // new language saved locally and in effect.
                LocaleApi.instance.requestLocaleReset(lang).subscribe(new DataSubscriber<ApiResult>() {
                    @Override
                    public void onNext(ApiResult apiResult) {
                        DebugLog.logDebug("he", "成功保存语言到服务器");
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        LocaleUtils.restartApp(LanguageChooseActivity.this, LauncherActivity.class);
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        LocaleUtils.restartApp(LanguageChooseActivity.this, LauncherActivity.class);
                    }
                });
            }
        });
    }
}
