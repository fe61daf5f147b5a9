/*
 * Scheme handler that posts an ActivityHolder wrapping the given activity on the default EventBus;
 * the activity is not null-checked, and the request is always reported handled.
 */
package account.webbridge.scheme;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;

import account.login.model.ActivityHolder;

public class PostEventHandler extends SchemeHandler {

  @Override
  public boolean handle(Uri uri, Activity context, CommonWebView webView) {
    EventBus.getDefault().post(new ActivityHolder(context));
    return true;
  }

  @Override
  public void onBegin(Uri uri) {
  }

  @Override
  public void onEnd(Uri uri) {
  }

}
