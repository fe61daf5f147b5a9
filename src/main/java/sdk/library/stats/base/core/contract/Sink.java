package sdk.library.stats.base.core.contract;

import sdk.library.stats.base.core.event.OaIdEvent;

public interface Sink {
	void accept(OaIdEvent event);
}
