/*
 * Handles a web scheme call that carries a selected date. It records the request's handler code,
 * requests the parameters parsed into Model, and passes the date string to the registered
 * SchemeListener. onBegin and onEnd do nothing.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

public class AccountSdkJsFunSelectDate extends SchemeHandler {
    /**
     * Shared by all instances and overwritten by each handle call that gets past the activity
     * check.
     */
    public static String handlerCode;

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        // With no activity the request is refused with false, before the handler code is recorded
        // or any parameters are requested.
        if (activity == null) {
            return false;
        }
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        handlerCode = schemeHandler.getHandlerCode();
        schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
            @Override
            public void onModelParsed(UnProguard model) {
                Model m = (Model) model;
                if (model != null) {
                    SchemeHandler.SchemeListener listener = getListener();
                    if (listener != null) {
                        listener.onSelectDate(m.date);
                    }
                }
            }
        });
        return true;
    }

    @Override
    public void onBegin(Uri uri) {
    }

    @Override
    public void onEnd(Uri uri) {
    }

    public static class Model implements UnProguard {
        public String date;
    }
}
