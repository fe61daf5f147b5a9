/*
 * Closes the query-result screen on a tap. The non-null check on the captured activity throws
 * before finish if the activity is null.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.AccountSdkQueryResultActivity;

import kotlin.jvm.internal.Intrinsics;

public final class QueryResultBackClickListener implements View.OnClickListener {
    public final AccountSdkQueryResultActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public QueryResultBackClickListener(AccountSdkQueryResultActivity activity) {
        this.activity = activity;
    }
}
