/*
 * Starts the backend server before each test, stops it after, and points AppConfig at it through a
 * new SettingsStore. UserApiImpl is built on the app's ApiClient, whose OkHttp client is also
 * given to app.base.ui.ApiClient. RxAndroid's main-thread scheduler is replaced with
 * Schedulers.immediate, so toBlocking().single() gets answers without a running main looper. The
 * tests register and log in through the JSON client, and they call the Retrofit services before
 * and after a session is saved.
 */
package com.torravel.foreign.domain.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.google.gson.JsonObject;
import com.torravel.foreign.api.PrivacyPolicyApi;
import com.torravel.foreign.domain.base.exception.BizErrorException;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.profile.parser.UserProfileParser;
import com.torravel.foreign.domain.time.RsaEncryptor;
import com.torravel.foreign.locale.api.LocaleApi;
import com.torravel.foreign.domain.user.api.impl.UserApiImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import rx.Scheduler;
import rx.android.plugins.RxAndroidPlugins;
import rx.android.plugins.RxAndroidSchedulersHook;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Each client of the app reaches the backend stand-in at the configured host. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkClientsTest {
    private UserApiImpl userApi;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        Application context = RuntimeEnvironment.getApplication();
        AppConfig.init(context, SettingsStore.initInstance(context));
        userApi = new UserApiImpl(ApiClient.getInstance());
        app.base.ui.ApiClient.Companion.setOkHttpClient(ApiClient.getInstance().getHttpClient());
        // registerSchedulersHook refuses a second hook, so the plugins are reset first.
        // AndroidSchedulers.reset afterwards drops the main-thread scheduler it already holds, so
        // the new hook is used.
        RxAndroidPlugins.getInstance().reset();
        RxAndroidPlugins.getInstance().registerSchedulersHook(new RxAndroidSchedulersHook() {
            @Override public Scheduler getMainThreadScheduler() { return Schedulers.immediate(); }
        });
        AndroidSchedulers.reset();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    private void register(String email, String password) {
        RequestParams params = new RequestParams();
        params.addString("email", email);
        // The password is sent RSA-encrypted here, while loginUser below is given the plain text.
        params.addString("password", RsaEncryptor.encrypt(password));
        params.addInt("secure_flag", 1);
        params.addString("account_name", "ann");
        // single() rethrows an error and requires exactly one answer, so a failed registration
        // fails the test here.
        userApi.register(params, false).toBlocking().single();
    }

    @Test
    public void jsonClientLogsInWithTheEncryptedPasswordAndReportsServerErrors() {
        register("ann@example.com", "secret1");
        JsonObject answer = userApi.loginUser("ann@example.com", "secret1", "").toBlocking().single();
        UserProfile user = new UserProfileParser().parse(answer);
        assertEquals("ann@example.com", user.getEmail());
        try {
            userApi.loginUser("ann@example.com", "wrong", "").toBlocking().single();
            fail();
        } catch (BizErrorException e) {
            assertEquals("Wrong password", e.getMessage());
        }
    }

    @Test
    public void retrofitClientSendsTheSessionKept() {
        register("bob@example.com", "secret1");
        JsonObject login = userApi.loginUser("bob@example.com", "secret1", "").toBlocking().single();
        // The call answers 40101 until saveSessionAndArea stores the session key from the login,
        // and 20000 after, so the Retrofit client sends the kept session.
        assertEquals(40101, LocaleApi.instance.requestLocaleReset("en").toBlocking().single().getCode());
        AppConfig.saveSessionAndArea(login.get("terminal_user_session_key").getAsString(), "US");
        assertEquals(20000, LocaleApi.instance.requestLocaleReset("en").toBlocking().single().getCode());
    }

    @Test
    public void retrofitServiceReachesTheServerUrl() {
        assertEquals(20000, PrivacyPolicyApi.INSTANCE.fetchPrivacyPolicy("en").toBlocking().single().getCode());
    }
}
