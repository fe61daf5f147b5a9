/*
 * Starts quick binding when its control is clicked. It reports a full-screen event tagged with the
 * mobile operator's statistics name, asks the view model for a quick token with the argument
 * "full", and observes the result with the activity as lifecycle owner. Each delivered result goes
 * to a QuickBindResultObserver holding the same phone, which binds on success or counts the
 * failure.
 */
package account.bind.click;

import android.view.View;

import com.renvozo.library.account.activity.bind.AccountQuickBindActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.MobileOperator;

import account.net.interceptor.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

/**
 * desc : 一键绑定监听
 */
public final class QuickBindVerifyListener implements View.OnClickListener {
    public final AccountQuickBindActivity activity;
    public final String securityPhone;

    public QuickBindVerifyListener(AccountQuickBindActivity activity,
                                   String securityPhone) {
        this.activity = activity;
        this.securityPhone = securityPhone;
    }

    @Override
    public final void onClick(View v) {
        String phone = securityPhone;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        Intrinsics.checkNotNullParameter(phone, "$securityPhone");
        SceneType sceneType = SceneType.FULL_SCREEN;
        MobileOperator mobileOperator = activity.getMobileOperator();
        if (mobileOperator == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
            throw null;
        }
        AccountStatistics.reportEventWithValue(sceneType, "13", "2", "C13A2L1S1", MobileOperator.getStaticsOperatorName(mobileOperator));
        AccountQuickBindViewModel viewModel = activity.getViewModel();
        // The operator is read a second time for the token request. If it is unset, either read
        // throws UninitializedPropertyAccessException; a failure on the first read also stops the
        // event from being reported.
        MobileOperator tokenOperator = activity.getMobileOperator();
        if (tokenOperator != null) {
            viewModel.fetchQuickToken(activity, tokenOperator, "full").observe(activity, new QuickBindResultObserver(activity, phone));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("mobileOperator");
            throw null;
        }
    }
}
