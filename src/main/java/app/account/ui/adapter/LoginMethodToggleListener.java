/*
 * Click listener that opens or closes the list of login methods on a history row. It acts only
 * when the row is not marked expanded and the history has a non-empty login method list. It then
 * switches the holder's list and shadow views together between GONE and VISIBLE. It rewrites the
 * description with an arrow that matches the new state and stores that state on the history bean.
 * Opening also reports two analytics events; closing reports none.
 */
package app.account.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;

import java.util.Collection;

import account.net.interceptor.AccountStatistics;

import kotlin.jvm.internal.Intrinsics;

public final class LoginMethodToggleListener implements View.OnClickListener {

    /**
     * When true, every click is ignored, including the null checks below.
     */
    public final boolean isExpanded;
    public final AccountSdkUserHistoryBean userHistory;
    public final UserHistoryHolder holder;

    public LoginMethodToggleListener(boolean isExpanded, AccountSdkUserHistoryBean userHistory,
            UserHistoryHolder holder) {
        this.isExpanded = isExpanded;
        this.userHistory = userHistory;
        this.holder = holder;
    }

    @Override public final void onClick(View view) {
        if (!isExpanded) {
            AccountSdkUserHistoryBean accountSdkUserHistoryBean = userHistory;
            Intrinsics.checkNotNullParameter(accountSdkUserHistoryBean, "$accountSdkUserHistoryBean");
            Intrinsics.checkNotNullParameter(holder, "this$0");
            Collection loginMethodList = accountSdkUserHistoryBean.getLoginMethodList();
            // A null or empty method list leaves the row unchanged.
            if (!(loginMethodList == null || loginMethodList.isEmpty())) {
                // A gone list is shown, and otherwise it is hidden.
                if (View.GONE == holder.recyclerView.getVisibility()) {
                    holder.shadowView.setVisibility(View.VISIBLE);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    // The platform text is replaced at once by the formatted history set on the
                    // next lines. If the history is null or empty, formatLoginHistory returns null
                    // and the view is given null text.
                    holder.loginDescView.setText(accountSdkUserHistoryBean.getPlatform());
                    TextView tvLoginDesc = holder.loginDescView;
                    Context context = tvLoginDesc.getContext();
                    Intrinsics.checkNotNullExpressionValue(context, "tvLoginDesc.context");
                    // Passing false draws the up arrow while the list is open; the closing path
                    // below passes true for the down arrow.
                    tvLoginDesc.setText(holder.formatLoginHistory(context,
                            accountSdkUserHistoryBean.getLoginHistory(), false));
                    // The open state is recorded on the history bean, not in the holder.
                    accountSdkUserHistoryBean.setShowLoginMethodList(true);
                    AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2",
                            "C15A2L1S5");
                    account.analytics.access.AccountStatistics.logFullClickWithDefaults(
                            ScreenName.SWITCH, "drop_down", null, null, null, null, 60);
                    // Returning here keeps the closing branch below from running right after the
                    // list opens.
                    return;
                }
                // This is reached when the list is VISIBLE or INVISIBLE; both cases close to GONE.
                holder.shadowView.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.loginDescView.setText(accountSdkUserHistoryBean.getPlatform());
                TextView tvLoginDesc2 = holder.loginDescView;
                Context context2 = tvLoginDesc2.getContext();
                Intrinsics.checkNotNullExpressionValue(context2, "tvLoginDesc.context");
                tvLoginDesc2.setText(holder.formatLoginHistory(context2,
                        accountSdkUserHistoryBean.getLoginHistory(), true));
                accountSdkUserHistoryBean.setShowLoginMethodList(false);
            }
        }
    }
}
