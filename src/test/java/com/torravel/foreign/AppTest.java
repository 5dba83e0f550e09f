package com.torravel.foreign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.BindException;
import java.util.HashMap;
import java.util.Map;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.user.model.UserModel;

import backend.BackendServer;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import sun.misc.Unsafe;

/**
 * Base of the app tests: the app (BaseApplication, from the manifest) runs on a fresh install with
 * the backend stand-in on the configured port; helpers start screens, follow the screen a screen
 * starts, and read, type and click views by id name or text.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Classes whose statics outlive one app start in this JVM (Kotlin objects caching DAOs, repositories, the user).
     * After each test, their null statics, not-yet-used lazies and primitives are put back as the first test found
     * them, so each test is a fresh install. Add yours.
     */
    static final String[] KEEP_STATE = {"com.torravel.foreign.domain.prefs.SettingsStore",
            "com.torravel.foreign.domain.database.DatabaseManager", "com.torravel.foreign.user.model.UserModelManager",
            "com.torravel.foreign.domain.user.repository.UserTermsRepository",
            "com.torravel.foreign.other.widget.datapicker.HeightPickerDialog",
            "com.torravel.foreign.girth.data.GirthDataHelper", "com.torravel.foreign.girth.mapper.GirthMapper",
            "com.dravanex.tape.ble.TapeBleService", "com.torravel.foreign.fitbit.FitbitManager",
            "com.torravel.foreign.thirdparty.googlefit.GoogleFitManager", "com.torravel.foreign.badge.BadgeManager",
            "com.torravel.foreign.hybrid.api.ApiClient", "com.torravel.foreign.web.H5UrlConfig", "com.torravel.foreign.push.FcmTokenManager",
            "com.torravel.foreign.data.query.UserOptionSync", "com.torravel.foreign.data.query.MeasuredDataSync",
            "com.torravel.foreign.data.query.DeviceInfoSync", "com.torravel.foreign.feature.sync.MeasuredDataSync",
            "com.torravel.foreign.devicemodel.DeviceModelRepository", "com.torravel.foreign.girth.data.GirthRepository",
            "com.torravel.foreign.other.widget.alarmreceiver.AlarmScheduler",
            "butterknife.internal.DebouncingOnClickListener", // a click's re-enable post is lost when the test ends first
            "com.torravel.foreign.api.UserDataApi"};
    private static Map<Field, Object> first;

    @Before
    public void startBackend() throws Exception {
        if (first == null) {
            first = new HashMap<>();
            for (String c : KEEP_STATE) {
                Class<?> k;
                try {
                    k = Class.forName(c);
                } catch (ClassNotFoundException e) {
                    continue; // not in the build yet
                }
                for (Field f : k.getDeclaredFields()) {
                    if (!Modifier.isStatic(f.getModifiers())) continue;
                    f.setAccessible(true);
                    Object v = f.get(null);
                    if (c.endsWith("SettingsStore") || v == null) first.put(f, null);
                    else if (v instanceof Lazy && !((Lazy<?>) v).isInitialized()) first.put(f, field(v, "initializer"));
                    else if (f.getType().isPrimitive() && !Modifier.isFinal(f.getModifiers())) first.put(f, v);
                }
            }
        }
        for (int i = 0; ; i++) {
            try {
                BackendServer.start();
                return;
            } catch (BindException e) { // another run on this machine holds the port
                if (i == 1200) throw e; // 2 minutes
                Thread.sleep(100);
            }
        }
    }

    @After
    public void stopBackend() throws Exception {
        // A sync still running ends here: its answer would otherwise be written into the next test's install.
        await(() -> com.torravel.foreign.feature.sync.MeasuredDataSync.INSTANCE.getSyncSubject().size() == 0, WAIT);
        BackendServer.stop();
        com.torravel.foreign.feature.sync.MeasuredDataSync.INSTANCE.getSyncSubject().clear(); // a sync cut off stays marked running
        Field lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null); // else the next test's broadcasts reach this test's screens
        Field u = Unsafe.class.getDeclaredField("theUnsafe");
        u.setAccessible(true);
        Unsafe unsafe = (Unsafe) u.get(null);
        for (Map.Entry<Field, Object> e : first.entrySet()) {
            Field f = e.getKey();
            if (f.getType().isPrimitive()) f.set(null, e.getValue());
            else unsafe.putObjectVolatile(unsafe.staticFieldBase(f), unsafe.staticFieldOffset(f), // also final ones
                    e.getValue() == null ? null : LazyKt.lazy((Function0<?>) e.getValue()));
        }
    }

    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** How long a test waits for the app to reach a state: long enough on a heavily loaded machine; a passing run
     * is no slower for it, as every wait ends once the state is reached. */
    public static final long WAIT = 60_000;

    /** Runs the main looper (and its clock) for ms of real time, letting background work land. */
    public static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the value is non-null (or true); null after timeoutMs. */
    public static <T> T await(Supplier<T> value, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            T v = value.get();
            if (v != null && !Boolean.FALSE.equals(v)) return v;
            if (System.currentTimeMillis() > end) return null;
            idle(20);
        }
    }

    public static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        idle(50);
        return a;
    }

    /** The screen the app starts next (within WAIT), started; null if none. */
    public static Activity next() {
        return next(WAIT);
    }

    /** The intent of the screen the app starts next (within timeoutMs), not started; null if none. */
    public static Intent nextIntent(long timeoutMs) {
        return await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), timeoutMs);
    }

    public static Activity next(long timeoutMs) {
        Intent i = nextIntent(timeoutMs);
        return i == null ? null : open(i);
    }

    /** Visible texts of the screen (then of a showing dialog), one per line, "id: text" where the view has an id. */
    public static String texts(Activity a) {
        StringBuilder b = new StringBuilder();
        collect(a.getWindow().getDecorView(), b);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) collect(d.getWindow().getDecorView(), b.append("-- dialog\n"));
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (!v.isShown()) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            CharSequence s = t.getText().length() == 0 && t instanceof EditText ? "[" + (t.getHint() == null ? "" : t.getHint()) + "]" : t.getText();
            if (s != null && s.length() > 0) {
                String id = idName(v);
                b.append(id == null ? "" : id + ": ").append(s.toString().replace('\n', ' ')).append('\n');
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
        }
    }

    private static String idName(View v) {
        int p = v.getId() >>> 24;
        if (p == 0 || p == 0xff) return null; // no id, or one made at run time
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The visible view with that id name, or else showing that text (a showing dialog first); null if none. */
    public static View find(Activity a, String idOrText) {
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? find(d.getWindow().getDecorView(), idOrText) : null;
        return v != null ? v : find(a.getWindow().getDecorView(), idOrText);
    }

    public static View find(View v, String key) {
        if (!v.isShown()) return null;
        if (key.equals(idName(v))
                || v instanceof TextView && key.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), key);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** Clicks the view (or its nearest clickable parent), then lets the app work for a moment. */
    public static void click(Activity a, String idOrText) {
        View v = find(a, idOrText);
        if (v == null) throw new AssertionError("no view " + idOrText + " on " + a.getClass().getSimpleName());
        clickIn(v, idOrText);
    }

    /** Clicks the view under root with that id name or text (or its nearest clickable parent). */
    public static void clickIn(View root, String idOrText) {
        View v = find(root, idOrText);
        if (v == null) throw new AssertionError("no view " + idOrText);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle(100);
    }

    public static final String EMAIL = "ann@example.com", PASSWORD = "secret12";

    /** Registers EMAIL / PASSWORD through the app's AccountApi.register (the call RegisterPresenter makes: the app
     * stores the user and the session, as after registering); returns the user's id. */
    public static long account() {
        UserModel user = new UserModel();
        user.email = EMAIL;
        user.accountName = "ann";
        user.birthday = DateUtils.parseDate("1990-01-01");
        user.height = 165;
        com.google.gson.JsonObject[] answer = {null};
        new AccountApi().register(user, PASSWORD, 0, "US", 0).subscribe(j -> answer[0] = j);
        if (await(() -> answer[0], WAIT) == null) throw new AssertionError("registration failed");
        return answer[0].get("id").getAsLong();
    }

    /** The app started again, as after a log-in or registration (they store the app version): the intent it opens. */
    public static Intent restart() {
        SettingsStore.getInstance().editPersistent().putString("key_version_code", AppConfig.appVersion).commit();
        start(screen("com.torravel.foreign.main.view.activity.LauncherActivity"));
        return nextIntent(WAIT);
    }

    /** account() with its terms agreed, then the app started again: the intent of the screen it opens (MainActivity). */
    public static Intent signedInStart() {
        UserTermsRepository.INSTANCE.insertTerms(account(), true, 0);
        return restart();
    }

    /** signedInStart(), the screen started (MainActivity). */
    public static Activity signIn() {
        return open(signedInStart());
    }

    /** The screen of that intent, started. */
    public static Activity open(Intent i) {
        return start(screen(i.getComponent().getClassName()), i);
    }

    /** Runs the action; the toast the app shows then (within WAIT; null if none). */
    public static String toastAfter(Runnable action) {
        int n = ShadowToast.shownToastCount();
        action.run();
        return await(() -> ShadowToast.shownToastCount() > n ? ShadowToast.getTextOfLatestToast() : null, WAIT);
    }

    /** The activity class of that name (for screens that may not be in the build yet). */
    public static Class<? extends Activity> screen(String name) {
        try {
            return Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static void type(Activity a, String id, String text) {
        View v = find(a, id);
        if (!(v instanceof TextView)) throw new AssertionError("no field " + id + " on " + a.getClass().getSimpleName());
        ((TextView) v).setText(text);
    }
}
