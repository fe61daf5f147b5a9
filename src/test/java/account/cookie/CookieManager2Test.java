/*
 * Checks that writing an access token puts the web token, the host's client id and the app's
 * client id into the platform cookies of each listed host. The test waits for the shared executor
 * to drain and resets the process-wide singletons and the host list. It then polls the cookie
 * store, because the write happens asynchronously.
 */
package account.cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.open.DeviceMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.internal.TaskExecutor;
import account.session.AccountConfig;
import account.session.AccountSession;
import app.support.context.AppContext2;

/** Job 34: after a login the account's token goes into the cookies of the web-auth hosts. */
@RunWith(RobolectricTestRunner.class)
public class CookieManager2Test {

    @Test
    public void aLoginWritesTheWebTokenCookiesForEachWebAuthHost() throws Exception {
        // an earlier test's app start or login may still be at work on the SDK's one executor thread (a fetch from
        // the real hosts takes seconds where no name server answers), and would write its own token's cookies
        for (int i = 0; i < 3000 && TaskExecutor.executor.getActiveCount() + TaskExecutor.executor.getQueue().size() > 0; i++) {
            Thread.sleep(20);
        }
        AppContext2.application = AppContext2.context = AppContext2.AppContext2 = RuntimeEnvironment.getApplication();
        AccountSession.session.config = new AccountConfig(new AccountConfig.Builder("app-client", new DeviceMessage("")), null);
        // process singletons: the cookie manager turns itself off when made before the app, and
        // the helper keeps the platform cookie store of the test that made it
        CookieManager2.instance = null;
        CookieManager2.enabled = true;
        app.web.bridge.CookieManagerHelper.instance = null;
        // The host list holds only this one host parsed from JSON, so cookies are expected for
        // that host alone.
        AccountAuthBean.AuthBean shop = new Gson().fromJson(
                "{\"host\":\"https://shop.example.net\",\"client_id\":\"77\"}", AccountAuthBean.AuthBean.class);
        synchronized (CookieManager2.authBeanList) {
            CookieManager2.authBeanList.clear();
            CookieManager2.authBeanList.add(shop);
        }
        // The expiry is one hour from now in epoch seconds, so the cookie is still valid when it
        // is read back.
        CookieManager2.getInstance().writeAccessTokenToCookie("access-1", System.currentTimeMillis() / 1000 + 3600, "web-1");
        // the write runs on that executor too, behind whatever else reached it first (up to 60 s, as above)
        String cookie = null;
        // The app client id cookie is the loop's signal that the write finished, and the
        // assertions run after it appears or after about 60 s.
        for (int i = 0; i < 3000 && (cookie == null || !cookie.contains("__mt_account_client_id__")); i++) {
            Thread.sleep(20);
            cookie = CookieManager.getInstance().getCookie("https://shop.example.net");
        }
        assertTrue(cookie, cookie.contains("__mt_access_token__=web-1"));
        assertTrue(cookie, cookie.contains("__mt_client_id__=77"));
        assertTrue(cookie, cookie.contains("__mt_account_client_id__=app-client"));
        // Besides the cookies, the third argument becomes the web token the manager reports.
        assertEquals("web-1", CookieManager2.getWebToken());
    }
}
