/*
 * Bridge script for pages that want a request made by the native MTSub layer. execute has the base
 * class parse the page's parameters into a Model and passes it to RequestCallback, which builds
 * the command request from the model's fields and the signed-in user's id. The Model carries url,
 * method, headers, body data, timeout, appId and scene; each string or map field starts empty
 * rather than null, and every object setter rejects null, so RequestCallback reads them without
 * null checks.
 */
package com.renvozo.library.mtsubxml.h5.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

/**
 * @description 请求Script
 */
public final class MTSubRequestScript extends BaseScript2 {

    public static final class Model implements UnProguard {
        /**
         * Stays 0 when the page sends no timeout; the value is passed unchanged to
         * CommandRequestData, which sets its unit.
         */
        private long timeout;
        /**
         * Relative path without a leading slash; RequestCallback prepends "/", so "vip/info"
         * becomes "/vip/info".
         */
        private String url = "";
        private String method = "";
        /**
         * Setters replace these maps wholesale rather than merging, and getters return the live
         * map, so edits through a getter change the model.
         */
        private HashMap<String, String> header = new HashMap<>();
        private HashMap<String, String> data = new HashMap<>();
        private String appId = "";
        private String scene = "";

        public final String getAppId() {
            return appId;
        }

        public final HashMap<String, String> getData() {
            return data;
        }

        public final HashMap<String, String> getHeader() {
            return header;
        }

        public final String getMethod() {
            return method;
        }

        public final String getScene() {
            return scene;
        }

        public final long getTimeout() {
            return timeout;
        }

        public final String getUrl() {
            return url;
        }

        public final void setAppId(String appId) {
            Intrinsics.checkNotNullParameter(appId, "<set-?>");
            this.appId = appId;
        }

        public final void setData(HashMap<String, String> data) {
            Intrinsics.checkNotNullParameter(data, "<set-?>");
            this.data = data;
        }

        public final void setHeader(HashMap<String, String> header) {
            Intrinsics.checkNotNullParameter(header, "<set-?>");
            this.header = header;
        }

        public final void setMethod(String method) {
            Intrinsics.checkNotNullParameter(method, "<set-?>");
            this.method = method;
        }

        public final void setScene(String scene) {
            Intrinsics.checkNotNullParameter(scene, "<set-?>");
            this.scene = scene;
        }

        public final void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        public final void setUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "<set-?>");
            this.url = url;
        }
    }

    public MTSubRequestScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(commonWebView, "webView");
        Intrinsics.checkNotNullParameter(uri, "protocolUri");
    }

    @Override
    public boolean execute() {
        ParamRequest requestCallback = new RequestCallback(this, Model.class);
        requestParams(true, requestCallback);
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
