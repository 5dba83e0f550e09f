/*
 * First-run language picker. initViews lists the languages in a LanguageAdapter, preselects the
 * one that matches the device locale and re-selects whenever a row is tapped. selectLanguage
 * highlights the row, switches app resources to that locale and persists the language code, a
 * user-chose flag and the locale's country. It then calls LocaleApi.requestLocaleReset, relabels
 * the next button in the new language and refreshes AppConfig from settings. The next button opens
 * FirstUnitChooseActivity and finishes this screen. settingsStore and languageAdapter are assigned
 * in initViews, so selectLanguage must not run before it.
 */
package com.torravel.foreign.main.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.base.ui.ApiResult;
import app.widget.base.CheckableListView;

import com.torravel.foreign.base.DataSubscriber;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.time.LocaleUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.locale.api.LocaleApi;
import com.torravel.foreign.measure.view.UiContract;
import com.torravel.foreign.system.view.adapter.LanguageAdapter;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.recycler.decoration.DividerDecoration;
import com.qnniu.masaru.R;

import java.util.Locale;

public class FirstLanguageChooseActivity extends CheckableListView {
    /**
     * Assigned in initViews; selectLanguage writes the chosen language through it.
     */
    SettingsStore settingsStore;
    LanguageAdapter languageAdapter;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    @Override
    protected int getLayoutResId() {
        return R.layout.choose_language_activity;
    }

    @Override
    protected void onContentReady() {
        nextBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
    }

    @OnClick(R.id.nextBtn)
    public void onClickNextBtn() {
        startActivity(FirstUnitChooseActivity.Companion.newIntent(getContext()));
        // Finishing removes the picker from the back stack, so pressing back on the unit screen
        // does not return here.
        finish();
    }

    @Override
    protected void initViews() {
        settingsStore = SettingsStore.getInstance();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerDecoration.Builder()
                .setColor(getResources().getColor(R.color.list_divider_color))
                .build()
        );
        // Created before the initial selectLanguage call below, which calls setSelectedIndex on it
        // straight away.
        languageAdapter = new LanguageAdapter(this, settingsStore, true, getCurrentThemeColor());
        recyclerView.setAdapter(languageAdapter);
        int language = getSystemLanguageIndex();
        // Applying the detected index through selectLanguage stores it and calls the server at
        // once, so a user who taps next without choosing still has a saved language.
        selectLanguage(language);
        languageAdapter.setOnItemClickListener(new OnItemClickListener<LanguageAdapter.LanguageItem>() {
            @Override
            public void onItemClick(int position, LanguageAdapter.LanguageItem selectedItem) {
                // Rows at or past the number of LanguageType values have no enum entry; returning
                // here keeps the values()[index] lookups in selectLanguage in range.
                if (position >= UiContract.LanguageType.values().length) {
                    return;
                }
                selectLanguage(position);


            }
        });

    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, FirstLanguageChooseActivity.class);
    }

    /**
     * Maps the default locale's language and country to a LanguageType index by testing the
     * branches from top to bottom and taking the first match, or returning 0 when none match. A
     * country match alone is enough, so country "FR" yields 6 whatever the language, unless an
     * earlier branch matched first. The returned numbers are used directly as
     * LanguageType.values() positions in selectLanguage, so they depend on the enum's declaration
     * order.
     */
    public int getSystemLanguageIndex() {
        Configuration config = getResources().getConfiguration();
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        Log.e("dev", "地区：" + country + ",名称:" + config.locale.getDisplayName()+",系统语言:"+language);

        if (
                language.equals(UiContract.LanguageType.CHINESE_SIMPLE_TYPE.code) ||
                        language.equals("zh")) {
            return 1;
        } else if (
                language.equals(UiContract.LanguageType.CHINESE_SIMPLE_TYPE.code) ||
                        language.equals("zh_TW") ||
                        country.equals("TW")) {
            return 2;
        } else if (
                language.equals(UiContract.LanguageType.KOREAN_TRAD_TYPE.code) ||
                        language.equals("ko") ||
                        country.equals("KR")) {
            return 3;
        } else if (
                language.equals(UiContract.LanguageType.JAPAN_TRAD_TYPE.code) ||
                        language.equals("ja") ||
                        country.equals("JP")) {
            return 4;
        } else if (
                language.equals(UiContract.LanguageType.GERMAN_TRAD_TYPE.code) ||
                        language.equals("de") ||
                        country.equals("DE")) {
            return 5;
        } else if (
                language.equals(UiContract.LanguageType.FRANCE_TRAD_TYPE.code) ||
                        language.equals("fr") ||
                        country.equals("FR")) {
            return 6;
        } else if (
                language.equals(UiContract.LanguageType.RUSSIAN_TRAD_TYPE.code) ||
                        language.equals("rus") ||
                        country.equals("RU")) {
            return 7;
        } else if (
                language.equals(UiContract.LanguageType.SPANISH_TRAD_TYPE.code) ||
                        language.equals("es") ||
                        country.equals("ES")) {
            return 8;
        } else if (
                language.equals(UiContract.LanguageType.PORTUGUESE_TRAD_TYPE.code) ||
                        language.equals("pt") ||
                        country.equals("PT")) {
            return 9;
        } else if (
                language.equals(UiContract.LanguageType.ARABIC_TRAD_TYPE.code) ||
                        language.equals("ar") ||
                        country.equals("EG")) {
            return 10;
        } else if (
                language.equals(UiContract.LanguageType.CZECH_TRAD_TYPE.code) ||
                        language.equals("cs") ||
                        country.equals("CZ")) {
            return 11;
        } else if (
                language.equals(UiContract.LanguageType.ITALIAN_TRAD_TYPE.code) ||
                        language.equals("it") ||
                        country.equals("IT")) {
            return 12;
        }
        return 0;
    }

    /**
     * index must be a valid LanguageType.values() position; an out-of-range value throws
     * ArrayIndexOutOfBoundsException at the values() lookup.
     */
    public void selectLanguage(int index) {
        languageAdapter.setSelectedIndex(index);
        // Resources switch before the button label is reloaded at the end of this method, so that
        // getString returns the text in the new language.
        LocaleUtils.updateResourcesLocale(getResources(), UiContract.LanguageType.values()[index].locale);
        final String languageCode = UiContract.LanguageType.values()[index].code;
        SharedPreferences.Editor editor = settingsStore.editPersistent();
        editor.putString("sp_key_language", languageCode);
        editor.putBoolean("is_setting_language", true); //用户是否主动设置语言
        editor.putString("sp_key_language_area",UiContract.LanguageType.values()[index].locale.getCountry());
        editor.apply();
        // Local settings are already saved before this request; on failure the error is only
        // logged and nothing is retried here.
        LocaleApi.instance.requestLocaleReset(languageCode).subscribe(new DataSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult apiResult) {
                DebugLog.logDebug("sync", "成功保存语言到服务器");
            }

            @Override
            public void onCompleted() {
                super.onCompleted();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                DebugLog.logError("sync", "网络不好,语言未保存到服务器");
            }
        });

        nextBtn.setText(getResources().getString(R.string.LoginAndRegister_next));
        // Runs last so AppConfig reads the values applied just above, which apply has already
        // placed in memory.
        AppConfig.refreshFromSettings(settingsStore);
    }
}
