/*
 * Opens the full-screen login activities through LoginRouter.startLoginActivity with a page number
 * and checks which activity each number starts: 0 for SSO, 2 for the platform list, 4 for SMS and
 * 14 for recent accounts. open() builds the started intent into a set-up activity and idles the
 * main looper, and the tests then log in through that screen and check AccountSession. Tests that
 * need a remembered account first log in by SMS and log out, and expect that account to appear on
 * the recent and switch screens afterwards.
 */
package com.renvozo.library.account.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import account.login.action.LoginRouter;
import account.login.action.LoginSsoState;
import account.session.AccountHost;
import account.session.AccountSession;
import account.internal.SessionStore;
import com.renvozo.library.account.common.enums.SceneType;

/** The full-screen login screens as LoginRouter starts them for their page numbers. */
public class LoginActivitiesTest extends AccountHost {

    /**
     * Asserts that the page number maps to the expected class before building it, so a wrong
     * mapping fails here rather than in a later cast.
     */
    private Activity open(int page, Class<? extends Activity> expected) {
        Activity host = hostActivity();
        LoginRouter.startLoginActivity(host, page, null, new LoginSession(UI.FULL_SCREEN));
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    @Test
    public void smsLoginScreenLogsInWithTheCodeTheServerSent() throws Exception {
        Activity screen = open(4, AccountSdkLoginSmsActivity.class);
        confirmPhoneByCode(screen, "13800005151");

        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
        // The user info must contain the phone used, which shows the login was for this number.
        assertTrue(AccountSession.getUserInfo().contains("13800005151"));
    }

    @Test
    public void smsLoginScreenOpensTheKeyboardOnThePhoneField() {
        Activity screen = open(4, AccountSdkLoginSmsActivity.class);
        org.robolectric.shadows.ShadowInputMethodManager keyboard = Shadows.shadowOf((android.view.inputmethod.InputMethodManager)
                screen.getSystemService(android.content.Context.INPUT_METHOD_SERVICE));
        // The keyboard must already be up after setup, with no tap on the field.
        assertTrue(keyboard.isSoftInputVisible());
    }

    @Test
    public void platformScreenListsPlatforms() {
        Activity screen = open(2, AccountSdkPlatformLoginActivity.class);
        RecyclerView list = (RecyclerView) find(screen.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(list.getAdapter().getItemCount() > 0);
    }

    @Test
    public void freshStartWithoutSimOffersThePlatformScreenAndLogsInBySmsThroughIt() throws Exception {
        startApp();
        Activity host = hostActivity();
        // After a fresh start with no SIM, this login is expected to open the platform screen
        // first.
        AccountSession.login(host, null); // an H5 page's full-screen login
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(AccountSdkPlatformLoginActivity.class.getName(), intent.getComponent().getClassName());
        Activity platforms = Robolectric.buildActivity(AccountSdkPlatformLoginActivity.class, intent).setup().get();
        // Choosing SMS on the platform screen starts the SMS activity, which is built from the
        // intent it started.
        tapPlatform(platforms, AccountSdkPlatform.SMS);
        Activity sms = Robolectric.buildActivity(AccountSdkLoginSmsActivity.class, Shadows.shadowOf(platforms).getNextStartedActivity()).setup().get();
        confirmPhoneByCode(sms, "13800005656");

        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.getUserInfo().contains("13800005656"));
    }

    @Test
    public void recentAccountsScreenLogsTheRememberedAccountInAgain() throws Exception {
        smsLogin("13800007777");
        String uid = AccountSession.getUid();
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        Activity screen = open(14, AccountSdkLoginRecentActivity.class);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Measured and laid out by hand, so the rows are bound and a view holder exists for
        // position 0.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 must show the nick name user13800007777 for the account logged out above.
        assertEquals("user13800007777", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();

        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
        // The same uid must come back, so the login reused the remembered account and did not make
        // a new one.
        assertEquals(uid, AccountSession.getUid());
    }

    @Test
    public void ssoScreenLogsInWithTheOtherAppsAccountAndClosesWithoutOne() throws Exception {
        smsLogin("13800005252"); // the account that another app of the maker holds
        String uid = AccountSession.getUid();
        String othersToken = AccountSession.getAccessToken();
        // Clears only this app's stored login, so the token kept above can stand for another app's
        // account.
        SessionStore.clearLoginState(false); // this app has not logged in
        assertFalse(AccountSession.isLoggedIn());
        // The SSO entry is built from JSON with that account's uid and token and the name Ann that
        // the screen must show.
        LoginSsoState.setSsoBeans(Collections.singletonList(new Gson().fromJson("{\"uid\":\"" + uid
                + "\",\"client_id\":\"other\",\"screen_name\":\"Ann\",\"access_token\":\"" + othersToken + "\"}",
                AccountSdkLoginSsoCheckBean.DataBean.class)));
        Activity screen = open(0, AccountSdkLoginSsoActivity.class);
        assertEquals("Ann", ((TextView) screen.findViewById(R.id.tv_login_name)).getText().toString());
        screen.findViewById(R.id.btn_login_sso).performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();

        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
        assertEquals(uid, AccountSession.getUid());
        LoginSsoState.setSsoBeans(null);
        // With no SSO entries left, page 0 must finish at once.
        assertTrue(open(0, AccountSdkLoginSsoActivity.class).isFinishing());
    }

    @Test
    public void switchAccountLogsTheOtherRememberedAccountIn() throws Exception {
        smsLogin("13800004444");
        String other = AccountSession.getUid();
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        smsLogin("13800004545");
        Activity screen = Robolectric.buildActivity(SwitchAccountActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // Two rows are expected: the account logged out first and the one logged in now.
        await(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        screen.findViewById(R.id.btn_login_other_account).performClick(); // "add account" opens the login
        assertEquals(AccountSdkLoginScreenActivity.class.getName(),
                Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is the account that was logged out first.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("user13800004444", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        // The tap goes on cly_content, the row's content area, not on the row itself.
        row.findViewById(R.id.cly_content).performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();

        await(() -> other.equals(AccountSession.getUid()));
        assertEquals(other, AccountSession.getUid());
    }

    @Test
    public void emailLoginOffersRegistration() {
        // Built directly with the login_session extra rather than through LoginRouter.
        Intent intent = new Intent(app, AccountSdkLoginEmailActivity.class).putExtra("login_session", new LoginSession(UI.FULL_SCREEN));
        Activity screen = Robolectric.buildActivity(AccountSdkLoginEmailActivity.class, intent).setup().get();
        assertTrue(screen.findViewById(R.id.et_login_email).isShown());
        screen.findViewById(R.id.btn_register).performClick();
        // The register screen's start is read from the application's shadow, not the login
        // activity's.
        Intent register = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(AccountSdkRegisterEmailActivity.class.getName(), register.getComponent().getClassName());
        // The register screen must stay open once it is set up.
        assertTrue(!Robolectric.buildActivity(AccountSdkRegisterEmailActivity.class, register).setup().get().isFinishing());
    }
}
