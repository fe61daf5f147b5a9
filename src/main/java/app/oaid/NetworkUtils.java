package app.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import sdk.library.stats.base.core.config.SdkConfig;

/**
 * 网络相关的设备信息：是否联网、网络类型、运营商、MAC 和本机 IP。
 * 每项先看隐私开关，读不到时返回调用方给的默认值。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return manager == null ? null : manager.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** "wifi", "2G" / "3G" / "4G" / "5G" for mobile networks, "unknown" otherwise. */
    public static String getNetworkType(Context context, String defaultValue, SdkConfig config) {
        if (context == null || config == null || !config.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
            return defaultValue;
        }
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return defaultValue;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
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
            default:
                return "3G";
        }
    }

    public static String getCarrier(Context context, String defaultValue, SdkConfig config) {
        if (context == null || config == null || !config.checkPrivacy(PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return defaultValue;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = manager == null ? null : manager.getNetworkOperatorName();
        return TextUtils.isEmpty(name) ? defaultValue : name;
    }

    /** The Wi-Fi MAC address; since Android 6 the system gives only a fixed placeholder. */
    @SuppressLint("HardwareIds")
    public static String getMac(Context context, String defaultValue, SdkConfig config) {
        if (context == null || config == null || !config.checkPrivacy(PrivacyControl.C_MAC_ADDR)) {
            return defaultValue;
        }
        try {
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager == null ? null : manager.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return TextUtils.isEmpty(mac) ? defaultValue : mac;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getMacAddr(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    public static String getMacAddress(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    public static String buildMac(Context context, String defaultValue, SdkConfig config) {
        return getMac(context, defaultValue, config);
    }

    /** The first non-loopback IPv4 address of this device. */
    public static String getNetworkAddress(Context context, String defaultValue, SdkConfig config) {
        if (config == null || !config.checkPrivacy(PrivacyControl.C_NETWORK_TYPE)) {
            return defaultValue;
        }
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
            // no interfaces readable
        }
        return defaultValue;
    }
}
