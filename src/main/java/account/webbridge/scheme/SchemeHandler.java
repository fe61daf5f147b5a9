/*
 * Base type for handlers of page scheme requests: subclasses implement onBegin, handle and onEnd,
 * and reach back to the host through a weakly held listener of callbacks.
 */
package account.webbridge.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

public abstract class SchemeHandler {

  /**
   * Weak, so a handler does not keep the listener alive; it is public and may be null.
   */
  public WeakReference<SchemeListener> listenerRef;

  /**
   * Returns null when no reference was set or the listener was collected, so callers must
   * null-check.
   */
  public SchemeListener getListener() {
    if (listenerRef != null) {
      return listenerRef.get();
    }
    return null;
  }

  /**
   * A null uri yields null instead of failing.
   */
  public String getQueryParam(Uri uri, String name) {
    if (uri == null) {
      return null;
    }
    return uri.getQueryParameter(name);
  }

  public abstract void onBegin(Uri uri);

  public abstract boolean handle(Uri uri, Activity context, CommonWebView webView);

  public abstract void onEnd(Uri uri);

  public interface SchemeListener {

    void onClose();

    void onWebViewTitle(String title);

    void onSelectDate(String startTime);

    void onGoogleLogin(int action);

    void onQqLogin(int action);

    void onSelectCountryCode(String country);

    void onFinish();

    void onYyLogin(int action);

    void onWechatLogin(int action);

    void onHuaweiLogin(int action);

    void onWeiboLogin(int action);

    void onFacebookLogin(int action);

    void startIntent(Intent intent);

    void setRightTitle(String remove, String text, String disabled);

    void onCancel();

    void onRelogin();

    void onBackContinue();

    void onBack();

  }

}
