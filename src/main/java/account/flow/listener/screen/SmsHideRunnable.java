/*
 * Runnable that calls the SMS login fragment's goBack when run, after a null check on the captured
 * fragment.
 */
package account.flow.listener.screen;

import kotlin.jvm.internal.Intrinsics;

public final class SmsHideRunnable implements Runnable {
   public final SmsLoginFragment smsLoginFragment;

   public SmsHideRunnable(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void run() {
      Intrinsics.checkNotNullParameter(smsLoginFragment, "this$0");
      smsLoginFragment.goBack();
   }
}
