/*
 * Handles the fallback action on the SMS login page: the back key goes to the child first, and the
 * fragment runs its own back handling only when the child does not consume it.
 */
package account.flow.listener.screen;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class SmsFallbackClickListener implements View.OnClickListener {
   public final SmsLoginFragment smsLoginFragment;

   public SmsFallbackClickListener(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(smsLoginFragment, "this$0");
      if (!smsLoginFragment.dispatchBackToChild(KeyEvent.KEYCODE_BACK, null)) {
         smsLoginFragment.handleBackPress();
      }
   }
}
