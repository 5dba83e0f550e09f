/*
 * Applies the app language to Android resources. wrapContext builds a context in the stored
 * language, updateResourcesLocale changes resources in place, and restartApp relaunches the app so
 * the choice takes effect in a new task.
 */
package com.torravel.foreign.domain.time;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.measure.view.UiContract.LanguageType;

import java.util.Locale;

public class LocaleUtils {

    public static Locale getContextLocale(Context context, Configuration configuration) {
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
    }

    public static void updateResourcesLocale(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    // A context in the app language stored under "sp_key_locale" (a LanguageType index); unchanged when none is stored.
    public static Context wrapContext(Context context) {
        SettingsStore store = SettingsStore.getInstance();
        // The result is -1 both when no store exists yet and when nothing is stored, so either way
        // the context is returned unchanged.
        int index = store == null ? -1 : store.getIntFrom("sp_key_locale", -1, true);
        if (index < 0 || index >= LanguageType.values().length) return context;
        // The configuration is copied so the original context's configuration is left as it was.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(LanguageType.values()[index].locale);
        return context.createConfigurationContext(config);
    }

    // Starts the launcher as a new task over a cleared one.
    public static void restartApp(Context context, Class<?> launcher) {
        context.startActivity(new Intent(context, launcher).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }
}
