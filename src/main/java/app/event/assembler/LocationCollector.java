/*
 * Listens for page-info node events but does nothing with them: each of its four callbacks, for
 * added, removed, changed or updated nodes, is empty.
 */
package app.event.assembler;

import app.listener.NodeListener;
import app.observer.TimedEvent;
import app.observer.intent.IntentQuery;

/**
 * 页面节点的监听器（SdkContext 持有，当前没有节点事件发给它）。
 */
public class LocationCollector implements NodeListener<TimedEvent<IntentQuery>> {
    @Override
    public void onNodeAdded(TimedEvent<IntentQuery> node) {
    }

    @Override
    public void onNodeRemoved(TimedEvent<IntentQuery> node) {
    }

    @Override
    public void onNodeChanged(TimedEvent<IntentQuery> node) {
    }

    @Override
    public void onNodeUpdated(TimedEvent<IntentQuery> node) {
    }
}
