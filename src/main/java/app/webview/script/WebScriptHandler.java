/*
 * Base for protocol handlers that receive a URI, either with an activity and web view or with only
 * a web view, and return a boolean; instances sit in the shared static handlers list.
 */
package app.webview.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;

/**
 * 网络协议基类
 */
public abstract class WebScriptHandler {

    public static final ArrayList<WebScriptHandler> handlers = new ArrayList<>();

    /**
     * Returns a fresh list without null entries.
     */
    public static synchronized ArrayList<WebScriptHandler> getHandlers() {
        ArrayList<WebScriptHandler> copy = new ArrayList<>();
        for (WebScriptHandler handler : handlers) {
            if (handler != null) {
                copy.add(handler);
            }
        }
        return copy;
    }

    public abstract boolean handleActivity(Activity activity, CommonWebView webView, Uri uri);

    public abstract boolean handleWebView(CommonWebView webView, Uri uri);
}
