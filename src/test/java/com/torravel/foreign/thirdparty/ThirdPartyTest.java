/*
 * Exercises the app's third-party links end to end under Robolectric: Google Fit, Fitbit and
 * Samsung Health sync switches with their weight uploads, Firebase push messages, H5 pages calling
 * native code through the JS bridge, and the product type list. Each test drives screens with the
 * inherited helpers (start, next, click, await, idle) as a user would. It then checks what the
 * services recorded: inserted data sets, returned JSON logs, shown notifications or JavaScript
 * evaluated in the WebView. The runner installs manifest content providers before each test and
 * the shadow reports Play services as present, so Firebase and Google sign-in start as on a
 * device. The @After hook clears their process-wide state so one test's sign-in or Firebase app
 * does not leak into the next.
 */
package com.torravel.foreign.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.jsbridge.QNJsbridge;
import com.dravanex.scale.ScaleDevices;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.HistoryClient;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.Field;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.samsung.android.sdk.healthdata.HealthDataResolver;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.R;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.firebase.MyFirebaseMessagingService;
import com.torravel.foreign.fitbit.FitbitManager;
import com.torravel.foreign.h5.view.activity.Html5Activity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.MeasureTest;
import com.torravel.foreign.product.ui.ProductTypeFragment;
import com.torravel.foreign.shealth.SHealthDataForInsert;
import com.torravel.foreign.shealth.SHealthWeightWriter;
import com.torravel.foreign.system.view.activity.FitBitActivity;
import com.torravel.foreign.system.view.activity.GoogleFitActivity;
import com.torravel.foreign.system.view.activity.SHealthActivity;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import devices.ScaleDevice;

/** T1-T3 health sync, R1 push, H1 H5 pages with the JS bridge, P1 products (one sandbox: with Play services). */
@Config(shadows = ThirdPartyTest.WithPlayServices.class)
@RunWith(ThirdPartyTest.WithContentProviders.class)
public class ThirdPartyTest extends AppTest {
    /** Robolectric starting the app as Android does, the manifest's content providers (Firebase's init provider) before
     *  the application's onCreate: Robolectric has the step, off unless its test environment is told. */
    public static class WithContentProviders extends RobolectricTestRunner {
        public WithContentProviders(Class<?> test) throws InitializationError { super(test); }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrapped) throws Throwable {
            // The flag is set by a reflective lookup by name on whatever environment object the
            // sandbox returns, and before super.beforeTest, which runs the rest of the per-test
            // setup, so the flag is already on when the application starts.
            Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
            environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
            super.beforeTest(sandbox, method, bootstrapped);
        }
    }

    private static Context app() { return RuntimeEnvironment.getApplication(); }

    /** Google's sign-in store and Firebase's apps are singletons that outlive a test in this sandbox: the next test is a fresh install. */
    @After
    public void forgetGoogleAndFirebase() {
        zbn.zbc(app()).zbd();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Defaults to false, so a key never written counts as off; the tests use it to check that a
     * switch state was persisted and not only shown.
     */
    private static boolean setting(String key) { return SettingsStore.getInstance().getConfigBoolean(key, false); }

    /** A device with Google Play services (the plain Robolectric device has none). */
    @Implements(GoogleApiAvailability.class)
    public static class WithPlayServices {
        /**
         * Returning 0 (ConnectionResult.SUCCESS) from both overloads makes every availability
         * check pass, whichever overload the app calls and whatever minimum version it asks for.
         */
        @Implementation protected int isGooglePlayServicesAvailable(Context c) { return 0; }
        @Implementation protected int isGooglePlayServicesAvailable(Context c, int minVersion) { return 0; }
    }

    /** Answers the Google sign-in screen the app started: cancelled, or signed in granting body writes (stored as Google's screen does). */
    private static void answerSignIn(Activity a, boolean signIn) {
        // The next activity started for a result must be the sign-in screen; asserting the request
        // code ties this answer to the request the app made, because receiveResult hands the code
        // back to onActivityResult.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        Intent data = null;
        if (signIn) {
            // The account carries the fitness body-write scope so a later weight upload has the
            // permission it needs.
            GoogleSignInAccount account = GoogleSignInAccount.zaa("7", null, "ann@example.com", "Ann", null, null, null, Long.MAX_VALUE / 2000,
                    "7", Collections.singleton(new Scope("https://www.googleapis.com/auth/fitness.body.write")));
            // Stored before the result is delivered, so code that looks up the signed-in account
            // while handling the result already finds it.
            zbn.zbc(a).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
            data = new Intent().putExtra("googleSignInAccount", account).putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        }
        // On cancel, data stays null and the app receives RESULT_CANCELED with no intent at all.
        shadowOf(a).receiveResult(asked.intent, signIn ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        // Lets the app's result handling and any work it posts run before the caller checks the
        // switch.
        idle(200);
    }

    @Test
    public void googleFitSignInThenWeightUpload() {
        GoogleFitActivity a = start(GoogleFitActivity.class);
        a.getSwitchBtn().performClick();
        // First attempt is cancelled: the switch must stay off, nothing may be saved, and the
        // failure toast must show.
        answerSignIn(a, false);
        assertFalse(a.getSwitchBtn().isChecked() || setting("google_fit_switch"));
        assertEquals(a.getString(R.string.googlefit_connect_fail), ShadowToast.getTextOfLatestToast());

        a.getSwitchBtn().performClick();
        answerSignIn(a, true);
        assertTrue(a.getSwitchBtn().isChecked() && setting("google_fit_switch"));
        // Counting inserts first means the wait below only succeeds once a new data set is added
        // by this upload, not by an earlier one.
        int before = HistoryClient.getInsertedDataSets().size();
        com.torravel.foreign.thirdparty.googlefit.GoogleFitAuth.INSTANCE.uploadWeight(a, 61.5f, System.currentTimeMillis());
        List<DataSet> sets = await(() -> HistoryClient.getInsertedDataSets().size() > before ? HistoryClient.getInsertedDataSets() : null, WAIT);
        // Compared exactly (delta 0) because the same float literal goes in and comes out.
        assertEquals(61.5f, sets.get(sets.size() - 1).getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).asFloat(), 0f);
    }

    /** The browser: follows the app's authorize page to Fitbit's redirect back to the app (not followed). */
    private static Uri browse(Uri page) throws Exception {
        // Redirects are not followed, so the Location header, the app's callback URI carrying the
        // authorization result, is returned instead of being fetched. If the page sends no
        // Location header, the null it yields makes Uri.parse throw.
        HttpURLConnection c = (HttpURLConnection) new URL(page.toString()).openConnection();
        c.setInstanceFollowRedirects(false);
        return Uri.parse(c.getHeaderField("Location"));
    }

    @Test
    public void fitbitAuthorizeThenWeightAndFatLogs() throws Exception {
        signedInStart();
        ActivityController<FitBitActivity> c = Robolectric.buildActivity(FitBitActivity.class).setup();
        FitBitActivity a = c.get();
        a.getSwitchBtn().performClick();
        // The first tap opens the authorize page through a browser intent; its URI is kept so its
        // path can be checked once linking has succeeded.
        Uri authorize = nextIntent(WAIT).getData();
        assertEquals(a.getString(R.string.fitbit_fail),
                toastAfter(() -> c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("torravel://fitbit?error=access_denied")))));
        assertFalse(a.getSwitchBtn().isChecked());

        a.getSwitchBtn().performClick();
        // Second tap: the authorize page is actually requested, and its redirect is fed back
        // through onNewIntent as the browser would deliver it.
        c.newIntent(new Intent(Intent.ACTION_VIEW, browse(nextIntent(WAIT).getData())));
        // Waits for all three at once (switch on, setting saved, progress dialog gone), so the
        // check cannot pass in the middle of the flow.
        assertNotNull(await(() -> a.getSwitchBtn().isChecked() && setting("fit_bit_switch") && !a.getProgressDialog().isShowing(), WAIT));
        assertEquals("/fitbit/oauth2/authorize", authorize.getPath());

        List<JsonObject> logs = new ArrayList<>();
        // One upload with a weight and a fat value is expected to emit one JSON log each.
        FitbitManager.INSTANCE.uploadWithValidity("weight", 70.2f, "fat", 21.5f, a, false, System.currentTimeMillis()).subscribe(logs::add);
        await(() -> logs.size() == 2, WAIT);
        // Each log is found by its key rather than by position, so the checks do not depend on the
        // order of emission.
        assertEquals(70.2, logs.stream().filter(j -> j.has("weightLog")).findFirst().get().getAsJsonObject("weightLog").get("weight").getAsDouble(), 1e-6);
        assertEquals(21.5, logs.stream().filter(j -> j.has("fatLog")).findFirst().get().getAsJsonObject("fatLog").get("fat").getAsDouble(), 1e-6);
    }

    @Test
    public void samsungHealthPermissionThenWeights() {
        signedInStart();
        SHealthActivity a = start(SHealthActivity.class);
        a.getSwitchBtn().performClick();
        // The first tap shows the permission dialog; Deny, then cancel on the app's follow-up
        // dialog, must leave the switch off and unsaved.
        idle(100);
        click(a, "Deny");
        click(a, a.getString(R.string.cancel));
        idle(200);
        assertFalse(a.getSwitchBtn().isChecked() || setting("sHealth_switch"));

        a.getSwitchBtn().performClick();
        idle(100);
        click(a, "Allow");
        assertTrue(a.getSwitchBtn().isChecked() && setting("sHealth_switch"));
        // One-element array so the callback lambda can record the status code it receives.
        int[] status = {0};
        // Writes through the connection the activity's health manager opened, then reads the last
        // row recorded for the weight data type.
        new SHealthWeightWriter(a.getHealthManager().connection, (code, data) -> status[0] = code)
                .insertWeights(Arrays.asList(new SHealthDataForInsert(4, "weight", "61.5")));
        assertEquals(1, status[0]);
        List<com.samsung.android.sdk.healthdata.HealthData> rows = HealthDataResolver.getInserted("com.samsung.health.weight");
        assertEquals(61.5f, rows.get(rows.size() - 1).getFloat("weight"), 0f);
    }

    /**
     * Takes alternating keys and values: push("a", "1", "b", "2") puts a=1 and b=2. An odd count
     * throws on the last key. The gcm.n.* keys are how Firebase carries a notification's fields
     * inside the data bundle.
     */
    private static RemoteMessage push(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) b.putString(kv[i], kv[i + 1]);
        return new RemoteMessage(b);
    }

    @Test
    public void pushMessagesRefreshAndNotify() {
        // One-element array so the anonymous receiver can report the flag it was broadcast with.
        boolean[] redDot = {false};
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context c, Intent i) { redDot[0] = i.getBooleanExtra("key_red_dog_flag", false); }
        }, new IntentFilter("action_red_dog"));
        MyFirebaseMessagingService s = Robolectric.setupService(MyFirebaseMessagingService.class);
        // Of these two messages only the second carries a push type and code; exactly one
        // notification must result from the pair.
        s.onMessageReceived(push("gcm.n.e", "1", "gcm.n.title", "Ann", "gcm.n.body", "wants to share"));
        s.onMessageReceived(push("push_type", "request_or_response_user", "push_code", "1", "gcm.n.e", "1", "gcm.n.title", "Ann", "gcm.n.body", "wants to share"));
        assertNotNull(await(() -> redDot[0], WAIT));
        List<Notification> shown = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Ann", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    /** From sign-in with Firebase started by the manifest: Google Fit linked in the settings gets a weigh-in, and a push
     *  that Play services hands to Firebase's receiver reaches the app's messaging service, which shows it. */
    @Test
    public void signInThenGoogleFitWeighInAndPushThroughFirebase() throws Exception {
        // Sets up a GATT scale at the fixed address that announces readiness with the given
        // broadcast action.
        ScaleDevices devices = new ScaleDevices("com.dravanex.ble.DEVICE_READY");
        ScaleDevice scale = devices.plug(ScaleDevices.MAC, new ScaleDevice(ScaleDevice.GATT_SCALE));
        Activity main = MeasureTest.signInScanning();
        assertTrue(main instanceof MainActivity);
        // Mine tab, then the settings icon, then the Google Fit row, the same path a user takes.
        click(main, "userRly");
        click(main, "setLly");
        Activity settings = next();
        click(settings, settings.getString(R.string.google_fit));
        GoogleFitActivity fit = (GoogleFitActivity) next();
        fit.getSwitchBtn().performClick();
        answerSignIn(fit, true);
        assertTrue(setting("google_fit_switch"));

        // Counts data sets before measuring so the set read back below is the first one this
        // weigh-in added.
        int uploaded = HistoryClient.getInsertedDataSets().size();
        // The scan only runs on the measure tab, so the advertisement must come after switching
        // back to it.
        click(main, "measureRly"); // back on the measure tab, which scans
        devices.advertise(MeasureTest.gattScale(devices.device(ScaleDevices.MAC)));
        assertNotNull(await(() -> devices.last("com.dravanex.ble.DEVICE_READY"), WAIT));
        scale.measure(64.5);
        List<DataSet> sets = await(() -> HistoryClient.getInsertedDataSets().size() > uploaded ? HistoryClient.getInsertedDataSets() : null, WAIT);
        assertEquals(64.5f, sets.get(uploaded).getDataPoints().get(0).getValue(Field.FIELD_WEIGHT).asFloat(), 0.01f);

        // setPackage limits delivery to this app's receivers, and FLAG_RECEIVER_FOREGROUND marks
        // the broadcast the way a high-priority message arrives.
        app().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName()) // a high-priority message
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND).putExtra("google.message_id", "m1").putExtra("push_type", "message")
                .putExtra("push_code", "1").putExtra("gcm.n.e", "1").putExtra("gcm.n.title", "Ann").putExtra("gcm.n.body", "wants to share"));
        // Drains the queue of started services until it finds one with the messaging-event action,
        // discarding the others. When the queue runs empty it returns null, so await tries again.
        Intent started = await(() -> { // the service that Firebase starts with the message (passing others, such as its token requests)
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null && !"com.google.firebase.MESSAGING_EVENT".equals(i.getAction())) ;
            return i;
        }, WAIT);
        assertEquals(MyFirebaseMessagingService.class.getName(), started.getComponent().getClassName());
        // Android runs the service it was asked to start; Robolectric only records the request
        Robolectric.buildService(Class.forName(started.getComponent().getClassName()).asSubclass(Service.class), started).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = await(() -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications(), WAIT);
        assertEquals("Ann", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.app_name), shown.get(0).getChannelId()); // the app's own, not Firebase's fallback
    }

    @Test
    public void h5PageCallsTheAppThroughTheBridge() {
        signedInStart();
        // The page is named by a relative path; the activity loads it from the local server.
        Html5Activity a = start(Html5Activity.class, Html5Activity.Companion.createIntent(app(), "h5/help-center/faq-home.html", false));
        WebView web = a.findViewById(R.id.webViewRl);
        assertEquals("http://localhost:8765/h5/help-center/faq-home.html", await(() -> shadowOf(web).getLastLoadedUrl(), WAIT));
        // The object the activity registered under the bridge name, so the test calls native code
        // just as the page's script would.
        QNJsbridge.NativeEntry page = (QNJsbridge.NativeEntry) shadowOf(web).getJavascriptInterface("QNJsbridgeNative");
        String ask = "{\"method\":\"GET\",\"version\":3,\"path\":\"%s\",\"params\":{}}";
        // Arguments are the module, the action, the JSON request and the names of the success and
        // failure callbacks. The answer comes back as JavaScript evaluated in the WebView that
        // names the callback.
        page.call("system", "sendHttpReq", String.format(ask, "products/list_product_type.json"), "ok", "fail");
        // The wait matches on the callback name, which is why each call uses fresh names: reusing
        // ok would let the earlier answer satisfy this wait.
        String answer = await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"ok\"") ? shadowOf(web).getLastEvaluatedJavascript() : null, WAIT);
        assertTrue(answer, answer.contains("\"code\":0") && answer.contains("Scales"));
        // An unknown path still answers through the success callback (ok2), but with a different
        // code in the body.
        page.call("system", "sendHttpReq", String.format(ask, "products/no_such.json"), "ok2", "fail2");
        answer = await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("\"ok2\"") ? shadowOf(web).getLastEvaluatedJavascript() : null, WAIT);
        assertTrue(answer, answer.contains("\"code\":1003"));

        // The navigate call's params become the query string of the page the new activity loads.
        page.call("navigate", "navigateTo", "{\"uri\":\"h5/help-center/faq-detail.html\",\"params\":{\"code\":\"wifi\"}}", "ok3", "fail3");
        Html5Activity opened = (Html5Activity) next();
        assertEquals("http://localhost:8765/h5/help-center/faq-detail.html?code=wifi",
                await(() -> shadowOf((WebView) opened.findViewById(R.id.webViewRl)).getLastLoadedUrl(), WAIT));
    }

    @Test
    public void productTypesThenProductsOfAType() {
        signedInStart();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist before the test looks for
        // them.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductTypeFragment()).commitNow();
        // The Tapes label appearing shows that the type list loaded from the server.
        assertNotNull(await(() -> find(host, "Tapes"), WAIT));
        click(host, "Scales");
        Activity products = next();
        assertNotNull(await(() -> find(products, "Wi-Fi Scale"), WAIT));

        // With the server stopped, opening a type must show the empty-state text instead of a
        // list.
        BackendServer.stop();
        click(host, "Tapes");
        Activity offline = next();
        assertNotNull(await(() -> find(offline, "No tapes yet"), WAIT));
    }
}
