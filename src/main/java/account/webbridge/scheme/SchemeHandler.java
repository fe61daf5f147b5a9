package account.webbridge.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import java.lang.ref.WeakReference;

/**
 * Base for scheme handlers. The listener is held weakly so a handler does not keep its screen
 * alive.
 */
public abstract class SchemeHandler {

  public WeakReference<SchemeListener> listenerRef;

  /**
   * Returns null when no listener was set or when it has already been collected.
   */
  public SchemeListener getListener() {
    if (listenerRef != null) {
      return listenerRef.get();
    }
    return null;
  }

  /**
   * A null uri gives null instead of throwing.
   */
  public String getQueryParam(Uri uri, String name) {
    if (uri == null) {
      return null;
    }
    return uri.getQueryParameter(name);
  }

  public abstract void onBegin(Uri uri);

  /**
   * Returning true marks the scheme as consumed.
   */
  public abstract boolean handle(Uri uri, Activity context, CommonWebView webView);

  public abstract void onEnd(Uri uri);

  public interface SchemeListener {

    void onClose();

    void onMessage(String message);

    void onToast(String message);

    void onStep(int step);

    void onProgress(int pro);

    void setTitle(String title);

    void onFinish();

    void onErrorCode(int errorCode);

    void onStatusCode(int statusCode);

    void onRequestCode(int requestCode);

    void onResultCode(int resultCode);

    void onTabIndex(int index);

    void startIntent(Intent intent);

    void onResult(String requestId, String status, String s1);

    void onCancel();

    void onRefresh();

    void onRetry();

    void onBack();

  }

}
