/*
 * Handles the "more" button of the expandable platform area: it reports a page event for known
 * scene codes, logs an access click, then expands the layout.
 */
package account.flow.listener.screen;

import android.view.View;

import com.renvozo.library.account.activity.screen.fragment.AccountPlatformExpandableFragment;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.analytics.access.AccountAccessPage;
import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class PlatformMoreClickListener implements View.OnClickListener {
   public final AccountPlatformExpandableFragment fragment;

   public PlatformMoreClickListener(AccountPlatformExpandableFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(fragment, "this$0");
      // Scene code 3 reports under "10" and "C10A2L1S2", and code 4 under "4" and "C4A2L1S2", both
      // as HALF_SCREEN. Any other code reports no page event here.
      int sceneId = fragment.getViewModel().getSceneCode();
      SceneType type;
      String sceneCode;
      String clickCode;
      if (sceneId != 3) {
         if (sceneId == 4) {
            type = SceneType.HALF_SCREEN;
            sceneCode = "4";
            clickCode = "C4A2L1S2";
            account.net.interceptor.AccountStatistics.reportPageEvent(type, sceneCode, "2", clickCode);
         }
      } else {
         type = SceneType.HALF_SCREEN;
         sceneCode = "10";
         clickCode = "C10A2L1S2";
         account.net.interceptor.AccountStatistics.reportPageEvent(type, sceneCode, "2", clickCode);
      }
      AccountAccessPage page = new AccountAccessPage(fragment.getViewModel().getSceneType(), fragment.getViewModel().getScreenName());
      page.setElementName("more");
      // The access log is written for every scene code, including codes that skipped the page
      // event.
      page.isAgree = fragment.getViewModel().isPolicyAccepted();
      // With no operator, the carrier name is left unset on the page record.
      if (fragment.getViewModel().getMobileOperator() != null) {
         page.carrierName = MobileOperator.getStaticsOperatorName(fragment.getViewModel().getMobileOperator());
      }
      AccountStatistics.logAccessClick(page);
      // The layout expands last, after both reports have been sent.
      fragment.showExpandableLayout();
   }
}
