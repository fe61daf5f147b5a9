/*
 * Settings and services that the stats SDK reads through one object: Android context, app key,
 * channel, user id, protocol version, storage, debug and security flags, session extras and
 * sensitive-data handling. It also answers privacy, switch, enabled and allowed checks, and has a
 * start() entry point. Extending TaskSource adds further members, including init and isReady,
 * which SdkConfigBase overrides.
 */
package sdk.library.stats.base.core.config;

import android.content.Context;

import com.renvozo.library.analytics.base.content.PrivacyControl;
import com.renvozo.library.analytics.base.content.SensitiveData;
import com.renvozo.library.analytics.base.content.SensitiveDataControl;
import com.renvozo.library.analytics.base.content.Switcher;

import sdk.library.stats.base.core.contract.Extras;
import sdk.library.stats.base.core.contract.Handle;
import sdk.library.stats.base.core.contract.Sink;
import app.storage2.StorageManager;
import sdk.library.stats.base.core.thread.TaskSource;

public interface SdkConfig extends TaskSource {
	boolean checkPrivacy(PrivacyControl privacyControl);

	boolean isDebug();

	StorageManager getStore();

	boolean isSwitchOn(Switcher type);

	Context getContext();

	String getAppKey();

	short getVersion();

	boolean isSecure();

	void start();

	Extras getSession();

	boolean isEnabled();

	String getChannel();

	Handle getSettings();

	boolean isAllowed();

	String getUserId();

	Sink getSensitive();

	SensitiveDataControl controlSensitive(SensitiveData data);
}
