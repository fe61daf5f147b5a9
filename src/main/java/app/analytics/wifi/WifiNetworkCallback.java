/*
 * Keeps WifiCollector.latestWifiInfo current. Whenever a network's capabilities change and its
 * transport info is a WifiInfo, that info replaces the static, which the receiver then prefers
 * over WifiManager.
 */
package app.analytics.wifi;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.TransportInfo;
import android.net.wifi.WifiInfo;

public class WifiNetworkCallback extends ConnectivityManager.NetworkCallback {
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities) {
        // getTransportInfo exists from Android 12 (API 31), which matches the version check before
        // WifiCollector registers this callback.
        TransportInfo transportInfo = capabilities.getTransportInfo();
        if (transportInfo instanceof WifiInfo) {
            WifiCollector.latestWifiInfo = (WifiInfo) transportInfo;
        }
    }
}
