/*
 * Toggles the login-method screen between its two query modes on each tap. It flips the activity's
 * isSwitched flag, then updates the query field's hint and input type, clears the field, and
 * retitles the switch button. Each text is taken from the query session for the new mode. The
 * field, the session and the switch button must all be initialized. Otherwise an
 * uninitialized-property exception is thrown partway through, after the flag has already flipped.
 */
package account.flow;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvozo.library.account.activity.AccountSdkLoginMethodActivity;
import com.renvozo.library.account.util.login.QuerySession;

import kotlin.jvm.internal.Intrinsics;

public final class LoginMethodSwitchClickListener implements View.OnClickListener {
    public final AccountSdkLoginMethodActivity activity;

    @Override
    public final void onClick(View v) {
        Intrinsics.checkNotNullParameter(activity, "this$0");
        boolean wasQueryByName = activity.isSwitched;
        int textInputType = 1;
        // The new mode is written back before any view is touched, so every later read of
        // isSwitched sees it. Example: false becomes true, giving the name-mode hint and text
        // input.
        boolean queryByName = activity.isSwitched = !wasQueryByName;
        EditText queryInput = activity.queryIdEdit;
        if (queryInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etQueryId");
            throw null;
        }
        QuerySession session = activity.querySession;
        if (session == null) {
            Intrinsics.throwUninitializedPropertyAccessException("querySession");
            throw null;
        }
        queryInput.setHint(session.getQueryHint(queryByName));
        EditText typedInput = activity.queryIdEdit;
        if (typedInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etQueryId");
            throw null;
        }
        // 2 = number input, 1 = text input
        typedInput.setInputType(!activity.isSwitched ? 2 : textInputType);
        EditText clearedInput = activity.queryIdEdit;
        if (clearedInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etQueryId");
            throw null;
        }
        // Clearing keeps text typed for the previous mode from being carried over into a field
        // with a different input type.
        clearedInput.setText("");
        QuerySession currentSession = activity.querySession;
        if (currentSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("querySession");
            throw null;
        }
        EditText hintInput = activity.queryIdEdit;
        if (hintInput == null) {
            Intrinsics.throwUninitializedPropertyAccessException("etQueryId");
            throw null;
        }
        // Sets the hint again from the current flag, now on the emptied field.
        hintInput.setHint(currentSession.getQueryHint(activity.isSwitched));
        TextView btnSwitch = activity.btnSwitch;
        if (btnSwitch == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnSwitch");
            throw null;
        }
        // The button label is looked up for the new mode, so it changes on every tap along with
        // the hint.
        btnSwitch.setText(currentSession.getQueryPageSwitchBtnTitle(activity.isSwitched));
    }

    public LoginMethodSwitchClickListener(AccountSdkLoginMethodActivity activity) {
        this.activity = activity;
    }
}
