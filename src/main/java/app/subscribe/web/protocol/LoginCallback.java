/*
 * Links a login flow to the redeem-code page: when login succeeds, onLoginSuccess opens that page
 * through the stored script, using the window config captured at construction. No other login
 * events are overridden here.
 */
package app.subscribe.web.protocol;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;
import com.renvozo.library.mtsubxml.h5.script.MTSubTopScript;
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil;

public final class LoginCallback extends AccountsBaseUtil.LoginCallback {
	public final MTSubTopScript script;
	public final MTSubWindowConfig config;

	public LoginCallback(MTSubTopScript script, MTSubWindowConfig config) {
		this.script = script;
		this.config = config;
	}

	@Override
	public void onLoginSuccess() {
		script.openRedeemCodePage(config);
	}
}
