/*
 * Scheme handler that logs the user out: it logs out of MTYYSDK, clears the stored login state,
 * then announces the exit both over EventBus and through the session's event dispatcher.
 */
package account.webbridge.scheme;

import org.greenrobot.eventbus.EventBus;
import android.app.Activity;
import android.net.Uri;

import com.renvozo.library.account.yy.MTYYSDK;
import com.renvozo.webview.core.CommonWebView;

import account.internal.SessionStore;
import account.login.model.ActivityRefWrapper;
import account.session.AccountSession;
import app.account.event.AccountLiveEvent;

public class ExitAccountHandler extends SchemeHandler {

  @Override
  public boolean handle(Uri uri, Activity context, CommonWebView webView) {
    // Returns false with nothing cleared when no activity is given, since both notifications carry
    // it.
    if (context == null) {
      return false;
    }
    MTYYSDK.Companion.logout();
    SessionStore.clearLoginState(true);
    EventBus.getDefault().post(new ActivityRefWrapper(context));
    AccountSession.eventDispatcher
      .setValue(new AccountLiveEvent(13, new ActivityRefWrapper(context)));
    return true;
  }

  @Override
  public void onBegin(Uri uri) {
  }

  @Override
  public void onEnd(Uri uri) {
  }

}
