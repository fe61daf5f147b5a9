/*
 * Starts the email registration activity from whatever context owns the clicked view, carrying the
 * login session under the "login_session" extra.
 */
package account.login.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.util.login.LoginSession;

public final class RegisterEmailClickListener implements View.OnClickListener {
    public final LoginSession loginSession;

    public RegisterEmailClickListener(LoginSession loginSession) {
        this.loginSession = loginSession;
    }

    @Override
    public final void onClick(View view) {
        Context context = view.getContext();
        Intent intent = new Intent(context, AccountSdkRegisterEmailActivity.class);
        // The session is the one given at construction, so every click sends the same session.
        intent.putExtra("login_session", loginSession);
        // A context that is not an activity needs a new task to start one
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
