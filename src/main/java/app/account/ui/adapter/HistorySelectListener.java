/*
 * Click listener for a history row that passes the row's user history to the callback's onSelect.
 * It does so only outside the register flow, and only when the history's uid differs from the
 * current session uid.
 */
package app.account.ui.adapter;

import android.view.View;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

import account.session.AccountSession;

import kotlin.jvm.internal.Intrinsics;

public final class HistorySelectListener implements View.OnClickListener {

    /**
     * When true, every click is ignored, whatever the uid.
     */
    public final boolean isRegisterFlow;
    public final AccountSdkUserHistoryBean userHistory;
    public final UserHistoryCallback callback;

    public HistorySelectListener(boolean isRegisterFlow, AccountSdkUserHistoryBean userHistory,
            UserHistoryCallback callback) {
        this.isRegisterFlow = isRegisterFlow;
        this.userHistory = userHistory;
        this.callback = callback;
    }

    @Override public final void onClick(View view) {
        // These checks run before the flag is read, so a null history or callback throws even in
        // the register flow.
        Intrinsics.checkNotNullParameter(userHistory, "$accountSdkUserHistoryBean");
        Intrinsics.checkNotNullParameter(callback, "$this_run");
        // selecting the account that is already logged in does nothing
        if (!isRegisterFlow && !Intrinsics.areEqual(AccountSession.getUid(), userHistory.getUid())) {
            callback.onSelect(userHistory);
        }
    }
}
