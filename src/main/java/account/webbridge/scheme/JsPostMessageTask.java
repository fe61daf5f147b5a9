/*
 * Runnable that sends the stored register response to the page by evaluating a
 * WebviewJsBridge.postMessage call built from two static fields.
 */
package account.webbridge.scheme;

import android.text.TextUtils;

import com.renvozo.library.account.protocol.AccountSdkJsFunGetRegisterResponse;
import com.renvozo.webview.core.CommonWebView;

public final class JsPostMessageTask implements Runnable {

    public final CommonWebView webView;

    public JsPostMessageTask(CommonWebView webView) {
        this.webView = webView;
    }

    @Override
    public final void run() {
        // A null or empty handler code is reset to the empty string, so the text null is never
        // written for it.
        if (TextUtils.isEmpty(AccountSdkJsFunGetRegisterResponse.handlerCode)) {
            AccountSdkJsFunGetRegisterResponse.handlerCode = "";
        }
        StringBuilder jsBuilder = new StringBuilder();
        // Both values are inserted as raw script text, e.g. code 7 and data {"ok":1} give
        // javascript:WebviewJsBridge.postMessage({handler: 7,data: {"ok":1}});
        jsBuilder.append("javascript:WebviewJsBridge.postMessage({handler: ");
        jsBuilder.append(AccountSdkJsFunGetRegisterResponse.handlerCode);
        jsBuilder.append(",data: ");
        jsBuilder.append(AccountSdkJsFunGetRegisterResponse.responseData);
        jsBuilder.append("});");
        webView.evaluateJavascript(jsBuilder.toString(), null);
    }

}
