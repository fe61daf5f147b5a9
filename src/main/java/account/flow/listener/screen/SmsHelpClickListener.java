/*
 * Handles the help button on the SMS login pages: it logs the click against the input or the
 * verify screen, then opens the help center with the phone's area code and number.
 */
package account.flow.listener.screen;

import android.content.Context;
import android.view.View;

import com.renvozo.library.account.activity.help.AccountSdkHelpCenterActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class SmsHelpClickListener implements View.OnClickListener {
   public final SmsLoginFragment smsLoginFragment;

   public SmsHelpClickListener(SmsLoginFragment smsLoginFragment) {
      this.smsLoginFragment = smsLoginFragment;
   }

   @Override
   public final void onClick(View view) {
      Intrinsics.checkNotNullParameter(smsLoginFragment, "this$0");
      Intrinsics.checkNotNullParameter(view, "v");
      // The input screen logs the policy flag; the verify screen logs null in its place and uses a
      // different trailing argument.
      if (smsLoginFragment.isSmsInputShowing()) {
         AccountStatistics.logFullClickWithDefaults(ScreenName.SMS, "help", smsLoginFragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
      } else {
         AccountStatistics.logFullClickWithDefaults(ScreenName.SMS_VERIFY, "help", null, null, null, null, 60);
      }
      AccountSdkHelpCenterActivity.Companion companion = AccountSdkHelpCenterActivity.Companion;
      Context context = view.getContext();
      Intrinsics.checkNotNullExpressionValue(context, "v.context");
      AccountSdkPhoneExtra phoneExtra = smsLoginFragment.getLoginViewModel().phoneExtra;
      String areaCode;
      // When the phone extra or its area code is missing, the area code falls back to "86".
      if (phoneExtra == null || (areaCode = phoneExtra.phoneCc) == null) {
         areaCode = "86";
      }
      AccountSdkPhoneExtra currentPhoneExtra = smsLoginFragment.getLoginViewModel().phoneExtra;
      String phone;
      // A missing number falls back to an empty string, so start never receives null for it.
      if (currentPhoneExtra == null || (phone = currentPhoneExtra.phoneNum) == null) {
         phone = "";
      }
      companion.start(context, 2, areaCode, phone);
   }
}
