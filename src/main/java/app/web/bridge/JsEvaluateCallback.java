/*
 * Receives the result of a script run in a web view and hands it to a JsCallback, but only while
 * the view's activity is still alive. Results that arrive as JSON string literals are unquoted and
 * unescaped first; all other results, such as numbers or null, pass through unchanged.
 */
package app.web.bridge;

import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.webkit.ValueCallback;

import com.renvozo.webview.core.CommonWebView;

import java.io.IOException;
import java.io.StringReader;

import com.renvozo.account.util.CommonUtils;
import app.webh5.module.WebUtils;

public final class JsEvaluateCallback implements ValueCallback<String> {
    public JsEvaluateCallback(CommonWebView webView,
                       String script,
                       JsCallback callback) {
        this.webView = webView;
        this.script = script;
        this.callback = callback;
    }

    public final CommonWebView webView;
    /**
     * Javascript script.
     */
    public final String script;
    public final JsCallback callback;

    @Override
    public final void onReceiveValue(String value) {
        CommonWebView webView = this.webView;
        String script = this.script;
        JsCallback callback = this.callback;
        // Results that arrive after the activity is gone are dropped without reaching the
        // callback.
        if (webView.isActivityAlive()) {
            WebUtils.logVerbose("CommonWebView", "evaluateJavascript1: " + value + ", " + script);
            // A quoted result is a JSON string literal; decode it before passing it on.
            if (!TextUtils.isEmpty(value) && value.startsWith("\"") && value.endsWith("\"")) {
                JsonReader reader = null;
                try {
                    reader = new JsonReader(new StringReader(value));
                    // Lenient mode lets the reader accept a bare string as the top-level value;
                    // for example the raw result "a\"b", quotes included, is delivered as a"b.
                    reader.setLenient(true);
                    if (reader.peek() != JsonToken.NULL && reader.peek() == JsonToken.STRING) {
                        value = reader.nextString();
                    }
                    callback.onResult(value);
                } catch (IOException e) {
                    // A read failure is only logged, so the callback receives nothing for this
                    // result.
                    WebUtils.logDebug("CommonWebView", "evaluateJavascript" + e);
                } finally {
                    CommonUtils.closeSafely(reader);
                }
            } else {
                callback.onResult(value);
            }
        }
    }
}
