/*
 * Lifecycle observer for a loading dialog that can be dismissed. Listener declares no methods.
 */
package app.vip.banner;

import androidx.lifecycle.LifecycleObserver;

public interface LoadingDialogView extends LifecycleObserver {

    /**
     * Dismiss loading
     */
    void dismissLoading();

    interface Listener {

    }
}
