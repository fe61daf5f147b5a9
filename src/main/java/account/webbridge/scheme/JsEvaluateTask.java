/*
 * Runnable that holds a web view and a script and, when run, evaluates the script in that view
 * without a result callback.
 */
package account.webbridge.scheme;

import com.renvozo.webview.core.CommonWebView;

/**
 * Executes Javascript.
 *
 */
public final class JsEvaluateTask implements Runnable {

  public final CommonWebView webView;
  public final String script;

  public JsEvaluateTask(CommonWebView webView, String script) {
    this.webView = webView;
    this.script = script;
  }

  @Override
  public final void run() {
    webView.evaluateJavascript(script, null);
  }
}
