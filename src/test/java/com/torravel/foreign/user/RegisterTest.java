/*
 * Drives three sign-up flows through the app's screens: the welcome screen's register form, the
 * older register form, and guest mode. Each flow ends in profile(), which first checks that an
 * empty name is refused with a toast, then fills name, birthday and height, registers, and returns
 * the class name of the screen started next. Each test then checks what was stored: a registered
 * account holds a session key, while a guest holds a local main user and no session key.
 */
package com.torravel.foreign.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.user.repository.UserRepository;

import org.junit.Test;

/** A2, A3: register an account (e-mail and password, terms, profile); use the app as a guest with a local profile. */
public class RegisterTest extends AppTest {
    /** Fills the profile screen (name, birthday and height pickers) and registers; returns the screen opened. */
    static String profile(Activity a) {
        assertEquals(a.getString(R.string.RegisterViewController_usernameIsEmpty), toastAfter(() -> click(a, "registerBtn")));
        type(a, "usernameEt", "ann");
        click(a, "birthdayEt");
        click(a, "OK");
        click(a, "heightEt");
        click(a, "confirmBtn");
        idle(1000); // the register button ignores a second tap within a second
        click(a, "registerBtn");
        return nextIntent(WAIT).getComponent().getClassName();
    }

    @Test
    public void registerChecksTheFormThenCreatesTheAccount() {
        Activity a = start(screen("com.torravel.foreign.user.view.activity.WelcomeActivity"));
        click(a, "registerBtn");
        Activity form = next();
        type(form, "emailEt", EMAIL);
        type(form, "pswEt", PASSWORD);
        // Email and password alone do not get past this form: next_btn only gives the terms toast
        // until policy_iv has been tapped.
        assertEquals(form.getString(R.string.store_check_terms_privacy), toastAfter(() -> click(form, "next_btn")));
        click(form, "policy_iv");
        click(form, "next_btn");
        assertEquals(LoginTest.MAIN, profile(next()));
        assertTrue(new UserRepository().hasLocalUser() && SettingsStore.getInstance().hasSessionKey());
    }

    @Test
    public void oldRegisterScreenAsksForTheTermsFirst() {
        Activity form = start(screen("com.torravel.foreign.user.view.activity.UserRegisterActivity"));
        type(form, "emailEt", EMAIL);
        type(form, "passwordEt", PASSWORD);
        // The confirmation differs by one appended digit, so the mismatch toast is expected; the
        // field is then retyped to match.
        type(form, "surePwdEt", PASSWORD + "9");
        assertEquals(form.getString(R.string.RegisterViewController_passwordIsSame), toastAfter(() -> click(form, "nextBtn")));
        type(form, "surePwdEt", PASSWORD);
        click(form, "nextBtn");
        Activity a = next();
        // This older form asks for the terms on a separate UpdateWarnActivity after the form, not
        // with a checkbox on it.
        assertEquals("UpdateWarnActivity", a.getClass().getSimpleName());
        click(a, "agreeBtn");
        assertEquals(LoginTest.MAIN, profile(next()));
        assertTrue(SettingsStore.getInstance().hasSessionKey());
    }

    @Test
    public void guestKeepsALocalProfileOnly() {
        Activity a = start(screen("com.torravel.foreign.user.view.activity.NewRegisterActivity"));
        click(a, a.getString(R.string.store_guest_mode));
        a = next();
        click(a, "sure_btn");
        // With the GDPR box still unticked, sure_btn must start no screen within 500 ms, so
        // nextIntent gives null.
        assertNull(nextIntent(500));
        click(a, "gdpr_check_ll");
        click(a, "sure_btn");
        assertEquals(LoginTest.MAIN, profile(next()));
        assertNotNull(new UserRepository().findMainUser());
        // A guest gets a main user stored locally but, unlike the registered flows, no session
        // key.
        assertFalse(SettingsStore.getInstance().hasSessionKey());
    }
}
