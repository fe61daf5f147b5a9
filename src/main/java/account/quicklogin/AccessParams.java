/*
 * Base holding a login token that subclasses turn into request parameters.
 */
package account.quicklogin;

import java.util.Map;

public abstract class AccessParams {
    public final String token;

    public AccessParams(String token) {
        this.token = token;
    }

    public abstract Map<String, String> toParams();
}
