/*
 * Relays a page's share request to the host app. The request parameters give a description, image
 * URL, link and title. These are logged with the decoded protocol URI. They are then passed to the
 * command listener's downloadFile along with a SharePageInfoListener bound to this script. The
 * hand-off happens only when both a command listener and an activity are available; otherwise the
 * request ends without any call to the host.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.callback.WebViewHandler;
import app.webview.script.BaseScript2;
import app.webview.script.SharePageInfoListener;
import app.webh5.module.WebUtils;

/**
 * MT 分享页面信息
 */
public class MTCommandSharePageInfoScript extends BaseScript2 {

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }

    public MTCommandSharePageInfoScript(Activity activity, CommonWebView commonWebView, Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard obj) {
                final Model model = (Model) obj;
                final String shareContent = model.description;
                final String shareImageUrl = model.image;
                final String shareLink = model.link;
                final String title = model.title;

                StringBuilder builder = new StringBuilder().append("title==").append(title).append("==localUri=");
                Uri localUri = protocolUri;
                String localUriStr = null;
                if (localUri != null) {
                    // Uri.decode turns percent escapes back into plain characters so the logged
                    // URI is readable; a null protocol URI is logged as "null".
                    localUriStr = Uri.decode(localUri.toString());
                }
                builder.append(localUriStr).append(" shareContent=").append(shareContent).append(" shareImageUrl=");
                WebUtils.logInfo("MTScript", builder.append(shareImageUrl).append(" link:").append(shareLink).toString());

                Activity activity = getActivity();
                WebViewHandler commandListener = MTCommandSharePageInfoScript.this.commandListener;
                // If either value is missing, the request is dropped silently, since nothing else
                // on this path answers the page.
                if (commandListener != null && activity != null) {
                    SharePageInfoListener listener = new SharePageInfoListener(MTCommandSharePageInfoScript.this);
                    commandListener.downloadFile(activity, shareImageUrl, title, shareContent, shareLink, listener);
                }
            }
        });
        return true;
    }

    public static class Model implements UnProguard {
        public String description;
        public String image;
        public String link;
        public String title;
    }
}
