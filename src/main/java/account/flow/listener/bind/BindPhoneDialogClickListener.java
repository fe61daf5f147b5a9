/*
 * Click listener that forwards every click to the bind phone dialog activity's onButtonClick,
 * whichever view was clicked.
 */
package account.flow.listener.bind;

import android.view.View;

import com.renvozo.library.account.activity.screen.bind.AccountSdkBindPhoneDialogActivity;

public final class BindPhoneDialogClickListener implements View.OnClickListener {
   public final AccountSdkBindPhoneDialogActivity activity;

   public BindPhoneDialogClickListener(AccountSdkBindPhoneDialogActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.onButtonClick();
   }
}
