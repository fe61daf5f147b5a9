/*
 * Builds a preview URL for a video source sent by the page. execute requests the parameters. The
 * callback takes the scheme and authority of the web view's current URL, sets the path to
 * local_media and puts the source in the "video" query parameter. It replies with code 0, the
 * parsed model and a map holding the URL under "path".
 */
package com.renvozo.webview.protocol.video;

import android.app.Activity;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import kotlin.Pair;

import app.webview.CoroutineLauncher;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

public
final class PreviewVideoProtocol
    extends BaseScript2 {
    public
    PreviewVideoProtocol(
        Activity activity,
        CommonWebView commonWebView,
        Uri protocol) {
        super(activity, commonWebView, protocol);
    }

    @Override
    public
    boolean execute() {
        requestParamsByEvaluate(new ParamRequest(RequestParams.class) {
            @Override
            public
            void handleModel(UnProguard proguard) {
                RequestParams model = (RequestParams) proguard;
                final Uri uri = Uri.parse(PreviewVideoProtocol.this.getWebView().getUrl());
                String scheme = uri.getScheme();
                String authority = uri.getAuthority();
                // A file URL has no host to reuse, so local pages get https and a fixed authority
                // instead.
                if("file".equals(scheme)) {
                    // 本地文件
                    scheme = "https";
                    authority = "preview.video.example";
                }
                final Uri previewUri = new Uri.Builder()
                    .scheme(scheme)
                    .encodedAuthority(authority)
                    .path("local_media")
                    .appendQueryParameter("video", model.getSrc()).build();
                final String previewUrl = previewUri.toString();
                PreviewVideoProtocol.this.evaluateJavascript(new WebViewResult(
                    PreviewVideoProtocol.this.getHandlerCode(),
                    new HandlerMeta(0, "", model, null, null, 24),
                    CoroutineLauncher.mapOf(new Pair("path", previewUrl))));
            }
        });
        return true;
    }

    @Override
    public
    boolean isNeedProcessInterval() {
        return false;
    }

    public static final
    class RequestParams
        implements UnProguard {
        @SerializedName("src")
        private
        String src = "";

        public final
        String getSrc() {
            return this.src;
        }

        public final
        void setSrc(String src) {
            this.src = src;
        }

    }

}
