/*
 * Bridge script that, when a page invokes it, has the base class parse the request parameters into
 * a Model holding appId and scene, and hands that Model to a GetConfigCallback, which replies with
 * the cached default and scene configs. The Model is a plain holder whose fields start as empty
 * strings and whose setters reject null through Kotlin's parameter checks.
 */
package com.renvozo.library.mtsubxml.h5.script;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

/**
 * @description window配置获取Script
 */
public final class MTSubGetConfigScript extends BaseScript2 {

    public static final class Model implements UnProguard {
        private String appId = "";
        private String scene = "";

        public final String getAppId() {
            return appId;
        }

        public final String getScene() {
            return scene;
        }

        public final void setAppId(String appId) {
            Intrinsics.checkNotNullParameter(appId, "<set-?>");
            this.appId = appId;
        }

        public final void setScene(String scene) {
            Intrinsics.checkNotNullParameter(scene, "<set-?>");
            this.scene = scene;
        }
    }

    public MTSubGetConfigScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(commonWebView, "webView");
        Intrinsics.checkNotNullParameter(uri, "protocolUri");
    }

    @Override
    public boolean execute() {
        ParamRequest paramRequest = new GetConfigCallback(this, Model.class);
        // execute reports true no matter what the callback later does with the parsed parameters.
        requestParams(true, paramRequest);
        return true;
    }

    @Override
    public boolean isNeedProcessInterval() {
        return true;
    }
}
