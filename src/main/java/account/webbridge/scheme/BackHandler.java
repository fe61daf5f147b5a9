/*
 * Scheme handler that forwards a back request from the web page to the registered listener's
 * onBack, doing nothing if no listener is alive.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class BackHandler extends SchemeHandler {

  @Override
  public boolean handle(Uri uri, Activity context, CommonWebView webView) {
    SchemeListener listener = getListener();
    if (listener != null) {
      listener.onBack();
    }
    return true;
  }

  @Override
  public void onBegin(Uri uri) {
  }

  @Override
  public void onEnd(Uri uri) {
  }

}
