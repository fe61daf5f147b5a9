/*
 * Reports which connections the device has, and requests a phone-number prefetch through
 * AccountSdkUtils.preGetPhone when the app comes back to the foreground. init stores the
 * Application. When called on the main thread, it also registers this object as a forever observer
 * of AppForegroundState.foregroundLiveData, so each value reaches onForegroundChanged through
 * onChanged. The flags are shared with QuickLoginProvider, which sets retryOnNetworkChange once
 * its retries run out and clears it when a pre-login result parses. Until init sets application,
 * prefetch requests are skipped.
 */
package account.quicklogin

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.telephony.TelephonyManager
import account.internal.AppForegroundState
import account.internal.MobileOperatorUtil
import account.sdk.util.AccountSdkUtils
import com.renvozo.library.account.util.AccountSdkLog
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

object NetworkStateReceiver : Observer<Boolean> {
    /**
     * 当设置为true，手机网络切换后会自动预取号
     */
    var retryOnNetworkChange = false

    /**
     * 运营商是否发生变化
     */
    var networkChangedFlag = false

    /**
     * onNetworkChanged overwrites this with its connected argument; while it is true,
     * onForegroundChanged and QuickLoginProvider's expiry message both skip their prefetch.
     */
    var loginInProgress = false

    var foregroundFlag = false

    var application: Application? = null

    /**
     * Returns -2 when either network permission is missing; otherwise 3 for Wi-Fi plus mobile, 2
     * for Wi-Fi only, 1 for mobile only and 0 for neither.
     */
    internal fun getNetworkType(context: Context): Int {
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.CHANGE_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return -2
        }
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_NETWORK_STATE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return -2
        }

        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networks = connectivityManager.allNetworks

        var wifiConnected = false
        var mobileConnected = false

        for (network in networks) {
            // A capability lookup that throws for one network counts as no capabilities, so that
            // network is skipped instead of aborting the scan.
            val networkCapabilities = try {
                connectivityManager.getNetworkCapabilities(network)
            } catch (e: Exception) {
                null
            }
            if (networkCapabilities != null) {
                if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                    // Because of the else-if, a network that carries both Wi-Fi and cellular
                    // transports counts only as Wi-Fi.
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        wifiConnected = true
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        mobileConnected = true
                    }
                }
            }
        }

        // With no cellular internet network found, mobile falls back to whether mobile data is
        // switched on (API 26 and up); e.g. an active Wi-Fi with mobile data enabled but idle
        // gives 3. Below API 26, or when the lookup throws, mobile stays false.
        if (!mobileConnected) {
            try {
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mobileConnected = telephonyManager.isDataEnabled
                }
            } catch (ignored: Throwable) {
            }
        }

        return when {
            wifiConnected && mobileConnected -> {
                3
            }
            wifiConnected -> {
                2
            }
            mobileConnected -> {
                1
            }
            else -> {
                0
            }
        }
    }

    internal fun init(context: Context) {
        application = context.applicationContext as Application
        // Off the main thread, only PrefetchTask.INSTANCE is posted to the main looper, and the
        // observer below is not registered here.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post(PrefetchTask.INSTANCE)
            return
        }
        AppForegroundState.foregroundLiveData.observeForever(this)
    }

    internal fun onNetworkChanged(connected: Boolean) {
        if (loginInProgress) {
            if (!connected) {
                if (foregroundFlag) {
                    networkChangedFlag =
                        (MobileOperatorUtil.cachedOperator != MobileOperatorUtil.detectOperator(
                            application
                        )) or networkChangedFlag

                    if (retryOnNetworkChange || networkChangedFlag) {
                        if (!loginInProgress) {
                            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                                AccountSdkLog.logDebug("AccountNetworkStateReceiver retry to get phone from network changed")
                            }
                            application?.let {
                                AccountSdkUtils.preGetPhone(it, 1)
                            }
                            networkChangedFlag = false
                        }
                    }
                }
            }
        }
        // Set on every call, whichever branch above ran.
        loginInProgress = connected
    }

    internal fun onForegroundChanged(foreground: Boolean) {
        foregroundFlag = foreground
        if (!foreground) {
            return
        }

        // The operator-change flag is sticky: it is ORed with whether the cached operator differs
        // from the one detected now, and is cleared only after a prefetch is requested, so a
        // change seen while loginInProgress is true is retried on a later return to the
        // foreground.
        networkChangedFlag = (MobileOperatorUtil.cachedOperator !=
                MobileOperatorUtil.detectOperator(application)) or networkChangedFlag

        if (retryOnNetworkChange || networkChangedFlag) {
            if (!loginInProgress) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("AccountNetworkStateReceiver retry to get phone from network changed")
                }
                application?.let {
                    AccountSdkUtils.preGetPhone(it, 1)
                }
                networkChangedFlag = false
            }
        }
    }

    /**
     * Receives each foregroundLiveData value, but only after init has registered this observer
     * from the main thread.
     */
    override fun onChanged(foreground: Boolean) {
        onForegroundChanged(foreground)
    }
}
