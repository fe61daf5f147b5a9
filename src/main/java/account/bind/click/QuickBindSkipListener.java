/*
 * Handles the skip control on the quick bind page. It reports a full-screen event tagged with the
 * mobile operator's statistics name, then opens the regular bind page through the view model,
 * passing true.
 */
package account.bind.click;

import android.view.View;

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class QuickBindSkipListener implements View.OnClickListener {

    public final AccountQuickBindActivity activity;

    public QuickBindSkipListener(AccountQuickBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        SceneType sceneType = SceneType.FULL_SCREEN;
        MobileOperator mobileOperator = activity.getMobileOperator();
        // The report and the page switch happen only when the operator is set. Otherwise
        // UninitializedPropertyAccessException is thrown, and nothing is reported or opened.
        if (mobileOperator != null) {
            AccountStatistics.reportEventWithValue(sceneType, "13", "2", "C13A2L1S7", MobileOperator.getStaticsOperatorName(mobileOperator));
            AccountQuickBindViewModel viewModel = activity.getViewModel();
            Intrinsics.checkNotNullExpressionValue(viewModel, "viewModel");
            viewModel.openBindPage(activity, true);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
        throw null;
    }
}
