/*
 * Walks the settings list from the signed-in main screen and checks, for each setting, the value
 * it leaves in SettingsStore or a repository and the screen or intent it leads to. settings()
 * reaches the list, open() and tap() scroll to a row and return the screen it starts, and first()
 * and upgradeOffer() pull views out of windows and dialogs. All tests share the SettingsStore
 * singleton, and most read values back under the keys the screens themselves use.
 */
package com.torravel.foreign.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.torravel.foreign.AppTest;
import com.torravel.foreign.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.girth.widget.UpgradeDialog;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.system.view.activity.*;
import com.torravel.foreign.user.view.activity.SingleWebViewActivity;
import com.torravel.foreign.web.H5UrlConfig;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ST1-ST13: each setting from the settings list, stored where the screens read it back. */
public class SettingsTest extends AppTest {
    private final SettingsStore store() { return SettingsStore.getInstance(); }

    /** From the app's start: the signed-in main screen, its Mine tab, the settings icon. */
    private NewSystemActivity settings() {
        Activity main = signIn();
        click(main, "userRly");
        click(main, "setLly");
        return (NewSystemActivity) next();
    }

    private Activity open(NewSystemActivity list, String row) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ; // screens started meanwhile
        tap(list, row);
        return next();
    }

    /** Scrolls the screen's list until the row shows, then taps it. */
    private static void tap(Activity screen, String row) {
        // Only the first RecyclerView found depth-first in the window is scrolled.
        RecyclerView rv = first(screen.getWindow().getDecorView(), RecyclerView.class);
        // Scrolls three positions at a time, clamped to the last index, until the row text is
        // found or i reaches n + 3. With 10 items it scrolls to 0, 3, 6, 9 and 9 again, then
        // clicks whether or not the row turned up.
        for (int i = 0, n = rv.getAdapter().getItemCount(); find(screen, row) == null && i < n + 3; i += 3) {
            rv.scrollToPosition(Math.min(i, n - 1));
            idle(50);
        }
        click(screen, row);
    }

    /**
     * Searches depth-first, parent before children: it returns the view itself if it has the type,
     * otherwise the first match among its descendants in child order, or null if there is none.
     */
    private static <T> T first(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = first(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The showing upgrade dialog (other screens may show their dialogs meanwhile). */
    private static View upgradeOffer() {
        // Of the shown dialogs, keeps the last UpgradeDialog that is still showing and returns its
        // window's root view for find and clickIn; the result is null while no such dialog shows.
        return await(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpgradeDialog && d.isShowing())
                .reduce((a, b) -> b).map(d -> d.getWindow().getDecorView()).orElse(null), WAIT);
    }

    private static void keys(Activity a, String digits) {
        // Each digit is clicked in order, as a view whose text is that digit.
        for (char c : digits.toCharArray()) click(a, String.valueOf(c));
    }

    @Test
    public void listThemeAndUnitsAreStoredAndReadBack() {
        NewSystemActivity list = settings();
        tap(list, "Goal set"); // no measurement yet: the goal row asks for a weigh-in first
        assertTrue(texts(list).contains("Weigh yourself first"));
        Activity units = open(list, "Unit");
        click(units, "Weight unit");
        // Choosing kg stores weight unit 1 and then opens a prompt screen about the change.
        click(next(), "kg");
        assertEquals(1, WeightUnitUtils.getWeightUnit());
        assertTrue(next() instanceof WeightChangePromptActivity);
        click(units, "Height unit");
        Activity height = next();
        click(height, "cm");
        click(height, "cm"); // the unit in use: nothing changes
        assertEquals("cm", WeightUnitUtils.getHeightUnit());
        ThemeColorActivity theme = (ThemeColorActivity) open(list, "Theme colour");
        // The third theme swatch is stored as index 2 and gives the colour asserted next.
        first(theme.getWindow().getDecorView(), RecyclerView.class).getChildAt(2).performClick();
        assertEquals(0xFF89CE5C, BaseApplication.getThemeColor(theme));
        assertEquals(2, store().getIntFrom("theme_color_index", -1, true));
    }

    @Test
    public void voiceAndRemindersAreStoredAndRemindersNotify() {
        NewSystemActivity list = settings();
        click(open(list, "Measure voice"), "Weight gain");
        Activity sounds = next();
        // The third sound row is stored as index 2 under the weight-gain key.
        tap(sounds, "Measure sound3");
        assertEquals(2, store().getIntFrom("type_weight_gain", 0, true));
        tap(sounds, "Measure sound mute"); // the last row is stored as -1
        assertEquals(-1, store().getIntFrom("type_weight_gain", 0, true));
        Context app = RuntimeEnvironment.getApplication();
        Activity remind = open(list, "Weigh-in reminder");
        // Turning on the first reminder and confirming stores its switch and a 07:00 time under
        // the _1 keys.
        click(remind, "switchButton1");
        click(remind, "confirmBtn");
        assertTrue(store().getConfigBoolean("clock_status_1", false));
        assertEquals("07:00", store().getConfigString("clock_time_1", ""));
        try {
            // Fires the scheduled alarm's PendingIntent directly instead of advancing the clock;
            // its checked exception is rethrown unchecked.
            shadowOf((AlarmManager) remind.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm must post exactly one notification.
        assertNotNull(await(() -> shadowOf(nm).getAllNotifications().size() == 1, WAIT));
        shadowOf(nm).setNotificationsEnabled(false); // notifications off: the screen asks, and Cancel leaves it
        Activity again = start(WeighRemindActivity.class);
        click(again, "Cancel");
        assertTrue(again.isFinishing());
    }

    @Test
    public void lockPasswordMustMatchThenLocksAfterHome() {
        click(open(settings(), "App lock password"), "switchButton");
        Activity set = next();
        // The eight digits are a four-digit entry followed by a different confirmation, so the
        // screen reports a mismatch. 43214321 then enters 4321, confirms it, and stores it.
        keys(set, "12345678");
        assertTrue(texts(set).contains("The passwords do not match"));
        keys(set, "43214321");
        assertTrue(set.isFinishing());
        assertEquals("4321", store().getConfigString("lock_pwd", null));
        // This broadcast with reason homekey is what Android sends on a Home press; the next
        // screen opened is then covered by the lock screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(50);
        start(AboutActivity.class);
        Activity locked = next();
        // A wrong code shows a toast and keeps the lock open; the stored code finishes it.
        keys(locked, "0000");
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        keys(locked, "4321");
        assertTrue(locked.isFinishing());
    }

    @Test
    public void inboxIsSentAndWithdrawingConsentLogsOut() {
        NewSystemActivity list = settings();
        Activity inbox = open(list, "Inbox settings");
        // Tapping the inbox row sets the current user's notification flag to 1 and shows the check
        // mark.
        click(inbox, "inbox_rl");
        assertTrue(await(() -> find(inbox, "check_status_iv"), WAIT) != null);
        assertEquals(1, new UserRepository().findCurrentUser().getAllowNotificationFlag());
        Activity terms = open(list, "Terms");
        click(terms, "terms_of_user");
        assertTrue(next() instanceof SingleWebViewActivity);
        // Disagreeing and then confirming clears the stored agreement and sends the app to the
        // registration screen.
        click(terms, "Disagree");
        click(terms, "Sure");
        assertFalse(UserTermsRepository.INSTANCE.isAgreed());
        assertTrue(nextIntent(WAIT).getComponent().getClassName().endsWith(".RegisterActivity"));
    }

    @Test
    public void japaneseIsStoredWithMetricUnitsAndRestartsTheApp() {
        // Choosing Japanese stores jp and also switches weight to unit 1 and height to cm.
        click(open(settings(), "Language"), "日本語");
        assertEquals("jp", store().getStringFrom("sp_key_language", "", true));
        assertEquals(1, WeightUnitUtils.getWeightUnit());
        assertEquals("cm", WeightUnitUtils.getHeightUnit());
        Intent restart = nextIntent(WAIT);
        assertTrue(restart.getComponent().getClassName().endsWith("LauncherActivity"));
        // The restart intent is opened the way the app starts, and the next screen is the main
        // one, now in Japanese.
        open(restart);
        Activity main = next(); // the app again, in Japanese
        click(main, "userRly");
        click(main, "setLly");
        Activity list = next();
        // Two list labels in Japanese show that the new language reached the settings list.
        assertTrue(texts(list).contains("テーマカラー") && texts(list).contains("計測リマインダー"));
    }

    @Test
    public void upgradeOfferedAtStartStaysInAboutAndVoteUsOpensTheStore() {
        BackendServer.publishApp("1.4.0"); // newer than the app's 1.3.5: the main screen offers it
        NewSystemActivity list = settings();
        // Dismissing the start-up offer leaves key_new_version set, so About can offer the upgrade
        // again.
        clickIn(upgradeOffer(), "cancelTv"); // later
        assertTrue(store().getConfigBoolean("key_new_version", false));
        AboutActivity about = (AboutActivity) open(list, "About");
        click(about, "newVersionLy");
        assertTrue(find(upgradeOffer(), "Version 1.4.0") != null);
        Activity vote = open(list, "Vote us");
        assertTrue(await(() -> find(vote, "Rate us"), WAIT) != null);
        assertEquals("Please install Google Play！", toastAfter(() -> click(vote, "Apply market"))); // no store app here
        click(vote, "Rate us");
        assertEquals(Intent.ACTION_VIEW, nextIntent(WAIT).getAction());
    }

    @Test
    public void bluetoothCheckAndHiddenTools() {
        // Location permissions are granted before the check, and the shadow adapter is switched
        // off only after the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        Activity desc = open(settings(), "Bluetooth check");
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        click(desc, "detection_btn"); // Bluetooth off: the app explains how to turn it on
        assertEquals("PairExceptionActivity", next().getClass().getSimpleName());
        // The result screen is started directly with the intent from its Launcher, and the number
        // passed in, 1213, must appear in its text.
        Activity result = start(BleDetectionResultActivity.class, BleDetectionResultActivity.Launcher.createIntent(desc, false, 1213));
        assertTrue(texts(result).contains("1213"));
        assertEquals("Upload success", toastAfter(() -> click(result, "report_detection_btn"))); // the BLE log, to the file host
        // rows the list never adds (ST13), from their handlers
        click(start(SettingH5UrlActivity.class), "sit_url");
        // The sit_url choice switches H5UrlConfig's base URL to the preview host.
        assertEquals("https://preview.scaleapp.example/", H5UrlConfig.INSTANCE.getBaseUrl());
        start(ServiceHotLineActivity.class).findViewById(R.id.call_phone_ll_en).performClick(); // its number rows are hidden
        // A click on call_phone_ll_en sends a dial intent.
        assertEquals(Intent.ACTION_DIAL, nextIntent(WAIT).getAction());
    }
}
