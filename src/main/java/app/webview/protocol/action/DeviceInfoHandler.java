/*
 * Answers the page's device-info request with a map that is serialized into the script reply.
 * Version, channel and language are always gathered first. Device details and the data-protection
 * flag depend on CommonWebView.basicMode. Extra parameters from the media handler and headers from
 * the web view's listener are merged in afterwards. Because they are merged later, they override
 * any earlier key with the same name.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;

import com.renvozo.library.gdprsdk.GDPRManager;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;

import com.renvozo.account.util.CommonUtils;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.WebViewHandler;
import app.webh5.module.WebUtils;
import app.webview.script.BaseScript2;
import kotlin.jvm.internal.Intrinsics;

public final class DeviceInfoHandler extends BaseScript2 {

    public final CommonWebView webView;

    public DeviceInfoHandler(Activity activity, CommonWebView webView, Uri protocolUri) {
        super(activity, webView, protocolUri);

        CommonUtils.checkArgumentsNotNull(activity, "activity", webView, "commonWebView", protocolUri, "protocolUri");
        this.webView = webView;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        HashMap<String, Object> info = new HashMap<>();
        // build is always reported as -1.
        info.put("build", -1);
        info.put("version", BuildConfig.VERSION_NAME);
        String channel = CommonWebView.getChannel();
        // The channel key is left out entirely when the channel is null or empty.
        if (!(channel == null || channel.length() == 0)) {
            Intrinsics.checkNotNullExpressionValue(channel, "channel");
            info.put("channel", channel);
        }
        String localLang = WebUtils.getLocale().getLanguage();
        Intrinsics.checkNotNullExpressionValue(localLang, "getLocalLang()");
        info.put("language", localLang);
        DisplayMetrics screenDisplayMetrics = webView.getScreenDisplayMetrics();
        Object dataProtected;
        if (CommonWebView.basicMode) {
            // 基础模式不读取机型信息
            dataProtected = true;
        } else {
            // Produces MANUFACTURER_MODEL,sdk,widthXheight,maxMemMB. For example, 1080 by 2400 on
            // SDK 33 with a maxMemory of 536870912 bytes gives "…,33,1080X2400,512". The megabyte
            // value uses integer division, so it is truncated.
            String screenInfo = Build.MANUFACTURER +
                    "_" + String.valueOf(Build.MODEL) +
                    "," + Build.VERSION.SDK_INT +
                    "," + screenDisplayMetrics.widthPixels +
                    "X" + screenDisplayMetrics.heightPixels +
                    "," + (Runtime.getRuntime().maxMemory() / 1024 / 1024);
            info.put("equipment", screenInfo);
            dataProtected = GDPRManager.isInGdpr(webView.getContext());
        }
        info.put("dataProtected", dataProtected);
        HashMap<String, Object> extraParams = DefaultProtocolHandlers.mediaHandler.getExtraParams();
        if (extraParams != null) {
            // putAll replaces existing entries, so an extra param named "language" would overwrite
            // the locale value set above.
            info.putAll(extraParams);
        }
        WebViewHandler listener = webView.getMTCommandScriptListener();

        if (listener != null) {
            Map<String, String> headers2 = listener.getHeaders2();
            if (headers2 != null) {
                // The headers are merged last, so they win on any key clash with everything set
                // before them.
                info.putAll(headers2);
            }
        }

        String code = getHandlerCode();
        Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
        // Flags 31 set every default: code 0, an empty message, null params, and the default app
        // and web view versions. The map travels as the response body.
        evaluateJavascript(new ScriptResponse(code, new HandlerMeta(0, null, null, null, null, 31), info));
        return true;
    }
}
