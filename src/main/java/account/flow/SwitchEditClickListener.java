/*
 * Toggles the history list on the account-switch screen between normal mode and manage mode. The
 * branch is chosen by the adapter's mode before the toggle. Leaving manage mode restores the edit
 * title, hides the clear hint and shows the passed-in switch view. Entering it hides that view,
 * shows the clear hint when useful, and sets the complete title. Each branch logs its own click
 * name and page-event code, then the mode is flipped and every row is redrawn.
 */
package account.flow;

import android.view.View;
import android.widget.TextView;

import com.renvozo.dreamavatar.R;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;
import app.account.ui.adapter.UserHistoryAdapter;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchEditClickListener implements View.OnClickListener {
    public final SwitchAccountActivity activity;
    public final TextView switchTextView;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        String code;
        if (activity.getViewModel().getHistoryAdapter().getManageMode()) {
            activity.getTopBar().setRightTitle(activity.getString(R.string.account_edit));
            AccountStatistics.logFullClickWithDefaults(ScreenName.SWITCH, "done", null, null, null, null, 60);
            activity.getTvClearHint().setVisibility(View.GONE);
            switchTextView.setVisibility(View.VISIBLE);
            code = "C15A2L1S3";
        } else {
            AccountStatistics.logFullClickWithDefaults(ScreenName.SWITCH, "edit", null, null, null, null, 60);
            // The clear hint appears only when there is more than one history entry. Example: one
            // entry keeps it hidden, three show it.
            activity.getTvClearHint().setVisibility(activity.getViewModel().getHistoryAdapter().getItemCount() > 1 ? View.VISIBLE : View.GONE);
            activity.getTopBar().setRightTitle(activity.getString(R.string.accountsdk_crop_complete));
            switchTextView.setVisibility(View.GONE);
            code = "C15A2L1S2";
        }
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", code);
        UserHistoryAdapter adapter = activity.getViewModel().getHistoryAdapter();
        // The flip happens after the UI update, so the branch above always describes the mode
        // being left.
        adapter.setManageMode(!activity.getViewModel().getHistoryAdapter().getManageMode());
        int count = adapter.getItemCount();
        // Rebinds rows 0 to count-1 so each draws in the new mode. A count of zero changes
        // nothing.
        adapter.notifyItemRangeChanged(0, count, null);
    }

    public SwitchEditClickListener(SwitchAccountActivity activity, TextView switchTextView) {
        this.activity = activity;
        this.switchTextView = switchTextView;
    }
}
