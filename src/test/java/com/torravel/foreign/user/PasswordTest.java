package com.torravel.foreign.user;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.qnniu.masaru.R;
import com.torravel.foreign.AppTest;
import com.torravel.foreign.domain.prefs.SettingsStore;

import org.junit.Test;

import backend.BackendServer;

/** A6, A7: a forgotten password is reset with the e-mailed code; the account is retrieved in four steps. */
public class PasswordTest extends AppTest {
    static final String NEW_PASSWORD = "newpass34";

    /** The new-login screen of a logged-out app; logs in with the new password and checks that it lands logged in. */
    static void logInWithNewPassword(Activity login) {
        LoginTest.logIn(login, "emailEt", "pswEt", NEW_PASSWORD, "login_btn");
        assertEquals("UpdateWarnActivity", next().getClass().getSimpleName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheEmailedCode() {
        click(LoginTest.loggedOut(), "loginBtn");
        Activity a = next();
        type(a, "emailEt", EMAIL + " "); // a trailing space: code is sent to, and checked for, the trimmed address
        click(a, "forget_pwd_tv");
        Activity forget = next();
        click(forget, "getCodeBtn");
        String code = await(() -> BackendServer.lastMail(EMAIL), WAIT);
        assertEquals(forget.getString(R.string.RegisterViewController_codeIsError),
                toastAfter(() -> type(forget, "authCodeEt", code.equals("1234") ? "4321" : "1234")));
        type(forget, "authCodeEt", code);
        await(() -> find(forget, "forgetPwdConfirmBtn").isEnabled(), WAIT);
        click(forget, "forgetPwdConfirmBtn");
        a = next();
        type(a, "newPwdEt", NEW_PASSWORD);
        type(a, "sureNewPwdEt", NEW_PASSWORD);
        click(a, "forgetPwdConfirmBtn");
        logInWithNewPassword(next());
    }

    @Test
    public void accountIsRetrievedInFourSteps() {
        click(LoginTest.loggedOut(), "loginBtn");
        SettingsStore.getInstance().editPersistent().putString("unit_height", "cm").commit(); // the pickers' default 165 cm
        click(next(), "forget_pwd_tv");
        click(next(), "no_code_click");
        Activity step = next();
        type(step, "loginEmailAddressEt", EMAIL);
        type(step, "loginUserName", "bob");
        assertEquals("No account matches this e-mail and name", toastAfter(() -> click(step, "retrieve_step1_btn")));
        type(step, "loginUserName", "ann");
        click(step, "retrieve_step1_btn");
        Activity a = next();
        click(a, "birthday_tv");
        click(a, "confirmBtn");
        click(a, "heightEt");
        click(a, "confirmBtn");
        click(a, "retrieve_step2_btn");
        click(next(), "retrieve_step3_btn");
        a = next();
        type(a, "passwordEt", NEW_PASSWORD);
        type(a, "confirmPasswordEt", NEW_PASSWORD);
        click(a, "retrieve_step4_btn");
        logInWithNewPassword(next());
    }
}
