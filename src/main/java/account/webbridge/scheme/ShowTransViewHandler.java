/*
 * Scheme handler that reveals the web fragment's view of a transparent web activity, switching to
 * the UI thread when needed, then posts an EmptyPlaceholder event.
 */
package account.webbridge.scheme;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;
import com.renvozo.webview.core.CommonWebView;

import account.flow.WebViewVisibilityRunnable;
import account.login.model.EmptyPlaceholder;

public class ShowTransViewHandler extends SchemeHandler {

  @Override
  public boolean handle(Uri uri, Activity context, CommonWebView webView) {
    // Any other activity, or null, is left untouched, but the request still counts as handled.
    if (context instanceof AccountSdkWebViewTransActivity) {
      AccountSdkWebViewTransActivity activity = (AccountSdkWebViewTransActivity) (context);
      // Make the fragment's view visible on the main thread
      if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
        Fragment fragment = activity.webFragment;
        if (fragment != null) {
          View fragmentView = fragment.getView();
          if (fragmentView != null) {
            fragmentView.setVisibility(View.VISIBLE);
          }
        }
      } else {
        // Off the main thread the view must not be touched directly, so the work is posted to the
        // UI thread.
        activity.runOnUiThread(new WebViewVisibilityRunnable(activity));
      }
      EventBus.getDefault().post(new EmptyPlaceholder());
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
