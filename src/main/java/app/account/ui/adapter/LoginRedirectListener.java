/*
 * Dialog callback that dismisses the dialog, reports a page event and publishes a live event on
 * the shared session dispatcher, then either logs out or opens a login screen. The branch depends
 * on whether the quick-bind view model's bind data carries login data. When it does, the scene
 * type picks the full-screen SMS login activity or the half-screen login screen.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import account.net.interceptor.AccountStatistics;
import account.login.model.auth.LoginOptions;
import account.session.AccountSession;
import account.session.LoginConfig;
import app.account.event.AccountLiveEvent;
import account.ui.FixedWidthDialog;

public final class LoginRedirectListener implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountQuickBindViewModel viewModel;
    public final BaseAccountSdkActivity activity;

    public LoginRedirectListener(SceneType sceneType, AccountQuickBindViewModel viewModel, BaseAccountSdkActivity activity) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public final void onAction(FixedWidthDialog dialog) {
        dialog.dismiss();
        AccountStatistics.reportPageEvent(sceneType, "13", "2", "C13A2L2S2");
        // Published before the branch, so observers of the shared dispatcher get event 16 with
        // these login options on every path.
        AccountSession.eventDispatcher.setValue(new AccountLiveEvent(16, new LoginOptions(false, 1)));
        // When there is no login data, the session is logged out instead of opening a login page.
        // getBindData must return non-null here.
        if (viewModel.getBindData().getLoginData() == null) {
            AccountSession.logout(1, sceneType, null);
        } else {
            // Any scene other than FULL_SCREEN, null included, takes the half-screen path, and the
            // literal 4 is passed on to that activity's start call.
            if (SceneType.FULL_SCREEN == sceneType) {
                AccountSdkLoginSmsActivity.launch(activity, new LoginSession(new LoginConfig(UI.FULL_SCREEN)));
            } else {
                //跳转登录页面，重试登录
                AccountSdkLoginScreenActivity.start(activity, new LoginSession(new LoginConfig(UI.HALF_SCREEN)), 4);
            }
        }
    }
}
