/*
 * Asks the page for its share parameters, parsed as a ShareEntity. A usable entity is kept on the
 * web view, and an unusable one clears it. The reply then echoes the model in the meta's params.
 */
package app.webview.protocol.action;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.ShareEntity;
import com.renvozo.webview.utils.UnProguard;

import com.renvozo.account.util.CommonUtils;
import app.webview.script.BaseScript2;
import kotlin.jvm.internal.Intrinsics;

public final class ShareHandler extends BaseScript2 {

    public ShareHandler(Activity activity, CommonWebView webView, Uri protcolUri) {
        super(activity, webView, protcolUri);

        CommonUtils.checkArgumentsNotNull(activity, "activity", webView, "commonWebView", protcolUri, "protocolUri");
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {

        // The handling happens in handleModel, which receives the parsed entity.
        requestParamsByEvaluate(new ParamRequest(ShareEntity.class) {
            @Override
            public void handleModel(UnProguard un) {
                ShareEntity model = (ShareEntity) un;
                Intrinsics.checkNotNullParameter(model, "model");
                CommonWebView webView = ShareHandler.this.getWebView();
                // With no web view, the model is dropped and no reply is sent.
                if (webView != null) {
                    int isShareType = 0;
                    // An image share counts only with at least one image, and an H5 share only
                    // with a non-empty link. The image check runs first, so it wins when both
                    // flags are set. For example, an H5 share with link "" gives 0, and the stored
                    // entity is cleared.
                    if(model.isShareImage()) {
                        if(model.getImages().isEmpty()) {
                            isShareType = 0;
                        } else {
                            isShareType = 1;
                        }
                    } else if(model.isShareH5()) {
                        if(model.getLink().length() == 0) {
                            isShareType = 0;
                        } else {
                            isShareType = 1;
                        }
                    }
                    if(isShareType != 0) {
                        webView.setShareEntity(model);
                    } else {
                        webView.setShareEntity(null);
                    }
                    BaseScript2 baseScript = ShareHandler.this;
                    String code = baseScript.getHandlerCode();
                    Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
                    // 24 keeps code 0, message "" and the model as params and defaults only the
                    // versions. The response body is null.
                    HandlerMeta handlerMeta = new HandlerMeta(0, "", model, null, null, 24);
                    baseScript.evaluateJavascript(new ScriptResponse(code, handlerMeta, null, 4));
                }
            }
        });

        return true;
    }

}
