/*
 * Hands the page's pic parameter, with this script, to an ImageBase64GetTask launched through
 * CoroutineLauncher. execute returns at once, and everything after that, including any reply, is
 * left to the task. No white-list check is made here.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.script.BaseScript2;
import app.webview.script.ImageBase64GetTask;

import app.webview.CoroutineLauncher;

/**
 * 通过base64Data 传递图片
 */
public class MTCommandImageBase64GetScript extends BaseScript2 {

    public MTCommandImageBase64GetScript(Activity activity, CommonWebView commonWebView, Uri uri) {
        super(activity, commonWebView, uri);
    }

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    @Override
    public boolean execute() {
        requestParams(new ParamRequest(Model.class) {
            @Override
            public void handleModel(UnProguard model) {
                Model _model = (Model) model;
                CoroutineLauncher.launch(new ImageBase64GetTask(MTCommandImageBase64GetScript.this, _model));
            }
        });
        return true;
    }

    public static class Model implements UnProguard{
        /**
         * Passed on unchanged, and stays null when the page leaves it out.
         */
        public String pic;
    }
}
