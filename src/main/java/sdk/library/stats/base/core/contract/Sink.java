/*
 * Consumer of OaIdEvent values, returned by SdkConfig.getSensitive.
 */
package sdk.library.stats.base.core.contract;

import app.model.OaIdEvent;

public interface Sink {
	void accept(OaIdEvent event);
}
