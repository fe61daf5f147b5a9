/*
 * Exposes the account session through static methods over one shared SessionState. Credentials and
 * the API host come from its config, falling back to the manifest. Each token and user getter
 * reloads the stored connect bean for the current client id on every call. setOpenAccessToken
 * writes the whole token set back into the ACCOUNT_TABLE preferences, the SSO bean and the web
 * cookie. login records the UI mode and the first-run flag before handing off to LoginRouter,
 * logout clears stored state and then announces it, and the binding and web flows only start
 * activities.
 */
package account.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.screen.bind.AccountQuickBindDialogActivity;
import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;
import com.renvozo.library.account.bean.AccountModuleClientBean;
import com.renvozo.library.account.bean.AccountSdkBindDataBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.AccountUserBean;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.yy.MTYYSDK;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import app.support.context.AppContext2;
import account.sdk.util.AccountSdkUtils;
import app.ui.callback.Callback;
import account.cookie.CookieManager2;
import account.internal.AccountUiClient;
import account.internal.DefaultValueLiveData;
import account.internal.JsonUtils;
import account.internal.SessionStore;
import account.login.action.AccountRecoveryHelper;
import account.login.action.LoginRouter;
import account.login.util.LoginPlanConfig;
import account.login.model.ActivityRefWrapper;
import account.login.model.HostLoginResultEvent;
import app.account.huawei.HuaweiSupportChecker;
import app.account.event.AccountEventLiveData;
import app.account.event.AccountLiveEvent;
import account.analytics.access.AccountStatistics;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point for the account session: client config, tokens,
 * user info, login, logout and binding flows.
 */
public class AccountSession {

    // ---------------------------------------------------------
    // Mutable state
    // ---------------------------------------------------------

    public static final SessionState session = new SessionState();

    /**
     * Dispatcher for account events such as logout (13) and errors (14).
     */
    public static final AccountEventLiveData eventDispatcher = new AccountEventLiveData();

    /**
     * Observable login flag that starts false; isLoggedIn does not read it and instead derives
     * login state from the stored access token.
     */
    public static final DefaultValueLiveData<Boolean> loggedInState = new DefaultValueLiveData<>(false);

    /** True while the ad login screen is shown. */
    public static final DefaultValueLiveData<Boolean> adLoginShowing = new DefaultValueLiveData<>(false);

    /**
     * Defaults to the single instance kept by InstanceHolder; it is public and non-final, so it
     * can be replaced before anything reads it.
     */
    public static Callback appConfigProvider = InstanceHolder.instance;

    /** Handed to the next login config, then cleared. */
    public static boolean firstRun = true;

    /**
     * Volatile, so a write made on one thread is seen by readers on other threads without locking.
     */
    public static volatile boolean loginInProgress = false;
    public static Exception lastException;

    // ---------------------------------------------------------
    // Identity & config
    // ---------------------------------------------------------

    public static AccountUiClient getSessionData() {
        // Null when no config has been set; otherwise it returns the config's web config, which
        // may itself be null.
        return session.config == null ? null : session.config.webConfig;
    }

    public static String getAppKey() {
        // Reads only the config, so unlike getClientId it returns null rather than falling back to
        // the manifest meta-data value.
        return session.config == null ? null : session.config.clientId;
    }

    public static String getApiBaseUrl() {
        // A host that has been set explicitly overrides the environment choice entirely.
        if (session.apiHost != null) {
            return session.apiHost;
        }
        // Environments 1 and 2 each select their own host; 0, the initial value, and any other
        // number fall through to the default host.
        switch (session.environment) {
            case 1:
                return "https://preapi.account.renvozo.com";
            case 2:
                return "https://betaapi.account.renvozo.com";
            default:
                return "https://api.account.renvozo.com";
        }
    }

    // ---------------------------------------------------------
    // Client credentials
    // ---------------------------------------------------------

    public static String getClientId() {
        // Delegates to SessionState, which prefers a non-empty config value and otherwise decodes
        // the manifest meta-data value and memoises it.
        return session.getClientId();
    }

    public static String getClientSecret() {
        return session.getClientSecret();
    }

    // ---------------------------------------------------------
    // Tokens
    // ---------------------------------------------------------

    public static String getAccessToken() {
        // Every token getter reloads the connect bean for the current client id, and this class
        // caches nothing, so each call reflects what is currently stored.
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        // Without an access token the result is the empty string, which is exactly the case in
        // which isLoggedIn returns false.
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getAccess_token();
        }
        return "";
    }

    public static String getOpenAccessToken() {
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        // Unlike the other string getters, this one falls back to null rather than the empty
        // string, so callers must check for null.
        if (SessionStore.hasAccessToken(tokens)) {
            String oat = tokens.getOpen_access_token();
            // The debug line names only the method and never includes the token value.
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("MTAccount getOpenAccessToken");
            }
            return oat;
        }
        return null;
    }

    public static long getRefreshExpiresAt() {
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        // Zero means that no token is stored; getExpiresAt uses the same sentinel.
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getRefresh_expires_at();
        }
        return 0;
    }

    public static String getRefreshToken() {
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getRefresh_token();
        }
        return "";
    }

    public static long getExpiresAt() {
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getExpires_at();
        }
        return 0;
    }

    public static String getUid() {
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        // The uid comes from the connect bean, so it is empty whenever hasAccessToken fails,
        // whatever else is stored.
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getUid();
        }
        return "";
    }

    /**
     * Sets the open access token on the loaded connect bean and then rewrites the whole token set:
     * preference entries keyed by client id, the SSO bean and the access-token cookie, plus one
     * entry set per module client when any exist.
     */
    public static void setOpenAccessToken(String openAccessToken) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("MTAccount setOpenAccessToken");
        }
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        tokens.setOpen_access_token(openAccessToken);
        String clientId = getClientId();
        SessionStore.prepare();
        ConcurrentHashMap<String, String> encryptCache = SessionStore.sEncryptedH;
        // The cache is cleared right after prepare, so the lookups below can only hit values
        // encrypted earlier in this same call. For example, if the refresh token equals the access
        // token, the stored encryption is reused instead of being recomputed.
        encryptCache.clear();
        String webviewToken = tokens.getWebview_token();
        // The editor batches every write, and none of them reaches the preferences until apply
        // runs at the end of the method.
        SharedPreferences.Editor spEditor = AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE).edit();
        List<AccountModuleClientBean> moduleClients = tokens.getModuleClients();
        String accessToken = tokens.getAccess_token();
        String refreshToken = tokens.getRefresh_token();

        // Encrypted values are memoised per plain value in the shared cache
        String encrypted_access_token = (!TextUtils.isEmpty(accessToken) && encryptCache.containsKey(accessToken))
                ? encryptCache.get(accessToken) : null;
        // A miss or an empty cached value triggers encryption. Only non-empty results for
        // non-empty inputs are cached, so an empty token never becomes a cache key.
        if (TextUtils.isEmpty(encrypted_access_token)) {
            encrypted_access_token = SessionStore.encryptToken(accessToken, true);
            if (!TextUtils.isEmpty(encrypted_access_token) && !TextUtils.isEmpty(accessToken)) {
                encryptCache.put(accessToken, encrypted_access_token);
            }
        }

        String encrypted_refresh_token = (!TextUtils.isEmpty(refreshToken) && encryptCache.containsKey(refreshToken))
                ? encryptCache.get(refreshToken) : null;
        if (TextUtils.isEmpty(encrypted_refresh_token)) {
            encrypted_refresh_token = SessionStore.encryptToken(refreshToken, true);
            if (!TextUtils.isEmpty(encrypted_refresh_token) && !TextUtils.isEmpty(refreshToken)) {
                encryptCache.put(refreshToken, encrypted_refresh_token);
            }
        }

        // Reads the client id again rather than reusing clientId; both values come from
        // getClientId, which memoises its manifest fallback.
        String currentClientId = getClientId();
        String encrypted_client_id = (!TextUtils.isEmpty(currentClientId) && encryptCache.containsKey(currentClientId))
                ? encryptCache.get(currentClientId) : null;
        if (TextUtils.isEmpty(encrypted_client_id)) {
            encrypted_client_id = SessionStore.encryptToken(currentClientId, true);
            if (!TextUtils.isEmpty(encrypted_client_id) && !TextUtils.isEmpty(currentClientId)) {
                encryptCache.put(currentClientId, encrypted_client_id);
            }
        }

        // The open access token is stored unencrypted under its own key, and this happens before
        // the branch, so both layouts write it.
        spEditor.putString("OPEN_ACCESS_TOKEN" + currentClientId, tokens.getOpen_access_token());
        // With module clients present, the current client's entries also include the encrypted
        // webview token, and the user info keys are written unconditionally.
        if (moduleClients != null && !moduleClients.isEmpty()) {
            spEditor.putString("PREFERENCES_KEY_TOKEN_" + currentClientId, encrypted_access_token);
            String encrypted_webview_token = (!TextUtils.isEmpty(webviewToken) && encryptCache.containsKey(webviewToken))
                    ? encryptCache.get(webviewToken) : null;
            if (TextUtils.isEmpty(encrypted_webview_token)) {
                encrypted_webview_token = SessionStore.encryptToken(webviewToken, true);
                if (!TextUtils.isEmpty(encrypted_webview_token) && !TextUtils.isEmpty(webviewToken)) {
                    encryptCache.put(webviewToken, encrypted_webview_token);
                }
            }
            spEditor.putString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + currentClientId, encrypted_webview_token);
            spEditor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + currentClientId, encrypted_refresh_token);
            spEditor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + currentClientId, tokens.getRefresh_expires_at());
            spEditor.putLong("PREFERENCES_KEY_EXPIRES_" + currentClientId, tokens.getExpires_at());
            spEditor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + currentClientId, tokens.getRefresh_time());
            SessionStore.reportRefreshTokenError(tokens, "keepAccessToken");
            spEditor.putString("PREFERENCES_KEY_SUGGEST_INFO", tokens.getSuggested_info_ex());
            spEditor.putString("PREFERENCES_KEY_USER", tokens.getUser_ex());
            spEditor.putString("PREFERENCES_KEY_UID", tokens.getUid());

            // The SSO record holds only encrypted values: the access token and the client id.
            AccountSSOBean ssoAccount = new AccountSSOBean();
            ssoAccount.setAccess_token(encrypted_access_token);
            ssoAccount.setClient_id(encrypted_client_id);
            AccountSdkUtils.saveSsoBean(ssoAccount);

            // The cookie receives the plain access token together with its expiry and the webview
            // token.
            CookieManager2.getInstance().writeAccessTokenToCookie(accessToken, tokens.getExpires_at(), webviewToken);

            // Each module client gets its own key set, encrypted afresh without the cache. A
            // module whose client id equals the current one rewrites keys already put above, and
            // because the later put on one editor wins, the module's values are the ones saved.
            for (int i = 0; i < moduleClients.size(); i++) {
                AccountModuleClientBean moduleClientTokenBean = moduleClients.get(i);
                String client_id = moduleClientTokenBean.getClient_id();
                spEditor.putString("PREFERENCES_KEY_TOKEN_" + client_id, SessionStore.encryptToken(moduleClientTokenBean.getAccess_token(), true));
                spEditor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + client_id, SessionStore.encryptToken(moduleClientTokenBean.getRefresh_token(), true));
                spEditor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + client_id, moduleClientTokenBean.getRefresh_expires_at());
                spEditor.putLong("PREFERENCES_KEY_EXPIRES_" + client_id, moduleClientTokenBean.getExpires_at());
                spEditor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + client_id, moduleClientTokenBean.getRefresh_time());
                SessionStore.reportRefreshTokenError(tokens, "keepAccessToken-moduleToken");
                // For the matching module the in-memory bean is also updated with the same five
                // values that were just put for that module.
                if (client_id.equals(clientId)) {
                    tokens.setAccess_token(moduleClientTokenBean.getAccess_token());
                    tokens.setRefresh_token(moduleClientTokenBean.getRefresh_token());
                    tokens.setExpires_at(moduleClientTokenBean.getExpires_at());
                    tokens.setRefresh_expires_at(moduleClientTokenBean.getRefresh_expires_at());
                    tokens.setRefresh_time(moduleClientTokenBean.getRefresh_time());
                }
            }
        } else {
            // Without module clients, every key uses clientId, the value read at the start of the
            // method.
            spEditor.putString("PREFERENCES_KEY_TOKEN_" + clientId, encrypted_access_token);
            spEditor.putString("PREFERENCES_KEY_REFRESH_TOKEN_" + clientId, encrypted_refresh_token);
            spEditor.putLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId, tokens.getRefresh_expires_at());
            spEditor.putLong("PREFERENCES_KEY_EXPIRES_" + clientId, tokens.getExpires_at());
            spEditor.putLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, tokens.getRefresh_time());
            SessionStore.reportRefreshTokenError(tokens, "keepAccessToken");
            // The user info keys are written only when the client id is non-null and still equals
            // the current one.
            if (clientId != null && clientId.equals(getClientId())) {
                spEditor.putString("PREFERENCES_KEY_SUGGEST_INFO", tokens.getSuggested_info_ex());
                spEditor.putString("PREFERENCES_KEY_USER", tokens.getUser_ex());
                spEditor.putString("PREFERENCES_KEY_UID", tokens.getUid());
            }

            AccountSSOBean ssoAccount = new AccountSSOBean();
            ssoAccount.setAccess_token(encrypted_access_token);
            // If the cached path produced an empty client id, it is encrypted again directly.
            if (!TextUtils.isEmpty(encrypted_client_id)) {
                ssoAccount.setClient_id(encrypted_client_id);
            } else {
                ssoAccount.setClient_id(SessionStore.encryptToken(getClientId(), true));
            }
            AccountSdkUtils.saveSsoBean(ssoAccount);

            CookieManager2.getInstance().writeAccessTokenToCookie(accessToken, tokens.getExpires_at(), webviewToken);
        }
        // apply commits to memory at once and writes to disk in the background, so a later read of
        // these preferences in the same process already sees the new values.
        spEditor.apply();
        // Records the client id that the tokens were last persisted for.
        SessionStore.sLastGrantedId = clientId;
    }

    // =========================================================
    // Platform config
    // =========================================================

    public static List<AccountSdkPlatform> getAvailablePlatforms() {
        // Starts from the configured platforms, if there are any, and appends a fixed platform
        // constant only when it is absent. For example, with no platforms configured the result
        // holds just that one constant.
        AccountSdkPlatform[] pf = session.platforms;
        List<AccountSdkPlatform> list = new ArrayList<>(3);
        if (pf != null && pf.length > 0) {
            Collections.addAll(list, pf);
        }
        if (!list.contains(AccountSdkPlatform.APPLE)) {
            list.add(AccountSdkPlatform.APPLE);
        }
        return list;
    }

    /**
     * Builds the same base list, then appends YY_LIVE when enable_yy is false and a further
     * constant when the platform support check returns false; neither of these two is checked for
     * duplicates.
     */
    public static List<AccountSdkPlatform> getConfiguredPlatforms(AccountSdkClientConfigs config) {
        AccountSdkPlatform[] pf = session.platforms;
        List<AccountSdkPlatform> list = new ArrayList<>();
        if (pf != null && pf.length > 0) {
            Collections.addAll(list, pf);
        }
        // config must be non-null, because it is dereferenced without a check.
        if (!config.getEnable_yy()) {
            list.add(AccountSdkPlatform.YY_LIVE);
        }
        if (!HuaweiSupportChecker.isHuaweiSupported()) {
            list.add(AccountSdkPlatform.HUAWEI);
        }
        if (!list.contains(AccountSdkPlatform.APPLE)) {
            list.add(AccountSdkPlatform.APPLE);
        }
        return list;
    }

    // =========================================================
    // User info
    // =========================================================

    @Deprecated
    public static String getUserInfo() {
        // Reads user info through the connect bean that SessionStore loads, whereas loadUserInfo
        // rebuilds that bean from the preferences itself.
        AccountSdkLoginConnectBean tokens = SessionStore.loadConnectBean(session.getClientId());
        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getUser_ex();
        }
        return "";
    }

    @Deprecated
    public static String loadUserInfo() {
        // Builds a connect bean directly from the ACCOUNT_TABLE preferences for the current client
        // id. It returns the bean's user JSON only when the bean passes hasAccessToken, and the
        // empty string otherwise.
        String clientId = session.getClientId();
        AccountSdkLoginConnectBean tokens = SessionStore.obtainConnectBean();
        SharedPreferences sp = AppContext2.context.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
        SessionStore.fillTokens(sp, clientId, tokens);
        // A missing expiry key reads as 0, the same sentinel the token getters return.
        tokens.setExpires_at(sp.getLong("PREFERENCES_KEY_EXPIRES_" + clientId, 0));
        tokens.setSuggested_info_ex(sp.getString("PREFERENCES_KEY_SUGGEST_INFO", ""));
        tokens.setUser_ex(sp.getString("PREFERENCES_KEY_USER", ""));
        tokens.setUid(sp.getString("PREFERENCES_KEY_UID", ""));
        tokens.setOpen_access_token(sp.getString("OPEN_ACCESS_TOKEN" + clientId, ""));
        // The webview token key has the client id suffix, like the key written in
        // setOpenAccessToken, and its value is decrypted; an empty value falls back to the cookie
        // token.
        String wt = SessionStore.encryptToken(sp.getString("PREFERENCES_KEY_WEBVIEW_TOKEN_" + clientId, null), false);
        tokens.setWebview_token(TextUtils.isEmpty(wt) ? CookieManager2.getWebToken() : wt);
        tokens.setRefresh_expires_at(sp.getLong("PREFERENCES_KEY_REFRESH_EXPIRES_" + clientId, 0));
        // A missing refresh time defaults to 24*60*60, which is 86400.
        tokens.setRefresh_time(sp.getLong("PREFERENCES_KEY_REFRESH_TIME_" + clientId, 24*60*60));

        if (SessionStore.hasAccessToken(tokens)) {
            return tokens.getUser_ex();
        }
        return "";
    }

    public static AccountUserBean getAccountUser(boolean useOldInterface) {
        try {
            // useOldInterface selects the preference-reading path, loadUserInfo, over the
            // connect-bean path, getUserInfo. Empty user info maps to null, and any throwable,
            // including a JSON parse failure, is logged and also yields null.
            if (useOldInterface) {
                String userInfo = loadUserInfo();
                return TextUtils.isEmpty(userInfo) ? null : JsonUtils.fromJson(userInfo, AccountUserBean.class);
            } else {
                String userInfo = getUserInfo();
                return TextUtils.isEmpty(userInfo) ? null : JsonUtils.fromJson(userInfo, AccountUserBean.class);
            }
        } catch (Throwable e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
        return null;
    }

    public static String getUserBindPhone2() {
        String userInfo = loadUserInfo();
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("getUserBindPhone() userInfo: " + userInfo);
        }

        // The result stays empty when there is no user info, when the JSON cannot be parsed, or
        // when the phone field is absent or empty.
        String phone = "";
        if (TextUtils.isEmpty(userInfo)) {
            return phone;
        }
        try {
            JSONObject userJson = new JSONObject(userInfo);
            if (!TextUtils.isEmpty(userJson.optString("phone"))) {
                phone = userJson.optString("phone");
            }
        } catch (JSONException e) {
            AccountSdkLog.logErrorWithThrowable(e.toString(), e);
        }
        return phone;
    }

    public static boolean isLoggedIn() {
        // Login state is recomputed on every call from the stored access token; no flag is
        // consulted.
        return !TextUtils.isEmpty(getAccessToken());
    }

    // =========================================================
    // Lifecycle operations
    // =========================================================

    public static void logout(int errorCode, SceneType scene, AccountSdkPhoneExtra extra) {
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("logout");
        }
        // Without an access token, logout does nothing and sends no event.
        if (isLoggedIn()) {
            // The steps run in this order: the MTYYSDK logout, clearing the stored session, then
            // posting the same wrapper on EventBus and delivering it to eventDispatcher observers
            // as event 13.
            MTYYSDK.Companion.logout();
            SessionStore.logout(true);
            ActivityRefWrapper wrapper = new ActivityRefWrapper(errorCode, scene, extra);
            EventBus.getDefault().post(wrapper);
            eventDispatcher.setValue(new AccountLiveEvent(13, wrapper));
        }
    }

    public static void login(Context context, LoginConfig loginConfig) {
        // A null context returns silently, and a null config is replaced by a full-screen config.
        if (context == null) {
            return;
        }
        if (loginConfig == null) {
            loginConfig = new LoginConfig(UI.FULL_SCREEN);
        }
        // Track the UI mode the login was started from.
        if (loginConfig.uiMode.ordinal() != 1) {
            AccountRecoveryHelper.appealScene = 0;
        } else {
            AccountRecoveryHelper.appealScene = 1;
        }
        // Register callback if present
        if (context instanceof Activity) {
            AccountCallback callback = loginConfig.callback;
            if (callback != null) {
                Activity activity = (Activity) context;
                // Registration is serialised with any other code that locks on the registry class.
                synchronized (ActivityCallbackRegistry.class) {
                    ActivityCallbackRegistry.companion.register(activity, callback);
                }
            }
        }
        // autoFinish and showAgreement are overwritten on every call, whatever the caller set in
        // the config.
        loginConfig.autoFinish = true;
        AccountStatistics.scenesEnter = null;
        // The agreement flag is true on the first call and false on later ones, unless firstRun is
        // set back to true in between.
        loginConfig.showAgreement = firstRun;
        firstRun = false;
        LoginRouter.startLoginWithBuilder(context, loginConfig);
    }

    /**
     * Opens the set-password page in the account WebView.
     *
     * @param context Activity used to start the WebView.
     * @param extra   Optional query string appended to the page URL; a leading
     *                "&" is added when missing.
     */
    public static void openSetPassword(Activity context, String extra) {
        if (!TextUtils.isEmpty(extra) && !extra.startsWith("&")) {
            extra = "&" + extra;
        }
        String dest = "/index.html#/client/dispatch?action=set_password";
        AccountSdkWebViewActivity.startWithUrl(context, getClientId(), dest, extra);
    }

    public static void openCancellation(Context context, String textValue, long longValue, String secondTextValue, long secondLongValue) {
        // The extra is built for the current client id, then the four arguments are copied into
        // userAgent, timeout, clientId and startTime; the clientId assignment replaces the id the
        // extra was built with.
        AccountSdkExtra accountSdkExtra = new AccountSdkExtra(getClientId());
        AccountSdkUtils.buildLocalWebExtra(accountSdkExtra, "index.html#/client/dispatch?action=cancellation&cancellation_type=all&close_webview=1", null);
        accountSdkExtra.userAgent = textValue;
        accountSdkExtra.timeout = longValue;
        accountSdkExtra.clientId = secondTextValue;
        accountSdkExtra.startTime = secondLongValue;
        AccountSdkWebViewActivity.startWithExtraContext(context, accountSdkExtra);
    }

    public static void notifyError(int errorCode, String errorMessage) {
        // Errors reach observers as event 14, carrying the code and the message; no session state
        // changes.
        AccountSession.eventDispatcher.setValue(new AccountLiveEvent(14, new HostLoginResultEvent(errorCode, errorMessage)));
    }

    // Start the phone binding flow
    public static void startBind(Activity context, BindUIMode bindUiMode, AccountSdkBindDataBean bindDataBean, boolean bindViaActivity) {
        // If the resolved mode is null, the quick-bind activity uses CANCEL_AND_BIND, while the
        // other three paths pass the null on as it is.
        BindUIMode mode = LoginPlanConfig.resolveBindUIMode(bindUiMode);
        String localPhoneNumber = AccountSdkUtils.getQuickLoginPhone(context);
        // A non-empty local quick-login number selects the quick-bind screens and returns early;
        // otherwise the regular bind activity or dialog is started.
        if (!TextUtils.isEmpty(localPhoneNumber)) {
            if (bindViaActivity) {
                context.startActivity(AccountQuickBindActivity.Companion.createIntent(context,
                        mode == null ? BindUIMode.CANCEL_AND_BIND : mode, bindDataBean, null, true));
            } else {
                Intent intent = new Intent(context, AccountQuickBindDialogActivity.class);
                intent.putExtra("UiMode", mode);
                intent.putExtra("bind_data", bindDataBean);
                context.startActivity(intent);
            }
            return;
        }
        if (bindViaActivity) {
            Intent intent = AccountSdkBindActivity.createBindIntent(context, mode, bindDataBean, "", false, true);
            context.startActivity(intent);
        } else {
            AccountSdkBindPhoneDialogActivity.start(context, mode, bindDataBean);
        }
    }
}
