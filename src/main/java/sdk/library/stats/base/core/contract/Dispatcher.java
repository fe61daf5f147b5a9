package sdk.library.stats.base.core.contract;

import app.observer.Observable;
import app.observer.ProgressListener;
import app.observer.intent.Route;

/**
 * 事件调度器
 */
public interface Dispatcher extends Observable<ProgressListener> {
	/**
	 * 调度事件
	 * 
	 * @param event
	 *            事件
	 */
	void dispatch(Route event);
}
