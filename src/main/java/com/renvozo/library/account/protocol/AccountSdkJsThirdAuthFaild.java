/*
 * Reports a failed third-party authorization from the web page. It reads type, code and message
 * either from the parsed params model, when a handler code exists, or from the URI query. It posts
 * them with the activity as an ActivityTextCodeHolder on the default EventBus. On the query path a
 * code that is missing or not numeric becomes -1, and the event is still posted.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.login.model.ActivityTextCodeHolder;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsThirdAuthFaild extends SchemeHandler {

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        if (schemeHandler.hasHandlerCode()) {
            schemeHandler.requestParams(schemeHandler.new ParamCallback(AccountSdkJsThirdAuthFaild.Model.class) {
                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsThirdAuthFaild.Model m = ((AccountSdkJsThirdAuthFaild.Model) model);
                    // A null model means no event is posted.
                    if (m != null) {
                        setEventList(activity, m.type, m.code, m.message);
                    }
                }
            });
        } else {
            String type = getQueryParam(uri, "type");
            String message = getQueryParam(uri, "message");
            String codeStr = getQueryParam(uri, "code");
            // -1 is the code used when the query value cannot be parsed. For example "code=abc" or
            // no code at all, since parseInt(null) also throws, is logged and leaves -1.
            int code = -1;
            try {
                code = Integer.parseInt(codeStr);
            } catch (NumberFormatException e) {
                AccountSdkLog.logErrorWithThrowable(e.toString(), e);
            }
            // The event goes out even after a code parse error, carrying -1.
            setEventList(activity, type, code, message);
        }
        return true;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    public static class Model implements UnProguard {
        public String type;
        /**
         * This is an int here, while the query path receives the code as text and parses it.
         */
        public int code;
        public String message;
    }

    private void setEventList(Activity activity, String type, int code, String message) {
        ActivityTextCodeHolder holder = new ActivityTextCodeHolder(activity, type, code, message);
        EventBus.getDefault().post(holder);
    }
}
