/*
 * Keeps web-view login cookies in step with the account session. writeAccessTokenToCookie stores
 * the web token in shared preferences and then, on TaskExecutor threads, either fetches the
 * authorized-site list (AuthListFetchTask), fetches a web token (FuzzyTokenFetchTask) or writes
 * cookies directly (CookieWriteTask, which calls writeCookies). authBeanList is static state
 * shared by those tasks and is read or changed only while synchronized on itself. The enabled
 * flag, cleared if setup fails, makes cookie writing and clearing return early while token storage
 * still runs.
 */
package account.cookie;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountAuthBean;
import com.renvozo.library.account.util.AccountSdkLog;

import androidx.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import account.session.AccountSession;
import account.internal.TaskExecutor;
import app.web.bridge.CookieManagerHelper;
import app.web.bridge.CookieSyncInitializer;
import com.renvozo.account.util.CommonUtils;
import app.support.context.AppContext2;

public class CookieManager2 {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile CookieManager2 instance;
    /**
     * Set to false by the constructor when setup throws; after that, cookie writes and clears
     * return early.
     */
    public static boolean enabled = true;
    /**
     * Authorized sites, filled once by AuthListFetchTask and iterated by CookieWriteTask; every
     * access in these files synchronizes on this list.
     */
    public static final List<AccountAuthBean.AuthBean> authBeanList = new ArrayList<>();

    public CookieManager2() {
        try {
            Context application = AppContext2.application;
            // Locks on the initializer class so only one CookieSyncInitializer is created even
            // when several CookieManager2 constructors race.
            synchronized (CookieSyncInitializer.class) {
                if (CookieSyncInitializer.instance == null) {
                    CookieSyncInitializer.instance = new CookieSyncInitializer(application.getApplicationContext());
                }
            }
            CookieManagerHelper.getInstance().setAcceptCookie2(true);
        } catch (Exception exp) {
            enabled = false;
            AccountSdkLog.logErrorWithThrowable(exp.toString(), exp);
        }
    }

    /**
     * The unlocked check avoids taking the lock once the instance exists; the locked check keeps
     * two threads from both constructing one.
     */
    public static CookieManager2 getInstance() {
        if (instance == null) {
            synchronized (CookieManager2.class) {
                if (instance == null) {
                    instance = new CookieManager2();
                }
            }
        }
        return instance;
    }

    /**
     * A session apiHost takes precedence; otherwise environment 2 and 1 each select their own host
     * and any other value selects the default host.
     */
    public static String getEnvApiHost() {
        int numberEnv = AccountSession.session.environment;
        // The account server's stand-in, when set, also answers this host's calls.
        if (AccountSession.session.apiHost != null) {
            return AccountSession.session.apiHost;
        }
        if (numberEnv == 2) {
            return "https://betaaccount.company.example";
        }
        return numberEnv == 1 ? "https://preaccount.company.example" : "https://account.company.example";
    }

    /**
     * Returns null when the application context is not set or no token is stored.
     */
    @Nullable
    public static String getWebToken() {
        Application application = AppContext2.application;
        return application == null ? null : application.getSharedPreferences("MTWebTokenCache", Context.MODE_PRIVATE).getString("webToken", null);
    }

    public static void saveWebToken(@Nullable String webToken) {
        // The value is logged only when it is empty; any real token is shown as *** instead.
        CommonUtils.logMessage("----- save web token ", TextUtils.isEmpty(webToken) ? webToken : "***");
        Application application = AppContext2.application;
        if (application == null) {
            return;
        }
        SharedPreferences preferences = application.getSharedPreferences("MTWebTokenCache", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        // A null or empty token removes the entry rather than storing an empty string, so
        // getWebToken then returns null.
        if (TextUtils.isEmpty(webToken)) {
            edit.remove("webToken");
        } else {
            edit.putString("webToken", webToken);
        }
        // apply commits to disk asynchronously, but later reads through the same preferences
        // already see the change.
        edit.apply();
    }

    /**
     * The token passed here becomes the value of every access-token cookie that CookieWriteTask
     * writes.
     */
    public void writeCookieAsync(String accessToken, long expireTime) {
        if (!enabled) {
            return;
        }

        Runnable runnable = new CookieWriteTask(this, accessToken, expireTime);
        TaskExecutor.EXECUTOR.execute(runnable);
    }

    /**
     * Called with fresh tokens. The old web token is cleared first, so an empty accessToken leaves
     * no web token stored; the new one is saved before the enabled check, so getWebToken returns
     * it even when cookies cannot be written.
     */
    public void writeAccessTokenToCookie(String accessToken, long expireTime, String webToken) {
        AccountSdkLog.logDebug("writeAccessTokenToCookie " + (TextUtils.isEmpty(accessToken) ? accessToken : "***")
                + "," + (TextUtils.isEmpty(webToken) ? webToken : "***"));
        // An empty web token logs the calling stack at debug level to show which caller supplied
        // it.
        if (TextUtils.isEmpty(webToken)) {
            String stack = Arrays.toString(Thread.currentThread().getStackTrace());
            AccountSdkLog.logDebug(stack);
        }
        //先清除旧的 webToken
        saveWebToken(null);

        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        saveWebToken(webToken);

        if (!enabled) {
            return;
        }

        boolean tempAuthListIsEmpty;
        // Only the emptiness is read under the lock; the decision below runs unlocked and may race
        // with a fetch that fills the list meanwhile.
        synchronized (CookieManager2.authBeanList) {
            tempAuthListIsEmpty = CookieManager2.authBeanList.isEmpty();
        }
        AccountSdkLog.DebugLevel debugLevel = AccountSdkLog.getDebugLevel();
        // Without the site list only the parent domains could be written, so the tokens are parked
        // in a PendingWrite and AuthListFetchTask writes them once the list arrives.
        if (tempAuthListIsEmpty) {
            if (debugLevel != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("===== Write Cookie: tempAuthList is empty , request from http now ====");
            }
            WriteTarget cookieManagerCallback = new PendingWrite(this, webToken, expireTime, accessToken);
            TaskExecutor.EXECUTOR.execute(new AuthListFetchTask(cookieManagerCallback));
        } else {
            if (debugLevel != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("===== Write Cookie: authBeanList is not empty ====");
            }
            // A present web token is what goes into the cookies; otherwise one is fetched first,
            // and FuzzyTokenFetchTask then stores it and schedules the write.
            if (!TextUtils.isEmpty(webToken)) {
                writeCookieAsync(webToken, expireTime);
            } else if (!TextUtils.isEmpty(accessToken)) {
                TaskExecutor.EXECUTOR.execute(new FuzzyTokenFetchTask(this, expireTime));
            }
        }
    }

    /**
     * 写入 Cookie
     *
     * @param commonCookieManager CookieManagerHelper 实例
     * @param accessToken         用户的 Token
     * @param expireTime          Token 的过期时间戳
     * @param cookies             权限控制列表
     */
    public final void writeCookies(CookieManagerHelper commonCookieManager, String accessToken, long expireTime, List<AccountAuthBean.AuthBean> cookies) {
        // expireTime is read as seconds and multiplied by 1000 for Date, so 1000 becomes 1,000,000
        // ms. The pattern renders weekday, day, month, year and time in GMT with English names,
        // the shape of a cookie expires value.
        Date date = new Date(expireTime * 1000L);
        SimpleDateFormat sdf = new SimpleDateFormat("EEE d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        String expires = sdf.format(date);

        // The fixed parent domains get cookies first and always, even when the site list is empty;
        // the loop then adds the listed sites.
        writeDomainCookies(commonCookieManager, accessToken, expireTime);
        for (AccountAuthBean.AuthBean authBean : cookies) {
            if (authBean == null) {
                continue;
            }

            String host = authBean.getHost();
            String domain = authBean.getDomain();
            if (!TextUtils.isEmpty(domain)) {
                // A leading dot is added when missing, so foo.test becomes .foo.test and a value
                // that already starts with a dot is kept as is.
                if (!domain.startsWith(".")) {
                    domain = CommonUtils.concatStrings(".", domain);
                }

                // Domains under the three fixed parents are skipped, since writeDomainCookies
                // above has already set cookies there.
                if (domain.contains(".company.example")
                        || domain.contains(".videoapp.example")
                        || domain.contains(".photoapp.example")) {
                    continue;
                }

                StringBuilder builder = CommonUtils.newBuilderWithFiveStrings("__mt_access_token__=", accessToken, "; domain=", domain, "; expires=");
                builder.append(expires);
                builder.append("; path=/");
                commonCookieManager.setCookie(domain, builder.toString());

                // The per-site client id cookie is written only when the entry carries one, while
                // the account client id cookie below is written for every domain entry.
                if (!TextUtils.isEmpty(authBean.getClient_id())) {
                    StringBuilder builder1 = CommonUtils.newBuilderWithString("__mt_client_id__=");
                    builder1.append(authBean.getClient_id());
                    builder1.append("; domain=");
                    builder1.append(domain);
                    builder1.append("; expires=");
                    builder1.append(expires);
                    builder1.append("; path=/");
                    commonCookieManager.setCookie(domain, builder1.toString());
                }

                StringBuilder builder2 = CommonUtils.newBuilderWithString("__mt_account_client_id__=");
                builder2.append(AccountSession.getClientId());
                builder2.append("; domain=");
                builder2.append(domain);
                builder2.append("; expires=");
                builder2.append(expires);
                builder2.append("; path=/");
                commonCookieManager.setCookie(domain, builder2.toString());

                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    CommonUtils.logMessage("Write Cookie !Domain=", domain);
                }
            } else if (!TextUtils.isEmpty(host) && !host.contains(".company.example")
                    && !host.contains(".videoapp.example")
                    && !host.contains(".photoapp.example")) {
                writeCookie(authBean, commonCookieManager, accessToken, expires);
            } else {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logWarning("skipped! Host:" + host);
                }
            }
        }
        // Flushed once, after the whole batch of setCookie calls rather than after each one.
        commonCookieManager.flush();
    }

    /**
     * Host-keyed variant for entries without a domain: the cookies carry only the formatted
     * expiry, with no domain or path attribute, and the site client id cookie is skipped when the
     * entry has none.
     */
    private void writeCookie(AccountAuthBean.AuthBean authBean, CookieManagerHelper commonCookieManager, String accessToken, String expires) {
        String concatClientId;
        commonCookieManager.setCookie(authBean.getHost(), "__mt_access_token__=" + accessToken + "; expires=" + expires);
        if (authBean.getClient_id() != null && !TextUtils.isEmpty(authBean.getClient_id())) {
            concatClientId = CommonUtils.newBuilderWithString("__mt_client_id__=").append(authBean.getClient_id()).append("; expires=").append(expires).toString();
        } else {
            concatClientId = null;
        }

        if(concatClientId != null){
            commonCookieManager.setCookie(authBean.getHost(), concatClientId);
        }

        StringBuilder sb = CommonUtils.newBuilderWithString("__mt_account_client_id__=");
        sb.append(AccountSession.getClientId());
        sb.append("; expires=");
        sb.append(expires);
        commonCookieManager.setCookie(authBean.getHost(), sb.toString());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("Write Cookie !Host=" + authBean.getHost());
        }
    }

    /**
     * Writes the access-token and client-id cookies to each of the three fixed parent domains,
     * plus account-client-id cookies when the session has an id. Unlike writeCookies, the expiry
     * here is handed to appendLongString as the raw expireTime instead of the formatted date.
     */
    public static void writeDomainCookies(CookieManagerHelper commonCookieManager, String accessToken, long expireTime) {
        StringBuilder builder3 = CommonUtils.newBuilderWithFiveStrings("__mt_access_token__=", accessToken, "; domain=", ".company.example", "; expires=");
        String cookieTmp = CommonUtils.appendLongString(builder3, expireTime, "; path=/");
        commonCookieManager.setCookie(".company.example", cookieTmp);

        StringBuilder builder = new StringBuilder();
        builder.append("__mt_access_token__=");
        builder.append(accessToken);
        CommonUtils.appendThreeStrings(builder, "; domain=", ".videoapp.example", "; expires=");
        cookieTmp = CommonUtils.appendLongString(builder, expireTime, "; path=/");
        commonCookieManager.setCookie(".videoapp.example", cookieTmp);

        StringBuilder builder2 = new StringBuilder();
        builder2.append("__mt_access_token__=");
        builder2.append(accessToken);
        CommonUtils.appendThreeStrings(builder2, "; domain=", ".photoapp.example", "; expires=");
        cookieTmp = CommonUtils.appendLongString(builder2, expireTime, "; path=/");
        commonCookieManager.setCookie(".photoapp.example", cookieTmp);

        StringBuilder builder4 = new StringBuilder();
        builder4.append("__mt_client_id__=");
        builder4.append("YOUR_CLIENT_ID");
        builder4.append("; domain=");
        builder4.append(".company.example");
        builder4.append("; expires=");
        String mainDomainCookie = CommonUtils.appendLongString(builder4, expireTime, "; path=/");
        commonCookieManager.setCookie(".company.example", mainDomainCookie);

        StringBuilder builder5 = new StringBuilder();
        builder5.append("__mt_client_id__=");
        builder5.append("YOUR_CLIENT_ID");
        builder5.append("; domain=");
        builder5.append(".videoapp.example");
        builder5.append("; expires=");
        String videoAppCookie = CommonUtils.appendLongString(builder5, expireTime, "; path=/");
        commonCookieManager.setCookie(".videoapp.example", videoAppCookie);

        StringBuilder builder6 = new StringBuilder();
        builder6.append("__mt_client_id__=");
        builder6.append("YOUR_CLIENT_ID");
        builder6.append("; domain=");
        builder6.append(".photoapp.example");
        builder6.append("; expires=");
        String photoAppCookie = CommonUtils.appendLongString(builder6, expireTime, "; path=/");
        commonCookieManager.setCookie(".photoapp.example", photoAppCookie);

        String accountClientId = AccountSession.getClientId();
        // The account-client-id cookies are written only when the session returns a non-empty id.
        if (!TextUtils.isEmpty(accountClientId)) {
            StringBuilder builder7 = CommonUtils.newBuilderWithFiveStrings("__mt_account_client_id__=", accountClientId, "; domain=", ".company.example", "; expires=");
            String mainDomainAccountCookie = CommonUtils.appendLongString(builder7, expireTime, "; path=/");
            commonCookieManager.setCookie(".company.example", mainDomainAccountCookie);

            StringBuilder builder8 = new StringBuilder();
            builder8.append("__mt_account_client_id__=");
            builder8.append(accountClientId);
            CommonUtils.appendThreeStrings(builder8, "; domain=", ".videoapp.example", "; expires=");
            cookieTmp = CommonUtils.appendLongString(builder8, expireTime, "; path=/");
            commonCookieManager.setCookie(".videoapp.example", cookieTmp);

            StringBuilder builder9 = new StringBuilder();
            builder9.append("__mt_account_client_id__=");
            builder9.append(accountClientId);
            CommonUtils.appendThreeStrings(builder9, "; domain=", ".photoapp.example", "; expires=");
            cookieTmp = CommonUtils.appendLongString(builder9, expireTime, "; path=/");
            commonCookieManager.setCookie(".photoapp.example", cookieTmp);
        }
    }

    /**
     * Marker type with no methods; AuthListFetchTask casts the instance it receives to
     * PendingWrite to read the parked values.
     */
    public interface WriteTarget {
    }

    /**
     * The stored web token is cleared even while cookie handling is disabled; cookies are removed
     * only when enabled and some exist.
     */
    public void clearCookies() {
        saveWebToken(null);
        if (!enabled) {
            return;
        }
        CookieManagerHelper manager = CookieManagerHelper.getInstance();
        if (manager.hasCookies()) {
            manager.removeAllCookies();
        }
    }
}
