package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandSharePageInfoScript;

import app.webview.callback.WebViewHandler;

public class SharePageInfoListener implements WebViewHandler.OpenCallback {
    public final MTCommandSharePageInfoScript.PageInfoCallback listener;

    public SharePageInfoListener(MTCommandSharePageInfoScript.PageInfoCallback listener) {
        this.listener = listener;
    }
}
