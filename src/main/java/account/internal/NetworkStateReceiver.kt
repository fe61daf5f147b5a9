/*
 * Listens to connectivity callbacks, turns them into a cellular availability flag published
 * through a shared LiveData, and triggers a configuration refresh once an internet-capable network
 * appears. onAvailable reads the network's capabilities, records cellular network handles, and
 * passes both flags to checkNetworkState. onLost looks the handle up in that map and reports
 * internet as false. checkNetworkState posts to networkState only for networks recorded as
 * cellular, and refreshes DeviceInfo's network type on every callback.
 */
package account.internal

import androidx.lifecycle.MutableLiveData
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.renvozo.library.account.util.AccountSdkConfigurationUtil
import com.renvozo.library.account.util.AccountSdkLog

class NetworkStateReceiver(
    private var application: Application,
    var needsInitConfiguration: Boolean
) : ConnectivityManager.NetworkCallback() {

    companion object {
        var instance: NetworkStateReceiver? = null

        /**
         * networkState is written with postValue, so observers receive the values on the main
         * thread.
         */
        @JvmStatic
        val networkState: MutableLiveData<Boolean> = MutableLiveData()
    }

    private val connectivityManager: ConnectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** 记录蜂窝网络的 network handle，供 onLost 时使用 */
    private val transportStates = HashMap<Long, Boolean>()

    private fun checkNetworkState(hasTransport: Boolean?, hasInternet: Boolean?) {
        // Clearing the flag before refreshing means the refresh runs once per
        // needsInitConfiguration set to true; later internet-capable callbacks skip it.
        if (hasInternet == true && needsInitConfiguration) {
            needsInitConfiguration = false
            AccountSdkConfigurationUtil.refreshConfiguration(application)
        }
        // A null transport flag (no capabilities, or a handle never recorded) counts as false, so
        // non-cellular networks never change networkState.
        if (hasTransport == true) {
            AccountSdkLog.logDebug("AccountNetworkStateReceiver: checkNetworkState $hasInternet")
            networkState.postValue(hasInternet ?: false)
        }
        DeviceInfo.updateNetworkType(application)
    }

    override fun onAvailable(network: Network) {
        super.onAvailable(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountNetworkStateReceiver: onAvailable $network")
        }
        // Capabilities can be null if the network is already gone; the safe calls then leave both
        // flags null.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val hasTransport = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        val hasInternet = networkCapabilities?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Only true is stored, so the lookup in onLost yields either true or null.
        if (hasTransport == true) {
            transportStates[network.networkHandle] = hasTransport
        }
        checkNetworkState(hasTransport, hasInternet)
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("AccountNetworkStateReceiver: onLost")
        }
        // A lost cellular network posts false; for any other network nothing is posted, but the
        // network type is still updated.
        checkNetworkState(hasTransport = transportStates[network.networkHandle], hasInternet = false)
    }
}
