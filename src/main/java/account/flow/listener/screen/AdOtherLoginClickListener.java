/*
 * Handles the "more login options" click on the ad half screen. It logs the pop-up click and
 * reports a page event, both tagged by the current page. It then opens the ad login screen with
 * the fragment's ad login session and page.
 */
package account.flow.listener.screen;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import account.analytics.access.AccountStatistics;
import account.login.action.LoginRouter;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

/**
 * 更多方式登录
 */
public final class AdOtherLoginClickListener implements View.OnClickListener {
    public final AdSsoLoginFragment fragment;

    public AdOtherLoginClickListener(AdSsoLoginFragment provider) {
        this.fragment = provider;
    }

    @Override
    public final void onClick(View view) {
        // Page 0 uses the SSO screen name and event codes beginning with 5, while any other page
        // uses the history screen name and codes beginning with 6.
        if (fragment.getPage() == 0) {
            AccountStatistics.logPopUpClick(ScreenName.SSO, "login_other", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S2");
        } else {
            AccountStatistics.logPopUpClick(ScreenName.HISTORY, "login_other", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S2");
        }
        FragmentActivity activity = fragment.getActivity();
        // If the fragment is detached this throws, so the login screen is never started without an
        // activity.
        Objects.requireNonNull(activity);
        LoginRouter.startAdLoginScreen(activity, fragment.adLoginSession, fragment.getPage());
    }
}
