package account.flow.listener.screen;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

/**
 * Requests a code only when the interceptor for type 4 does not consume the request.
 */
public final class SmsFallbackClickListener implements View.OnClickListener {
   public final SmsLoginFragment smsLoginFragment;

   public SmsFallbackClickListener(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void onClick(View view) {
      SmsLoginFragment fragment = this.smsLoginFragment;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      if (!fragment.dispatchBackToChild(KeyEvent.KEYCODE_BACK, null)) {
         fragment.handleBackPress();
      }
   }
}
