/*
 * Handles the page's loading commands. The host part of the protocol URI picks which call is made
 * on the web view's WebViewHandler, and a success reply follows in every case.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import com.renvozo.account.util.CommonUtils;
import app.webview.callback.WebViewHandler;
import app.webview.script.BaseScript2;
import kotlin.jvm.internal.Intrinsics;

public final class LoadingHandler extends BaseScript2 {
    
    public final CommonWebView webView;

    public LoadingHandler(Activity activity, CommonWebView webView, Uri protoclUri) {
        super(activity, webView, protoclUri);

        CommonUtils.checkArgumentsNotNull(activity, "activity", webView, "commonWebView", protoclUri, "protocol");
        this.webView = webView;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        // The host part of the URI, such as "showLoading", selects the action.
        String host = getProtocolUri().getHost();
        WebViewHandler listener = this.webView.getMTCommandScriptListener();
        if (Intrinsics.areEqual("showLoading", host)) {
            // With no listener, "showLoading" does nothing here but still gets the reply below.
            if (listener == null) {
            } else {
                listener.dismissAll();
            }
        } else if (listener != null) {
            // Any host other than "showLoading" takes this path, not only a matching hide command.
            listener.release3();
        }
        String code = getHandlerCode();
        Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
        // The reply has default meta and a null response, whether or not a listener was found.
        evaluateJavascript(new ScriptResponse(code, new HandlerMeta(0, null, null, null, null, 31), null, 4));
        return true;
    }

}
