/*
 * Partial SdkConfig whose defaults report everything off: boolean checks return false, text and
 * object getters return null, the version is 0, and start and init do nothing. Subclasses must
 * still supply the context, store, session, security flag and sensitive-data control, which are
 * redeclared abstract here. They must also supply checkPrivacy, which this class leaves
 * unimplemented.
 */
package sdk.library.stats.base.core.config;

import android.content.Context;

import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;

import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.Handle;
import sdk.library.stats.base.core.contract.Sink;
import app.storage2.StorageManager;

public abstract class SdkConfigBase implements SdkConfig {
	@Override
	public void start() {

	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	/**
	 * Overrides a TaskSource method, since SdkConfig itself declares no init.
	 */
	@Override
	public void init() {

	}

	@Override
	public boolean isAllowed() {
		return false;
	}

	@Override
	public boolean isDebug() {
		return false;
	}

	@Override
	public abstract StorageManager getStore();

	@Override
	public boolean isSwitchOn(Switcher type) {
		return false;
	}

	@Override
	public abstract Context getContext();

	@Override
	public Handle getSettings() {
		return null;
	}

	@Override
	public String getChannel() {
		return null;
	}

	@Override
	public String getAppKey() {
		return null;
	}

	@Override
	public String getUserId() {
		return null;
	}

	@Override
	public short getVersion() {
		return 0;
	}

	@Override
	public abstract boolean isSecure();

	@Override
	public abstract Extras getSession();

	/**
	 * Also comes from TaskSource; returning false means the config never reports ready unless a
	 * subclass overrides it.
	 */
	@Override
	public boolean isReady() {
		return false;
	}

	@Override
	public Sink getSensitive() {
		return null;
	}

	@Override
	public abstract SensitiveDataControl controlSensitive(SensitiveData data);
}
