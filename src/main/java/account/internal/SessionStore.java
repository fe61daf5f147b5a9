/*
 * Stores and reads per-client login credentials in the private ACCOUNT_TABLE SharedPreferences
 * file. Access and refresh tokens are kept encrypted through encryptToken, and most keys end with
 * a client id. keepLogin, saveTokens and saveRefreshedToken write credentials; the first and last
 * of these also push an SSO bean and the access-token cookie. loadConnectBean reads them back into
 * one shared bean held in sLoginBean and decrypts the tokens via fillTokens. Two static maps cache
 * codec results in each direction, and clearLoginState, removeAccount and logout wipe stored keys
 * and cookies, optionally resetting phone-number prefetchers too.
 */
package account.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.open.AccountLogReport;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.util.AccountSdkLog;

import app.support.context.AppContext2;
import account.sdk.util.AccountSdkUtils;
import account.cookie.CookieManager2;
import account.login.action.LoginSuccessAction;
import account.quicklogin.NumberPrefetcher;
import account.quicklogin.PrefetcherRegistry;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;
import account.sso.storage.PathRefresher;
import com.renvozo.account.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 提供 access_token、refresh_token 等认证凭据的持久化存储、读取与生命周期管理能力。 包括登录成功后的新 Token 持久化、退出登录时的 Token 清理、Token
 * 刷新逻辑的本地实现等。
 */
public class SessionStore {

    // ── Internal Cache ────────────────────────────────────────────────────────

    public static String sLastGrantedId;
    /**
     * The single connect bean that loadConnectBean fills and returns; volatile so a bean published
     * under LOCK is seen by other threads, and set back to null by clearLoginSessionCache so the
     * next load builds a new one.
     */
    public static volatile AccountSdkLoginConnectBean sLoginBean;
    public static final String TAG = "SessionStore";
    /**
     * Maps a plaintext token or client id to its encrypted form so writes can skip the codec for
     * values already seen; keepLogin empties it at the start of each login.
     */
    public static final ConcurrentHashMap<String, String> sEncryptedH = new ConcurrentHashMap<>();
    /**
     * Maps an encrypted stored string to its decrypted plaintext, filled by fillTokens, so
     * repeated loads of the same stored token decrypt it once.
     */
    public static final ConcurrentHashMap<String, String> sDecryptedH = new ConcurrentHashMap<>();
    /**
     * Guards the check-then-create and the reset of sLoginBean in obtainConnectBean and
     * clearLoginSessionCache.
     */
    public static final Object LOCK = new Object();

    /** Called before the token caches are used; they are set up with the class, so nothing more is needed. */
    public static void prepare() {
    }

    /**
     * Wipes all locally stored login state: the cached bean, every ACCOUNT_TABLE key, the
     * refreshed storage path and the cookies. With clearDevice it also resets each phone-number
     * prefetcher and starts a new prefetch.
     */
    public static void clearLoginState(boolean clearDevice) {
        clearLoginSessionCache();
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // clear() drops every key in the table, including the unlogin token and all module-client
        // tokens, not only those of the current client.
        editor.clear();
        editor.apply();
        // The path refresh runs on the shared executor, so it may finish after this method
        // returns.
        TaskExecutor.executor.execute(PathRefresher.instance);
        CookieManager2.getInstance().clearCookies();
        if (clearDevice) {
            // The prefetchers are reset under the registry's class lock so the map is not walked
            // while another thread holds that lock; the new prefetch then takes the same lock in a
            // separate block.
            final Map<MobileOperator, NumberPrefetcher> handlers = PrefetcherRegistry.handlers;
            synchronized (PrefetcherRegistry.class) {
                for (Map.Entry<MobileOperator, NumberPrefetcher> entry : handlers.entrySet()) {
                    entry.getValue().clearState();
                }
            }
            synchronized (PrefetcherRegistry.class) {
                AccountSdkUtils.preGetPhone(AppContext2.context, 2);
            }
        }
    }

    // Logging / Report Helpers
    public static void reportRefreshTokenError(AccountSdkLoginConnectBean bean, String tag) {
        // Reports only suspicious refresh times: a value of 0, exactly one day (86,400), or, in
        // environment 0, a refresh time under 14 days ahead. For example, with environment 0 and
        // refresh_time ten days from now, 864,000 is below 1,209,600, so the report is sent.
        long refreshTime = bean.getRefresh_time();
        if (refreshTime != 0
                && refreshTime != 24 * 3600
                && (AccountSession.session.environment != 0
                || refreshTime - System.currentTimeMillis() / 1000 >= 14 * 24 * 3600)) {
            return;
        }
        // The bean's toString is wrapped in an Exception so the report carries a stack trace
        // showing the caller.
        AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REFRESH_TOKEN,
                AccountLogReport.Field.ERROR_INFO,
                tag,
                AccountLogReport.convert2String(new Exception(bean.toString())));
    }

    /**
     * Applies the same suspicious-refresh-time filter as reportRefreshTokenError, then reports a
     * summary with the access token masked and the three second-based timestamps shown as readable
     * times.
     */
    public static void logTokenRefresh(AccountSdkLoginSuccessBean bean, String tag) {
        long refreshTime = bean.getRefresh_time();
        if (refreshTime != 0
                && refreshTime != 24 * 3600
                && (AccountSession.session.environment != 0
                || refreshTime - System.currentTimeMillis() / 1000 >= 14 * 24 * 3600)) {
            return;
        }
        // A new SimpleDateFormat is built for each call; it uses the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The bean fields hold seconds, so each is multiplied by 1000 to get the milliseconds Date
        // expects.
        String content =
                CommonUtils.newBuilderWithString("AccountSdkLoginSuccessBean{access_token='")
                        .append(maskToken(bean.getAccess_token()))
                        .append('\'')
                        .append(", expires_at=")
                        .append(sdf.format(new Date(bean.getExpires_at() * 1000)))
                        .append(", refresh_expires_at=")
                        .append(sdf.format(new Date(bean.getRefresh_expires_at() * 1000)))
                        .append(", refresh_time=")
                        .append(sdf.format(new Date(bean.getRefresh_time() * 1000)))
                        .append('}')
                        .toString();
        AccountLogReport.report(
                AccountLogReport.Level.E,
                AccountLogReport.Sense.REFRESH_TOKEN,
                AccountLogReport.Field.ERROR_INFO,
                tag,
                AccountLogReport.convert2String(new Exception(content)));
    }

    /**
     * Drops the stored tokens of one client id. If that id is the current client, the whole table
     * is cleared and cookies, storage path and listeners are updated too.
     */
    public static void removeAccount(String uid) {
        AccountUserBean user = UserCache.loadUser();
        String clientId = user != null ? String.valueOf(user.getId()) : null;
        clearLoginSessionCache();
        // The cached bean is already cleared at this point, so a null uid still forces the next
        // load to reread storage.
        if (uid == null) {
            return;
        }
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // For the current client the whole table is cleared, which also removes user info and the
        // web view token. For any other id only the six per-client keys are removed.
        if (uid.equals(AccountSession.getClientId())) {
            editor.clear();
        } else {
            editor.remove("OPEN_ACCESS_TOKEN" + uid);
            editor.remove("PREFERENCES_KEY_TOKEN_" + uid);
            editor.remove("PREFERENCES_KEY_REFRESH_TOKEN_" + uid);
            editor.remove("PREFERENCES_KEY_REFRESH_EXPIRES_" + uid);
            editor.remove("PREFERENCES_KEY_EXPIRES_" + uid);
            editor.remove("PREFERENCES_KEY_REFRESH_TIME_" + uid);
        }
        editor.apply();
        // The id is compared against the current client again after the preferences edit; only
        // then are the cookies cleared and event code 11 posted to the account event dispatcher.
        if (uid.equals(AccountSession.getClientId())) {
            TaskExecutor.executor.execute(PathRefresher.instance);
            CookieManager2.getInstance().clearCookies();
            AccountSession.eventDispatcher.setValue(new AccountLiveEvent(11, new Object()));
        }
    }

    /**
     * Ends the session when an access token exists: sends a server-side logout with that token in
     * the background, then clears local state right away without waiting for the request.
     */
    public static void logout(boolean clearDevice) {
        String accessToken = AccountSession.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }
        // A logout within 60,000 ms of the last login is reported as an error with a stack trace,
        // so the report shows which caller logged out so soon.
        if (System.currentTimeMillis() - LoginSuccessAction.lastLoginTime < 60 * 1000L) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "logout",
                    AccountLogReport.convert2String(new Exception()));
        }
        // The token was read before clearLoginState runs, so the task gets its own copy of the
        // value that is about to be wiped.
        LogoutTask logoutTask = new LogoutTask(accessToken);
        TaskExecutor.executor.execute(logoutTask);
        clearLoginState(clearDevice);
    }

    /**
     * Persists a fresh login. It encrypts the access token, refresh token and current client id,
     * then either writes the main tokens under the current client id plus one set per module
     * client, or writes one set under grantUid. It then saves the SSO bean and cookie and records
     * grantUid as the last granted id.
     */
    public static void keepLogin(AccountSdkLoginSuccessBean bean, String grantUid) {
        clearLoginSessionCache();
        // The encryption cache is emptied here, so in this call the lookups below only hit values
        // encrypted earlier in the same call, such as a refresh token equal to the access token.
        sEncryptedH.clear();
        String webviewToken = bean.getWebview_token();
        if (TextUtils.isEmpty(webviewToken)) {
            AccountLogReport.report(
                    AccountLogReport.Level.E,
                    AccountLogReport.Sense.LOGIN,
                    AccountLogReport.Field.ERROR_INFO,
                    "keepAccessToken",
                    "web_view_token is empty \n"
                            + AccountLogReport.convert2String(new Exception()));
        }

        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        List<AccountModuleClientBean> moduleClientBeanList = bean.getModuleClientBeanList();

        String accessToken = bean.getAccess_token();
        String refreshToken = bean.getRefresh_token();

        // Each value is looked up in the cache first; on a miss it is encrypted and cached only
        // when both the input and the result are non-empty, so empty or null values are never
        // stored as keys.
        String encryptedAccessToken =
                !TextUtils.isEmpty(accessToken) && sEncryptedH.containsKey(accessToken)
                        ? sEncryptedH.get(accessToken)
                        : null;
        if (TextUtils.isEmpty(encryptedAccessToken)) {
            encryptedAccessToken = encryptToken(accessToken, true);
            if (!TextUtils.isEmpty(encryptedAccessToken) && !TextUtils.isEmpty(accessToken)) {
                sEncryptedH.put(accessToken, encryptedAccessToken);
            }
        }
        String encryptedRefreshToken =
                !TextUtils.isEmpty(refreshToken) && sEncryptedH.containsKey(refreshToken)
                        ? sEncryptedH.get(refreshToken)
                        : null;
        if (TextUtils.isEmpty(encryptedRefreshToken)) {
            encryptedRefreshToken = encryptToken(refreshToken, true);
            if (!TextUtils.isEmpty(encryptedRefreshToken) && !TextUtils.isEmpty(refreshToken)) {
                sEncryptedH.put(refreshToken, encryptedRefreshToken);
            }
        }
        String clientId = AccountSession.getClientId();
        String encryptedClientId =
                !TextUtils.isEmpty(clientId) && sEncryptedH.containsKey(clientId)
                        ? sEncryptedH.get(clientId)
                        : null;
        if (TextUtils.isEmpty(encryptedClientId)) {
            encryptedClientId = encryptToken(clientId, true);
            if (!TextUtils.isEmpty(encryptedClientId) && !TextUtils.isEmpty(clientId)) {
                sEncryptedH.put(clientId, encryptedClientId);
            }
        }
        // The open access token is stored as given, without encryption, under the current client
        // id.
        editor.putString(
                CommonUtils.concatStrings("OPEN_ACCESS_TOKEN", clientId),
                bean.getOpen_access_token());
        // A non-empty module list means the login carries tokens for several clients. The main
        // tokens and the user info go under the current client id, and each module's tokens go
        // under that module's own client id.
        if (!moduleClientBeanList.isEmpty()) {
            editor.putString("PREFERENCES_KEY_TOKEN_" + clientId, encryptedAccessToken);
            String encryptedWebviewToken = null;
            if (!TextUtils.isEmpty(webviewToken) && sEncryptedH.containsKey(webviewToken)) {
                encryptedWebviewToken = sEncryptedH.get(webviewToken);
            }
            if (TextUtils.isEmpty(encryptedWebviewToken)) {
                encryptedWebviewToken = encryptToken(webviewToken, true);
                if (!TextUtils.isEmpty(encryptedWebviewToken)) {
                    if (!TextUtils.isEmpty(webviewToken)) {
                        sEncryptedH.put(webviewToken, encryptedWebviewToken);
                    }
                }
            }
            // The web view token is stored encrypted under the client-id-suffixed key that
            // loadConnectBean later decrypts.
            editor.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + clientId, encryptedWebviewToken);

            editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, encryptedRefreshToken);
            editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId, bean.getRefresh_expires_at());
            editor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, bean.getExpires_at());
            editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, bean.getRefresh_time());
            logTokenRefresh(bean, "keepAccessToken");
            // User info and uid keys have no client suffix, so only one user record is kept for
            // the whole table.
            editor.putString("PREFERENCES_KEY_SUGGEST_INFO", JsonUtils.toJson(bean.getSuggested_info()));
            editor.putString("PREFERENCES_KEY_USER", JsonUtils.toJson(bean.getUser()));
            editor.putString("PREFERENCES_KEY_UID", String.valueOf(bean.getUser().getId()));

            // The SSO bean receives the encrypted values, while the cookie receives the plaintext
            // access token with its expiry and web view token.
            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encryptedAccessToken);
            ssoBean.setClient_id(encryptedClientId);
            AccountSdkUtils.saveSsoBean(ssoBean);
            CookieManager2.getInstance()
                    .writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webviewToken);
            // Module tokens are encrypted directly, without the cache, and each module gets the
            // same five per-client keys as the main client.
            for (int i = 0; i < moduleClientBeanList.size(); i++) {
                AccountModuleClientBean moduleClientBean = moduleClientBeanList.get(i);
                String moduleClientId = moduleClientBean.getClient_id();
                editor.putString(
                        CommonUtils.concatStrings("PREFERENCES_KEY_TOKEN_", moduleClientId),
                        encryptToken(moduleClientBean.getAccess_token(), true));
                editor.putString(
                        "PREFERENCES_KEY_REFRESH_TOKEN_" + moduleClientId,
                        encryptToken(moduleClientBean.getRefresh_token(), true));
                editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + moduleClientId, moduleClientBean.getRefresh_expires_at());
                editor.putLong("PREFERENCES_KEY_EXPIRES_" + moduleClientId, moduleClientBean.getExpires_at());
                editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + moduleClientId, moduleClientBean.getRefresh_time());
                logTokenRefresh(bean, "keepAccessToken-moduleToken");
                // When a module's client id equals grantUid, its tokens and times replace those in
                // the caller's bean, so after the call the bean describes the granted client
                // rather than the main login.
                if (moduleClientId.equals(grantUid)) {
                    bean.setAccess_token(moduleClientBean.getAccess_token());
                    bean.setRefresh_token(moduleClientBean.getRefresh_token());
                    bean.setExpires_at(moduleClientBean.getExpires_at());
                    bean.setRefresh_expires_at(moduleClientBean.getRefresh_expires_at());
                    bean.setRefresh_time(moduleClientBean.getRefresh_time());
                }
            }
        } else {
            // Without module clients, the tokens are stored under grantUid, which may differ from
            // the current client id.
            editor.putString("PREFERENCES_KEY_TOKEN_" + grantUid, encryptedAccessToken);
            editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + grantUid, encryptedRefreshToken);
            editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + grantUid, bean.getRefresh_expires_at());
            editor.putLong("PREFERENCES_KEY_EXPIRES_" + grantUid, bean.getExpires_at());
            editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + grantUid, bean.getRefresh_time());
            logTokenRefresh(bean, "keepAccessToken");
            // User info is written only when the granted id is the current client, so a grant for
            // another client leaves the stored user unchanged.
            if (grantUid != null && grantUid.equals(AccountSession.getClientId())) {
                editor.putString("PREFERENCES_KEY_SUGGEST_INFO", JsonUtils.toJson(bean.getSuggested_info()));
                editor.putString("PREFERENCES_KEY_USER", JsonUtils.toJson(bean.getUser()));
                editor.putString("PREFERENCES_KEY_UID", String.valueOf(bean.getUser().getId()));
            }

            AccountSSOBean ssoBean = new AccountSSOBean();
            ssoBean.setAccess_token(encryptedAccessToken);
            if (!TextUtils.isEmpty(encryptedClientId)) {
                ssoBean.setClient_id(encryptedClientId);
            } else {
                // Fallback: encrypt the client ID.
                String localClientId = AccountSession.getClientId();
                ssoBean.setClient_id(encryptToken(localClientId, true));
            }
            AccountSdkUtils.saveSsoBean(ssoBean);
            CookieManager2.getInstance()
                    .writeAccessTokenToCookie(accessToken, bean.getExpires_at(), webviewToken);
        }
        // apply() writes to disk asynchronously; the in-memory preferences already hold the new
        // values for readers in this process.
        editor.apply();
        // Records the granted id; loadConnectBean also sets this field to whatever id it loads.
        sLastGrantedId = grantUid;
    }

    /**
     * Stores the access and refresh tokens and both expiry times under uid, encrypting through the
     * cache. Unlike keepLogin it writes no refresh time, user info, SSO bean or cookie, and it
     * leaves the cached bean in place.
     */
    public static void saveTokens(AccountSdkLoginConnectBean bean, String uid) {
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        String accessToken = bean.getAccess_token();
        // An empty or null token is stored unchanged, and the cache key is the bean's original
        // plaintext, not the reassigned local variable.
        if (!TextUtils.isEmpty(accessToken)) {
            if (sEncryptedH.containsKey(accessToken)) {
                accessToken = sEncryptedH.get(accessToken);
            } else {
                accessToken = encryptToken(accessToken, true);
                if (!TextUtils.isEmpty(accessToken)) {
                    sEncryptedH.put(bean.getAccess_token(), accessToken);
                }
            }
        }
        String refreshToken = bean.getRefresh_token();
        if (!TextUtils.isEmpty(refreshToken)) {
            if (sEncryptedH.containsKey(refreshToken)) {
                refreshToken = sEncryptedH.get(refreshToken);
            } else {
                refreshToken = encryptToken(refreshToken, true);
                if (!TextUtils.isEmpty(refreshToken)) {
                    sEncryptedH.put(bean.getRefresh_token(), refreshToken);
                }
            }
        }
        edit.putString("PREFERENCES_KEY_TOKEN_" + uid, accessToken);
        edit.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + uid, refreshToken);
        edit.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + uid, bean.getRefresh_expires_at());
        edit.putLong("PREFERENCES_KEY_EXPIRES_" + uid, bean.getExpires_at());
        edit.apply();
    }

    /**
     * Reads one client's stored credentials into the shared bean from obtainConnectBean, so every
     * caller receives and mutates the same instance until the cache is cleared.
     */
    public static AccountSdkLoginConnectBean loadConnectBean(String cid) {
        // After this block sLastGrantedId always equals cid, including when cid is null.
        if (cid == null || !cid.equals(sLastGrantedId)) {
            sLastGrantedId = cid;
        }
        AccountSdkLoginConnectBean bean = obtainConnectBean();
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        fillTokens(sp, cid, bean);
        bean.setExpires_at(sp.getLong("PREFERENCES_KEY_EXPIRES_" + cid, 0));
        bean.setSuggested_info_ex(sp.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        bean.setUser_ex(sp.getString("PREFERENCES_KEY_USER", ""));
        bean.setUid(sp.getString("PREFERENCES_KEY_UID", ""));
        bean.setOpen_access_token(sp.getString("OPEN_ACCESS_TOKEN" + cid, ""));
        // This key has the client id suffix, like the key written in keepLogin and updateWebToken,
        // and its stored value is decrypted. When nothing is stored here, the cookie web token is
        // used instead.
        String webviewToken =
                encryptToken(sp.getString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + cid, null), false);
        // When no web view token is stored, or its value decrypts to an empty string, the token is
        // taken from the cookie store instead.
        if (TextUtils.isEmpty(webviewToken)) {
            webviewToken = CookieManager2.getWebToken();
        }
        bean.setWebview_token(webviewToken);
        long value_t = sp.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + cid, 0);
        bean.setRefresh_expires_at(value_t);
        long refresh_time = sp.getLong("PREFERENCES_KEY_REFRESH_TIME_" + cid, 0);
        // A missing refresh time (0), or the one-day value 86,400, is replaced by a time 15 days
        // before expiry. For example, expires_at = E gives refresh_time = E − 1,296,000; with no
        // expiry stored (0) the raw value is kept.
        if ((refresh_time == 0 || refresh_time == 24 * 3600) && bean.getExpires_at() > 0) {
            refresh_time = bean.getExpires_at() - 15 * 24 * 3600;
        }
        bean.setRefresh_time(refresh_time);
        return bean;
    }

    /**
     * Builds a bean from the keys that have no client id suffix. It returns null when no such
     * access token is stored, and it passes the stored strings to the bean without decrypting
     * them.
     */
    public static AccountSdkLoginConnectBean getStoredLoginBean() {
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        String rawToken = sp.getString("PREFERENCES_KEY_TOKEN", "");
        if (TextUtils.isEmpty(rawToken)) {
            return null;
        }
        // The token is logged masked, and only when debug logging is enabled.
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug(maskToken(rawToken));
        }
        AccountSdkLoginConnectBean bean = new AccountSdkLoginConnectBean();
        bean.setAccess_token(rawToken);
        bean.setRefresh_token(sp.getString("PREFERENCES_KEY_REFRESH_TOKEN", ""));
        bean.setRefresh_expires_at(sp.getLong("PREFERENCES_KEY_REFRESH_EXPIRES", 0));
        bean.setExpires_at(sp.getLong("PREFERENCES_KEY_EXPIRES", 0));
        bean.setSuggested_info_ex(sp.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        bean.setUser_ex(sp.getString("PREFERENCES_KEY_USER", ""));
        bean.setUid(sp.getString("PREFERENCES_KEY_UID", ""));
        String webviewToken = sp.getString("PREFERENCES_KEY_WEBVIEW_TOKEN_", null);
        if (TextUtils.isEmpty(webviewToken)) {
            webviewToken = CookieManager2.getWebToken();
        }
        bean.setWebview_token(webviewToken);
        return bean;
    }

    // ── Unlogin Token ─────────────────────────────────────────
    public static String obtainUnloginToken(Context context) {
        // Read from SharedPreferences
        SharedPreferences sp = context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        // The device gid is the default returned when no unlogin token is stored, so a new
        // UUID is generated and persisted only if both are empty.
        String token = sp.getString("PREFERENCES_KEY_UNLOGIN_TOKEN", AccountSdkUtils.getGid());
        // When the stored value or the gid fallback is non-empty, it is returned without writing
        // anything.
        if (!TextUtils.isEmpty(token)) {
            return token;
        }
        // Generate and persist a new token
        String generated = UUID.randomUUID().toString().replace("-", "");
        // The generated token is a 32-character hex UUID with its dashes removed. It is persisted
        // so later calls return the same value.
        SharedPreferences.Editor editor =
                context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        editor.putString("PREFERENCES_KEY_UNLOGIN_TOKEN", generated);
        editor.apply();
        return generated;
    }

    // ── Save & Update Token Session ─────────────────────
    public static void saveRefreshedToken(AccountSdkLoginSuccessBean bean, String grantUid) {
        // Stores a refreshed token set under grantUid and updates the SSO bean and cookie. The
        // cached bean is dropped first so the next loadConnectBean reads the new values.
        clearLoginSessionCache();
        SharedPreferences sp =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The encrypted access token is computed once and reused for both the preference and the
        // SSO bean. Encryption here skips sEncryptedH entirely.
        String encryptedAT = encryptToken(bean.getAccess_token(), true);
        editor.putString("PREFERENCES_KEY_TOKEN_" + grantUid, encryptedAT);
        editor.putString("OPEN_ACCESS_TOKEN" + grantUid, bean.getOpen_access_token());
        editor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + grantUid, encryptToken(bean.getRefresh_token(), true));
        editor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + grantUid, bean.getRefresh_expires_at());
        editor.putLong("PREFERENCES_KEY_EXPIRES_" + grantUid, bean.getExpires_at());
        editor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + grantUid, bean.getRefresh_time());
        logTokenRefresh(bean, "refreshAccessToken");
        editor.apply();

        // The SSO bean always takes the current client id, even when grantUid names a different
        // client.
        AccountSSOBean ssoBean = new AccountSSOBean();
        ssoBean.setAccess_token(encryptedAT);
        ssoBean.setClient_id(encryptToken(AccountSession.getClientId(), true));
        AccountSdkUtils.saveSsoBean(ssoBean);
        CookieManager2.getInstance()
                .writeAccessTokenToCookie(
                        bean.getAccess_token(), bean.getExpires_at(), bean.getWebview_token());
    }

    /**
     * Stores the web view token encrypted under the current client's key, where loadConnectBean
     * reads and decrypts it.
     */
    public static void updateWebToken(String webviewToken) {
        SharedPreferences.Editor editor =
                AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE)
                        .edit();
        String clientId = AccountSession.getClientId();
        String wvKey = CommonUtils.concatStrings("PREFERENCES_KEY_WEBVIEW_TOKEN_", clientId);
        // An empty token stays empty and a null token stays null; SharedPreferences treats
        // putString with null as removing the key.
        String encryptedWV = encryptToken(webviewToken, true);
        editor.putString(wvKey, encryptedWV);
        editor.apply();
        // The masked log line is written only when debug logging is enabled.
        if (AccountSdkLog.getDebugLevel() == AccountSdkLog.DebugLevel.NONE) {
            return;
        }
        CommonUtils.logMessage("updateWebToken:", maskToken(webviewToken));
    }

    // ── Helpers ──────────────────────────────────────────────

    /** Encrypts a token, or decrypts it when encrypt is false; empty input is returned as is. */
    public static String encryptToken(String token, boolean encrypt) {
        // Null and empty strings skip the codec. That is why the callers' caches never see them
        // and why empty stored values read back as empty.
        if (TextUtils.isEmpty(token)) {
            return token;
        }
        return AccountSdkUtils.mtEncode(token, encrypt);
    }

    /** Obtains the cached connect bean or creates a new one, under a lock. */
    public static AccountSdkLoginConnectBean obtainConnectBean() {
        AccountSdkLoginConnectBean bean;
        // Creating the bean inside the lock means two callers can never end up with different new
        // beans; the volatile field makes the stored instance visible to other threads.
        synchronized (LOCK) {
            bean = sLoginBean;
            if (bean == null) {
                bean = new AccountSdkLoginConnectBean();
                sLoginBean = bean;
            }
        }
        return bean;
    }

    /**
     * Checks whether the current session is within the token refresh time window.
     *
     * <p>With a refresh_time, returns true if the refresh token is still valid and refresh_time has
     * passed; without one, returns true if the token expires within 7 days.
     */
    public static boolean isInTokenRefreshTime(AccountSdkLoginConnectBean bean) {
        // Works in epoch seconds and records the computed gaps on the bean through setDeltaT and
        // setPast. For example, with no refresh time and expires_at three days away, deltaT is
        // 259,200, which is below 604,800, so the result is true.
        long current = System.currentTimeMillis() / 1000;
        long refreshTime = bean.getRefresh_time();
        if (refreshTime == 0) {
            // No refresh_time: judge by expires_at alone.
            long deltaT = bean.getExpires_at() - current;
            bean.setDeltaT(deltaT);
            return deltaT < 7 * 24 * 3600 && deltaT > 0;
        }
        long deltaT = refreshTime - current; // seconds until refresh window opens
        long past = bean.getRefresh_expires_at() - current; // seconds remaining for refresh token
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug(
                    "isInTokenRefreshTime refreshTime = "
                            + refreshTime
                            + " , refreshExpiresAt = "
                            + bean.getRefresh_expires_at()
                            + " , current = "
                            + current);
        }
        // Example: refresh_time 100 s ago and refresh_expires_at 1,000 s ahead give deltaT −100
        // and past 1,000, so the result is true; if past were −1 the result would be false
        // whatever deltaT is.
        bean.setDeltaT(deltaT);
        bean.setPast(past);
        // If the refresh token has already expired, we cannot refresh.
        if (past < 0) {
            return false;
        }
        // We are in the refresh window if refresh_time has passed.
        return deltaT < 0;
    }

    public static boolean hasAccessToken(AccountSdkLoginConnectBean bean) {
        return !TextUtils.isEmpty(bean.getAccess_token());
    }

    /** Clears the cached AccountSdkLoginConnectBean. */
    public static void clearLoginSessionCache() {
        synchronized (LOCK) {
            sLoginBean = null;
        }
    }

    /** Fills tokens (access_token and refresh_token) from preferences into the bean. */
    public static void fillTokens(
            SharedPreferences sp, String cid, AccountSdkLoginConnectBean bean) {
        // Missing keys default to empty strings, which encryptToken returns unchanged, so a client
        // with nothing stored gets empty access and refresh tokens rather than nulls.
        String encryptedAT = sp.getString("PREFERENCES_KEY_TOKEN_" + cid, "");
        String encryptedRT = sp.getString("PREFERENCES_KEY_REFRESH_TOKEN_" + cid, "");

        // Decrypt access_token with caching
        String accessToken = null;
        if (!TextUtils.isEmpty(encryptedAT)) {
            accessToken = sDecryptedH.get(encryptedAT);
        }
        // A cache miss becomes an empty string, so the emptiness check below treats a miss and an
        // empty cached value alike and falls through to decryption.
        if (accessToken == null) accessToken = "";
        if (TextUtils.isEmpty(accessToken)) {
            accessToken = encryptToken(encryptedAT, false);
            if (!TextUtils.isEmpty(encryptedAT) && !TextUtils.isEmpty(accessToken)) {
                // Only non-empty results are cached, so an empty decrypt result is retried on the
                // next load.
                sDecryptedH.put(encryptedAT, accessToken);
            }
        }

        // Decrypt refresh_token with caching
        String refreshToken = null;
        if (!TextUtils.isEmpty(encryptedRT)) {
            refreshToken = sDecryptedH.get(encryptedRT);
        }
        if (refreshToken == null) refreshToken = "";
        if (TextUtils.isEmpty(refreshToken)) {
            refreshToken = encryptToken(encryptedRT, false);
            if (!TextUtils.isEmpty(encryptedRT) && !TextUtils.isEmpty(refreshToken)) {
                sDecryptedH.put(encryptedRT, refreshToken);
            }
        }

        bean.setAccess_token(accessToken);
        bean.setRefresh_token(refreshToken);
    }

    /** Hides a token's value for logs and reports, keeping only whether it is set. */
    private static String maskToken(String token) {
        // A null token comes back as the string "null", an empty one as an empty string, and
        // anything else as three asterisks, so its length never appears.
        return TextUtils.isEmpty(token) ? String.valueOf(token) : "***";
    }
}
