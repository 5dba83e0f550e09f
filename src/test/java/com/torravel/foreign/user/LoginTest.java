/*
 * Drives login, the terms screen, the sync guide, logout and account deletion through the UI
 * against the test backend. The static helpers set up starting points, such as logged out on the
 * welcome screen or signed in on the settings list, and other tests in the package reuse them.
 * Each test checks the screen reached and the stored state: local user, session key, terms flag.
 * landing reads which screen the app asks to open next, because Robolectric only records start
 * requests and a logout can produce several of them.
 */
package com.torravel.foreign.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A1, A4, A5, A8, A9: log in (new and old screen), the terms, the sync guide, log out, delete the account. */
public class LoginTest extends AppTest {
    /**
     * Fully qualified names, compared with the component class name of started intents.
     */
    static final String MAIN = "com.torravel.foreign.main.view.activity.MainActivity",
            WELCOME = "com.torravel.foreign.user.view.activity.WelcomeActivity";

    /** An account on the backend, logged out of the app with the app's logout broadcast: the welcome screen. */
    static Activity loggedOut() {
        account();
        // The logout action goes through the local broadcast manager, where the app's logout
        // receiver listens. Both the local user and the session key must be gone afterwards.
        broadcast("kit_new_action_user_logout");
        Activity a = next();
        assertEquals("WelcomeActivity", a.getClass().getSimpleName());
        assertFalse(new UserRepository().hasLocalUser() || SettingsStore.getInstance().hasSessionKey());
        return a;
    }

    /** The settings list of the signed-in app: main screen, Mine tab, settings icon. */
    static Activity settings() {
        Activity main = signIn();
        click(main, "userRly");
        click(main, "setLly");
        // landing gives the class name of the settings screen that was requested, and start
        // launches it.
        return start(screen(landing()));
    }

    static void broadcast(String action) {
        // Reaches only receivers registered with LocalBroadcastManager in this process, not
        // system-wide ones.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent(action));
    }

    /**
     * Fields and button are passed as view ids because the old and new login screens use different
     * ids.
     */
    static void logIn(Activity a, String emailField, String passwordField, String password, String button) {
        type(a, emailField, EMAIL);
        type(a, passwordField, password);
        click(a, button);
    }

    @Test
    public void newLoginChecksPasswordThenTermsThenSyncGuide() {
        Activity a = loggedOut();
        click(a, "loginBtn");
        Activity login = next();
        // A wrong password must only toast; the right one then leads to the terms screen and
        // stores the account's user name.
        assertEquals("Wrong password", toastAfter(() -> logIn(login, "emailEt", "pswEt", "wrong123", "login_btn")));
        logIn(login, "emailEt", "pswEt", PASSWORD, "login_btn");
        a = next();
        assertEquals("UpdateWarnActivity", a.getClass().getSimpleName());
        assertEquals("ann", SettingsStore.getInstance().getPersistentPrefs().getString("username", null));
        click(a, "agreeBtn");
        a = next();
        // The sync guide is recognized by its Fitbit entry; its button must lead to the main
        // screen with the terms agreed and the session kept.
        assertTrue(texts(a).contains(a.getString(R.string.fit_bit)));
        click(a, "guideBtn");
        assertEquals(MAIN, nextIntent(WAIT).getComponent().getClassName());
        assertTrue(UserTermsRepository.INSTANCE.isAgreed() && SettingsStore.getInstance().hasSessionKey());
    }

    @Test
    public void oldLoginScreenLogsIn() {
        loggedOut();
        // The old login screen is started directly by its class name.
        Activity login = start(screen("com.torravel.foreign.user.view.activity.LoginActivity"));
        assertEquals("Wrong password", toastAfter(() -> logIn(login, "loginEmailAddressEt", "loginPasswordEt", "wrong123", "loginBtn")));
        logIn(login, "loginEmailAddressEt", "loginPasswordEt", PASSWORD, "loginBtn");
        assertEquals("UpdateWarnActivity", next().getClass().getSimpleName());
    }

    @Test
    public void declinedTermsLogOut() {
        Activity a = loggedOut();
        click(a, "loginBtn");
        logIn(a = next(), "emailEt", "pswEt", PASSWORD, "login_btn");
        // Cancelling on the terms screen logs out again: it must land on registration with no
        // local user and no session key.
        click(next(), "cancelBtn");
        assertEquals("RegisterActivity", next().getClass().getSimpleName());
        assertFalse(new UserRepository().hasLocalUser() || SettingsStore.getInstance().hasSessionKey());
    }

    @Test
    @Config(qualifiers = "h2000dp") // the whole settings list shows, its logout row last
    public void logOutFromSettingsThenTheOtherLogoutActions() {
        Activity list = settings();
        click(list, list.getString(R.string.MyViewController_logout));
        click(list, list.getString(R.string.sure));
        assertEquals(WELCOME, landing());
        assertFalse(new UserRepository().hasLocalUser() || SettingsStore.getInstance().hasSessionKey());
        // Each of the other two logout actions must land on its own screen: registration for one,
        // the main screen for the other.
        broadcast("action_logout_type_no_tourist");
        assertEquals("com.torravel.foreign.user.view.activity.RegisterActivity", landing());
        broadcast("action_logout_type_has_tourist");
        assertEquals(MAIN, landing());
    }

    /** The screen the app opens next, and drops the others queued: the app's logout receiver runs once per registration
     * (MainActivity and the settings list register it again), and the main screen behind asks for location access. */
    static String landing() {
        String s;
        // Reads at least one started intent, each waited for up to WAIT, and skips location-access
        // entries. Clearing the queue afterwards means the next call only sees starts from the
        // next action. For example, a queue of location-access, welcome, welcome returns welcome
        // and drops the second one.
        do s = nextIntent(WAIT).getComponent().getClassName(); while (s.endsWith(".AccessLocationDescActivity"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return s;
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void deletingTheAccountAsksTwiceThenLogsOut() {
        Activity list = settings();
        click(list, list.getString(R.string.SystemViewController_delete_account));
        // The delete-account row requests a screen, which landing names and start launches.
        Activity a = start(screen(landing()));
        click(a, "delete_account");
        click(a, a.getString(R.string.cancel));
        // After a cancel, the session key must survive even after half a second of idling.
        idle(500); // nothing is deleted
        assertTrue(SettingsStore.getInstance().hasSessionKey());
        click(a, "delete_account");
        // Two confirmations are tapped in turn, and only then is the app sent to the welcome
        // screen.
        click(a, a.getString(R.string.MyDeviceViewController_delete));
        click(a, a.getString(R.string.MyDeviceViewController_delete));
        assertEquals(WELCOME, landing());
        Throwable[] error = {null};
        // The error is kept in a one-element array so await can poll it; logging in with the old
        // credentials must fail with the server's message.
        new AccountApi().login(EMAIL, PASSWORD, "US").subscribe(j -> { }, e -> error[0] = e);
        assertEquals("This account does not exist", await(() -> error[0], WAIT).getMessage());
    }
}
