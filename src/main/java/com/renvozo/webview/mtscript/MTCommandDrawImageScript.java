/*
 * Composes an image from parts the page describes, for white-listed hosts only. The model gives a
 * canvas width and height and a list of draw entries, each with an image url and two groups of
 * position and size fields. The work runs as a DrawImageTask, given this script and the model,
 * launched through CoroutineLauncher. execute then returns without waiting.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

import app.webh5.module.WebUtils;
import app.webview.script.BaseScript2;
import app.webview.script.DrawImageTask;

import app.webview.CoroutineLauncher;

public class MTCommandDrawImageScript extends BaseScript2 {
    public MTCommandDrawImageScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        if (!isWhiteListHost()) {
            WebUtils.logDebug("MTScript", "current url is not in WHITE LIST.");
            // Other hosts get no drawing and no reply.
            return true;
        }

        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                Model _model = (Model) model;
                CoroutineLauncher.launch(new DrawImageTask(MTCommandDrawImageScript.this, _model));
            }
        });
        return true;
    }

    public static class Model implements UnProguard{
        public int width;
        public int height;
        public List<DrawImageModel> data;

        /**
         * Each entry holds a url and the s-prefixed and d-prefixed position and size fields, all
         * handed to DrawImageTask without change. Ints stay 0 when absent.
         */
        public static class DrawImageModel implements UnProguard{
            public String url;
            public int dx;
            public int dy;
            public int sx;
            public int sy;
            public int dwidth;
            public int dheight;
            public int swidth;
            public int sheight;
        }
    }
}
