/*
 * LiveData observer that copies the policy acceptance value onto the selected state of the
 * agreement check icon.
 */
package account.flow.listener.screen;

import android.widget.ImageView;

import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;

import androidx.lifecycle.Observer;
import kotlin.jvm.internal.Intrinsics;

public final class AgreeRuleObserver implements Observer {
   public final AccountAgreeRuleFragment fragment;

   public AgreeRuleObserver(AccountAgreeRuleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onChanged(Object o) {
      Boolean isAgree = (Boolean) o;
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      ImageView agreeCheckView = fragment.getBinding().checkIcon;
      // A null value fails this check before the icon is touched, because setSelected needs a
      // primitive boolean.
      Intrinsics.checkNotNullExpressionValue(isAgree, "isAgree");
      agreeCheckView.setSelected(isAgree);
   }
}
