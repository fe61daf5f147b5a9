/*
 * Static helpers that read device, app and network facts from the platform and cache them in
 * static fields so later calls skip the lookup. Most getters return a non-empty cached field first
 * and otherwise query Build, PackageManager or ConnectivityManager. An empty result does not count
 * as cached, so the lookup runs again on the next call. getAccountUuid stores its value in the
 * initConfig preferences, and a preset cachedNetworkType or operatorName overrides detection in
 * getNetworkType and getOperatorName.
 */
package account.internal;

import androidx.core.content.ContextCompat;
import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.UUID;

import account.sdk.util.AccountSdkUtils;
import account.sso.storage.CryptoUtils;
import app.init.AppHolder;
import com.renvozo.account.util.CommonUtils;

public class DeviceInfo {
    public static String appVersion;
    public static String deviceModel;
    public static String deviceBrand;
    /**
     * When non-empty, getNetworkType returns it directly and updateNetworkType leaves networkType
     * unchanged.
     */
    public static String cachedNetworkType;
    public static String operatorName;
    public static String osVersion;
    public static String channel;
    /**
     * Zero means the id has not been read yet or the app has no label resource; getAppLabel then
     * falls back to the package manager's label.
     */
    public static int appLabelRes;
    /**
     * Set by updateNetworkType to WIFI, 2G, 3G, 4G, 5G or other; empty means it has not been
     * computed yet.
     */
    public static String networkType = "";
    public static String accountUuid = "";

    public static String getAccountUuid() {
        // Fast path without the lock; the check is repeated inside the lock so that two threads
        // racing here end up with one value.
        if (!TextUtils.isEmpty(accountUuid)) {
            return accountUuid;
        }
        synchronized (DeviceInfo.class) {
            if (!TextUtils.isEmpty(accountUuid)) {
                return accountUuid;
            }
            // Lookup order is the stored preference, then an MD5 of the OAID, then a random UUID;
            // whichever is chosen is saved so later launches reuse it.
            String uuid = CommonUtils.getStringPref("initConfig", "account_uuid", null);
            if (!TextUtils.isEmpty(uuid)) {
                accountUuid = uuid;
                return uuid;
            }
            String oaid = AccountSdkUtils.getOaid();
            if (!TextUtils.isEmpty(oaid)) {
                uuid = CryptoUtils.md5(oaid);
            }
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
            }
            // apply writes asynchronously; the static field is set right after so this process
            // sees the value at once.
            CommonUtils.getPreferences("initConfig").edit().putString("account_uuid", uuid).apply();
            accountUuid = uuid;
            return uuid;
        }
    }

    /**
     * 获取APP版本号
     *
     * @return APP版本号
     */
    public static String getAppVersion() {
        // A missing package or a null versionName leaves appVersion empty, so the lookup is
        // retried on the next call and null can be returned.
        if (TextUtils.isEmpty(appVersion)) {
            Context context = AppHolder.application;
            PackageInfo pi = null;
            try {
                pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (pi != null) {
                appVersion = pi.versionName;
            }
        }
        return appVersion;
    }

    /**
     * 获取手机品牌加设备型号
     */
    public static String getDeviceDescription() {
        String brand;
        if (!TextUtils.isEmpty(deviceBrand)) {
            brand = deviceBrand;
        } else {
            brand = Build.BRAND;
            deviceBrand = brand;
        }
        // Example: brand "Acme" and model "X1" give "Acme-X1".
        return brand + "-" + getDeviceModel();
    }

    public static boolean isPackageInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = AppHolder.application.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (Throwable ignore) {
        }
        // Any throwable from the lookup, including a missing package, gives false.
        return packageInfo != null;
    }

    public static String getAppLabel(Context context) {
        String label;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // labelRes is copied only once; after that the cached id is used whatever context is
        // passed.
        if (appLabelRes == 0) {
            appLabelRes = applicationInfo.labelRes;
        }
        if (appLabelRes == 0) {
            // A zero labelRes means the label is a literal string, so the package manager's label
            // is used instead.
            label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } else {
            label = context.getString(appLabelRes);
        }
        return label;
    }

    /**
     * 获取设备型号
     */
    public static String getDeviceModel() {
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        deviceModel = Build.MODEL;
        return deviceModel;
    }

    /**
     * 获取系统版本
     */
    public static String getOsVersion() {
        if (!TextUtils.isEmpty(osVersion)) {
            return osVersion;
        }
        osVersion = Build.VERSION.RELEASE;
        return osVersion;
    }

    /**
     * 返回当前手机渠道号
     */
    public static String getChannel() {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }
        try {
            // The gid is returned without being stored in the channel field; an exception or an
            // empty gid gives an empty string.
            String channel = AccountSdkUtils.getGid();
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * 读取 AndroidManifest.xml {@code <application>} 标签内 {@code <meta-data>} 数据
     *
     * @param context 上下文
     * @param name    需要读取的键值
     * @return 键值对应的值
     */
    public static String getMetaDataValue(Context context, String name) {
        String value = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // If the app has no meta-data at all, metaData is null and the resulting exception is
            // logged, so null is returned just as for a missing key.
            Object result = appInfo.metaData.get(name);
            if (result != null) {
                value = result.toString();
            }
        } catch (Exception e) {
            AccountSdkLog.logError(e.toString());
        }
        return value;
    }

    public static String getNetworkType(Context context) {
        if (!TextUtils.isEmpty(cachedNetworkType)) {
            return cachedNetworkType;
        }
        // Detection runs only while networkType is empty; once set, the value is reused until
        // updateNetworkType is called again.
        if (TextUtils.isEmpty(networkType)) {
            updateNetworkType(context);
        }
        return networkType;
    }

    public static String getOperatorName(Context context) {
        if (!TextUtils.isEmpty(operatorName)) {
            return operatorName;
        }
        MobileOperator operator = MobileOperatorUtil.getOperator(context);
        // A null operator matches none of the three constants and gives an empty string.
        if (MobileOperator.CMCC.equals(operator)) {
            return "中国移动";
        }
        if (MobileOperator.CUCC.equals(operator)) {
            return "中国联通";
        }
        if (MobileOperator.CTCC.equals(operator)) {
            return "中国电信";
        }
        return "";
    }

    public static void updateNetworkType(Context context) {
        if (!TextUtils.isEmpty(cachedNetworkType)) {
            return;
        }
        // Without ACCESS_NETWORK_STATE the type cannot be read, so it is reported as other.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            networkType = "other";
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = connectivityManager.getActiveNetworkInfo();
        } catch (Exception e) {
        }
        if (info != null && info.isConnected()) {
            // Wi-Fi is checked before the cellular subtype. For example, a mobile connection with
            // an LTE subtype gives 4G.
            if (ConnectivityManager.TYPE_WIFI == info.getType()) {
                networkType = "WIFI";
                return;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GSM:
                    networkType = "2G";
                    return;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkType = "3G";
                    return;
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_IWLAN:
                    networkType = "4G";
                    return;
                case TelephonyManager.NETWORK_TYPE_NR:
                    networkType = "5G";
                    return;
                default:
                    networkType = "other";
                    return;
            }
        }
        // Reached when there is no active network, the network is not connected, or the lookup
        // threw.
        networkType = "other";
    }
}
