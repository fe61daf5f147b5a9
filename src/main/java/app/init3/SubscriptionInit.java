/*
 * Starts the MTSub purchase SDK with the env-mapped API environment and the current access token,
 * and registers a window config under a fixed key. A subscription protocol handler is added to the
 * web script handlers once per process, and then gid and token are pushed. Token and gid come from
 * AppGlobals, so they are empty or unset unless AccountInit stored them first.
 */
package app.init3;

import android.app.Application;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import app.sdk.core.AppGlobals;
import app.vip.store.WindowConfigCache;
import app.subscribe.web.protocol.SubscribeProtocolHandler;
import app.webview.script.WebScriptHandler;

/**
 * 内购 SDK
 */
public final class SubscriptionInit extends AppModule {

    private static final long APP_ID = 6829803307028000000L;

    @Override
    public void initSdk(Application application, int env) {
        MTSubAppOptions.Channel channel = MTSubAppOptions.Channel.DEFAULT;

        MTSubAppOptions.ApiEnvironment apiEnvironment;
        // Codes 1, 2 and 3 map to PRE, BETA and ONLINE; any other code, such as 0, also gets
        // ONLINE.
        switch (env) {
            case 2:
                apiEnvironment = MTSubAppOptions.ApiEnvironment.BETA;
                break;
            case 3:
                apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
                break;
            case 1:
                apiEnvironment = MTSubAppOptions.ApiEnvironment.PRE;
                break;
            default:
                // 线上
                apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE;
                break;
        }

        MTSubAppOptions.Builder builder = new MTSubAppOptions.Builder();
        builder.apiEnvironment = apiEnvironment;
        // The token is read from AppGlobals at this moment, and the privacy control is turned off.
        builder.userIdAccessToken = AppGlobals.getAccessToken();
        builder.privacyControl = false;
        MTSubAppOptions options = new MTSubAppOptions(builder);

        // Every other field keeps its default.
        MTSubWindowConfig config = new MTSubWindowConfig();
        config.setAppId(APP_ID);
        config.setEntranceBizCode("da.inapppurchase.1");
        config.setThemePath(R.style.DreamAvatarMember);
        config.setAlertBackgroundImage(R.mipmap.bg_pay_success);

        // 初始化 SDK
        MTSub sub = MTSub.INSTANCE;
        sub.init(application, channel, options);

        config.getAppId();
        WindowConfigCache cache = WindowConfigCache.INSTANCE;
        // Stored under "mtsub_default_config_key", so a later call replaces the earlier config.
        WindowConfigCache.windowConfigs.put("mtsub_default_config_key", config);

        // 绑定 WebView
        if (!WindowConfigCache.initialized.getAndSet(true)) {
            SubscribeProtocolHandler handler = new SubscribeProtocolHandler();
            synchronized (WebScriptHandler.class) {
                WebScriptHandler.handlers.add(handler);
            }
        }

        // 默认填入设备 ID
        sub.setGid(AppGlobals.getGid());
        sub.setUserIdAccessToken(AppGlobals.getAccessToken());
    }
}
