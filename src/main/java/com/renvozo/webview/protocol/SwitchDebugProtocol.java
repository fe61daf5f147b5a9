/*
 * Lets the page turn debugging on or off for the web view layer. The single enableDebug flag from
 * the request is applied to the command script listener's refresh setting, to WebView contents
 * debugging and to CommonWebView's log writing. The page is then told the resulting log state.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;

import java.util.HashMap;

import app.webview.callback.WebViewHandler;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.ScriptResponse;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class SwitchDebugProtocol extends BaseScript2 {

    public SwitchDebugProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);
        CommonUtils.checkArgumentsNotNull(activity, "activity", commonWebView, "commonWebView", protocolUri,
            "protocolUri");
    }

    @Override
    public boolean execute() {
        requestParamsByEvaluate(new ParamRequest(SwitchDebugData.class) {
            @Override
            public void handleModel(UnProguard unProguard) {

                SwitchDebugData data = (SwitchDebugData) unProguard;
                Intrinsics.checkNotNullParameter(data, "model");
                CommonWebView webView = getWebView();
                if (webView == null) {
                    return;
                }
                // The listener is optional; when it is absent, only the other two settings change.
                WebViewHandler mtCommandScriptListener = webView.getMTCommandScriptListener();
                if (mtCommandScriptListener != null) {
                    mtCommandScriptListener.setRefreshEnabled(data.getEnableDebug());
                }
                // WebView.setWebContentsDebuggingEnabled is static, so this affects every WebView
                // in the process, not only this one.
                WebView.setWebContentsDebuggingEnabled(data.getEnableDebug());
                CommonWebView.setWriteLog(data.getEnableDebug());

                HashMap<String, Object> objectHashMap = new HashMap<String, Object>();
                // The reply reads CommonWebView.writeLog back after setting it, so it reports the
                // stored value rather than echoing the request.
                objectHashMap.put("enableDebug", CommonWebView.writeLog);
                ScriptResponse scriptResponse = new ScriptResponse(getHandlerCode(),
                    new HandlerMeta(0, null, data, null, null, 27), objectHashMap);
                evaluateJavascript(scriptResponse);

            }
        });
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * A request without enableDebug leaves the primitive at false, which turns all three settings
     * off.
     */
    public static final class SwitchDebugData implements UnProguard {
        @SerializedName("enableDebug")
        private boolean enableDebug;

        public final boolean getEnableDebug() {
            return enableDebug;
        }

        public final void setEnableDebug(boolean enableDebug) {
            this.enableDebug = enableDebug;
        }
    }
}
