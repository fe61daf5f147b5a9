/*
 * Lets a web page trigger a native re-login. When the request has a handler code, handle waits for
 * the parsed parameters through the callback, and the Model it gets has no fields. Without a
 * handler code it calls relogin at once. relogin clears the stored login state and tells the
 * SchemeListener. It then posts one ActivityRefWrapper on both EventBus and the session's live
 * event dispatcher, and finally closes the calling activity.
 */
package com.renvozo.library.account.protocol;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import account.flow.AccountActivityStack;
import account.login.model.ActivityRefWrapper;
import account.login.model.ActivityWeakHolder;
import account.session.AccountSession;
import account.webbridge.scheme.BaseSchemeHandler;
import account.webbridge.scheme.SchemeHandler;
import account.internal.SessionStore;
import app.account.event.AccountLiveEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 此类用于在web调起native的重新登录
 */

public class AccountSdkJsRelogin extends SchemeHandler {

    @Override
    public boolean handle(Uri uri, Activity activity, CommonWebView commonWebView) {
        BaseSchemeHandler schemeHandler = new BaseSchemeHandler(activity, commonWebView, uri);
        if (schemeHandler.hasHandlerCode()) {
            schemeHandler.requestParams(schemeHandler.new ParamCallback(Model.class) {
                @Override
                public void onModelParsed(UnProguard model) {
                    Model m = (Model) model;
                    AccountSdkLog.logDebug("AccountRelogin onReceiveValue");
                    relogin(activity);
                }
            });
        } else {
            relogin(activity);
        }
        return true;
    }

    /**
     * A null activity is allowed here. The login state is still cleared and the events are still
     * posted, but no activity is finished.
     */
    public final void relogin(Activity activity) {
        SessionStore.clearLoginState(true);

        SchemeHandler.SchemeListener listener = getListener();
        if (listener != null) {
            listener.onRelogin();
        }

        ActivityRefWrapper wrapper = new ActivityRefWrapper(2, SceneType.FULL_SCREEN, null);
        EventBus.getDefault().post(wrapper);
        AccountSession.eventDispatcher.postValue(new AccountLiveEvent(13, wrapper));

        if (activity != null) {
            // Subtracts the count of type 11 from the total activity count. If every stacked
            // activity is of that type, for example 2 in total and 2 of type 11, the result is 0,
            // and a weak holder of this activity is posted before it finishes.
            int regCount = AccountActivityStack.countActivitiesOfType(11);
            if (AccountActivityStack.getActivityCount() - regCount == 0) {
                ActivityWeakHolder weakHolder = new ActivityWeakHolder(activity);
                EventBus.getDefault().post(weakHolder);
            }

            activity.finish();
        }
    }


    @Override
    public void onBegin(Uri uri) {

    }

    @Override
    public void onEnd(Uri uri) {

    }

    public static class Model implements UnProguard {

    }

}
