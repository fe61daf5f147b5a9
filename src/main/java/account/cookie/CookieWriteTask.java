/*
 * Runs one cookie rewrite on a TaskExecutor thread: it removes every existing web-view cookie,
 * writes fresh ones for the given token through CookieManager2.writeCookies, and logs the
 * milliseconds each stage took from a common start time.
 */
package account.cookie;

import app.web.bridge.CookieManagerHelper;

import com.renvozo.library.account.util.AccountSdkLog;

import com.renvozo.account.util.CommonUtils;

public final class CookieWriteTask implements Runnable {
    public final CookieManager2 manager;
    public final String accessToken;
    public final long expireTime;

    public CookieWriteTask(CookieManager2 manager, String accessToken, long expireTime) {
        this.manager = manager;
        this.accessToken = accessToken;
        this.expireTime = expireTime;
    }

    @Override
    public final void run() {
        CookieManagerHelper commonCookieManager = CookieManagerHelper.getInstance();
        long time = System.currentTimeMillis();
        if (commonCookieManager.hasCookies()) {
            commonCookieManager.removeAllCookies();
            AccountSdkLog.logDebug("removeAllCookie " + (System.currentTimeMillis() - time));
        }
        // Holding the list's lock keeps AuthListFetchTask from adding entries while writeCookies
        // iterates over it.
        synchronized (CookieManager2.authBeanList) {
            manager.writeCookies(commonCookieManager, accessToken, expireTime, CookieManager2.authBeanList);
        }

        AccountSdkLog.logDebug(CommonUtils.newBuilderWithString("writeCookie ").append(
                             System.currentTimeMillis() - time).toString());
    }
}
