/*
 * Answers a web page's config request: once the page's parameters are parsed into an
 * MTSubGetConfigScript.Model, it looks up two entries in the shared
 * WindowConfigCache.windowConfigs map and sends both back to the page through the owning script's
 * handler code.
 */
package com.renvozo.library.mtsubxml.h5.script;

import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;

import app.vip.store.WindowConfigCache;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;
import app.webview.script.BaseScript2;

import kotlin.jvm.internal.Intrinsics;

/**
 * @description 配置获取回调
 */
public final class GetConfigCallback extends BaseScript2.ParamRequest {
    public final MTSubGetConfigScript script;

    public GetConfigCallback(MTSubGetConfigScript mTSubGetConfigScript, Class cls) {
        // The qualified super call is how Java constructs this inner class of BaseScript2, binding
        // it to the given script instance.
        mTSubGetConfigScript.super(cls);
        this.script = mTSubGetConfigScript;
    }

    @Override
    public void handleModel(UnProguard unProguard) {
        MTSubGetConfigScript.Model model = (MTSubGetConfigScript.Model) unProguard;
        Intrinsics.checkNotNullParameter(model, "model");
        BaseScript2 configScript = this.script;
        HashMap map = new HashMap(4);
        map.put("defaultConfig", WindowConfigCache.windowConfigs.get("mtsub_default_config_key"));
        // The scene key is the plain concatenation of scene and appId, so scene "vip" with appId
        // "6" looks up "vip6".
        map.put("sceneConfig", WindowConfigCache.windowConfigs.get(model.getScene() + model.getAppId()));
        String handlerCode = configScript.getHandlerCode();
        Intrinsics.checkNotNullExpressionValue(handlerCode, "handlerCode");
        HandlerMeta meta = new HandlerMeta(0, null, model, null, null, 27);
        configScript.evaluateJavascript(new WebViewResult(handlerCode, meta, map));
    }
}
