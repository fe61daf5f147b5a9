/*
 * Reports that a safety verification was submitted. It reads "type" from the params model, when a
 * handler code exists, or from the URI query. It posts an ActivityTextHolder with the activity and
 * that type on the default EventBus. Unlike AccountSdkJsSafetyVerified, it leaves the activity
 * open.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.login.model.ActivityTextHolder;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;

import org.greenrobot.eventbus.EventBus;

public class AccountSdkJsSafetyVerifiySubmited extends SchemeHandler {

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        if (schemeHandler.hasHandlerCode()) {
            // The params are parsed into AccountSdkJsSafetyVerified.Model, which has the same
            // single "type" field as this class's own Model.
            schemeHandler.requestParams(schemeHandler.new ParamCallback(AccountSdkJsSafetyVerified.Model.class) {
                @Override
                public void onModelParsed(UnProguard model) {
                    AccountSdkJsSafetyVerified.Model m = ((AccountSdkJsSafetyVerified.Model) model);
                    // A null model means no event is posted.
                    if (m != null) {
                        setEventList(activity, m.type);
                    }
                }
            });
        } else {
            String data = getQueryParam(uri, "type");
            setEventList(activity, data);
        }
        return true;
    }

    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    private void setEventList(Activity activity, String type) {
        // The activity itself goes into the event instead of being finished here.
        ActivityTextHolder textActv = new ActivityTextHolder(activity, type);
        EventBus.getDefault().post(textActv);
    }

    public static class Model implements UnProguard {
        public String type;
    }
}
