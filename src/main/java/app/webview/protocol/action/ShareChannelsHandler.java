/*
 * Replies to the page with the share entity the web view currently holds. The entity's supported
 * channels are refreshed from the app-level listener before the reply.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ShareEntity;

import com.renvozo.account.util.CommonUtils;
import app.webview.script.BaseScript2;
import kotlin.jvm.internal.Intrinsics;

public final class ShareChannelsHandler extends BaseScript2 {

    public final CommonWebView webView;

    public ShareChannelsHandler(Activity activity, CommonWebView webView, Uri protocolUri) {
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

        ShareEntity shareEntity = webView.getShareEntity();

        if(shareEntity == null) {
            // When nothing was set, a new empty entity is used. It is not stored back on the web
            // view.
            shareEntity = new ShareEntity();
        }
        // This overwrites the channels on the entity the web view holds. The listener from
        // getAppCommandScriptListener is assumed non-null here.
        shareEntity.setSupportedChannels(getAppCommandScriptListener().getShareChannels());

        String code = getHandlerCode();
        Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
        // The entity itself is the response body under default meta.
        evaluateJavascript(new ScriptResponse(code, new HandlerMeta(0, null, null, null, null, 31), shareEntity));
        return true;
    }

}
