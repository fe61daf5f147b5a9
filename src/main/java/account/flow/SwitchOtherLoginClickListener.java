/*
 * Opens the other login flow from the account-switch screen, at most once per second. It logs each
 * tap as a page event and a "login_other" click.
 */
package account.flow;

import android.view.View;

import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

import account.analytics.access.AccountStatistics;
import kotlin.jvm.internal.Intrinsics;

public final class SwitchOtherLoginClickListener implements View.OnClickListener {
    public final SwitchAccountActivity activity;

    @Override
    public final void onClick(View view) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.FULL_SCREEN, "15", "2", "C15A2L1S6");
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - activity.lastClickTime > 1000L) {
            activity.lastClickTime = System.currentTimeMillis();
            activity.openLoginSession();
        }
        // Both analytics calls run on every tap, including taps dropped by the one-second check.
        // Example: taps at 0 ms and 800 ms open the session once but log twice.
        AccountStatistics.logFullClickWithDefaults(ScreenName.SWITCH, "login_other", null, null, null, null, 60);
    }

    public SwitchOtherLoginClickListener(SwitchAccountActivity activity) {
        this.activity = activity;
    }
}
