/*
 * LiveData observer that passes each phone verification result unchanged to the SMS login
 * fragment's switchSmsPage.
 */
package account.flow.listener.screen;

import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class SmsVerifyResultObserver implements Observer {
   public final SmsLoginFragment smsLoginFragment;

   public SmsVerifyResultObserver(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void onChanged(Object o) {
      // A value of any other type makes this cast throw.
      AccountSdkVerifyPhoneDataBean bean = (AccountSdkVerifyPhoneDataBean) o;
      Intrinsics.checkNotNullParameter(smsLoginFragment, "this$0");
      smsLoginFragment.switchSmsPage(bean);
   }
}
