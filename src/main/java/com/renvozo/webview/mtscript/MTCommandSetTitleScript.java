/*
 * Lets a page set the title by handing its content to the WebView's WebChromeClient as a received
 * title, then posts the default command reply back to the page.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;

public class MTCommandSetTitleScript extends BaseScript2  {

    public MTCommandSetTitleScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                WebView webView = getWebView();
                if( webView != null) {
                    WebChromeClient client = null;
                    // WebView.getWebChromeClient exists only from API 26 (O); on older versions
                    // client stays null and the title is not forwarded.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        client = webView.getWebChromeClient();
                    }
                    if(client != null) {
                        // A null content is sent as an empty string.
                        client.onReceivedTitle(webView, model.content != null ? model.content : "");
                    }
                }
                // The reply is posted whether or not a title was delivered, including when the
                // WebView is null.
                doJsPostMessage(getDefaultCmdJsPost());
            }
        });
        return true;
    }

    /**
     * Request parameters; content is the title text and may be null.
     */
    public static class Model implements UnProguard {
        public String content;
    }
}
