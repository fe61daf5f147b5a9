/*
 * Handles a page's request to compress a video. In basic mode it rejects the request at once with
 * code 401001. Otherwise it asks the page for its parameters, checks that the source file exists,
 * and starts compression on the web view's own coroutine scope. Both error replies go back through
 * evaluateJavascript under the handler code, while onCompressResult produces the reply for a
 * compression that starts.
 */
package app.webview.video;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.protocol.video.CompressVideoParams;
import com.renvozo.webview.protocol.video.CompressVideoResultKt;
import com.renvozo.webview.utils.UnProguard;

import java.io.File;

import app.webview.CoroutineLauncher;
import app.web.bridge.ViewScope;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

public final class CompressVideoProtocol extends BaseScript2 {

    public CompressVideoProtocol(Activity activity,
            CommonWebView commonWebView,
            Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean execute() {
        // Basic mode answers before any parameters are read and returns true. The normal path
        // returns false.
        if (CommonWebView.basicMode) {
            String code = getHandlerCode();
            Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
            evaluateJavascript(new WebViewResult(
                    code,
                    new HandlerMeta(401001, "Disagree Privacy Policy", null, null, null, 28),
                    null, 4
            ));
            return true;
        }

        // The parameters arrive later through handleModel, so execute returns false before any of
        // the checks below have run.
        requestParamsByEvaluate(new ParamRequest(CompressVideoParams.class) {
            @Override
            public void handleModel(UnProguard model) {
                CompressVideoParams params = (CompressVideoParams) model;
                Intrinsics.checkNotNullParameter(params, "model");

                // If the web view or activity is gone by the time the parameters arrive, the
                // request is dropped and no reply reaches the page.
                CommonWebView webView = getWebView();
                //noinspection ConstantConditions
                if (webView == null) {
                    return;
                }

                Activity activity = getActivity();
                //noinspection ConstantConditions
                if (activity == null) {
                    return;
                }

                // An empty src is caught before a File is built. A non-empty path that does not
                // exist also gets 404, and the params are echoed back in the meta.
                boolean params_invalid = params.getSrc().length() == 0 || !new File(params.getSrc()).exists();
                if (params_invalid) {
                    String code = getHandlerCode();
                    Intrinsics.checkNotNullExpressionValue(code, "handlerCode");
                    evaluateJavascript(new WebViewResult(
                            code,
                            new HandlerMeta(404, "file not found.", params, null, null, 24),
                            null, 4
                    ));
                    return;
                }

                ViewScope viewScope = webView.getViewScope();
                CoroutineDispatcher dispatcher = Dispatchers.getDefault();
                MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
                // The launch uses the view's scope on the main dispatcher, so the compression
                // coroutine lives only as long as that scope. Passing this protocol lets
                // onCompressResult reply with the same handler code.
                CoroutineLauncher.launch(viewScope, mainDispatcher, null,
                        (scope, continuation) -> CompressVideoResultKt.onCompressResult(CompressVideoProtocol.this,
                                webView, activity, params, continuation), 2, null);
            }
        });
        return false;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }
}
