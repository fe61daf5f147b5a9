/*
 * LiveData observer that switches the ad SMS login fragment to its verify page on each new phone
 * verification value.
 */
package account.flow.listener.screen;

import com.renvozo.library.account.activity.screen.fragment.AdSmsLoginFragment;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class AdSmsVerifyObserver implements Observer {
   public final AdSmsLoginFragment fragment;

   public AdSmsVerifyObserver(AdSmsLoginFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      // The cast throws if a value of another type is emitted.
      AccountSdkVerifyPhoneDataBean bean = (AccountSdkVerifyPhoneDataBean) o;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      fragment.showSmsVerifyPage(true);
   }
}
