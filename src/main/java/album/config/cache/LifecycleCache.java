/*
 * Lifecycle observer that exposes a cached value through get and is cleaned up when its owner
 * reaches ON_DESTROY.
 */
package album.config.cache;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public interface LifecycleCache<E> extends LifecycleObserver {
    E get();

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    void onDestroy();
}
