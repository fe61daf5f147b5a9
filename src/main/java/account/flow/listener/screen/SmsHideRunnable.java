package account.flow.listener.screen;

import account.login.ui.AccountBaseFragment;
import kotlin.jvm.internal.Intrinsics;

/**
 * Navigates back from the SMS screen when run.
 */
public final class SmsHideRunnable implements Runnable {
   public final SmsLoginFragment smsLoginFragment;

   public SmsHideRunnable(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void run() {
      AccountBaseFragment fragment = this.smsLoginFragment;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.goBack();
   }
}
