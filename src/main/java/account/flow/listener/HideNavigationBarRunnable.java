/*
 * Runnable that hides the system navigation bar background view of the ad login screen activity
 * when run.
 */
package account.flow.listener;

import android.view.View;

import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;

import kotlin.jvm.internal.Intrinsics;

public final class HideNavigationBarRunnable implements Runnable {
   public final AccountSdkAdLoginScreenActivity activity;

   public HideNavigationBarRunnable(AccountSdkAdLoginScreenActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void run() {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // The lookup returns null when the window has no such view, and the method then does
      // nothing.
      View navigationBar = activity.findViewById(android.R.id.navigationBarBackground);
      if (navigationBar != null) {
         // INVISIBLE, so the view keeps its layout space.
         navigationBar.setVisibility(View.INVISIBLE);
      }
   }
}
