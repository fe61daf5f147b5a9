/*
 * Answers a page's question of whether a given scheme and authority pair would be handled by the
 * app. The page's protocol and pathname are joined into a URI and offered in turn to a protocol
 * class from ProtocolRouter, then to the registered WebScriptHandler list, then to the web view's
 * own listener. The outcome goes back to the page as one supported flag under this script's
 * handler code.
 */
package com.renvozo.webview.protocol;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;

import kotlin.Pair;

import app.webview.callback.WebViewCallback;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.ScriptResponse;
import app.webview.script.BaseScript2;
import app.webview.script.ProtocolRouter;
import app.webview.script.WebScriptHandler;

import app.webview.CoroutineLauncher;

import kotlin.jvm.internal.Intrinsics;

public final class SupportProtocol extends BaseScript2 {

    /**
     * Both fields start as empty strings, and the setters reject null through the Kotlin
     * intrinsics check.
     */
    public final static class RequestParams implements UnProguard {

        @SerializedName("protocol")
        private String protocol = "";

        @SerializedName("pathname")
        private String pathname = "";

        public final String getPathname() {
            return pathname;
        }

        public final String getProtocol() {
            return protocol;
        }

        public final void setPathname(final String pathname) {
            Intrinsics.checkNotNullParameter(pathname, "<set-?>");
            this.pathname = pathname;
        }

        public final void setProtocol(final String protocol) {
            Intrinsics.checkNotNullParameter(protocol, "<set-?>");
            this.protocol = protocol;
        }
    }

    /**
     * The superclass constructor has to run first, so the null check on the three arguments
     * happens only after it.
     */
    public SupportProtocol(Activity activity, CommonWebView commonWebView, Uri protocolUri) {
        super(activity, commonWebView, protocolUri);

        CommonUtils.checkArgumentsNotNull(activity, "activity", commonWebView, "commonWebView", protocolUri,
            "protocolUri");

    }

    @Override
    public boolean execute() {
        requestParamsByEvaluate(new ParamRequest(RequestParams.class) {
            @Override
            public void handleModel(UnProguard unProguard) {
                RequestParams model = (RequestParams) unProguard;
                Intrinsics.checkNotNullParameter(model, "model");

                // With no web view or no activity there is nothing to route against, so the page
                // gets no response at all.
                CommonWebView view = getWebView();
                if (view == null) {
                    return;
                }
                Activity activity = getActivity();
                if (activity == null) {
                    return;
                }

                Uri.Builder uriBuilder = new Uri.Builder();
                uriBuilder.scheme(model.getProtocol());
                uriBuilder.authority(model.getPathname());
                Uri uri = uriBuilder.build();

                // Supported if a protocol class, a registered script handler or the web view listener takes the URI.
                boolean supported = true;
                // A non-null result from ProtocolRouter settles it without asking the handlers.
                // Otherwise the first handler that returns true ends the loop, and the listener is
                // asked only if none did; a missing listener counts as unsupported.
                if (ProtocolRouter.createProtocol(activity, view, uri) == null) {
                    supported = false;
                    for (WebScriptHandler handler : WebScriptHandler.getHandlers()) {
                        if (handler.handleWebView(view, uri)) {
                            supported = true;
                            break;
                        }
                    }
                    if (!supported) {
                        WebViewCallback commonWebViewListener = view.getCommonWebViewListener();
                        supported = commonWebViewListener != null && commonWebViewListener.handleUri(view, uri);
                    }
                }

                // The result map has the single key supported, holding the boolean found above,
                // and the request model is echoed in the meta.
                BaseScript2 script = SupportProtocol.this;
                script.evaluateJavascript(new ScriptResponse(script.getHandlerCode(),
                    new HandlerMeta(0, "", model, null, null, 24),
                    CoroutineLauncher.mapOf(new Pair<>("supported", supported))));

            }
        });

        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
