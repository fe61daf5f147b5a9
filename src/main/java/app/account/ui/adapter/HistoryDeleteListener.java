/*
 * Click listener for a history row that passes the row's saved user history to the callback's
 * onDelete, which decides what deleting means.
 */
package app.account.ui.adapter;

import android.view.View;

import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;

import kotlin.jvm.internal.Intrinsics;

public final class HistoryDeleteListener implements View.OnClickListener {

    public final UserHistoryCallback callback;
    public final AccountSdkUserHistoryBean userHistory;

    public HistoryDeleteListener(UserHistoryCallback callback,
            AccountSdkUserHistoryBean userHistory) {
        this.callback = callback;
        this.userHistory = userHistory;
    }

    @Override public final void onClick(View view) {
        // Both captured values are checked first, so a null callback or history throws before
        // onDelete is reached.
        Intrinsics.checkNotNullParameter(callback, "$this_run");
        Intrinsics.checkNotNullParameter(userHistory, "$accountSdkUserHistoryBean");
        callback.onDelete(userHistory);
    }
}
