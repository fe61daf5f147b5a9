/*
 * Runnable singleton that, when run, attaches PrefetchNetworkObserver to the shared network-state
 * observable with no lifecycle owner.
 */
package account.quicklogin;

import account.internal.NetworkStateReceiver;

/**
 * 网络监听
 */
public final class PrefetchTask implements Runnable {
    public static final PrefetchTask INSTANCE = new PrefetchTask();

    @Override
    public final void run() {
        NetworkStateReceiver.getNetworkState().observeForever(PrefetchNetworkObserver.INSTANCE);
    }
}
