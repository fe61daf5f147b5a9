/*
 * Reads from or writes to a key-value store for a page whose host is on the white list. The
 * parameter string is parsed by hand into a key and a value. The protocol URI's host then picks
 * the task: localstorageget runs ReadCacheTask with the key, and any other host runs
 * SaveStorageTask with the whole model. Both tasks are started through CoroutineLauncher.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import app.webview.CoroutineLauncher;
import app.webview.script.BaseScript2;
import app.webview.script.ReadCacheTask;
import app.webview.script.SaveStorageTask;
import app.webh5.module.WebUtils;

import org.json.JSONObject;

public class MTCommandStorageScript extends BaseScript2 {

    @Override
    public boolean isNeedProcessInterval() {
        return false;
    }

    public MTCommandStorageScript(Activity activity, CommonWebView engineWebKitView, Uri protocol) {
        super(activity, engineWebKitView, protocol);
    }

    public static class Model implements UnProguard {
        public String key;
        public String value;
    }

    @Override
    public boolean execute() {
        // A host that is not on the white list gets no parameters read and no task started.
        if (!isWhiteListHost()) {
            WebUtils.logDebug("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        requestParams(new ParamRequest<Model>(Model.class) {
            @Override
            public void handleJson(String mtJsParamString) {
                if (mtJsParamString == null) return;

                Model model = new Model();

                // A missing key gives "" from optString; for example, {"key":"a"} yields key "a"
                // and value "", while malformed JSON leaves both fields null.
                try {
                    JSONObject jsonObject = new JSONObject(mtJsParamString);
                    model.key = jsonObject.optString("key");
                    model.value = jsonObject.optString("value");
                } catch (Exception e) {
                }

                handleModel(model);
            }

            @Override
            public void handleModel(final Model model) {
                final MTCommandStorageScript script = MTCommandStorageScript.this;
                Uri uri = script.getProtocolUri();
                // Without a protocol URI neither task runs.
                if (uri != null) {
                    String host = uri.getHost();
                    boolean isRead = host != null && "localstorageget".equals(host);
                    Runnable runnable = isRead ? new ReadCacheTask(script, model.key) : new SaveStorageTask(script, model);
                    CoroutineLauncher.launch(runnable);
                }
            }
        });

        return true;
    }
}
