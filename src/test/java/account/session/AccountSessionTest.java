/*
 * Drives the account session against a test server, logging in through smsLogin and reading
 * server.requests, the paths and parameters the server received. The tests cover how the login
 * request is signed, logout events and the logout call, refreshing an expired token before an API
 * call, storing the remote config, the web login's answer when its page closes, and keeping the
 * login when the session cache is cleared.
 */
package account.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;

import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import account.flow.AccountActivityStack;
import account.internal.SessionStore;
import account.net.interceptor.AccountApi;
import account.net.interceptor.ServiceFactory;
import app.account.request.RequestHelper;

/** Jobs 3-7 15, 18 and 19 of the account SDK core: log in, success handling, log out, tokens, the API, remote config, the session store, web login. */
public class AccountSessionTest extends AccountHost {

    @Test
    public void loginOpensTheSmsPageAndLogsInWithTheCodeTheServerSent() throws Exception {
        smsLogin("13800001111");

        assertTrue(AccountSession.isLoggedIn());
        assertTrue(AccountSession.getUserBindPhone2(), AccountSession.getUserInfo().contains("13800001111"));
        // The token request must carry the client secret and a sig parameter; on failure the
        // message lists every recorded request.
        assertTrue(server.requests.toString(), server.requests.stream().anyMatch(r -> r.startsWith("/oauth/access_token.json")
                && r.contains("client_secret=standin-secret") && r.contains("sig=")));
    }

    @Test
    public void logoutClearsTheSessionTellsObserversAndTheServer() throws Exception {
        smsLogin("13800002222");
        String token = AccountSession.getAccessToken();
        List<Integer> events = new ArrayList<>();
        // From here on, each event id the dispatcher sends is collected in order.
        AccountSession.eventDispatcher.observeForever(event -> events.add(event.eventId));

        AccountSession.logout(0, SceneType.FULL_SCREEN, null);

        assertFalse(AccountSession.isLoggedIn());
        // The last event seen after logout must have id 13.
        assertEquals(13, (int) events.get(events.size() - 1));
        // The logout request may be recorded after logout returns, so await polls for it first.
        await(() -> server.requests.stream().anyMatch(r -> r.startsWith("/users/logout.json")));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/users/logout.json")));
        assertNotEquals("", token);
    }

    @Test
    public void accessTokenDueForRefreshIsRefreshedBeforeAnAccountRequest() throws Exception {
        // A token lifetime of 0 seconds plus the 1.1 s sleep leaves the stored token due for
        // refresh.
        server.accessTokenSeconds = 0;
        smsLogin("13800003333");
        String before = AccountSession.getAccessToken();
        Thread.sleep(1100);

        // Any account API call will do; the refresh must happen along the way, leaving a new token
        // and the user still logged in.
        ServiceFactory.INSTANCE.createService(AccountSession.getApiBaseUrl(), AccountApi.class)
                .getWebViewAuthList(RequestHelper.getCommonParams()).execute();

        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/oauth/refresh_token.json")));
        assertNotEquals(before, AccountSession.getAccessToken());
        assertTrue(AccountSession.isLoggedIn());
    }

    @Test
    public void remoteConfigIsFetchedAndKeptForTheLoginPlan() throws Exception {
        AccountSdkConfigurationUtil.refreshConfiguration(app);

        // The stored config may appear after refreshConfiguration returns, so the test waits until
        // the initConfig preferences hold mainland_login_plan.
        await(() -> app.getSharedPreferences("initConfig", 0).contains("mainland_login_plan"));
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("/init/get_app_config.json")));
        assertTrue(app.getSharedPreferences("initConfig", 0).contains("mainland_login_plan"));
    }

    @Test
    public void webLoginHearsACancelWhenTheUserLeavesTheLoginPage() {
        AccountActivityStack.activities.clear(); // screens other tests left open
        ActivityController<AccountSdkLoginScreenActivity> screen = h5Login("{\"type\":\"half\"}");

        screen.get().finish();
        // Finishing the screen, driving it through destroy and then idling the main looper lets
        // anything posted to the main thread run before the page answer is read.
        screen.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        // The answer must carry handler 5 and code 510.
        assertTrue(pageAnswer(), pageAnswer().contains("\"handler\":\"5\"") && pageAnswer().contains("\"code\":510"));
    }

    @Test
    public void loginIsKeptAcrossARestartOfTheSessionCache() throws Exception {
        smsLogin("13800001313");
        String token = AccountSession.getAccessToken();

        // Clearing the session cache must not log the user out or change the token.
        SessionStore.clearLoginSessionCache();

        assertTrue(AccountSession.isLoggedIn());
        assertEquals(token, AccountSession.getAccessToken());
    }
}
