/*
 * Logs in with a password through the account SDK's real screens, against AccountHost's fake
 * server. login() fills the account and password fields of a given screen, taps its button and
 * accepts the policy prompt if one shows. Passwords are seeded on the server first, and the tests
 * then await either the session or the error toast. The last test checks that malformed input
 * never reaches the server.
 */
package com.renvozo.library.account.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import account.session.AccountHost;
import account.session.AccountSession;

/** Password login by phone and by email, as a user types the account and its password and taps login. */
public class PasswordLoginTest extends AccountHost {
    private static final String PHONE = "13800005555";
    private static final String EMAIL = "bob@example.com";

    /** The phone + password screen as the SMS page's "login by password" opens it. */
    private static Activity phoneScreen() {
        Activity sms = loginPage(4);
        sms.findViewById(R.id.tv_login_by_password).performClick();
        // The SMS page starts the phone screen on that tap, and the screen is built from the
        // started intent.
        return Robolectric.buildActivity(AccountSdkLoginPhoneActivity.class, Shadows.shadowOf(sms).getNextStartedActivity()).setup().get();
    }

    /** Types the account and the password, taps login and agrees to the policy if asked. */
    private static void login(Activity screen, int accountId, String account, int passwordId, String password, int buttonId)
            throws InterruptedException {
        ((EditText) screen.findViewById(accountId)).setText(account);
        ((EditText) screen.findViewById(passwordId)).setText(password);
        screen.findViewById(buttonId).performClick();
        // Idling lets the policy prompt be posted before agreeIfAsked looks for it.
        ShadowLooper.idleMainLooper();
        agreeIfAsked();
    }

    @Test
    public void phonePasswordLoginLogsTheAccountIn() throws Exception {
        server.passwords.put(PHONE, "secret12");
        login(phoneScreen(), R.id.et_login_phone_num, PHONE, R.id.et_login_phone_password, "secret12", R.id.btn_login);
        await(AccountSession::isLoggedIn);
        // The session uid must equal the id the fake server holds for that phone.
        assertEquals(String.valueOf(server.usersByPhone.get(PHONE).get("id")), AccountSession.getUid());
    }

    @Test
    public void emailLoginLogsTheRegisteredAccountIn() throws Exception {
        Map<String, Object> user = new HashMap<>();
        user.put("id", 77);
        user.put("email", EMAIL);
        server.usersByEmail.put(EMAIL, user);
        server.passwords.put(EMAIL, "goodpass123");
        // The email screen is opened directly, with a full-screen LoginSession under the
        // login_session extra.
        Intent intent = new Intent(app, AccountSdkLoginEmailActivity.class).putExtra("login_session", new LoginSession(UI.FULL_SCREEN));
        Activity screen = Robolectric.buildActivity(AccountSdkLoginEmailActivity.class, intent).setup().get();
        login(screen, R.id.et_login_email, EMAIL, R.id.et_login_email_password, "goodpass123", R.id.btn_login_email);
        await(AccountSession::isLoggedIn);
        assertEquals("77", AccountSession.getUid());
    }

    @Test
    public void aWrongPasswordShowsTheServersErrorAndStaysLoggedOut() throws Exception {
        server.passwords.put(PHONE, "secret12");
        login(phoneScreen(), R.id.et_login_phone_num, PHONE, R.id.et_login_phone_password, "secret13", R.id.btn_login);
        // The error arrives with the server's reply, so the toast is awaited.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSession.isLoggedIn());
    }

    @Test
    public void aBadPhoneOrShortPasswordIsRefusedBeforeAnyRequest() throws Exception {
        // 1380000555 has ten digits, one fewer than PHONE, so the phone error shows.
        login(phoneScreen(), R.id.et_login_phone_num, "1380000555", R.id.et_login_phone_password, "secret12", R.id.btn_login);
        assertEquals(app.getString(R.string.accountsdk_login_phone_error), ShadowToast.getTextOfLatestToast());
        // abc12 has only five characters, and this input gives the password prompt.
        login(phoneScreen(), R.id.et_login_phone_num, PHONE, R.id.et_login_phone_password, "abc12", R.id.btn_login);
        assertEquals(app.getString(R.string.accountsdk_login_password_prompt), ShadowToast.getTextOfLatestToast());
        // No /oauth/ request was sent, so both refusals happened on the device.
        assertFalse(server.requests.stream().anyMatch(request -> request.startsWith("/oauth/")));
    }
}
