/*
 * Dialog action that closes the dialog and the current activity and sends the user back to login
 * with the verified phone data. It reports a page event and publishes an event on the session's
 * dispatcher. It then takes one of three routes. With no login data in the bind state, it logs out
 * through the session. Otherwise it opens the SMS login activity for full-screen scenes, or the
 * login screen activity for any other scene, each with a new login session that carries the phone
 * data.
 */
package app.account.ui.adapter;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.viewmodel.AccountSdkSmsBindViewModel;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.login.LoginSession;

import account.login.model.auth.LoginOptions;
import account.session.AccountSession;
import account.session.LoginConfig;
import app.account.event.AccountLiveEvent;
import account.net.interceptor.AccountStatistics;
import account.ui.FixedWidthDialog;

import kotlin.jvm.internal.Intrinsics;

public final class LoginRedirectListener2 implements FixedWidthDialog.DialogCallback {

    public final SceneType sceneType;
    public final AccountSdkSmsBindViewModel viewModel;
    public final AccountSdkVerifyPhoneDataBean verifyPhoneData;

    public final BaseAccountSdkActivity activity;

    public LoginRedirectListener2(SceneType sceneType, AccountSdkSmsBindViewModel viewModel,
            AccountSdkVerifyPhoneDataBean verifyPhoneData, BaseAccountSdkActivity activity) {
        this.sceneType = sceneType;
        this.viewModel = viewModel;
        this.verifyPhoneData = verifyPhoneData;
        this.activity = activity;
    }

    @Override public final void onAction(FixedWidthDialog dialog) {
        Intrinsics.checkNotNullParameter(sceneType, "$sceneType");
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(verifyPhoneData, "$accountSdkVerifyPhoneDataBean");
        Intrinsics.checkNotNullParameter(activity, "$activity");
        // The dialog is dismissed before any route starts a new screen or logs out.
        dialog.dismiss();
        AccountStatistics.reportPageEvent(sceneType, "12", "2", "C12A2L3S2");
        // The event is published before the route is chosen, so all three routes send it.
        AccountSession.eventDispatcher.setValue(
                new AccountLiveEvent(16, new LoginOptions(false, 1)));

        // Each branch wraps the same verify data in a new phone extra; only the target and the UI
        // mode differ.
        if (viewModel.getBindData().getLoginData() == null) {
            AccountSession.logout(1, sceneType,
                    new AccountSdkPhoneExtra(verifyPhoneData));
        } else if (SceneType.FULL_SCREEN == sceneType) {
            LoginSession loginSession =
                    new LoginSession(new LoginConfig(UI.FULL_SCREEN));
            loginSession.phoneExtra = new AccountSdkPhoneExtra(verifyPhoneData);
            AccountSdkLoginSmsActivity.launch(activity, loginSession);
        } else {
            LoginSession loginSession =
                    new LoginSession(new LoginConfig(UI.HALF_SCREEN));
            loginSession.phoneExtra = new AccountSdkPhoneExtra(verifyPhoneData);
            AccountSdkLoginScreenActivity.start(activity, loginSession, 4);
        }
        // This activity is finished on every route, after the logout or the new activity has been
        // started.
        activity.finish();
    }
}
