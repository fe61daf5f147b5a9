package account.quicklogin

import androidx.lifecycle.Observer

/**
 * Hands mobile-network changes to NetworkStateReceiver, which decides whether to prefetch the
 * phone number again.
 */
object PrefetchNetworkObserver : Observer<Boolean> {
    /**
     * LiveData calls observers on the main thread.
     */
    override fun onChanged(value: Boolean) {
        NetworkStateReceiver.onNetworkChanged(value)
    }
}
