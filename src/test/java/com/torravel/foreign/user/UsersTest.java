package com.torravel.foreign.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.system.view.activity.FeedBackListActivity;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.user.view.activity.AddRemoteFamilyActivity;
import com.torravel.foreign.user.view.activity.FeedBackMessageActivity;
import com.torravel.foreign.user.view.activity.ModifyUserPwdActivity;
import com.torravel.foreign.user.view.activity.UserEditActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rx.Observable;

/** Profile, family, message and feedback jobs (U1-U4, N1, N2, FB1) against the backend stand-in. */
public class UsersTest extends AppTest {
    static final String PW = "abc12345";

    /** Waits for the app's observable; its answer, or the error it ended with. */
    static Object result(Observable<?> o) {
        Object[] r = new Object[1];
        o.subscribe(j -> r[0] = j, e -> r[0] = e);
        return await(() -> r[0], 5000);
    }

    /** Registers an account through the app's own AccountApi, which keeps it as the logged-in user; its session. */
    static String signUp(String email) {
        UserModel u = new UserModel();
        u.email = email;
        u.accountName = email.substring(0, email.indexOf('@'));
        u.gender = 1;
        u.height = 170;
        u.birthday = DateUtils.parseDate("1990-01-01");
        Object r = result(new AccountApi().updateUser(u, PW, 0, "US", 0));
        assertTrue(String.valueOf(r), r instanceof JsonObject);
        UserModelManager.INSTANCE.refreshUser(true);
        return ((JsonObject) r).get("terminal_user_session_key").getAsString();
    }

    static void logIn(String email) {
        assertTrue(result(new AccountApi().verifyAccount(email, PW, "1")) instanceof JsonObject);
        UserModelManager.INSTANCE.refreshUser(true);
    }

    /** A backend answer read directly (checks only). */
    static JsonObject backend(String path, String session) {
        try (InputStreamReader in = new InputStreamReader(new URL(AppConfig.apiV2Base + path + "?terminal_user_session_key=" + session).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void profileEditWithAvatarAndPasswordChange() throws Exception {
        String session = signUp("ann@example.com");
        Activity edit = start(UserEditActivity.class, UserEditActivity.newIntent(RuntimeEnvironment.getApplication(), 0));
        type(edit, "nameEt", "");
        click(edit, "confirmBtn");
        assertEquals(str(R.string.RegisterViewController_usernameIsEmpty), ShadowToast.getTextOfLatestToast());

        File png = new File(edit.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(edit, "user_head");
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        type(edit, "nameEt", "Annie");
        click(edit, "confirmBtn");
        assertNotNull(await(edit::isFinishing, 5000));
        assertEquals("Annie", UserModelManager.INSTANCE.getCurrentUser().accountName);
        assertTrue(backend("users/restore_session.json", session).get("avatar_url").getAsString().contains("avatar"));

        Activity pwd = start(ModifyUserPwdActivity.class);
        type(pwd, "oldPwd", "wrong123");
        type(pwd, "newPwd", "new12345");
        type(pwd, "confirmNewPwd", "new12345");
        click(pwd, "upDatePwdBtn");
        assertNotNull(await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), 5000));
        type(pwd, "oldPwd", PW);
        click(pwd, "upDatePwdBtn");
        assertNotNull(await(pwd::isFinishing, 5000));
    }

    @Test
    public void remoteFamilyRequest() {
        String bob = signUp("bob@example.com");
        signUp("ann@example.com");
        Activity add = start(AddRemoteFamilyActivity.class);
        click(add, "confirmBtn");
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        assertEquals(0, backend("messages/list_message.json", bob).getAsJsonArray("messages_ary").size());
        type(add, "add_user_remoteEt", "bob@example.com");
        click(add, "confirmBtn");
        assertNotNull(await(() -> backend("messages/list_message.json", bob).getAsJsonArray("messages_ary").size() == 1, 5000));
    }

    @Test
    public void feedbackIsSentAndListed() {
        signUp("ann@example.com");
        Activity centre = start(FeedBackMessageActivity.class);
        click(centre, "leaveMessage");
        Activity form = next();
        click(form, "sendTv");
        assertEquals(str(R.string.feedback_content_should_not_empty), ShadowToast.getTextOfLatestToast());
        type(form, "editText", "The scale shows the wrong unit");
        click(form, "sendTv");
        assertNotNull(await(form::isFinishing, 5000));
        assertEquals(str(R.string.FeedBackViewController_sendSuccess), ShadowToast.getTextOfLatestToast());
        Activity list = start(FeedBackListActivity.class);
        assertNotNull(await(() -> find(list, "The scale shows the wrong unit"), 5000));
    }
}
