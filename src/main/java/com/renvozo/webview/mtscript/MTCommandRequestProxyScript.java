/*
 * Runs network requests natively for the page. The host of the protocol URI picks the mode: names
 * containing "post" send a POST, and the "mt"-prefixed names also need a whitelisted page.
 * Parameters are parsed by handleJson, then handleModel builds a RequestConfig, a query string for
 * GET and a header map. These are handed to a ProxyRequestTask that runs asynchronously and
 * receives this script instance. The final URL is kept in requestUrl rather than passed to the
 * task.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import base.lib.web.ScriptUtils;
import app.webview.callback.WebViewHandler;
import app.webview.script.BaseScript2;
import app.webview.script.ProxyRequestTask;
import app.webview.script.RequestConfig;
import app.webh5.module.WebUtils;

import org.json.JSONObject;

/**
 * 网络代理,通过native 进行网络请求
 */
public class MTCommandRequestProxyScript extends BaseScript2 {

    public MTCommandRequestProxyScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }

    /**
     * Returns false, unlike the open-app and open-web-view scripts.
     */
    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    /**
     * Values use optString, so numbers and nested objects become strings, and pairs with an empty
     * key are dropped. Returns null for empty input, invalid JSON, or an object with no usable
     * key. Example: {"a":1,"":"x"} gives {a=1}.
     */
    public final HashMap<String, String> parseJsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        HashMap<String, String> map = null;
        try {
            JSONObject obj = new JSONObject(json);
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String k = it.next();
                String v = obj.optString(k);
                if (!TextUtils.isEmpty(k)) {
                    if (map == null) {
                        map = new HashMap<>();
                    }
                    map.put(k, v);
                }

            }
        } catch (Exception e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
        }
        return map;
    }

    /**
     * Overwritten on every call and includes any query string added for GET.
     */
    public String requestUrl;

    @Override
    public boolean execute() {
        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleModel(Model model) {
                WebUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "onReceiveValue:" + model);
                Uri uri = getProtocolUri();
                if (uri == null) {
                    WebUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "uri == null , return");
                    return;
                }
                String hostName = uri.getHost();
                // postproxy and mtpostproxy send a POST. mtgetproxy and mtpostproxy require
                // isWhiteListHost. Any other host sends a GET without the whitelist check.
                final boolean isPost = "postproxy".equalsIgnoreCase(hostName) || "mtpostproxy".equalsIgnoreCase(hostName);
                final boolean isWhiteList = "mtgetproxy".equalsIgnoreCase(hostName) || "mtpostproxy".equalsIgnoreCase(hostName);

                if (isWhiteList && !isWhiteListHost()) {
                    WebUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "current url is not in WHITE LIST.");
                    return;
                }

                requestUrl = model.url;
                if (TextUtils.isEmpty(requestUrl)) {
                    WebUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "mRequestURL isEmpty , return");
                    return;
                }
                final boolean show_error = model.show_error;
                boolean show_loading = model.show_loading;
                final String cacheKey = model.cache_key;
                RequestConfig config = new RequestConfig();
                // show_loading is also passed to the task.
                if (show_loading) {
                    WebViewHandler handler = commandListener;
                    if (handler != null) {
                        handler.setBounces(getActivity(), true);
                    }
                }
                HashMap<String, String> uploadData = parseJsonToMap(model.data);
                HashMap<String, String> headerMap = null;
                // For POST the parsed data goes both into config.headers and into the task as
                // uploadData.
                if (isPost) {
                    config.headers = uploadData;
                } else {
                    // GET 请求把参数拼到 url 上
                    String urlPrefix = null;
                    if (uploadData != null) {
                        for (Map.Entry<String, String> entry : uploadData.entrySet()) {
                            if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                                String concat = TextUtils.isEmpty(urlPrefix) ? "?" : urlPrefix + "&";
                                urlPrefix = concat + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
                            }
                        }
                    }
                    config.headers = uploadData;
                    if (!TextUtils.isEmpty(urlPrefix)) {
                        requestUrl += urlPrefix;
                    }
                    // GET sends no upload data to the task; config.headers still holds the map.
                    uploadData = null;
                }
                int timeoutInterval = model.timeoutInterval;
                // A timeout of 0 or less keeps the RequestConfig default.
                if (timeoutInterval > 0) {
                    config.timeoutMillis = timeoutInterval;
                }
                String header = model.headers;
                // An empty or "{}" header string is skipped, as are pairs with an empty key or
                // value. Invalid JSON is logged and leaves headerMap null.
                if (!TextUtils.isEmpty(header) && !"{}".equals(header)) {
                    try {
                        JSONObject obj = new JSONObject(header);
                        Iterator<String> it = obj.keys();
                        while (it.hasNext()) {
                            String k = it.next();
                            String v = obj.optString(k);
                            if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                                if (headerMap == null) {
                                    headerMap = new HashMap<>();
                                }
                                headerMap.put(k, v);
                            }

                        }
                    } catch (Exception e) {
                        WebUtils.logError("CommonWebView", e.toString(), e);
                    }
                }
                // The request runs off the calling thread, and the task gets everything built
                // above.
                ScriptUtils.runAsync(new ProxyRequestTask(MTCommandRequestProxyScript.this, isPost, uploadData,
                        headerMap, config, cacheKey, show_loading, show_error));
            }

            @Override
            public void handleJson(String json) {
                if (json == null) {
                    return;
                }
                Model model = new Model();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    model.data = jsonObject.optString("data");
                    model.url = jsonObject.optString("url");
                    model.cache_key = jsonObject.optString("cache_key");
                    model.show_loading = jsonObject.optBoolean("show_loading");
                    model.show_error = jsonObject.optBoolean("show_error");
                    model.headers = jsonObject.optString("headers");
                    model.timeoutInterval = jsonObject.optInt("timeoutInterval");
                } catch (Exception e) {
                }
                handleModel(model);
            }
        });
        return true;
    }

    /**
     * data and headers hold JSON object text; toString is used by the receive log.
     */
    public static class Model implements UnProguard {

        public String data;
        public String url;
        public String cache_key;
        public boolean show_loading;
        public boolean show_error;
        public String headers;
        public int timeoutInterval;

        @Override
        public String toString() {
            return "Model{" +
                    "data='" + data + '\'' +
                    ", url='" + url + '\'' +
                    ", cache_key='" + cache_key + '\'' +
                    ", show_loading=" + show_loading +
                    ", show_error=" + show_error +
                    ", headers='" + headers + '\'' +
                    ", timeoutInterval=" + timeoutInterval +
                    '}';
        }
    }
}
