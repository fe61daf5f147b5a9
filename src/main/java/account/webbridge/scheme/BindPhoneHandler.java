/*
 * Scheme handler that opens the account bind screen in UNBIND_PHONE mode, passing the handler code
 * of a script built from the same request, and hands the intent to the listener to start.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.webview.core.CommonWebView;

import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

public final class BindPhoneHandler extends SchemeHandler {

    @Override
    public void onBegin(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
    }

    @Override
    public boolean handle(Uri uri, Activity context, CommonWebView webView) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(webView, "webView");
        // Without an activity no intent can be created, so the request is reported as unhandled.
        if (context == null) {
            return false;
        }
        BaseScript2 prototype = new BaseSchemeHandler(context, webView, uri);
        SchemeListener listener = getListener();
        if (listener != null) {
            // With no live listener the intent is dropped, but true is still returned.
            listener.startIntent(AccountSdkBindActivity.createBaseIntent(context,
              BindUIMode.UNBIND_PHONE, prototype.getHandlerCode()));
        }
        return true;
    }

    @Override
    public void onEnd(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
    }

}
