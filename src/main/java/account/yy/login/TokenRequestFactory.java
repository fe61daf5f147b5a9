/*
 * Implements TokenFlow; its constructor accepts an activity and a login callback but keeps
 * neither.
 */
package account.yy.login;

import androidx.fragment.app.FragmentActivity;

public final class TokenRequestFactory implements TokenFlow {
    public TokenRequestFactory(FragmentActivity fragmentActivity, LoginCallback loginCallback) {
    }
}
