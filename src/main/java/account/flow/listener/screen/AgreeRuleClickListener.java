/*
 * Toggles the agreement check icon on click, pushes the new state into the view model's policy
 * LiveData, and logs an access click for the page.
 */
package account.flow.listener.screen;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.library.account.activity.screen.fragment.AccountAgreeRuleFragment;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class AgreeRuleClickListener implements View.OnClickListener {
   public final AccountAgreeRuleFragment fragment;

   public AgreeRuleClickListener(AccountAgreeRuleFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      boolean selected = fragment.getBinding().checkIcon.isSelected();
      ImageView agreeCheckView = fragment.getBinding().checkIcon;
      // The new state is the inverse of the icon's current selection; for example, an unselected
      // icon becomes agreed.
      boolean agreed = !selected;
      agreeCheckView.setSelected(agreed);
      // Setting the LiveData value notifies any active observers of the policy state.
      fragment.getViewModel().getPolicyAccepted().setValue(agreed);
      AccountAccessPage page = new AccountAccessPage(fragment.getViewModel().getSceneType(), fragment.getViewModel().getScreenName());
      page.setElementName("check");
      page.isAgree = selected;
      MobileOperator operator = fragment.getViewModel().getMobileOperator();
      // The carrier name stays null when no operator is known.
      page.carrierName = operator == null ? null : operator.getOperatorName();
      page.scenesEnter = fragment.getViewModel().getSourceTag();
      AccountStatistics.logAccessClick(page);
   }
}
