/*
 * Handles the one-tap login button on the ad half screen. On page 0 it logs and reports the click,
 * then hands an SSO login action for the bean currently selected in LoginSsoState to the rule view
 * model's policy check. On any other page it does the same with a history login action built from
 * the most recent user history. Both actions are built from the fragment and its host activity, so
 * the login runs only through checkPolicy.
 */
package account.flow.listener.screen;

import android.view.View;

import account.sdk.util.AccountSdkUtils;
import account.analytics.access.AccountStatistics;
import account.login.action.LoginSsoState;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment.HistoryLoginAction;
import com.renvozo.library.account.activity.screen.fragment.AdSsoLoginFragment.SsoLoginAction;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSsoCheckBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;

/**
 * 一键登录
 */
public final class AdSsoLoginClickListener implements View.OnClickListener {

    public final AdSsoLoginFragment fragment;

    public AdSsoLoginClickListener(AdSsoLoginFragment provider) {
        this.fragment = provider;
    }

    @Override
    public final void onClick(View view) {
        int i = AdSsoLoginFragment.SSO_PAGE;
        if (fragment.getPage() == 0) {
            AccountSdkLoginSsoCheckBean.DataBean bean = LoginSsoState.selectedBean;
            // With no selected SSO bean there is nothing to log in with, so the activity is
            // finished and no click is logged or reported.
            if (bean == null) {
                fragment.finishActivity();
            } else {
                // Unlike the other click logs in this package, this one passes the selected app
                // name from the bean.
                AccountStatistics.logPopUpClick(ScreenName.SSO, "login", fragment.getRuleViewModel().isPolicyAccepted(), null, null, bean.getApp_name(), 24);
                account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "5", "2", "C5A2L1S1");
                // The cast expects the host to be a BaseAccountSdkActivity; a null activity means
                // the click is logged but no login starts.
                BaseAccountSdkActivity activity = (BaseAccountSdkActivity) fragment.getActivity();
                if (activity != null) {
                    fragment.getRuleViewModel().checkPolicy(activity, new AdSsoLoginFragment.SsoLoginAction(fragment, activity, bean));
                }
            }
        } else {
            AccountStatistics.logPopUpClick(ScreenName.HISTORY, "login", fragment.getRuleViewModel().isPolicyAccepted(), null, null, null, 56);
            account.net.interceptor.AccountStatistics.reportPageEvent(SceneType.AD_HALF_SCREEN, "6", "2", "C6A2L1S1");
            AccountSdkUserHistoryBean historyBean = AccountSdkUtils.getRecentUserHistory();
            // With no recent user history the click is still logged and reported, but no login
            // action is started.
            if (historyBean != null) {
                BaseAccountSdkActivity activity = (BaseAccountSdkActivity) fragment.getActivity();
                if (activity != null) {
                    fragment.getRuleViewModel().checkPolicy(activity, new AdSsoLoginFragment.HistoryLoginAction(fragment, activity, historyBean));
                }
            }
        }
    }
}
