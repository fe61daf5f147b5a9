/*
 * Runs the account SDK's start-up work as a Runnable built from an Application, an AccountConfig
 * and an optional result callback. It reconfigures the shared HTTP client, installs the WebView
 * header injector, restores login cookies from the stored session and merges the host client id
 * into the persisted client list. A block guarded by AccountSession.loginInProgress then registers
 * the lifecycle callbacks that unlock ActivityCallbackRegistry, migrates stored data, refreshes
 * configuration and syncs SSO data. That block ends by fetching the auth list, reporting "unlogin"
 * or fetching the newest user info.
 */
package account.session;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import com.renvozo.library.account.api.AccountNewCommonApiKt;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.sso.AccountSSOBean;
import com.renvozo.library.account.util.AccountSdkConfigurationUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.login.RequestSsoLoginDataKt;
import com.renvozo.secret.MtSecret;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import app.support.context.AppContext2;
import account.sdk.util.AccountSdkUtils;
import account.cookie.AuthListFetchTask;
import account.cookie.CookieManager2;
import account.cookie.WebViewHeaderInjector;
import account.internal.AccountActivityLifecycleCallbacks;
import account.internal.SessionStore;
import account.internal.TaskExecutor;
import account.login.action.LoginSsoState;
import app.cache.response.FileUtils;

import net.jalvovia.HttpClient;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import app.web.bridge.CookieManagerHelper;
import app.web.bridge.WebBridgeRegistry;
import app.webh5.module.WebH5Utils;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.CoroutineDispatcher;

import okhttp3.Dns;
import okhttp3.OkHttpClient;

public final class InitTask implements Runnable {
    public final Application application;
    public final AccountConfig config;
    public final LoginResultCallback callback;

    @Override
    public final void run() {
        final Application application = this.application;
        final AccountConfig accountConfig = this.config;
        final LoginResultCallback loginResultCallback = this.callback;
        HttpClient instance = HttpClient.getInstance();
        // Both checks throw NullPointerException when the shared HttpClient has no OkHttpClient
        // yet, so that client must be set up before this task runs.
        Objects.requireNonNull(instance.okHttpClient, "okhttpclient instance is null.");
        OkHttpClient okHttpClient = instance.okHttpClient;
        Objects.requireNonNull(okHttpClient, "okhttpclient instance is null.");
        // Derives a client from the existing one, keeping its other settings, with 10000 ms
        // connect, read and write timeouts and system DNS, then replaces the shared instance with
        // it.
        OkHttpClient.Builder newBuilder = okHttpClient.newBuilder();
        TimeUnit unit = TimeUnit.MILLISECONDS;
        newBuilder.connectTimeout(10000L, unit);
        newBuilder.readTimeout(10000L, unit);
        newBuilder.writeTimeout(10000L, unit);
        newBuilder.dns(Dns.SYSTEM);
        instance.okHttpClient = newBuilder.build();
        Objects.requireNonNull(CookieManager2.getInstance());
        WebBridgeRegistry bridgeRegistry = WebBridgeRegistry.getInstance();
        WebViewHeaderInjector headerInjector = WebViewHeaderInjector.INSTANCE;
        // The contains check keeps repeated runs from adding the injector to the listeners twice.
        if (!bridgeRegistry.listeners.contains(headerInjector)) {
            bridgeRegistry.listeners.add(headerInjector);
        }
        Objects.requireNonNull(CookieManager2.getInstance());
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("--- initMeituCookie, mIsSupportCookie=" + CookieManager2.enabled);
        }
        // Cookies are written only when the access token and the web token are both non-empty and
        // the stored expiry is not 0. Any missing piece is just logged and skipped, and the cookie
        // store is flushed after a write.
        if (CookieManager2.enabled) {
            String accessToken = AccountSession.getAccessToken();
            if (TextUtils.isEmpty(accessToken)) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("--- initMeituCookie, accessToken =".concat(String.valueOf(accessToken)));
                }
            } else {
                String webToken = CookieManager2.getWebToken();
                if (TextUtils.isEmpty(webToken)) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("--- initMeituCookie, webToken =" + String.valueOf(webToken));
                    }
                } else {
                    long expiresAt = AccountSession.getExpiresAt();
                    if (expiresAt == 0) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("--- initMeituCookie, accessTokenExpireAt =" + expiresAt);
                        }
                    } else {
                        CookieManagerHelper cookieManager = CookieManagerHelper.getInstance();
                        CookieManager2.writeDomainCookies(cookieManager, webToken, expiresAt);
                        cookieManager.flush();
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("--- initMeituCookie done ---");
                        }
                    }
                }
            }
        }
        // A failure to load the native secret library is only logged, so start-up continues
        // without it.
        try {
            MtSecret.loadMtSecretLibrary(application);
        } catch (Throwable th) {
            AccountSdkLog.logWarning("MtSecret.loadMtSecretLibrary fail ! " + th.getMessage());
        }
        SessionState session = AccountSession.session;
        // Runs only when the session has a config: it loads the persisted client id set, adds the
        // host client id if missing and writes the whole set back. Going through a HashSet drops
        // list order, so clientIds read on a later start may come back in a different order.
        if (session.config != null) {
            session.initOptions = session.initOptions;
            String storeTag = SessionStore.TAG;
            Set<String> stringSet = AppContext2.application.getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE", Context.MODE_PRIVATE)
                    .getStringSet("PREFERENCES_KEY_ALL_CLIENTS", null);
            // A missing preference gives an empty list rather than null.
            session.clientIds = stringSet != null ? new ArrayList<>(stringSet) : new ArrayList<>();
            String hostClientId = session.getClientId();
            if (!TextUtils.isEmpty(hostClientId)) {
                if (session.clientIds == null) {
                    session.clientIds = new ArrayList<>();
                }
                if (!session.clientIds.contains(hostClientId)) {
                    session.clientIds.add(hostClientId);
                    ArrayList<String> clientIds = session.clientIds;
                    if (clientIds != null) {
                        HashSet<String> clientIdSet = new HashSet<>(clientIds);
                        SharedPreferences.Editor editor = AppContext2.application.getSharedPreferences("ACCOUNT_CLINETS_INFO_TABLE",
                                0).edit();
                        editor.putStringSet("PREFERENCES_KEY_ALL_CLIENTS", clientIdSet);
                        editor.apply();
                    }
                }
            }
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logInfo("initDataInBackground()->  host clientId:" + session.getClientId());
            }
            // Publishes the config's agreement bean to AccountSdkUtils for code that reads it
            // there.
            AccountSdkAgreementBean agreementBean = AccountSdkUtils.agreementBean = session.config.agreementBean;
            AccountSdkUtils.cachedException = new Exception("agreementBean " + agreementBean);
        }
        String clientId = AccountSession.getClientId();
        if (TextUtils.isEmpty(clientId)) {
            AccountSdkLog.logDebug("clientId is null, refresh token fail");
        } else {
            // The stored token is copied into the cookie only while it is outside its refresh
            // window; a token that needs refreshing or is missing is only logged here.
            AccountSdkLoginConnectBean loadConnectBean = SessionStore.loadConnectBean(clientId);
            if (SessionStore.hasAccessToken(loadConnectBean)) {
                if (!SessionStore.isInTokenRefreshTime(loadConnectBean)) {
                    CookieManager2.getInstance().writeAccessTokenToCookie(loadConnectBean.getAccess_token(), loadConnectBean.getExpires_at(), loadConnectBean.getWebview_token());
                } else {
                    AccountSdkLog.logDebug("need refresh");
                }
            } else {
                AccountSdkLog.logDebug("token is invalid");
            }
        }
        // The flag is set before any of the work, so only the first run that finds it false does
        // this block; later runs skip lifecycle registration, migration, SSO and the login checks.
        if (!AccountSession.loginInProgress) {
            AccountSession.loginInProgress = true;
            // Without an Application no lifecycle callbacks are registered and lifecycleReady
            // stays false, so ActivityCallbackRegistry.register keeps refusing callbacks.
            if (application != null) {
                application.registerActivityLifecycleCallbacks(new AccountActivityLifecycleCallbacks());
                ActivityCallbackRegistry.lifecycleReady = true;
            }

            try {
                // Migration runs only when external storage is mounted and the stored data version
                // is below 3370; an absent value reads as 0 and triggers it. It copies a stored
                // login bean into per-client token storage, blanks the old token preference and
                // deletes the cached web UI folder. It then records 3370 so the migration does not
                // repeat, and any exception is logged while start-up continues.
                if (Environment.getExternalStorageState().equals("mounted")) {
                    SharedPreferences preferences = AppContext2.application.getSharedPreferences("ACCOUNT_DATA_TABLE", Context.MODE_PRIVATE);
                    int dataVersion = preferences.getInt("PREFERENCES_DATA_VERSION", 0);
                    if (dataVersion < 3370) {
                        AccountSdkLoginConnectBean bean = SessionStore.getStoredLoginBean();
                        if (bean != null) {
                            SessionStore.saveTokens(bean, AccountSession.getClientId());
                            SharedPreferences sp = AppContext2.application.getSharedPreferences("ACCOUNT_TABLE", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("PREFERENCES_KEY_TOKEN", "");
                            editor.apply();
                        }
                        AccountSdkLog.logDebug("account module need reZip");
                        FileUtils.deleteFolder(WebH5Utils.getWebH5File("MTAccountWebUI"));
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putInt("PREFERENCES_DATA_VERSION", 3370);
                        editor.apply();
                    } else {
                        AccountSdkLog.logDebug("account module version " + dataVersion);
                    }
                }
            } catch (Exception e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }

            GlobalScope globalScope = GlobalScope.INSTANCE;
            AccountSdkConfigurationUtil.INSTANCE.getAreaCode(application);
            AccountSdkConfigurationUtil.refreshConfiguration(application);
            // The selected SSO bean is cleared first. When both an access token and a client id
            // exist, they are encoded and written to the account manager if this package's uuid
            // file exists, or to the SSO cache otherwise. SSO login data is then requested on an
            // IO coroutine.
            if (accountConfig.ssoEnabled) {
                LoginSsoState ssoState = LoginSsoState.INSTANCE;
                LoginSsoState ssoStateInstance = LoginSsoState.INSTANCE;
                LoginSsoState.selectedBean = null;
                Context context = AppContext2.application;
                String accessToken = AccountSession.getAccessToken();
                String ssoClientId = AccountSession.getClientId();
                if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(ssoClientId)) {
                    AccountSSOBean accountSSOBean = new AccountSSOBean();
                    String encryptedAccessToken = AccountSdkUtils.mtEncode(accessToken, true);
                    String encryptedClientId = AccountSdkUtils.mtEncode(ssoClientId, true);
                    accountSSOBean.setAccess_token(encryptedAccessToken);
                    accountSSOBean.setClient_id(encryptedClientId);
                    String uuidFilePath = AccountSdkUtils.getUuidFilePath(context, context.getPackageName());
                    if (new File(uuidFilePath).exists()) {
                        AccountSdkUtils.writeAccountToAccountManager(accountSSOBean);
                    } else {
                        AccountSdkUtils.saveSsoBean(accountSSOBean);
                        AccountSdkLog.logError("restore sso data from cache");
                    }
                }
                BuildersKt.launch(globalScope, Dispatchers.getIO(), CoroutineStart.DEFAULT, (scope, cont) -> RequestSsoLoginDataKt.requestSsoLoginData(application, cont));
            }
            // If not logged in, an auth list fetch starts on TaskExecutor. If logged in with an
            // empty access token, onLoginFailure("unlogin") goes to a non-null callback. Otherwise
            // the newest user info is fetched on the main dispatcher and handed the callback.
            if (!AccountSession.isLoggedIn()) {
                Objects.requireNonNull(CookieManager2.getInstance());
                AuthListFetchTask fetchTask = new AuthListFetchTask(null);
                TaskExecutor.executor.execute(fetchTask);
            } else if (TextUtils.isEmpty(AccountSession.getAccessToken())) {
                if (loginResultCallback != null) {
                    loginResultCallback.onLoginFailure("unlogin");
                }
            } else {
                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                BuildersKt.launch(globalScope, Dispatchers.getMain(), CoroutineStart.DEFAULT, (scope, cont) -> AccountNewCommonApiKt.getNewestLoginUserInfo(loginResultCallback, cont));
            }
        }
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("MTAccount#init() thread exit ");
        }
    }

    /**
     * The callback may be null; run checks for null only before reporting "unlogin".
     */
    public InitTask(final Application application, final AccountConfig accountConfig, final LoginResultCallback loginResultCallback) {
        this.application = application;
        this.config = accountConfig;
        this.callback = loginResultCallback;
    }
}
