/*
 * Runs after the bridge bootstrap script has been evaluated and, if the page URL passes
 * WebH5Utils.isUrlAllowed, sends the page an '_init_' event through MTJs.dispatchEvent. The
 * payload starts with app version, device and test flags. One of two sources on the CommonWebView
 * then extends it: either the object-typed init params and extra data, or the string-typed params
 * and extra data, which are passed through Utils.encode value by value.
 */
package app.web.bridge;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import app.web.Utils;
import app.webh5.module.GsonHolder2;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;

import com.renvozo.account.util.CommonUtils;
import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public final class InitScriptCallback implements ValueCallback {
    
    /**
     * Client whose webView supplies the URL, the init params and the target for
     * evaluateJavascript.
     */
    public final CommonWebViewClient bridgeHost;
    
    public InitScriptCallback(CommonWebViewClient webViewClient) {
        bridgeHost = webViewClient;
    }
    
    @Override
    public final void onReceiveValue(Object value) {
        CommonWebViewClient bridgeHost = this.bridgeHost;
        String result = (String) value;
        if (WebH5Utils.isUrlAllowed(bridgeHost.webView.getUrl())) {
            CommonWebView commonWebView = bridgeHost.webView;
            Map<String, Object> newExtraJsInitParams = commonWebView.getNewExtraJsInitParams();
            String finalJs = null;
            // The object-typed path wins when its param map is non-empty or its extra data is
            // non-null; otherwise the string-typed values are used, so setting either object-typed
            // field hides the string-typed ones completely.
            if (newExtraJsInitParams != null && !newExtraJsInitParams.isEmpty() || commonWebView.getNewExtraData
                    () != null) {
                Object data = commonWebView.getNewExtraData();
                String language = commonWebView.getWebLanguage();
                Map<String, Object> map = new HashMap<>();
                map.put("appVersion", CommonUtils.getVersionName());
                // In basic mode only version, test flag, platform, soft id, debug flag and data
                // are sent; width, model, RAM and language are left out.
                if (!CommonWebView.basicMode) {
                    int totalMemoryMb = WebH5Utils.getTotalMemoryMb();
                    map.put("width", WebH5Utils.getScreenWidthDp());
                    map.put("device", Build.MODEL);
                    map.put("ram", totalMemoryMb);
                    // Devices reporting under 1024 MB of total memory are flagged: 768 gives
                    // lowMachine true, 1024 or 2048 give false.
                    map.put("lowMachine", totalMemoryMb < 1024);
                    map.put("language", language);
                }
                map.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
                map.put("platform", 2);
                map.put("softid", commonWebView.getCurrentSoftId());
                map.put("h5debug", CommonWebView.getIsForDeveloper());
                map.put("data", data);
                // putAll runs after the built-in keys, so a caller param named "platform" would
                // overwrite the value 2.
                if (newExtraJsInitParams != null && newExtraJsInitParams.size() > 0) {
                    map.putAll(newExtraJsInitParams);
                }
                // Throws NullPointerException when no H5 config is set, although the config itself
                // is not used to build the script.
                Objects.requireNonNull(CommonWebView.getWebH5Config());
                finalJs = "javascript:MTJs.dispatchEvent('_init_', "+GsonHolder2.getGson().toJson(map)+");";
            } else {
                String extraData = commonWebView.getExtraData();
                Map<String, String> extraJsInitParams = commonWebView.getExtraJsInitParams();
                String language = commonWebView.getWebLanguage();
                long currentTimeMillis = System.currentTimeMillis();
                Map<String, Object> map = new HashMap<>();
                map.put("appVersion", CommonUtils.getVersionName());
                if (!CommonWebView.basicMode) {
                    int totalMemoryMb = WebH5Utils.getTotalMemoryMb();
                    map.put("width", WebH5Utils.getScreenWidthDp());
                    map.put("device", Build.MODEL);
                    map.put("ram", totalMemoryMb);
                    map.put("lowMachine", totalMemoryMb < 1024);
                    map.put("language", language);
                }
                map.put("istest", CommonWebView.getIsForTest() ? 1 : 0);
                map.put("platform", 2);
                map.put("softid", commonWebView.getCurrentSoftId());
                map.put("h5debug", CommonWebView.getIsForDeveloper());
                if (extraJsInitParams != null && extraJsInitParams.size() > 0) {
                    for (Map.Entry<String, String> entry : extraJsInitParams.entrySet()) {
                        // Each string value goes through Utils.encode before serialization, while
                        // the object-typed path puts raw objects into the map.
                        map.put(entry.getKey(), Utils.encode(entry.getValue()));
                    }
                }
                // A null or empty extra data string leaves the "data" key out instead of sending
                // an empty value.
                if (!TextUtils.isEmpty(extraData)) {
                    map.put("data", Utils.encode(extraData));
                }
                Objects.requireNonNull(CommonWebView.getWebH5Config());
                finalJs = "javascript:MTJs.dispatchEvent('_init_', "+GsonHolder2.getGson().toJson(map)+");";
                // Logs the milliseconds spent building this payload, measured from the timestamp
                // taken at the start of the branch.
                WebUtils.logInfo("CommonWebView", new StringBuilder("duration ").append(System.currentTimeMillis() -
                                currentTimeMillis).toString());
            }
            // The null callback discards whatever the init dispatch returns.
            commonWebView.evaluateJavascript(finalJs, null);
        }
    }
}
