/*
 * Runnable that makes the activity's web fragment view visible when run, and does nothing if the
 * fragment or its view is null.
 */
package account.flow;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.activity.AccountSdkWebViewTransActivity;

public class WebViewVisibilityRunnable implements Runnable {
   public final AccountSdkWebViewTransActivity activity;

   public WebViewVisibilityRunnable(AccountSdkWebViewTransActivity activity) {
      this.activity = activity;
   }

   @Override
   public void run() {
      // The fragment is read when the runnable runs, not when it is built, so a fragment set after
      // posting is still found.
      Fragment fragment = activity.webFragment;
      if (fragment != null) {
         View view = fragment.getView();
         if (view != null) {
            view.setVisibility(View.VISIBLE);
         }
      }
   }
}
