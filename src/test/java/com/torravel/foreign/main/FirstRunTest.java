/*
 * Starts the launcher by class name and follows the screens it opens. On a new install the
 * language, weight-unit and height-unit choices are written to SettingsStore and checked key by
 * key. For an existing account the first restart shows the terms update and later restarts go
 * straight to the main screen. Once the session key is removed, the launcher goes to the welcome
 * screen.
 */
package com.torravel.foreign.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.domain.prefs.SettingsStore;

import org.junit.Test;

/** S1, S2, F1-F3: a new install asks for the language, the weight and height units, then welcomes; a returning user
 * agrees to updated terms once, then starts on the main screen (on the welcome screen without a session). */
public class FirstRunTest extends AppTest {
    static final String LAUNCHER = "com.torravel.foreign.main.view.activity.LauncherActivity",
            MAIN = "com.torravel.foreign.main.view.activity.MainActivity";

    @Test
    public void newInstallAsksLanguageThenUnitsThenWelcomes() {
        start(screen(LAUNCHER));
        Activity a = next();
        assertEquals("FirstLanguageChooseActivity", a.getClass().getSimpleName());
        click(a, "Deutsch");
        SettingsStore store = SettingsStore.getInstance();
        assertEquals("de", store.getStringFrom("sp_key_language", "", true));
        click(a, "nextBtn");
        a = next();
        // The German prompt shows that the language picked on the previous screen is applied.
        assertTrue(texts(a).contains("Wählen Sie Ihre Gewichtseinheit")); // the unit screen in German
        click(a, a.getString(R.string.system_weight_kg));
        assertEquals(1, store.getIntFrom("unit_weight", 0, true));
        click(a, a.getString(R.string.LoginAndRegister_next));
        a = next();
        click(a, a.getString(R.string.system_unit_switch_height_names_cm));
        // The height unit is stored as its label text, while the weight unit above is stored as a
        // number.
        assertEquals(a.getString(R.string.system_unit_switch_height_names_cm), store.getStringFrom("unit_height", "", true));
        click(a, a.getString(R.string.LoginAndRegister_next));
        assertEquals("WelcomeActivity", next().getClass().getSimpleName());
    }

    @Test
    public void returningUserAgreesToUpdatedTermsThenStartsOnMainAndWithoutSessionOnWelcome() {
        account();
        Activity a = open(restart());
        assertEquals("UpdateWarnActivity", a.getClass().getSimpleName());
        click(a, "agreeBtn");
        assertEquals(MAIN, nextIntent(WAIT).getComponent().getClassName());
        // A second restart skips the terms screen: the agreement is remembered.
        assertEquals(MAIN, restart().getComponent().getClassName());
        SettingsStore.getInstance().editConfig().remove("session_key").commit();
        start(screen(LAUNCHER));
        assertEquals("WelcomeActivity", next().getClass().getSimpleName());
    }
}
