package com.torravel.foreign.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.account.api.AccountApi;
import com.torravel.foreign.base.widget.slide.SlideItemView;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.progress.ui.UiProgressListener;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.user.repository.UserTermsRepository;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.system.view.widget.ImagePickerAdapter;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.torravel.foreign.user.view.activity.FeedbackDetailActivity;
import com.torravel.health.other.image.ImageUploader;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import rx.Observable;
import rx.observers.TestSubscriber;

/** Profile, family, message and feedback jobs (U1-U4, N1, N2, FB1) from the app's start against the backend stand-in. */
public class UsersTest extends AppTest {
    static final String BOB = "bob@example.com", TEXT = "The scale shows the wrong unit";

    /** Waits for the app's observable; its answer, or the error it ended with. */
    static Object result(Observable<?> o) {
        Object[] r = new Object[1];
        o.subscribe(j -> r[0] = j, e -> r[0] = e);
        return await(() -> r[0], WAIT);
    }

    /** Registers bob through the app's own AccountApi (the call the register screen makes), then logs him out. */
    static void registerBob() {
        UserModel u = new UserModel();
        u.email = BOB;
        u.accountName = "bob";
        u.height = 170;
        u.birthday = DateUtils.parseDate("1990-01-01");
        assertTrue(result(new AccountApi().register(u, PASSWORD, 0, "US", 0)) instanceof JsonObject);
        LoginTest.broadcast("kit_new_action_user_logout");
        assertEquals(LoginTest.WELCOME, nextIntent(WAIT).getComponent().getClassName());
    }

    /** A backend answer for the app's session, read directly (checks only). */
    static JsonObject backend(String path) {
        String session = SettingsStore.getInstance().getConfigString("session_key", null);
        try (InputStreamReader in = new InputStreamReader(new URL(AppConfig.apiV2Base + path + "?terminal_user_session_key=" + session).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Main screen on its Mine tab (screens it started before are forgotten). */
    static Activity mine(Activity main) {
        clearStarted();
        click(main, "userRly");
        return main;
    }

    /** Logs email in through AccountApi with its terms agreed, then starts the app again: its Mine tab. */
    static Activity mineAs(String email) {
        assertTrue(result(new AccountApi().login(email, PASSWORD, "US")) instanceof JsonObject);
        UserModelManager.INSTANCE.refreshUser(true);
        UserTermsRepository.INSTANCE.insertTerms(UserModelManager.INSTANCE.getCurrentUser().serverId, true, 0);
        clearStarted();
        return mine(open(restart()));
    }

    /** Forgets the screens started so far (e.g. the main screen's location notice), so next() sees the coming one. */
    static void clearStarted() {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Taps the Mine tab's add button, then that menu entry: the screen it opens. */
    static Activity addMenu(Activity main, int entry) {
        click(main, "addUserLly");
        click(main, str(entry));
        return next();
    }

    /** Fills the new-member form (birthday and height from their pickers) and saves: the main screen the app returns to, Mine tab. */
    static Activity saveMember(Activity form, String name) {
        type(form, "nameEt", name);
        click(form, "ageTv");
        click(form, form.getString(android.R.string.ok));
        click(form, "heightTv");
        click(form, "confirmBtn");
        clearStarted();
        click(form, "confirmBtn");
        return mine(next());
    }

    /** The user row of the Mine tab's list showing that name, once the list has laid it out. */
    static View row(Activity main, String name) {
        View v = await(() -> find(find(main, "recyclerView"), name), WAIT);
        while (!(v instanceof SlideItemView)) v = (View) v.getParent();
        return v;
    }

    /** The first row of the list with that id, once it has one. */
    static View firstRow(Activity a, String list) {
        return await(() -> ((ViewGroup) find(a, list)).getChildAt(0), WAIT);
    }

    /** Taps the view, then answers the picker it opens with a small PNG: taken by the camera it offers, or picked from the gallery. */
    static void pickImage(Activity a, View v, boolean camera) throws IOException {
        v.performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        File dir = new File(PhotoHandler.generateTempImagePath(a)).getParentFile();
        Uri png = camera ? ((Intent) pick.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0]).getParcelableExtra(MediaStore.EXTRA_OUTPUT)
                : Uri.fromFile(new File(dir, "p.png"));
        // Either Uri names a file of the app's cache (the camera's through the FileProvider paths).
        try (OutputStream out = new FileOutputStream(new File(dir, png.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, camera ? null : new Intent().setData(png));
        idle(100);
    }

    /** The screen a deep link the app opened resolves to, started. */
    static Activity nextLink() {
        Intent i = nextIntent(WAIT);
        return start(screen(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.name), i);
    }

    @Test
    public void familyMemberAddedSwitchedAndDeleted() {
        Activity form = addMenu(mine(signIn()), R.string.MyViewController_addLocalFamily);
        assertEquals(str(R.string.RegisterViewController_birthdayIsEmpty), toastAfter(() -> click(form, "confirmBtn")));
        Activity main = saveMember(form, "Kid");
        row(main, "Kid").performClick();
        assertEquals("Kid", UserModelManager.INSTANCE.getCurrentUser().getDisplayName());
        row(mine(main), "ann").performClick();
        clickIn(row(mine(main), "Kid"), str(R.string.MyDeviceViewController_delete));
        click(main, str(R.string.sure));
        click(main, str(R.string.sure));
        assertNotNull(await(() -> !backend("users/list_group_users.json").toString().contains("Kid"), WAIT));
    }

    @Test
    public void localMemberBecomesAnAccount() {
        Activity main = saveMember(addMenu(mine(signIn()), R.string.MyViewController_addLocalFamily), "Kid");
        row(main, "Kid").performClick();
        click(mine(main), "user_message");
        click(next(), "l_reg");
        Activity reg = next();
        type(reg, "emailAddressEt", "kid@example.com");
        type(reg, "registerPwdEt", "short");
        assertEquals(str(R.string.register_password), toastAfter(() -> click(reg, "registerBtn")));
        type(reg, "registerPwdEt", PASSWORD);
        type(reg, "confirmPassword", PASSWORD);
        click(reg, "registerBtn");
        assertEquals("kid@example.com", await(() -> UserModelManager.INSTANCE.getCurrentUser().email, WAIT));
        assertTrue(result(new AccountApi().login("kid@example.com", PASSWORD, "US")) instanceof JsonObject);
    }

    @Test
    public void profileEditWithAvatarAthleteModeAndPassword() throws Exception {
        click(mine(signIn()), "user_message");
        Activity edit = next();
        click(edit, "l_pwd");
        Activity pwd = next();
        type(pwd, "oldPwd", "wrong123");
        type(pwd, "newPwd", "new12345");
        type(pwd, "confirmNewPwd", "new12345");
        assertEquals("Wrong password", toastAfter(() -> click(pwd, "upDatePwdBtn")));
        type(pwd, "oldPwd", PASSWORD);
        click(pwd, "upDatePwdBtn");
        assertNotNull(await(pwd::isFinishing, WAIT));

        type(edit, "nameEt", "");
        assertEquals(str(R.string.RegisterViewController_usernameIsEmpty), toastAfter(() -> click(edit, "confirmBtn")));
        pickImage(edit, find(edit, "user_head"), true);
        click(edit, "set_athlete_model_ry");
        click(next(), "athleteSb");
        type(edit, "nameEt", "Annie");
        click(edit, "confirmBtn");
        assertNotNull(await(edit::isFinishing, WAIT));
        UserModel me = UserModelManager.INSTANCE.getCurrentUser();
        assertEquals("Annie" + 1, me.accountName + me.personType);
        assertTrue(backend("users/restore_session.json").get("avatar_url").getAsString().contains("avatar"));
    }

    @Test
    public void familyRequestSentThenAcceptedInTheMessageCentres() {
        registerBob();
        Activity add = addMenu(mine(signIn()), R.string.MyViewController_addRemoteFamily);
        assertTrue(toastAfter(() -> click(add, "confirmBtn")).length() > 0);
        type(add, "add_user_remoteEt", BOB);
        click(add, "confirmBtn");
        assertNotNull(await(() -> find(add, str(R.string.sure)), WAIT));
        click(add, str(R.string.sure));
        assertTrue(add.isFinishing());

        click(mineAs(BOB), "messageRly");
        Activity inbox = next();
        click(inbox, "Welcome");
        assertTrue(nextIntent(WAIT).getComponent().getClassName().endsWith("Html5Activity"));
        click(inbox, "message_tv");
        firstRow(inbox, "recycleView").performClick();
        Activity request = nextLink();
        assertNotNull(find(request, EMAIL));
        click(request, "agreeBtn");
        Activity old = next();
        assertEquals("SystemMessageActivity", old.getClass().getSimpleName());
        firstRow(old, "messageRv").performClick();
        assertEquals("MessageUserDetailActivity", next().getClass().getSimpleName());
    }

    @Test
    public void feedbackWithPictureIsSentListedAndShown() throws Exception {
        Activity main = mine(signIn());
        click(main, "helply");
        Activity centre = next();
        click(centre, "leaveMessage");
        Activity form = next();
        assertEquals(str(R.string.feedback_content_should_not_empty), toastAfter(() -> click(form, "sendTv")));
        GridView grid = (GridView) find(form, "publishImageGv");
        pickImage(form, grid.getAdapter().getView(0, null, grid), false);
        type(form, "editText", TEXT);
        assertNotNull(await(((ImagePickerAdapter) grid.getAdapter())::isAllUploaded, WAIT));
        assertEquals(str(R.string.FeedBackViewController_sendSuccess), toastAfter(() -> click(form, "sendTv")));

        click(main, "helply");
        Activity replies = next();
        firstRow(replies, "messageRv").performClick();
        assertEquals("FeedBackMessageDetailActivity", next().getClass().getSimpleName());
        click(replies, "leaveMessage");
        ((TitleBar) find(next(), "titleBar")).getRightIv().performClick();
        Activity list = next();
        assertNotNull(await(() -> find(list, TEXT), WAIT));
        click(list, TEXT);
        FeedbackDetailActivity detail = (FeedbackDetailActivity) next();
        assertNotNull(find(detail, TEXT));
        await(() -> detail.getImageGridLayout().getChildAt(0), WAIT).performClick();
        assertEquals("PhotoViewActivity", next().getClass().getSimpleName());
    }

    /** A picture upload that fails, with the token kept from an earlier upload or while getting one, ends in an error. */
    @Test
    public void failedPictureUploadEndsInAnError() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        assertTrue(upload("feedback", picture) instanceof String);
        BackendServer.stop();
        assertTrue(upload("feedback", picture) instanceof Throwable);
        assertTrue(upload("picture-" + System.nanoTime(), picture) instanceof Throwable); // no token kept for it
    }

    /** An upload whose kept token is refused is still in progress, and so can be cancelled, while it is sent again with a new one. */
    @Test
    public void pictureUploadRetriedWithANewTokenStaysInProgress() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        String namespace = "picture-" + System.nanoTime();
        SettingsStore.getInstance().editPersistent().putString("sp_key_upload_token_namespace_prefix_" + namespace, "stale").commit();
        ImageUploader uploader = new ImageUploader(namespace);
        boolean[] uploadingWhileSent = new boolean[1];
        TestSubscriber<String> done = new TestSubscriber<>();
        uploader.startUpload(picture, new UiProgressListener() {
            @Override
            public void onProgress(long currentBytes, long contentLength, boolean finished) {
                uploadingWhileSent[0] = uploader.isUploading();
            }

            @Override
            public void onUpdate(long currentBytes, long contentLength, boolean finished) {
            }
        }, done);
        assertNotNull(await(() -> done.getOnNextEvents().isEmpty() ? null : done.getOnNextEvents().get(0), WAIT));
        assertTrue(uploadingWhileSent[0]);
    }

    /** What the upload of the file ends with: its key or its error. */
    private static Object upload(String namespace, File file) {
        ImageUploader uploader = new ImageUploader(namespace);
        uploader.setLastFile(file);
        return result(uploader.upload());
    }

    @Test
    public void feedbackWithoutLoginNeedsAnEmail() {
        click(LoginTest.loggedOut(), "loginBtn");
        click(next(), "rightTv");
        Activity form = next();
        type(form, "editText", TEXT);
        assertEquals(str(R.string.feedBack_email_address_prompt), toastAfter(() -> click(form, "sendTv")));
        type(form, "sendEmailAddressEt", EMAIL);
        assertEquals(str(R.string.FeedBackViewController_sendSuccess), toastAfter(() -> click(form, "sendTv")));
    }

    @Test
    public void helpPageFromTheMineTabGoesBackThroughItsPagesThenCloses() {
        click(mine(signIn()), "questionIv");
        Activity help = next();
        assertNotNull(find(help, str(R.string.mine_faq)));
        WebView web = help.findViewById(R.id.webView);
        String faq = web.getUrl();
        assertTrue(faq, faq.startsWith(AppConfig.h5Base + "h5/help-center/faq-home.html?"));
        shadowOf(web).pushEntryToHistory(faq); // the web view's history: the help page, then a page it links to
        shadowOf(web).pushEntryToHistory(AppConfig.h5Base + "h5/help-center/faq-detail.html");
        TitleBar bar = help.findViewById(R.id.mwebTitleBar);
        bar.getBackBtn().performClick();
        assertEquals(faq, web.getUrl());
        assertFalse(help.isFinishing());
        bar.getBackBtn().performClick();
        assertTrue(help.isFinishing());
    }
}
