/*
 * Button callbacks for an AccountLoginDialog in which only the first button acts: it launches the
 * SMS login activity in full-screen mode. The second and third buttons do nothing.
 */
package account.ui.login.dialog;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.open.UI;
import account.session.LoginConfig;
import com.renvozo.library.account.util.login.LoginSession;
import account.ui.AccountLoginDialog;

/**
 * 弹窗按钮回调，第一个按钮跳转全屏短信验证码登录页
 */
public final class LoginSmsCallback implements AccountLoginDialog.DialogButtonListener {
    private final BaseAccountSdkActivity activity;

    public LoginSmsCallback(final BaseAccountSdkActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFirstButtonClick() {
        // A new LoginSession and LoginConfig are built on every tap, so no session state carries
        // over from an earlier launch.
        AccountSdkLoginSmsActivity.Launcher.launch(activity, new LoginSession(new LoginConfig(UI.FULL_SCREEN)));
    }

    @Override
    public void onSecondButtonClick() {
    }

    @Override
    public void onThirdButtonClick() {

    }
}
