/*
 * Handles the agree tap on the authorization dialog. It reports a scene event, then packs the
 * tapped view's id and the dialog's mobile number, login token and login-success bean into an
 * AuthLoginData. That data is posted as an event with code 9 on the global account event LiveData.
 * It then finishes the host activity unless it is a BaseAccountLoginRegisterActivity, and
 * dismisses the dialog.
 */
package account.ui.login.dialog;

import android.app.Activity;
import android.view.View;

import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;
import com.renvozo.library.account.common.enums.SceneType;
import account.login.model.auth.AuthLoginData;
import account.net.interceptor.AccountStatistics;
import app.account.event.GlobalAccountEventLiveData;
import app.account.event.AccountLiveEvent;
import app.account.event.AccountEventLiveData;

import java.util.Objects;

/**
 * AuthenticatorDialogFragment 同意按钮的点击事件
 */
final class AgreeClickListener implements View.OnClickListener {
    private final SceneType pageScene;
    private final String category;
    private final AuthenticatorDialogFragment fragment;

    AgreeClickListener(final SceneType pageScene, final String category, final AuthenticatorDialogFragment fragment) {
        this.pageScene = pageScene;
        this.category = category;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        AccountStatistics.reportSceneEvent(pageScene, category, null, "C18A1L1S1");
        AccountEventLiveData eventLiveData = GlobalAccountEventLiveData.instance;
        int id = v.getId();
        // If any of the dialog's three values is null, the NullPointerException thrown here ends
        // the click before any event is posted, the activity is finished or the dialog is
        // dismissed.
        String mobileNumber = Objects.requireNonNull(fragment.mobileNumber);
        String loginToken = Objects.requireNonNull(fragment.loginToken);
        AuthLoginData loginData = new AuthLoginData(id, mobileNumber, loginToken, Objects.requireNonNull(fragment.loginSuccess));
        eventLiveData.setValue(new AccountLiveEvent(9, loginData));
        Activity activity = fragment.getActivity();
        // A login/register activity is kept alive so it can react to the posted event; any other
        // host activity is closed along with the dialog.
        if (activity != null && !(activity instanceof BaseAccountLoginRegisterActivity)) {
            activity.finish();
        }
        fragment.dismiss();
    }
}
