/*
 * Reads the device's network state. It reports whether a connection is up, a generation label for
 * its type, the carrier name, the Wi-Fi IP address and the wlan0 MAC address. Each reader except
 * the two availability checks first asks the SDK config's privacy control. It returns the caller's
 * default when the config is null or the check fails. Lookups that throw also fall back to the
 * default. A nested hook routes NetworkInfo.getExtraInfo calls through CachedCallAspect.
 */
package app.cache.response;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.net.NetworkInterface;
import java.util.Collections;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.aspect.CachedCallAspect;
import sdk.library.stats.base.core.config.SdkConfig;

public class NetworkUtils {
    public static String networkName;
    public static NetworkInfo networkInfo;
    public static ConnectivityManager connectivityManager;
    /** DNS servers of the Wi-Fi connection, "dns1,dns2", looked up once by the net trace. */
    public static String dnsServers;

    /**
     * Returns the active network, or null when the service is missing or the lookup throws, so
     * callers need only a null check.
     */
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // A null context or no active network gives false. A network that exists but is not yet
        // connected also counts as unavailable.
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean canNetworking(Context context) {
        return isNetworkAvailable(context);
    }

    /** "WIFI", "2G", "3G", "4G", "5G", "MOBILE" or "NONE"; defaultValue when the privacy setting forbids it. */
    public static String getNetworkType(Context context, String defaultValue, SdkConfig config) {
        if (config == null || !config.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
            return defaultValue;
        }
        NetworkInfo info = activeNetwork(context);
        // An unconnected network reports "NONE" even when privacy allows the lookup.
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // Wi-Fi is checked by type before any mobile subtype, so a Wi-Fi connection never reaches
        // the switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Subtypes not listed, such as UMTS or HSPA, fall to the default and count as "3G".
        // Example: subtype LTE returns "4G", and subtype 0 (unknown) returns "MOBILE".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "MOBILE";
            default:
                return "3G";
        }
    }

    public static String getCarrier(Context context, String defaultValue, SdkConfig config) {
        // The carrier lookup is gated by the same network-type privacy flag as getNetworkType, not
        // by a separate one.
        if (config == null || !config.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
            return defaultValue;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the operator name as the telephony service reports it. A missing service or
            // a thrown exception gives the default.
            return tm == null ? defaultValue : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The Wi-Fi IP address, "a.b.c.d"; defaultValue when unknown or not allowed. */
    public static String getNetworkAddress(Context context, String defaultValue, SdkConfig config) {
        if (config == null || !config.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
            return defaultValue;
        }
        try {
            // Uses the application context for the Wi-Fi service. An exception at any step, such
            // as a missing service, returns the default.
            WifiInfo wifiInfo = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
                    .getConnectionInfo();
            // An address of 0 means there is no Wi-Fi IP, so the default is returned. Otherwise
            // ipToString formats the int.
            return wifiInfo == null || wifiInfo.getIpAddress() == 0 ? defaultValue : ipToString(wifiInfo.getIpAddress());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The MAC address of wlan0, "aa:bb:..."; defaultValue when unknown or not allowed. */
    public static String getMac(Context context, String defaultValue, SdkConfig config) {
        if (config == null || !config.checkPrivacy(PrivacyControl.C_MAC_ADDR)) {
            return defaultValue;
        }
        try {
            // Scans the interfaces in order and returns the first one named wlan0, ignoring case,
            // that reports a hardware address. An empty address array gives an empty string.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || bytes == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lowercase hex digits, with a colon before every byte
                    // but the first. Example: bytes 0x02 and 0xAB give "02:ab".
                    builder.append(builder.length() == 0 ? "" : ":").append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception ignored) {
        }
        // Reached when no wlan0 interface has an address or the scan throws.
        return defaultValue;
    }

    /**
     * This method and the next two each return exactly what getMac returns, including its privacy
     * check.
     */
    public static String getMacAddr(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    public static String getMacAddress(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    public static String buildMac(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    public static String ipToString(int ip) {
        return (ip & 255) + "." + (ip >> 8 & 255) + "." + (ip >> 16 & 255) + "." + (ip >> 24 & 255);
    }

    /**
     * Wraps a getExtraInfo invocation. redirect hands the invocation to
     * CachedCallAspect.wrapFourth, and proceed performs the real getExtraInfo on the object
     * returned by getThat.
     */
    public static class NetworkExtraInfoHook extends RedirectInvocation {

        public NetworkExtraInfoHook(MethodInfo roninTask) {
            super(roninTask);
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.wrapFourth(this);
        }

        @Override
        public Object proceed() {
            // getThat must return a NetworkInfo, or this cast throws ClassCastException.
            return ((NetworkInfo) getThat()).getExtraInfo();
        }
    }
}
