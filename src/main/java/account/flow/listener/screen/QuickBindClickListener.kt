/*
 * Handles a tap on the half-screen quick-bind dialog: after a 300 ms double-click guard it reports
 * a statistics event tagged with the dialog's current operator, then asks the dialog's view model
 * for a quick token and observes the result with QuickBindResultObserver, tied to the dialog's
 * lifecycle.
 */
package account.flow.listener.screen

import android.view.View
import com.renvozo.library.account.activity.BaseAccountSdkActivity
import com.renvozo.library.account.activity.screen.fragment.QuickBindDialogFragment
import com.renvozo.library.account.common.enums.SceneType
import com.renvozo.library.account.open.MobileOperator
import account.net.interceptor.AccountStatistics
import account.login.ui.AccountBaseFragment

internal class QuickBindClickListener(val dialogFragment: QuickBindDialogFragment, val securityPhone: String) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AccountBaseFragment.isDoubleClick(300)) {
            return
        }
        // The cast to a non-null type throws if the dialog is detached (activity null) or hosted
        // by an activity that is not a BaseAccountSdkActivity.
        val activity = dialogFragment.activity as BaseAccountSdkActivity
        AccountStatistics.reportEventWithValue(SceneType.HALF_SCREEN, "13", "2", "C13A2L1S1", MobileOperator.getStaticsOperatorName(dialogFragment.currentOperator))
        dialogFragment.viewModel.fetchQuickToken(activity, dialogFragment.currentOperator, "half")
                .observe(dialogFragment, QuickBindResultObserver(dialogFragment, activity, securityPhone))
    }
}
