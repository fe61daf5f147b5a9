/*
 * Handles the cancel control on the quick bind page. It reports a full-screen event tagged with
 * the current mobile operator's statistics name, choosing the event code from the view model's
 * bind UI mode, and then hands control to the activity's bind mode handling.
 */
package account.bind.click;

import android.view.View;

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class QuickBindCancelListener implements View.OnClickListener {

    public final AccountQuickBindActivity activity;

    public QuickBindCancelListener(AccountQuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // CANCEL_AND_BIND gets one event code; every other mode, including null, falls to the else
        // branch and gets the other.
        if (activity.getViewModel().getBindUiMode() == BindUIMode.CANCEL_AND_BIND) {
            SceneType sceneType = SceneType.FULL_SCREEN;
            MobileOperator mobileOperator = activity.getMobileOperator();
            // The mobile operator must be set before this click. If it is null,
            // UninitializedPropertyAccessException is thrown, so no event is reported and
            // handleBindMode never runs.
            if (mobileOperator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
                throw null;
            }
            AccountStatistics.reportEventWithValue(sceneType, "13", "2", "C13A2L1S3", MobileOperator.getStaticsOperatorName(mobileOperator));
        } else {
            SceneType sceneType = SceneType.FULL_SCREEN;
            MobileOperator mobileOperator = activity.getMobileOperator();
            if (mobileOperator == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
                throw null;
            }
            AccountStatistics.reportEventWithValue(sceneType, "13", "2", "C13A2L1S4", MobileOperator.getStaticsOperatorName(mobileOperator));
        }
        activity.handleBindMode();
    }
}
