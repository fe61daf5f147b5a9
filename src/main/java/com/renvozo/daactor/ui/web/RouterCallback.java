/*
 * Receives the parsed RouterModel from NativeRouterScript. If the model carries a non-empty route
 * string and the script's activity is still running, it parses the string as a Uri and passes it
 * to DeepLinkRouter. Any exception thrown while routing is logged and does not propagate.
 */
package com.renvozo.daactor.ui.web;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.utils.UnProguard;

import app.router.DeepLinkRouter;
import app.webview.script.BaseScript2;
import app.log.Logger2;

import kotlin.jvm.internal.Intrinsics;

public final class RouterCallback extends BaseScript2.ParamRequest {
    public final NativeRouterScript script;

    public RouterCallback(final NativeRouterScript script, Class<NativeRouterScript.RouterModel> clazz) {
        // ParamRequest is an inner class of BaseScript2, so the superclass constructor is called
        // on the enclosing script instance.
        script.super(clazz);
        this.script = script;
    }

    @Override
    public void handleModel(final UnProguard model) {
        NativeRouterScript.RouterModel routModel = ((NativeRouterScript.RouterModel) model);
        if (routModel == null || TextUtils.isEmpty(routModel.getRouter())) {
            return;
        }
        String router = routModel.getRouter();
        if (router == null) {
            router = "";
        }
        if (TextUtils.isEmpty(router)) {
            Logger2.log("未获取到 router");
            return;
        }
        try {
            // A null or finishing activity skips navigation, because the router needs a live
            // activity to route from.
            if (script.getActivity() == null || script.getActivity().isFinishing()) {
                return;
            }
            DeepLinkRouter deepLinkRouter = DeepLinkRouter.INSTANCE;
            Activity activity = script.getActivity();
            Intrinsics.checkNotNullExpressionValue(activity, "activity");
            Uri parse = Uri.parse(router);
            Intrinsics.checkNotNullExpressionValue(parse, "parse(router)");
            deepLinkRouter.route(activity, parse);
        } catch (Exception e) {
            Logger2.log(java.util.Arrays.toString(e.getStackTrace()));
        }
    }
}
