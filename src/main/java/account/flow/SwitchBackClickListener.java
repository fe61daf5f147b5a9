/*
 * On the account-switch screen's back tap, reports a page event and a "back" click event, then
 * closes the screen.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchBackClickListener implements View.OnClickListener {
    public final SwitchAccountActivity activity;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S1");
        AccountStatistics.logFullClickWithDefaults(ScreenName.SWITCH, "back", null, null, null, null, 60);
        // Both analytics calls run before finish, so they are sent even though the screen is
        // closing.
        activity.finish();
    }

    public SwitchBackClickListener(SwitchAccountActivity activity) {
        this.activity = activity;
    }
}
