/*
 * Configures the account SDK, but only after the privacy agreement is accepted, and then copies
 * its login state into AppGlobals. initSdk maps the env code to an SDK environment and gets a
 * channel name from the shared ChannelCache. It then builds an AccountConfig from the agreement
 * bean and a UI client whose fields are nearly all zero or null. That config goes into the shared
 * AccountSession.session only if no config is set there yet, and an InitTask carrying it goes to
 * TaskExecutor. Client switches and allowed login platforms are set next, and user id, access
 * token and gid are copied into AppGlobals after the task has been handed to the executor.
 */
package app.init3;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.account.bean.AccountSdkAgreementBean;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.open.DeviceMessage;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;
import com.renvozo.webview.core.CommonWebView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import app.common.CommonUtilKt;
import app.sdk.core.AppGlobals;
import app.core.env.config.EnvConfig;
import app.core.env.config.ServerUrls;
import account.sdk.util.AccountSdkUtils;
import account.session.AccountConfig;
import account.session.AccountSession;
import account.session.SessionState;
import app.core.lib.account.open.AppAttachTask;
import account.session.InitTask;
import account.internal.AccountUiClient;
import account.internal.DeviceInfo;
import account.internal.TaskExecutor;
import analytics.migration.ChannelConfigUtils;
import app.core.lib.channel.ChannelCache;
import app.core.lib.channel.ChannelInfo;
import app.support.context.AppContext2;
import app.session.UserSession;

import privacy.state.PrivacyGuard;

/**
 * 账户SDK
 */
public final class AccountInit extends AppModule {

    @Override
    public void initSdk(Application application, int env) {
        // Nothing is configured until the agreement is accepted, so an early return also leaves
        // the AppGlobals user id, token and gid unwritten by this method.
        if (!PrivacyGuard.isAgreed()) {
            return;
        }

        int environment;
        // Only codes 1 and 2 pass through unchanged; any other code, including 3, becomes 0, so
        // env 3 gives environment 0.
        switch (env) {
            case 1:
                environment = 1;
                break;
            case 2:
                environment = 2;
                break;
            default:
                environment = 0;
                break;
        }

        ServerUrls urls = ServerUrls.INSTANCE;
        String apiUrl = urls.getApiUrl();
        String h5Url = urls.getH5Url();
        String ua = "dreamavatar";
        // The agreement bean takes the API and H5 base URLs that ServerUrls holds right now, so
        // their values depend on what set ServerUrls before this call.
        AccountSdkAgreementBean agreementBean = new AccountSdkAgreementBean(application, apiUrl, h5Url);
        agreementBean.setUserAgent(ua);
        // The shared SessionState is written field by field here and again near the end of the
        // method.
        SessionState session = AccountSession.session;
        session.environment = environment;

        // 读取渠道号，读取失败时使用默认渠道
        Context appContext = AppContext.application;
        String channel;
        if (appContext != null) {
            // Lazy, double-checked load: the channel map is read from the installed package file
            // under ChannelCache.lock only while ChannelCache.config is null, and the ChannelInfo
            // wrapper is built if it is missing; AnalyticsInit uses the same cache, so whichever
            // module runs first fills it.
            if (ChannelCache.instance == null) {
                if (ChannelCache.config == null) {
                    synchronized (ChannelCache.lock) {
                        if (ChannelCache.config == null) {
                            HashMap<String, Object> map = new HashMap<>();
                            try {
                                ChannelConfigUtils.readChannelConfig(appContext, new File(appContext.getPackageResourcePath()), map,
                                        appContext.getResources().getBoolean(R.bool.eva_is_verify));
                            } catch (Exception e) {
                                // A failed read is only logged, and the map is stored anyway, so
                                // the read is not retried and the channel may come out null.
                                Log.e("Eva", "getChannelConfig failed.", e);
                            }
                            ChannelCache.config = map;
                        }
                    }
                }
                Map<String, Object> config = ChannelCache.config;
                ChannelCache.instance = new ChannelInfo(config);
            }
            channel = ((ChannelInfo) ChannelCache.instance).channel;
            // A null channel, like a missing application context, falls back to the name "setup".
            if (channel == null) {
                channel = "setup";
            }
        } else {
            channel = "setup";
        }

        // Login, register, full screen, dialog mode, cancel and dismiss are on; SMS and agreement
        // are off; every color, size, margin and style field is 0, and the text and drawable
        // fields are null.
        AccountUiClient uiConfig = new AccountUiClient(null);
        uiConfig.enableLogin = true;
        uiConfig.enableRegister = true;
        uiConfig.enableSms = false;
        uiConfig.themeStyle = 0;
        uiConfig.titleStyle = 0;
        uiConfig.enableAgreement = false;
        uiConfig.screenOrientation = 0;
        uiConfig.navColor = 0;
        uiConfig.navTextColor = 0;
        uiConfig.statusBarColor = 0;
        uiConfig.buttonColor = 0;
        uiConfig.buttonTextColor = 0;
        uiConfig.enableFullScreen = true;
        uiConfig.logoSize = 0;
        uiConfig.logoMarginTop = 0;
        uiConfig.pageAnimation = 0;
        uiConfig.logoDrawable = null;
        uiConfig.logoWidth = 0;
        uiConfig.inputColor = 0;
        uiConfig.inputHint = 0;
        uiConfig.maskColor = 0;
        uiConfig.maskAlpha = 0;
        uiConfig.dialogWidth = 0;
        uiConfig.logoHeight = 0;
        uiConfig.enableDialogMode = true;
        uiConfig.dialogMargin = 0;
        uiConfig.privacyText = null;
        uiConfig.privacyUrl = null;
        uiConfig.privacyColor = 0;
        uiConfig.privacyHeight = 0;
        uiConfig.privacyMargin = 0;
        uiConfig.privacyTop = 0;
        uiConfig.toastColor = 0;
        uiConfig.toastSize = 0;
        uiConfig.toastMargin = 0;
        uiConfig.toastTop = 0;
        uiConfig.loadingColor = 0;
        uiConfig.loadingSize = 0;
        uiConfig.loadingMargin = 0;
        uiConfig.loadingText = null;
        uiConfig.loadingTop = 0;
        uiConfig.enableCancelButton = true;
        uiConfig.enableDismiss = true;
        Context context = AppContext2.context;
        // The DeviceMessage is built from an empty string, and its fields are copied into
        // DeviceInfo when the config is installed below.
        AccountConfig.Builder builder = new AccountConfig.Builder(channel, new DeviceMessage(""));
        AgreementPrefs agreementPrefs = new AgreementPrefs();
        // webConfig is set to null here and replaced by uiConfig further down, so the finished
        // config carries the UI client.
        builder.webConfig = null;
        builder.agreementBean = agreementBean;
        // AgreementPrefs is the listener; it reads and writes the agreement-accepted flag in
        // shared preferences.
        builder.eventListener = agreementPrefs;
        int currentEnv = EnvConfig.env;
        // SDK logging and web logging are both on only when EnvConfig.env is 1; ServerInit sets
        // that value, and this method's env argument does not.
        boolean logEnabled = currentEnv == 1;
        builder.debugEnabled = currentEnv == 1;
        builder.webLogEnabled = logEnabled;
        builder.webConfig = uiConfig;
        AccountConfig accountConfig = new AccountConfig(builder, null);
        // AppContext2.context must already be set, because it is dereferenced here before any null
        // check.
        Application applicationContext = (Application) context.getApplicationContext();
        // AppAttachTask is posted to the main looper, so it runs on a later main-thread turn and
        // not inline, even when initSdk runs on the main thread.
        new Handler(Looper.getMainLooper()).post(new AppAttachTask(applicationContext));
        // The config is installed only on the first call; a later call keeps the earlier config
        // and skips the log flags and DeviceInfo copy, yet the InitTask below still gets the newly
        // built config.
        if (session.config == null) {
            session.config = accountConfig;
            AccountSdkLog.enabled = accountConfig.debugEnabled;
            CommonWebView.setWriteLog(accountConfig.webLogEnabled);
            DeviceMessage deviceMessage = accountConfig.deviceMessage;
            if (deviceMessage != null) {
                DeviceInfo.deviceModel = deviceMessage.getClientModel();
                DeviceInfo.networkType = deviceMessage.getClientNetwork();
                DeviceInfo.operatorName = deviceMessage.getClientOperator();
                DeviceInfo.osVersion = deviceMessage.getClientOs();
            }
            DeviceInfo.channel = deviceMessage.getGid();
        }
        WeakReference<AccountSdkTokenBroadcastReceiver> receiverRef = AccountSdkTokenBroadcastReceiver.receiverRef;
        // The token broadcast receiver is registered only when an app context exists.
        if (AppContext2.context != null) {
            AccountSdkTokenBroadcastReceiver.register();
        }
        AccountSession.lastException = new Exception();
        // The task runs with accountConfig on TaskExecutor.executor; whether it finishes before
        // the lines below depends on that executor.
        InitTask initTask = new InitTask(applicationContext, accountConfig, null);
        TaskExecutor.executor.execute(initTask);

        // Account switching and the SDK profile are on; email, cancellation display, identity
        // auth, phone association and third-party account display are off; the client name comes
        // from the app_name string.
        AccountSdkClientConfigs.getInstance().setEnable_account_switch(true);
        AccountSdkClientConfigs.getInstance().setEnable_email(false);
        AccountSdkClientConfigs.getInstance().setShow_account_cancellation(false);
        AccountSdkClientConfigs.getInstance().setUse_sdk_profile(true);
        AccountSdkClientConfigs.getInstance().setEnable_identity_auth(false);

        AccountSdkClientConfigs.getInstance().setBinding_phone_allow_assoc(false);
        AccountSdkClientConfigs.getInstance().setName(CommonUtilKt.getStringRes(R.string.app_name));
        AccountSdkClientConfigs.getInstance().setShow_third_party_accounts(false);

        // Auto refresh is switched on; then platforms gets every AccountSdkPlatform constant
        // except the eight named ones, as an array in enum declaration order.
        session.autoRefreshEnabled = true;
        //设置使用的第三方登录方式：SDK 读 platforms 为不使用的方式，即这些之外的
        session.platforms = EnumSet.complementOf(EnumSet.of(AccountSdkPlatform.GOOGLE, AccountSdkPlatform.FACEBOOK,
                AccountSdkPlatform.EMAIL, AccountSdkPlatform.SMS, AccountSdkPlatform.YY_LIVE, AccountSdkPlatform.SINA,
                AccountSdkPlatform.WECHAT, AccountSdkPlatform.QQ)).toArray(new AccountSdkPlatform[0]);
        // Session debug is on for every env, while builder.debugEnabled above depends on
        // EnvConfig.env.
        session.debugEnabled = true;

        // The user id is copied regardless of login state, but the token is copied only when
        // logged in and is "" otherwise.
        AppGlobals.setUserId(UserSession.getUserId());

        String accessToken = "";
        if (AccountSession.isLoggedIn()) {
            accessToken = AccountSession.getAccessToken();
        }
        AppGlobals.setAccessToken(accessToken);

        // A null gid is stored as "" rather than null; SubscriptionInit later passes this value to
        // MTSub.
        String gid = AccountSdkUtils.getGid();
        if (gid == null) {
            gid = "";
        }
        AppGlobals.setGid(gid);
    }
}
