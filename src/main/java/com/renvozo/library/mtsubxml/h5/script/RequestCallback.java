/*
 * Turns a parsed MTSubRequestScript.Model into a CommandRequestData and submits it through the
 * MTSub singleton, passing the script and model to a response callback from the subscribe web
 * protocol package, a separate class that shares this class's simple name.
 */
package com.renvozo.library.mtsubxml.h5.script;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import account.session.AccountSession;
import app.data.model.CommandRequestData;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

/**
 * @description 请求回调
 */
public final class RequestCallback extends BaseScript2.ParamRequest {
    public final MTSubRequestScript script;

    public RequestCallback(MTSubRequestScript mTSubRequestScript, Class cls) {
        mTSubRequestScript.super(cls);
        this.script = mTSubRequestScript;
    }

    @Override
    public void handleModel(UnProguard unProguard) {
        MTSubRequestScript.Model model = (MTSubRequestScript.Model) unProguard;
        Intrinsics.checkNotNullParameter(model, "model");
        MTSubRequestScript requestScript = this.script;
        MTSub sub = MTSub.INSTANCE;
        // An empty url yields "/", and "vip/info" yields "/vip/info".
        String path = "/" + model.getUrl();
        String method = model.getMethod();
        HashMap<String, String> header = model.getHeader();
        long timeout = model.getTimeout();
        HashMap<String, String> data = model.getData();
        // The current account uid is attached to every request; a null uid fails the check below
        // with an exception.
        String userId = AccountSession.getUid();
        Intrinsics.checkNotNullExpressionValue(userId, "MTAccount.getUserId()");
        sub.commandRequest(new CommandRequestData(path, method, header, timeout, data, userId),
                new app.subscribe.web.protocol.RequestCallback(requestScript, model));
    }
}
