/*
 * Handles the submit tap on the login-method screen by reading the query field. If the field is
 * empty, it shows the session's hint for the current mode as a message. Otherwise it packs the
 * input into a verify-phone bean and opens the phone-input screen with it under the "entity"
 * extra. The activity's isSwitched flag picks how the input is stored: as an account name when
 * set, as an account ID when clear. The query field and the query session must both be initialized
 * before any tap, or an uninitialized-property exception is thrown.
 */
package account.flow;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.renvozo.library.account.activity.AccountSdkInputPhoneActivity;
import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.util.login.QuerySession;

import kotlin.jvm.internal.Intrinsics;

public final class LoginMethodSubmitClickListener implements View.OnClickListener {
    public final AccountSdkLoginMethodActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        EditText etQueryId = activity.queryIdEdit;
        if (etQueryId == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etQueryId");
            throw null;
        }
        String input = String.valueOf(etQueryId.getText());
        // An empty field never navigates. The message uses the same mode-specific hint the field
        // shows, so the user is told what to enter.
        if (TextUtils.isEmpty(input)) {
            QuerySession session = activity.querySession;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("querySession");
                throw null;
            }
            activity.showMessage(activity.getString(session.getQueryHint(activity.isSwitched)));
        } else {
            AccountSdkVerifyPhoneDataBean bean = new AccountSdkVerifyPhoneDataBean();
            QuerySession session = activity.querySession;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("querySession");
                throw null;
            }
            // The session supplies the bean's origin value, which travels with the bean to the
            // next screen.
            bean.setFrom(session.getVerifyFrom());
            // Example: with isSwitched true and input "abc", both the session and the bean get
            // account name "abc". With it false, "abc" goes only into the bean's account ID and
            // the session is not touched.
            if (activity.isSwitched) {
                QuerySession currentSession = activity.querySession;
                if (currentSession == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("querySession");
                    throw null;
                }
                currentSession.setAccountName(input);
                bean.setAccountName(input);
            } else {
                bean.setAccountId(input);
            }
            Intrinsics.checkNotNullParameter(activity, "context");
            Intrinsics.checkNotNullParameter(bean, "accountSdkVerifyPhoneDataBean");
            Intent intent = new Intent(activity, AccountSdkInputPhoneActivity.class);
            intent.putExtra("entity", bean);
            // The screen is started with startActivity, not for a result, so no reply comes back
            // to this listener.
            activity.startActivity(intent);
        }
    }

    public LoginMethodSubmitClickListener(AccountSdkLoginMethodActivity activity) {
        this.activity = activity;
    }
}
