/*
 * Click listener for the SSO screen's back button; each click sends the fragment back through
 * goBack, with no logging or policy check.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.ScreenSsoFragment;

import kotlin.jvm.internal.Intrinsics;

public final class SsoBackClickListener implements View.OnClickListener {
   public final ScreenSsoFragment fragment;

   public SsoBackClickListener(ScreenSsoFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.goBack();
   }
}
