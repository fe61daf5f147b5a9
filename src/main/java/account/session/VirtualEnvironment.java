package account.session;

/**
 * Client credentials that a module page runs under when it is opened for another client id;
 * AccountWebFragment fills them with the host's.
 */
public class VirtualEnvironment {
    /**
     * Both are null until filled.
     */
    public String clientId;
    public String clientSecret;
}
