/*
 * Scheme handler that finishes the hosting activity; a null activity is skipped, and the request
 * counts as handled either way.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

public class CloseActivityHandler extends SchemeHandler {

  @Override
  public boolean handle(Uri uri, Activity context, CommonWebView webView) {
    if (context != null) {
      context.finish();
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
