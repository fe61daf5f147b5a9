/*
 * Click listener that sends a click through the ad SMS login fragment's back-key handling, as if
 * the back key were pressed with no key event.
 */
package account.flow.listener.screen;

import android.view.KeyEvent;
import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;

import kotlin.jvm.internal.Intrinsics;

public final class AdSmsCodeClickListener implements View.OnClickListener {
   public final AdSmsLoginFragment fragment;

   public AdSmsCodeClickListener(AdSmsLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.handleBackKey(KeyEvent.KEYCODE_BACK, null);
   }
}
