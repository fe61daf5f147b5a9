/*
 * Robolectric tests that drive the account SDK's login screens end to end against the fake server
 * supplied by AccountHost, whose recorded request paths in server.requests and per-phone user
 * records are the main things checked. Pages are reached either through helpers that open a page
 * number or scene, or by calling LoginRouter on a host activity and building the activity from the
 * intent Robolectric recorded, since started activities are not launched. After each tap the main
 * looper is idled, and await is handed the condition the following assertions check, because
 * logins finish off the main thread. Tests steer the server by editing a user's status or the
 * device-password lifetime before the page is opened. AccountSession and LoginSsoState are static,
 * so the SSO test resets its beans at the end.
 */
package com.renvozo.library.account.activity.screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.QuickLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.RecentLoginFragment;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import androidx.lifecycle.ViewModelKt;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.common.enums.SceneType;

import org.junit.Test;
import com.renvozo.library.account.activity.help.AccountSdkFAQActivity;
import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import account.flow.listener.screen.PlatformLoginFragment;
import account.flow.listener.screen.SmsLoginFragment;
import account.sdk.util.AccountSdkUtils;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import account.login.action.LoginRouter;
import account.login.action.LoginSsoState;
import account.session.AccountSession;
import app.account.ui.adapter.ThirdPartyLoginAdapter;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import account.session.AccountHost;
import com.g.gysdk.GYManager;
import com.renvozo.library.account.open.DefaultLoginScene;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.EditText;
import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.widget.AccountVerifyCodeView;

/** The half-screen and ad login pages as LoginRouter opens them. */
public class LoginScreensTest extends AccountHost {

    @Test
    public void quickLoginPageShowsTheSimsMaskedNumberAndLogsItsAccountInWithTheCarriersToken() throws Exception {
        // The SIM number set here is what the quick page masks and what the operator login binds.
        simWithNumber("13900004444");
        AccountSdkLoginScreenActivity screen = loginScreen(DefaultLoginScene.PHONE);
        // Runs work posted to the main thread so the first fragment is attached before it is read.
        ShadowLooper.idleMainLooper();
        QuickLoginFragment page = (QuickLoginFragment) screen.getCurrentFragment();
        // The mask keeps the first three and last four digits: "13900004444" becomes
        // "139****4444".
        assertEquals("139****4444", page.dataBinding.includedLoginLayout.tvOperator.getText().toString());

        GYManager.getInstance().setSimNumber(null); // mobile data lost: the carrier gives no token
        screen.findViewById(R.id.btn_login_quick).performClick();
        ShadowLooper.idleMainLooper();
        // Called after every login tap in this class, before any check of the outcome.
        agreeIfAsked();
        // With no operator token the tap ends with no dialog left open, the page unchanged and
        // nobody logged in.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(screen.getCurrentFragment() == page && !AccountSession.isLoggedIn());

        GYManager.getInstance().setSimNumber("13900004444");
        // Without this pause the second tap would fall inside the one-second window and be
        // ignored, so the login would never start.
        Thread.sleep(1000); // the page takes one tap a second
        screen.findViewById(R.id.btn_login_quick).performClick();
        await(AccountSession::isLoggedIn);
        // The operator grant type in the token request shows that the carrier token was used, not
        // an SMS code.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/oauth/access_token.json") && r.contains("grant_type=phone_login_by_operators")));
        assertEquals("13900004444", AccountSession.getUserBindPhone2());
    }

    @Test
    public void quickLoginPageOpensTheSmsPageForAnotherNumber() throws Exception {
        simWithNumber("13900006666");
        // Page 3 opens the quick page, as the cast on the next line relies on.
        AccountSdkLoginScreenActivity screen = loginPage(3);
        ((QuickLoginFragment) screen.getCurrentFragment()).dataBinding.includedLoginLayout.btnNoLogin.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(screen.getCurrentFragment() instanceof SmsLoginFragment);
    }

    @Test
    public void adLoginLogsInOnItsSmsPageWhenNoQuickPhoneIsKnown() throws Exception {
        Activity host = hostActivity();
        LoginRouter.startAdLoginScreen(host, new AdLoginSession("ad", null), 0);
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        // The router puts the page number in the "page" extra; for an ad session it is 4.
        assertEquals(4, intent.getIntExtra("page", -1));
        AccountSdkAdLoginScreenActivity screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // With no SIM number the ad screen opens on its SMS fragment.
        assertTrue(screen.getCurrentFragment() instanceof AdSmsLoginFragment);
        confirmPhoneByCode(screen, "13800005353");

        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
        assertTrue(AccountSession.getUserInfo().contains("13800005353"));
    }

    @Test
    public void adQuickLoginPageLogsTheSimsAccountInWithOneTap() throws Exception {
        simWithNumber("13900005555");
        Activity host = hostActivity();
        LoginRouter.startAdLoginScreen(host, new AdLoginSession("ad", null), 0);
        AccountSdkAdLoginScreenActivity screen = Robolectric.buildActivity(AccountSdkAdLoginScreenActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // Same mask as on the half-screen quick page: first three and last four digits.
        assertEquals("139****5555", ((TextView) screen.findViewById(R.id.tv_login_quick_number)).getText().toString());
        screen.findViewById(R.id.btn_login).performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();
        await(AccountSession::isLoggedIn);
        assertEquals("13900005555", AccountSession.getUserBindPhone2());
    }

    @Test
    public void platformPageListsTheLoginPlatformsButHuaweiWithoutHms() {
        // Page 2 is the platform page.
        AccountSdkLoginScreenActivity screen = loginPage(2);
        assertTrue(screen.getCurrentFragment() instanceof PlatformLoginFragment);
        RecyclerView list = (RecyclerView) find(screen.getWindow().getDecorView(), RecyclerView.class);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // The full platform list is read from the adapter's click listener, not from the visible
        // rows.
        List<AccountSdkPlatform> platforms = ((ThirdPartyLoginAdapter) list.getAdapter()).clickListener.allPlatforms;
        // One assertion covers both rules: the list is non-empty and leaves out the HUAWEI
        // platform.
        assertFalse(platforms.isEmpty() || platforms.contains(AccountSdkPlatform.HUAWEI));
    }

    @Test
    public void ssoPageSendsTheSharedTokenAndDropsAnAccountTheServerNoLongerKnows() throws Exception {
        // A single SSO account, as another app would share it, carrying access token t7.
        LoginSsoState.setSsoBeans(new ArrayList<>(Collections.singletonList(new Gson().fromJson(
                "{\"uid\":\"7\",\"client_id\":\"other\",\"screen_name\":\"Ann\",\"access_token\":\"t7\"}",
                AccountSdkLoginSsoCheckBean.DataBean.class))));
        // Page 0 is the SSO page.
        AccountSdkLoginScreenActivity screen = loginPage(0);
        assertTrue(screen.getCurrentFragment() instanceof ScreenSsoFragment);
        screen.findViewById(R.id.btn_login_sso).performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();

        // The selected bean goes back to null once the server has answered for this account.
        await(() -> LoginSsoState.selectedBean == null);
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/sso/access_token.json") && r.contains("access_token=t7")));
        // The account is also gone from the full list, so the page does not offer it again.
        assertTrue(LoginSsoState.selectedBean == null && (LoginSsoState.allBeans == null || LoginSsoState.allBeans.isEmpty()));
        // Resets the static SSO state so later tests do not start with this bean.
        LoginSsoState.setSsoBeans(null);
    }

    @Test
    public void accountLoggedOffFromThisAppIsLoggedInOnlyAfterTheUserAuthorizesIt() throws Exception {
        smsLogin("13800001212");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        // Status 2 on the server's record is what makes the next login ask the user to authorize
        // the account.
        server.usersByPhone.get("13800001212").put("status", 2);
        AccountSdkLoginScreenActivity screen = loginPage(4);
        confirmPhoneByCode(screen, "13800001212");

        await(() -> screen.getSupportFragmentManager().findFragmentByTag("LoginAuthenticatorDialogFragment") != null);
        // While the authorization dialog is up the session stays logged out.
        assertFalse(AccountSession.isLoggedIn());
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("LoginAuthenticatorDialogFragment")).getDialog().findViewById(R.id.tv_agree).performClick();
        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
    }

    @Test
    public void refusingTheAuthorizationAndCancellingLogsTheNewLoginOutOnTheServer() throws Exception {
        smsLogin("13800001414");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        // Waiting for the first logout request here means the later count of 2 is this logout plus
        // the one caused by the refusal.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/users/logout.json")));
        server.usersByPhone.get("13800001414").put("status", 2);
        AccountSdkLoginScreenActivity screen = loginPage(4);
        confirmPhoneByCode(screen, "13800001414");
        await(() -> screen.getSupportFragmentManager().findFragmentByTag("LoginAuthenticatorDialogFragment") != null);

        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("LoginAuthenticatorDialogFragment")).getDialog().findViewById(R.id.tv_refuse).performClick();
        // Runs the refusal so the second dialog, tagged RefuseAuthenticatorDialogFragment, is
        // attached before it is looked up.
        ShadowLooper.idleMainLooper();
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("RefuseAuthenticatorDialogFragment")).getDialog().findViewById(R.id.tv_cancel).performClick();
        await(() -> server.requests.stream().filter(r -> r.startsWith("/users/logout.json")).count() == 2);
        assertEquals(2, server.requests.stream().filter(r -> r.startsWith("/users/logout.json")).count());
        // No active_app request means the refused login was never activated.
        assertFalse(server.requests.stream().anyMatch(r -> r.startsWith("/account/active_app")));
        assertFalse(AccountSession.isLoggedIn());
    }

    @Test
    public void loginPageTakesTheAuthorizationAfterTheUserWasAwayForTheCode() throws Exception {
        smsLogin("13800001313");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        server.usersByPhone.get("13800001313").put("status", 2);
        Activity host = hostActivity();
        // Page 4 in a half-screen session is the SMS page.
        LoginRouter.startLoginActivity(host, 4, null, new LoginSession(UI.HALF_SCREEN));
        ActivityController<AccountSdkLoginScreenActivity> page = Robolectric.buildActivity(AccountSdkLoginScreenActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity()).setup();
        // The dialog must still come up after the page has gone through pause, stop, restart and
        // resume.
        page.pause().stop().restart().start().resume(); // the user reads the code in another app and comes back
        confirmPhoneByCode(page.get(), "13800001313");

        await(() -> page.get().getSupportFragmentManager().findFragmentByTag("LoginAuthenticatorDialogFragment") != null);
        ((androidx.fragment.app.DialogFragment) page.get().getSupportFragmentManager()
                .findFragmentByTag("LoginAuthenticatorDialogFragment")).getDialog().findViewById(R.id.tv_agree).performClick();
        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.isLoggedIn());
    }

    /**
     * The recent page as LoginRouter opens it, once its check of the remembered account's device password
     * is done: off the main thread, that check writes the account back, over a clear or a refusal made meanwhile.
     */
    private static AccountSdkLoginScreenActivity recentPage() throws InterruptedException {
        AccountSdkLoginScreenActivity screen = loginPage(14);
        assertTrue(screen.getCurrentFragment() instanceof RecentLoginFragment);
        // The job of the login view model's scope; its children are the coroutines still running,
        // including the device-password check.
        Job checks = JobKt.getJob(ViewModelKt.getViewModelScope(((RecentLoginFragment) screen.getCurrentFragment()).getLoginViewModel()).getCoroutineContext());
        // Returning only when no child is left keeps the check's write-back from landing after a
        // clear or a refusal the test makes.
        await(() -> !checks.getChildren().iterator().hasNext());
        return screen;
    }

    /** The recent page and a tap on its remembered account. */
    private static AccountSdkLoginScreenActivity clickRememberedAccount() throws InterruptedException {
        AccountSdkLoginScreenActivity screen = recentPage();
        RecyclerView list = (RecyclerView) find(screen.getWindow().getDecorView(), RecyclerView.class);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two lines the lookup of position 0 returns null.
        list.measure(0, 0);
        list.layout(0, 0, 2000, 480);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();
        return screen;
    }

    @Test
    public void recentPageLogsTheRememberedAccountInAgain() throws Exception {
        smsLogin("13800006666");
        String uid = AccountSession.getUid();
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        clickRememberedAccount();

        await(AccountSession::isLoggedIn);
        // The device_login_pwd grant shows the remembered device password was used.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/oauth/access_token.json") && r.contains("grant_type=device_login_pwd")));
        assertTrue(AccountSession.isLoggedIn());
        // The same uid as before logout shows the same account came back.
        assertEquals(uid, AccountSession.getUid());
    }

    @Test
    public void refusedRememberedLoginShowsTheFailureAndFallsBackToTheSmsPage() throws Exception {
        server.devicePasswordSeconds = -1; // the device password has run out when it is used
        smsLogin("13800008888");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        AccountSdkLoginScreenActivity screen = clickRememberedAccount();

        // The history keeps the account but drops its device password once the server has refused
        // it.
        await(() -> AccountSdkUtils.getRecentUserHistory().getDevicePassword() == null); // no longer offered
        assertTrue(server.requests.stream().anyMatch(r -> r.contains("grant_type=device_login_pwd")));
        Dialog failed = ShadowDialog.getLatestDialog();
        // The failure dialog shows the history-login-failed text, and no session starts.
        assertEquals(app.getString(R.string.accountsdk_history_login_failed_tip),
                ((TextView) failed.findViewById(R.id.tv_content)).getText().toString());
        assertFalse(AccountSession.isLoggedIn());
        failed.findViewById(R.id.btn_sure).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming the failure moves the screen to the SMS page.
        assertTrue(screen.getCurrentFragment() instanceof SmsLoginFragment);
    }

    @Test
    public void clearingTheRememberedAccountForgetsItAndOpensTheLogin() throws Exception {
        smsLogin("13800009999");
        AccountSession.logout(0, SceneType.FULL_SCREEN, null);
        AccountSdkLoginScreenActivity screen = recentPage();
        screen.findViewById(R.id.tv_clear_history).performClick();
        ShadowLooper.idleMainLooper();
        // Clearing removes the remembered account entirely, not just its password.
        assertTrue(AccountSdkUtils.getRecentUserHistory() == null);
        // the next login page: SMS, or one-click where an earlier test's carrier answer came in late
        assertTrue(String.valueOf(screen.getCurrentFragment()), screen.getCurrentFragment() instanceof SmsLoginFragment || screen.getCurrentFragment() instanceof QuickLoginFragment);
    }

    /** The help center as the SMS page's help opens it, and a tap on one of its questions. */
    private static Activity askHelpCenter(int question) {
        // Page 4 is the SMS page; iv_right is the button the help center opens from.
        AccountSdkLoginScreenActivity screen = loginPage(4);
        screen.findViewById(R.id.iv_right).performClick();
        Activity help = Robolectric.buildActivity(AccountSdkHelpCenterActivity.class,
                Shadows.shadowOf(screen).getNextStartedActivity()).setup().get();
        RecyclerView options = help.findViewById(R.id.rv_help_options);
        options.measure(0, 0);
        // A tall layout so that view holders exist down to the position asked for.
        options.layout(0, 0, 2000, 2000);
        options.findViewHolderForAdapterPosition(question).itemView.findViewById(R.id.tv_question).performClick();
        return help;
    }

    @Test
    public void smsPageHelpOpensTheHelpCenterAndTheAnswersToAQuestion() {
        Activity help = askHelpCenter(3); // no SMS code received
        Activity faq = Robolectric.buildActivity(AccountSdkFAQActivity.class,
                Shadows.shadowOf(help).getNextStartedActivity()).setup().get();
        assertEquals(app.getString(R.string.account_sdk_no_mobile_phone_verification_code_received),
                ((TextView) faq.findViewById(R.id.tv_faq_title)).getText().toString());
        // The FAQ for this question lists two answers.
        assertEquals(2, ((RecyclerView) faq.findViewById(R.id.rv_faq)).getAdapter().getItemCount());
    }

    @Test
    public void helpCentersLoginMethodQueryTakesTheAccountIdOnToThePhoneCheck() {
        Activity help = askHelpCenter(1); // query the login method
        Activity query = Robolectric.buildActivity(AccountSdkLoginMethodActivity.class,
                Shadows.shadowOf(help).getNextStartedActivity()).setup().get();
        ((EditText) query.findViewById(R.id.et_query_id)).setText("1000");
        query.findViewById(R.id.btn_query).performClick();
        Intent next = Shadows.shadowOf(query).getNextStartedActivity();
        assertEquals(AccountSdkInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        // The id typed in the query travels in the "entity" extra of the phone-input intent.
        assertEquals("1000", ((AccountSdkVerifyPhoneDataBean) next.getSerializableExtra("entity")).getAccountId());
    }

    @Test
    public void loginMethodQueryAfterThePhonesCodeIsSignedLikeTheOtherAccountRequests() throws Exception {
        Activity help = askHelpCenter(1); // query the login method
        Activity query = Robolectric.buildActivity(AccountSdkLoginMethodActivity.class,
                Shadows.shadowOf(help).getNextStartedActivity()).setup().get();
        ((EditText) query.findViewById(R.id.et_query_id)).setText("1000");
        query.findViewById(R.id.btn_query).performClick();
        Activity input = Robolectric.buildActivity(AccountSdkInputPhoneActivity.class,
                Shadows.shadowOf(query).getNextStartedActivity()).setup().get();
        ((EditText) input.findViewById(R.id.et_phone)).setText("13800001515");
        input.findViewById(R.id.btn_next).performClick();
        // The verify page starts only after a server round trip, so the test waits for the
        // recorded intent.
        await(() -> Shadows.shadowOf(input).peekNextStartedActivity() != null);
        Activity verify = Robolectric.buildActivity(com.renvozo.library.account.activity.verify.AccountSdkVerifyPhoneActivity.class,
                Shadows.shadowOf(input).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        ((AccountVerifyCodeView) find(verify.getWindow().getDecorView(), AccountVerifyCodeView.class))
                .getEditText().setText(server.codeFor("13800001515"));

        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/account/login_method_list.json")));
        assertTrue(server.requests.toString(), server.requests.stream()
                .anyMatch(r -> r.startsWith("/account/login_method_list.json") && r.contains("sig=")));
    }

    @Test
    public void freshStartWithoutSimOffersTheAppsLoginMethodsAndLogsInBySms() throws Exception {
        // App start with no SIM, so the ALL scene can offer no one-tap login.
        startApp();
        AccountSdkLoginScreenActivity screen = loginScreen(DefaultLoginScene.ALL);
        assertTrue(screen.getCurrentFragment() instanceof PlatformLoginFragment);
        assertEquals(app.getString(R.string.accountsdk_platform_login_title), ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The recent platforms come in the order the app start gave, ending with SMS.
        assertEquals("[WECHAT, QQ, SMS]", ((ThirdPartyLoginAdapter) list.getAdapter()).clickListener.recentPlatforms.toString());

        // Tapping the SMS platform switches the same screen to its SMS fragment.
        tapPlatform(screen, AccountSdkPlatform.SMS);
        assertTrue(screen.getCurrentFragment() instanceof SmsLoginFragment);
        confirmPhoneByCode(screen, "13800001717");
        await(AccountSession::isLoggedIn);
        assertTrue(AccountSession.getUserInfo().contains("13800001717"));
    }

    @Test
    public void agreementRowAndPolicyDialogListTheAgreementsTheAppStartGave() throws Exception {
        startApp();
        AccountSdkLoginScreenActivity screen = loginScreen(DefaultLoginScene.SMS_LOGIN);
        // The agreement row's text is read before the tap that brings up the policy dialog.
        String row = ((TextView) screen.findViewById(R.id.tv_login_agreement)).getText().toString();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText("13800001818");
        screen.findViewById(R.id.btn_login_get_sms).performClick(); // the user has not agreed yet
        ShadowLooper.idleMainLooper();
        String dialog = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)).getText().toString();
        // Each agreement must appear in both places; the texts are passed as messages so a failure
        // prints them.
        for (int agreement : new int[] {R.string.accountsdk_user_agreement, R.string.accountsdk_privacy_policy}) {
            assertTrue(row, row.contains(app.getString(agreement)));
            assertTrue(dialog, dialog.contains(app.getString(agreement)));
        }
    }

    @Test
    public void appStartListsAnotherAppsSharedAccountAndLogsItIn() throws Exception {
        String sharedToken = server.otherAppLogin("13800005454"); // another app of the maker, logged in, shares its account
        ResolveInfo otherApp = new ResolveInfo();
        otherApp.activityInfo = new ActivityInfo();
        otherApp.activityInfo.packageName = "com.example.other";
        // The package manager now resolves the SSO action to the other app's package.
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent("meitu.action.ACCOUNT_SSO"), otherApp);
        AccountManager accounts = (AccountManager) app.getSystemService(Context.ACCOUNT_SERVICE);
        Account shared = new Account("shared", "com.example.other");
        Shadows.shadowOf(accounts).addAccount(shared, "com.example.other");
        // The shared account's password holds the other app's token and client id as JSON.
        accounts.setPassword(shared, "{\"access_token\":\"" + sharedToken + "\",\"client_id\":\"other\"}");
        startApp();
        // Waits until the app start has read the shared account and selected it.
        await(() -> LoginSsoState.selectedBean != null);

        AccountSdkLoginScreenActivity screen = loginScreen(DefaultLoginScene.ALL);
        // With a shared account selected, the ALL scene opens the recent page.
        assertTrue(screen.getCurrentFragment() instanceof RecentLoginFragment);
        RecyclerView list = (RecyclerView) find(screen.getWindow().getDecorView(), RecyclerView.class);
        list.measure(0, 0);
        // Lays out the list so the first row's view holder exists.
        list.layout(0, 0, 2000, 480);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The first row shows the shared account's nickname, "user13800005454".
        assertEquals("user13800005454", ((TextView) row.findViewById(R.id.tv_nick_name)).getText().toString());
        row.performClick();
        ShadowLooper.idleMainLooper();
        agreeIfAsked();
        await(AccountSession::isLoggedIn);
        // The token read from the other app is what reaches the SSO endpoint.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/sso/access_token.json") && r.contains(sharedToken)));
        // The logged-in account is bound to the phone the other app logged in with.
        assertEquals("13800005454", AccountSession.getUserBindPhone2());
    }
}
