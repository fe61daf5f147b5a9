package app.account.sdk.core;

import java.util.ArrayList;

import account.flow.AccountActivityStack;
import com.renvozo.library.account.activity.base.BaseAccountLoginRegisterActivity;

/**
 * Leaves the whole login flow: every login/register page still on the account stack is finished.
 */
public final class LoginExitHelper {

    private LoginExitHelper() {
    }

    public static void exit() {
        // A copy, because each page removes itself from the stack when it is destroyed.
        for (BaseAccountLoginRegisterActivity activity : new ArrayList<>(AccountActivityStack.activities)) {
            // Pages already finishing are skipped, so finish is not called on them twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
