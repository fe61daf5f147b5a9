/*
 * Holds login request options, defaulting to the ALL scene, no token, both flags off, and
 * FULL_SCREEN when no UI mode is given.
 */
package account.session;

import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.UI;

public class LoginConfig {
    public DefaultLoginScene scene;
    public String token;
    public boolean autoFinish;
    public boolean showAgreement;
    public UI uiMode;
    /**
     * transient keeps the callback out of serialization.
     */
    public transient AccountCallback callback;

    public LoginConfig(UI uiMode) {
        this.scene = DefaultLoginScene.ALL;
        this.token = null;
        this.autoFinish = false;
        this.showAgreement = false;
        this.uiMode = uiMode == null ? UI.FULL_SCREEN : uiMode;
    }
}
