/*
 * Walks email registration: RegisterEmailClickListener, clicked on the host activity, starts
 * AccountSdkRegisterEmailActivity, which is built from that intent, filled in and submitted.
 * verifyScreen() goes on past the reCAPTCHA page (request code 1000) and the "verify your email"
 * dialog to the verify screen started for request code 101, and the tests read the mailed code
 * from AccountHost's server. The tests check that a recreated screen keeps one agreement fragment,
 * the verify screen's email and countdown, a login with the right code, the error for a wrong one,
 * and a short password refused before any request.
 */
package com.renvozo.library.account.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.activity.verify.AccountSdkVerifyEmailActivity;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.login.listeners.RegisterEmailClickListener;
import account.session.AccountHost;
import account.session.AccountSession;

/** Email registration as a user runs it from the email login screen's register button. */
public class EmailRegistrationTest extends AccountHost {
    private static final String EMAIL = "ann@example.com";

    /** The register screen as RegisterEmailClickListener opens it, with the email and password typed and submitted. */
    private Activity submit(String password) throws InterruptedException {
        Activity login = hostActivity();
        new RegisterEmailClickListener(new LoginSession(UI.FULL_SCREEN)).onClick(login.getWindow().getDecorView());
        Activity register = Robolectric.buildActivity(AccountSdkRegisterEmailActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup().get();
        // Forgets anything the register screen started during setup, so the later peeks see only
        // what the submit starts.
        Shadows.shadowOf(register).clearNextStartedActivities();
        ((EditText) register.findViewById(R.id.et_register_email)).setText(EMAIL);
        ((EditText) register.findViewById(R.id.et_register_email_password)).setText(password);
        register.findViewById(R.id.btn_register_email).performClick();
        // Runs the click's posted work before the agreement prompt is looked for.
        ShadowLooper.idleMainLooper();
        // Accepts the agreement if the screen asks for it, so the submit can go on.
        agreeIfAsked();
        return register;
    }

    /** Past the password check and the reCAPTCHA page to the "verify your email" dialog's confirm: the verify screen. */
    private Activity verifyScreen() throws InterruptedException {
        Activity register = submit("goodpass123");
        ShadowActivity shadow = Shadows.shadowOf(register);
        // Waits until the reCAPTCHA page is started for a result; peek leaves it queued for the
        // get below.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult recaptcha = shadow.getNextStartedActivityForResult();
        assertEquals(1000, recaptcha.requestCode);
        // Returns a solved token as that page's result, which lets the registration go on to the
        // dialog.
        shadow.receiveResult(recaptcha.intent, Activity.RESULT_OK, new Intent().putExtra("ResultToken", "solved"));
        // The latest dialog must also be the one with the confirm button, since an earlier dialog
        // could be the latest while the wait runs.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult verify = shadow.getNextStartedActivityForResult();
        assertEquals(101, verify.requestCode);
        return Robolectric.buildActivity(AccountSdkVerifyEmailActivity.class, verify.intent).setup().get();
    }

    /**
     * Puts the whole code into the verify view's edit text at once; the tests expect this alone,
     * with no button, to submit it.
     */
    private static void typeCode(Activity verify, String code) {
        ((AccountVerifyCodeView) verify.findViewById(R.id.account_verify_code_view)).getEditText().setText(code);
    }

    @Test
    public void turningTheRegisterScreenKeepsOneAgreement() {
        Activity login = hostActivity();
        new RegisterEmailClickListener(new LoginSession(UI.FULL_SCREEN)).onClick(login.getWindow().getDecorView());
        ActivityController<AccountSdkRegisterEmailActivity> page = Robolectric.buildActivity(AccountSdkRegisterEmailActivity.class,
                Shadows.shadowOf(login).getNextStartedActivity()).setup();
        // recreate() destroys and rebuilds the activity and restores its fragments, so the count
        // of 1 shows the screen adds no second agreement fragment over the restored one.
        page.recreate();
        ShadowLooper.idleMainLooper();
        assertEquals(1, page.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AccountAgreeRuleFragment).count());
    }

    @Test
    public void emailRegistrationMailsACodeAndOpensTheVerifyScreen() throws Exception {
        Activity verify = verifyScreen();
        assertTrue(server.emailCodeFor(EMAIL) != null);
        assertTrue(((TextView) verify.findViewById(R.id.tv_sub_title)).getText().toString().contains(EMAIL));
        // The countdown must start at 60 seconds, formatted with the same string resource.
        assertEquals(verify.getString(R.string.accountsdk_count_down_seconds, 60),
                ((TextView) verify.findViewById(R.id.tv_login_email_verify_time)).getText().toString());
    }

    @Test
    public void emailVerificationWithTheMailedCodeLogsTheNewAccountIn() throws Exception {
        Activity verify = verifyScreen();
        typeCode(verify, server.emailCodeFor(EMAIL));
        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
        // The logged-in uid must be the id the server gave the new email user.
        assertEquals(String.valueOf(server.usersByEmail.get(EMAIL).get("id")), AccountSession.getUid());
    }

    @Test
    public void aWrongCodeShowsTheErrorAndStays() throws Exception {
        Activity verify = verifyScreen();
        // Picks a code that is sure to differ from the mailed one: 4321 when the mailed code is
        // 1234, and 1234 otherwise.
        typeCode(verify, server.emailCodeFor(EMAIL).equals("1234") ? "4321" : "1234");
        TextView hint = verify.findViewById(R.id.tv_error_hint);
        await(() -> hint.getText().length() > 0);
        assertEquals("verify code error", hint.getText().toString());
        // The screen neither finishes nor logs in, so the user can try again.
        assertFalse(verify.isFinishing() || AccountSession.isLoggedIn());
    }

    @Test
    public void aShortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        submit("short1");
        assertEquals(app.getString(R.string.accountsdk_register_password_hit), ShadowToast.getTextOfLatestToast());
        // Only statistics requests may have been sent, which shows the password is checked before
        // any account request.
        assertTrue(server.requests.stream().allMatch(request -> request.startsWith("/statistics/")));
    }
}
