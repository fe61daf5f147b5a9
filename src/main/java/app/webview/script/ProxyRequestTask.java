/*
 * Performs a page's proxied network request on a worker thread and reports the outcome to the
 * page. When the network is up, the script's handler does a form POST or a GET against requestUrl.
 * The returned text must be empty or parse as a JSON object or array. Valid data is cached under
 * cacheKey and injected raw as the data field of an MTJs.postMessage call; anything else sends the
 * preset error response. Either way, finishOnDone then queues ProxyFinishTask on the main thread,
 * and on failure reloadOnFail queues ProxyReloadTask after it.
 */
package app.webview.script;

import android.text.TextUtils;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

import app.support.context.AppContext2;
import com.renvozo.account.util.CommonUtils;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;
import app.webview.callback.WebViewHandler;

import java.util.HashMap;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代理请求
 * 从网络上获取
 */
public final class ProxyRequestTask implements Runnable {
    public final MTCommandRequestProxyScript script;
    public final boolean usePost;
    /**
     * Form fields, used only for POST.
     */
    public final HashMap params;
    public final HashMap extraHeaders;
    public final RequestConfig requestConfig;
    /**
     * Empty or null disables caching.
     */
    public final String cacheKey;
    public final boolean finishOnDone;
    public final boolean reloadOnFail;

    public ProxyRequestTask(MTCommandRequestProxyScript script, boolean usePost, HashMap params, HashMap extraHeaders,
                     RequestConfig requestConfig, String cacheKey, boolean finishOnDone, boolean reloadOnFail) {
        this.script = script;
        this.usePost = usePost;
        this.params = params;
        this.extraHeaders = extraHeaders;
        this.requestConfig = requestConfig;
        this.cacheKey = cacheKey;
        this.finishOnDone = finishOnDone;
        this.reloadOnFail = reloadOnFail;
    }

    @Override
    public void run() {
        MTCommandRequestProxyScript script = this.script;
        boolean usePost = this.usePost;
        HashMap params = this.params;
        HashMap extraHeaders = this.extraHeaders;
        RequestConfig requestConfig = this.requestConfig;
        String cacheKey = this.cacheKey;
        boolean finishOnDone = this.finishOnDone;
        boolean reloadOnFail = this.reloadOnFail;
        // Fails fast with a NullPointerException before any logging or network work.
        Objects.requireNonNull(script);

        WebUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "start request");

        String result;
        if (CommonUtils.isNetworkAvailable(AppContext2.AppContext2)) {
            if (usePost) {
                // Without a handler, result stays null, which later counts as invalid.
                WebViewHandler commandScriptListener = script.commandListener;
                result = commandScriptListener != null
                        ? commandScriptListener.postForm(script.getActivity(), script.requestUrl, params, extraHeaders, requestConfig)
                        : null;
            } else {
                WebViewHandler commandScriptListener = script.commandListener;
                result = commandScriptListener != null
                        ? commandScriptListener.getResponse(script.getActivity(), script.requestUrl, extraHeaders, requestConfig)
                        : null;
            }
        } else {
            // Offline goes straight to the error path below.
            result = null;
            WebUtils.logWarning("CommonWebView[MTCommandRequestProxyScript]", "NetUtils.canNetworking == false");
        }

        // an empty response counts as valid, otherwise it has to be a JSON object or array
        boolean isValid = false;
        // A null result, from no network or no handler, is never valid.
        if (result != null) {
            if (!TextUtils.isEmpty(result)) {
                try {
                    // Parsed only to validate; the parsed object is discarded and result is
                    // forwarded as text.
                    new JSONObject(result);
                    isValid = true;
                } catch (JSONException e) {
                    WebUtils.logError("MTCommandWebH5Utils", e.toString(), e);
                    try {
                        new JSONArray(result);
                        isValid = true;
                    } catch (JSONException e2) {
                        WebUtils.logError("MTCommandWebH5Utils", e.toString(), e2);
                    }
                }
            } else {
                isValid = true;
            }
        }

        //获取数据成功
        if (isValid) {
            WebUtils.logInfo("CommonWebView[MTCommandRequestProxyScript]", "request data is valid");

            //保存到本地缓存
            if (!TextUtils.isEmpty(cacheKey) && !TextUtils.isEmpty(result)) {
                // Empty data is never written, so the key is left untouched.
                WebH5Utils.saveKeyValue2File(cacheKey, result);
            }

            if (TextUtils.isEmpty(result)) {
                // Keeps the injected script syntactically complete: data becomes an empty JS
                // string literal instead of nothing.
                result = " '' ";
            }
            // Example: handler code 7 and result {"a":1} give
            // javascript:MTJs.postMessage({handler: 7, data: {"a":1}});
            StringBuilder builder = new StringBuilder("javascript:MTJs.postMessage({handler: ")
                    .append(script.getHandlerCode()).append(", data: ").append(result).append("});");
            String jsCommand = builder.toString();

            //使用WebView提交一个任务
            script.doJsPostMessage(jsCommand);
            if (finishOnDone) {
                // Queued only after doJsPostMessage has been called.
                script.runOnMainThread(new ProxyFinishTask(script));
            }
        } else {
            WebUtils.logDebug("CommonWebView[MTCommandRequestProxyScript]", "request data is not valid" + result);
            script.doJsPostMessage(CoroutineLauncher.errorResponse(script.getHandlerCode(), 110));
            if (finishOnDone) {
                script.runOnMainThread(new ProxyFinishTask(script));
            }
            // On failure both tasks can be queued, finish first and then reload.
            if (reloadOnFail) {
                script.runOnMainThread(new ProxyReloadTask(script));
            }
        }
    }
}
