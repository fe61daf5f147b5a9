package account.login.model;

/**
 * Immutable holder for one token string, stored exactly as given, null included.
 */
public class LoginToken {

    public final String token;

    public LoginToken(String token) {
        this.token = token;
    }
}
