/*
 * Base for scripts that act on a protocol URI sent from a web page, holding the activity and web
 * view only through weak references so a pending script never keeps them alive. Subclasses
 * implement execute and isNeedProcessInterval. Parameters come from the URI query, optionally
 * parsed as JSON, or are fetched from the page by running JavaScript when a handler code is
 * present. ParamRequest turns that JSON into a model for handleModel, and results reach the page
 * through tasks posted to the activity's UI thread.
 */
package app.webview.script;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.support.context.AppContext2;
import app.webh5.module.GsonHolder2;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.callback.DefaultProtocolHandlers;
import app.webview.callback.MediaChooseProvider;
import app.webview.callback.PermissionRequester;
import app.webview.callback.ResultCallback;
import app.webview.callback.UploadProtocolHandler;
import app.webview.callback.VideoHandler;
import app.webview.callback.WebViewHandler;
import app.webview.protocol.action.WebViewResult;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseScript2 {
    /**
     * Query parameter holding the page-side callback number; whether it is present decides if
     * requestParams asks the page or reads the URI.
     */
    public static final String PARAM_HANDLER = "handler";
    public final WeakReference<Activity> activityRef;
    public final WeakReference<CommonWebView> webViewRef;
    public final Uri protocolUri;
    public WebViewHandler commandListener;

    public MediaChooseProvider getAppCommandScriptListener() {
        return DefaultProtocolHandlers.mediaHandler;
    }

    public String getParam(String name) {
        if (protocolUri != null) {
            // '#' is swapped for a placeholder before parsing because Uri treats everything after
            // '#' as the fragment; ?a=1#2&b=3 would otherwise give b as null. The placeholder is
            // turned back into '#' in the returned value.
            Uri uri = Uri.parse(protocolUri.toString().replaceAll("#", "@_@"));
            if (uri.isHierarchical()) {
                String value = uri.getQueryParameter(name);
                // Empty and missing values both return null, and an opaque URI such as mailto:x
                // has no query, so it also gives null.
                if (!TextUtils.isEmpty(value)) {
                    return value.replaceAll("@_@", "#");
                }
            } else {
                WebUtils.logDebug("MTScript", String.format("uri[%s] isHierarchical == False when getParam!", uri.toString()));
            }
        }
        return null;
    }

    /**
     * Tries each value as a JSON object, then a JSON array, then keeps it as text;
     * ?a={"x":1}&b=[1,2]&c=hi gives a to a map {x=1}, b to the list ["1","2"] and c to "hi".
     * Returns null for a null or opaque URI or one with no query parameters.
     */
    public HashMap<String, Object> getParamMap() {
        if (protocolUri != null) {
            Uri uri = Uri.parse(protocolUri.toString().replaceAll("#", "@_@"));
            Set<String> paramNames = uri.isHierarchical() ? uri.getQueryParameterNames() : null;
            if (paramNames != null && paramNames.size() > 0) {
                HashMap<String, Object> params = new HashMap<>(paramNames.size());
                for (String paramName : paramNames) {
                    // getParam parses the URI again and restores '#'; an empty value comes back
                    // null and is stored as a null entry.
                    String value = getParam(paramName);
                    if (TextUtils.isEmpty(value)) {
                        params.put(paramName, value);
                        continue;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(value);
                        HashMap<String, Object> jsonParams = new HashMap<>();
                        for (Iterator<?> i = jsonObject.keys(); i.hasNext(); ) {
                            String key = String.valueOf(i.next());
                            // Only the top level becomes a map; nested values keep the types
                            // org.json produced, such as JSONObject, JSONArray or numbers.
                            jsonParams.put(key, jsonObject.get(key));
                        }
                        params.put(paramName, jsonParams);
                        Debug.b("MTScript", "getParamMap, is jsonObject", null);
                        continue;
                    } catch (Exception e) {
                        // not a JSON object, try a JSON array next
                    }
                    try {
                        JSONArray jsonArray = new JSONArray(value);
                        List<Object> jsonParams = new ArrayList<>(jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Elements are stored as strings, so [1,true] becomes ["1","true"].
                            jsonParams.add(jsonArray.getString(i));
                        }
                        params.put(paramName, jsonParams);
                        Debug.b("MTScript", "getParamMap, is jsonArray", null);
                    } catch (Exception e) {
                        // Any parse failure keeps the raw string, so a value like {oops stays
                        // text.
                        params.put(paramName, value);
                        Debug.b("MTScript", "getParamMap, is normal string", null);
                    }
                }
                return params;
            }
        }
        return null;
    }

    /**
     * Because only weak references are kept, getActivity and getWebView return null once those
     * objects are collected.
     */
    public BaseScript2(Activity activity, CommonWebView webView, Uri protocolUri) {
        activityRef = new WeakReference<>(activity);
        webViewRef = new WeakReference<>(webView);
        this.protocolUri = protocolUri;
    }

    public PermissionRequester getAbTestingListener() {
        return DefaultProtocolHandlers.permissionRequester;
    }

    public Activity getActivity() {
        return activityRef.get();
    }

    public String getDefaultCmdJsPost() {
        return new StringBuilder("javascript:MTJs.postMessage({handler: ").append(getHandlerCode()).append("});").toString();
    }

    public ResultCallback getEventListener() {
        return DefaultProtocolHandlers.eventReporter;
    }

    public String getHandlerCode() {
        String handlerCode = getParam(PARAM_HANDLER);
        // Only an optional minus sign followed by digits passes, so only a number is ever placed
        // into the generated JavaScript; 12 or -3 pass through, while a missing value, 1.5 or 12a
        // become "0".
        return TextUtils.isEmpty(handlerCode) || !handlerCode.matches("-?\\d+") ? "0" : handlerCode;
    }

    public String getOriginalUrl() {
        // Percent escapes are decoded, so %20 becomes a space; null when there is no URI.
        return protocolUri == null ? null : Uri.decode(protocolUri.toString());
    }

    public boolean getParamBoolean(String name) {
        String value = getParam(name);
        // Missing gives false; otherwise only a case-insensitive "true" gives true.
        return !TextUtils.isEmpty(value) && Boolean.parseBoolean(value);
    }

    /**
     * Gives 0 for missing, empty, non-numeric or out-of-range text such as 2147483648, logging an
     * error in the last two cases.
     */
    public int getParamInt(String name) {
        String value = getParam(name);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (Exception error) {
            WebUtils.logError("CommonWebView", error.toString(), error);
            return 0;
        }
    }

    public String getProtocolString() {
        // Unlike getOriginalUrl, this keeps escapes and returns "" instead of null.
        return protocolUri == null ? "" : protocolUri.toString();
    }

    public Uri getProtocolUri() {
        return protocolUri;
    }

    public String getRequestParamJS() {
        return new StringBuilder("MTJs.getParams(").append(getHandlerCode()).append(")").toString();
    }

    public UploadProtocolHandler getUploadScriptListener() {
        return DefaultProtocolHandlers.uploadHandler;
    }

    public VideoHandler getVideoScriptListener() {
        return DefaultProtocolHandlers.videoHandler;
    }

    public CommonWebView getWebView() {
        return webViewRef.get();
    }

    public boolean hasHandlerCode() {
        // Any non-empty value counts, even one that getHandlerCode turns into "0".
        return !TextUtils.isEmpty(getParam(PARAM_HANDLER));
    }

    public abstract boolean isNeedProcessInterval();

    public boolean isWhiteListHost() {
        CommonWebView webView = webViewRef.get();
        // False once the web view has been collected; otherwise decided from the page's current
        // URL.
        return webView != null && WebH5Utils.isUrlAllowed(webView.getUrl());
    }

    public <T extends UnProguard> void requestParams(ParamRequest<T> request) {
        requestParams(false, request);
    }

    /**
     * With a handler code the page is asked, and its JSON reaches the request later through the
     * executeJavascript callback; if the web view is gone the request is never called. Without
     * one, the query map is serialized with Gson and handled at once, or null is passed when there
     * are no parameters.
     */
    public <T extends UnProguard> void requestParams(boolean directEvaluate, ParamRequest<T> request) {
        if (request != null) {
            if (hasHandlerCode()) {
                CommonWebView webView = getWebView();
                if (webView != null) {
                    webView.executeJavascript(getRequestParamJS(), directEvaluate, json -> request.handleJson(json));
                }
            } else {
                HashMap<String, Object> params = getParamMap();
                request.handleJson(params == null ? null : GsonHolder2.getGson().toJson(params));
            }
        }
    }

    public <T extends UnProguard> void requestParamsByEvaluate(ParamRequest<T> request) {
        requestParams(true, request);
    }

    public void runOnMainThread(Runnable task) {
        // When the activity has been collected the task is dropped without notice, so results sent
        // after the screen closes are lost.
        Activity activity = activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    public void setCommandScriptListener(WebViewHandler listener) {
        commandListener = listener;
    }

    public abstract boolean execute();

    public abstract class ParamRequest<T extends UnProguard> {
        public final Class<T> modelClass;

        public ParamRequest(Class<T> modelClass) {
            this.modelClass = modelClass;
            boolean isDebug;
            // Any failure reading the app info is treated as a non-debuggable build.
            try {
                isDebug = (AppContext2.AppContext2.getApplicationInfo().flags
                        & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Exception unused) {
                isDebug = false;
            }
            WebUtils.logInfo("CommonWebView", "isDebug:" + isDebug);
            // In debuggable builds the model is created once up front, so a class with no
            // accessible no-argument constructor fails here at once. Otherwise it would fail later
            // in handleJson's fallback.
            if (isDebug && modelClass != null) {
                try {
                    Object ins = modelClass.newInstance();// When class is not static or not public.
                } catch (Exception e) {
                    throw new IllegalArgumentException("代码错误:当前的参数模型class, 对外不可见! 请修改class的可见性 eg:[public static class Model implements UnProguard]");
                }
            }
        }

        public void handleJson(String paramJson) {
            Debug.b("MTScript", "Auto parse json:" + paramJson, null);
            T t = null;
            try {
                // Gson returns null for null input and parse errors are logged, so both cases fall
                // through to the default instance below.
                t = GsonHolder2.getGson().fromJson(paramJson, (Type) modelClass);
            } catch (Exception e) {
                WebUtils.logError("CommonWebView", e.toString(), e);
            }
            if (t == null) {
                Debug.c("MTScript", "Auto parse json to model failed, use the default model instance.", null);
                try {
                    t = modelClass.newInstance();
                } catch (Exception e) {
                    WebUtils.logError("CommonWebView", e.toString(), e);
                }
            }
            // handleModel is skipped only when both parsing and newInstance fail.
            if (t != null) {
                handleModel(t);
            }
        }

        public abstract void handleModel(T model);
    }

    public String toJsonString(Object obj) {
        // null becomes an empty JSON object instead of Gson's "null".
        return obj == null ? "{}" : GsonHolder2.getGson().toJson(obj);
    }

    @Deprecated
    public synchronized void doJsPostMessage(String jsonString) {
        // Empty input is ignored; the task is scheduled on the UI thread and lost if the activity
        // is gone.
        if (!TextUtils.isEmpty(jsonString)) {
            runOnMainThread(new LoadUrlTask(this, jsonString));
        }
    }

    public synchronized void evaluateJavascript(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            runOnMainThread(new EvaluateJsTask(this, jsonString));
        }
    }

    public synchronized void evaluateJavascript(WebViewResult result) {
        // The result is serialized with Gson and wrapped in a MTJs.postMessage call before being
        // scheduled like any other script string.
        String jsonString = "javascript:MTJs.postMessage(" + GsonHolder2.getGson().toJson(result) + ");";
        evaluateJavascript(jsonString);
    }
}
