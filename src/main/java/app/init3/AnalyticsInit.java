/*
 * Builds the analytics Config, creates the analytics client, then reports channel, user id and
 * gid, and keeps UserSession and MTSub in step with later gid changes. Unlike the account and
 * crash modules, initSdk does no privacy check. ProcessUtils.isCurrentProcess picks MainClient or
 * LocalClient, and a repeat call only logs a warning. The instance registers itself as the
 * config's listener, so onIdChanged receives later gids.
 */
package app.init3;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.renvozo.dreamavatar.R;
import com.renvozo.dreamavatar.app.AppContext;
import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.Switcher;
import com.renvozo.library.mtsub.MTSub;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.HashMap;
import java.util.Map;

import app.common.log.DebugLog;
import account.sdk.util.AccountSdkUtils;
import account.session.AccountSession;
import analytics.core.BaseAnalytics;
import analytics.core.Config;
import analytics.core.GidListener;
import analytics.core.LocalClient;
import analytics.core.MainClient;
import app.logging.Level;
import app.oaid.ProcessUtils;
import analytics.migration.ChannelConfigUtils;
import analytics.core.ServiceHolder;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import analytics.core.sdk.storage.StorageHelper;
import app.core.lib.channel.ChannelCache;
import app.core.lib.channel.ChannelInfo;
import app.session.UserSession;

/**
 * Teemo 初始化
 */
public final class AnalyticsInit extends AppModule implements GidListener {

    /**
     * Static, so the most recently built config stays reachable after initSdk; each call replaces
     * it.
     */
    public static Config analyticsConfig;

    @Override
    public void initSdk(Application application, int env) {
        analyticsConfig = new Config(application);
        // Debug starts as true, so only env 3 turns it off; an unknown code such as 0 stays
        // debuggable.
        boolean debug = true;
        switch (env) {
            case 1:
                debug = true;
                break;
            case 2:
                debug = true;
                break;
            case 3:
                debug = false;
                break;
        }
        analyticsConfig.debuggable = debug;

        // Console and file levels are both ERROR, which lets the null checks below pass.
        analyticsConfig.setting = Level.ERROR;
        analyticsConfig.defaultSetting = Level.ERROR;

        analyticsConfig.switches.put(Switcher.NETWORK, true);

        analyticsConfig.listener = this;

        // 初始化
        if (analyticsConfig.application == null) {
            // A null application or log level throws InvalidParameterException and aborts the rest
            // of initSdk, including the channel, user id and gid steps.
            throw new InvalidParameterException("mApplication isn't null.");
        }
        if (analyticsConfig.setting == null || analyticsConfig.defaultSetting == null) {
            throw new InvalidParameterException("LogConsoleLevel and LogFileLevel isn't null.");
        }
        // The labeled block lets a failed client construction jump to the channel step without
        // returning.
        setup:
        {
            // A non-null agent means a client already exists, so the config built above does not
            // get a new client.
            if (AccountSdkUtils.getAgent() != null) {
                TeemoLog.warn("Teemo", "repeat call Teemo init! Please check");
            } else {
                long currentTimeMillis = System.currentTimeMillis();
                Application configApplication = analyticsConfig.application;
                boolean[] privacySwitches = analyticsConfig.privacyControls;
                PrivacyControl control = PrivacyControl.C_RUNNING_APP_PROCESS;
                // The process check's result chooses between MainClient and LocalClient below.
                boolean mainProcess = ProcessUtils.isCurrentProcess(configApplication, privacySwitches[12], true);
                // A default ServiceHolder is supplied only when none is set.
                if (analyticsConfig.holder == null) {
                    analyticsConfig.holder = new ServiceHolder.DefaultServiceHolder();
                }
                BaseAnalytics analytics;
                try {
                    analytics = mainProcess ? new MainClient(analyticsConfig) : new LocalClient(analyticsConfig);
                } catch (Exception e) {
                    // A construction failure is logged and setup is skipped; the channel step
                    // still runs, and checkAgent decides whether it writes.
                    TeemoLog.error("Teemo", "Init failure:" + e.toString());
                    break setup;
                }
                // The client goes into the holder, and the elapsed setup time is logged in
                // milliseconds.
                analyticsConfig.holder.setClient(analytics);
                TeemoLog.info("Teemo", "TimeElapsed(%s):%sms", "Teemo.setup",
                        System.currentTimeMillis() - currentTimeMillis);
            }
        }

        // 上报 channel
        Context appContext = AppContext.application;
        // Same lazy ChannelCache load and "setup" fallback as in AccountInit.
        String channel;
        if (appContext != null) {
            if (ChannelCache.instance == null) {
                if (ChannelCache.config == null) {
                    synchronized (ChannelCache.lock) {
                        if (ChannelCache.config == null) {
                            HashMap<String, Object> map = new HashMap<>();
                            try {
                                ChannelConfigUtils.readChannelConfig(appContext, new File(appContext.getPackageResourcePath()), map,
                                        appContext.getResources().getBoolean(R.bool.eva_is_verify));
                            } catch (Exception e) {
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
            if (channel == null) {
                channel = "setup";
            }
        } else {
            channel = "setup";
        }
        // The channel is written into the client's storage under "channel" only when checkAgent
        // passes.
        if (AccountSdkUtils.checkAgent("setChannel")) {
            StorageHelper.putString(((BaseAnalytics) AccountSdkUtils.getAgent()).core.storage, "channel", channel);
        }
        // 设置用户ID
        String userId = null;
        // The user id is passed only when logged in, and null otherwise.
        if (AccountSession.isLoggedIn()) {
            userId = UserSession.getUserId();
        }
        AccountSdkUtils.setUserId(userId);
        // 设置 gid
        String gid = AccountSdkUtils.getGid().toString();
        UserSession.setToken(gid);
    }

    @Override
    public void onIdChanged(String gid, int status) {
        // A null gid is only logged; a non-null gid updates UserSession and MTSub.
        DebugLog.log("onGidChanged-->gid: " + gid + ", p1: " + status);
        if (gid != null) {
            String string = gid;
            UserSession.setToken(string);
            // 更新订阅模块gid
            MTSub.INSTANCE.setGid(string);
        }
    }
}
