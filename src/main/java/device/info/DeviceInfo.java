/*
 * Collects device attributes as strings: one cached non-loopback IPv4 address, text from the first
 * line of /proc/cpuinfo, audio volumes as JSON, boot time rounded to seconds, and the network
 * generation. getIpAddress needs environment set beforehand and uses ValueCache to keep its result
 * for a day. Interface and address enumeration go through RedirectInvocation subclasses, whose
 * proceed makes the direct NetworkInterface call and whose redirect hands the call to
 * CachedCallAspect. Failures are swallowed. Most methods then yield empty strings, but
 * getNetworkType yields null when there is no active Wi-Fi or mobile network.
 */
package device.info;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import org.json.JSONObject;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.aspect.CachedCallAspect;

public final class DeviceInfo {
    /**
     * 单例模式
     */
    public static DeviceInfo instance = new DeviceInfo();
    /**
     * Must be assigned before getIpAddress runs on a cache miss, because the background check
     * there sits outside the try block and a null value would throw.
     */
    public DeviceEnvironment environment;

    /**
     * 获取 IP 地址，并缓存
     */
    public final String getIpAddress() {
        // 尝试从缓存中获取
        String ip = ValueCache.getCached("ip");
        // A hit returns at once, even when the cached value is an empty string from an earlier
        // failed lookup.
        if (ip != null) {
            return ip;
        }
        // 如果不是在前台运行，则不获取 IP
        if (environment.isBackgroundRunning()) {
            // This early exit stores nothing in the cache, so a later call made in the foreground
            // still performs the lookup.
            return "";
        }
        try {
            // The static getNetworkInterfaces call is described by a MethodInfo and run through
            // NetworkInterfacesInvocation, so RedirectInvocation decides whether proceed or
            // redirect supplies the enumeration.
            MethodInfo interfacesCall = new MethodInfo(new Object[0], "getNetworkInterfaces", new Class[] { Void.TYPE }, Enumeration.class, true, false, false);
            interfacesCall.callerClass = "com.alipay.sdk.m.a0.b";
            interfacesCall.callerPackage = "com.alipay.sdk.m.a0";
            interfacesCall.methodName = "getNetworkInterfaces";
            // If invoke returns null, the resulting exception is caught below, ip stays null, and
            // the method falls through to the empty-string default.
            Enumeration<NetworkInterface> interfaceEnumeration = (Enumeration<NetworkInterface>) new NetworkInterfacesInvocation(interfacesCall).invoke();
            // The ip == null test ends the scan over interfaces as soon as one address has been
            // accepted.
            while (interfaceEnumeration.hasMoreElements() && ip == null) {
                NetworkInterface networkInterface = interfaceEnumeration.nextElement();
                MethodInfo addressesCall = new MethodInfo(new Object[0], "getInetAddresses", new Class[] { Void.TYPE }, Enumeration.class, false, false, false);
                // Sets the instance the call targets; InetAddressesInvocation.proceed reads it
                // back through getThat.
                addressesCall.that = networkInterface;
                addressesCall.callerClass = "com.alipay.sdk.m.a0.b";
                addressesCall.callerPackage = "com.alipay.sdk.m.a0";
                addressesCall.methodName = "getInetAddresses";
                Enumeration<InetAddress> addressEnumeration = (Enumeration<InetAddress>) new InetAddressesInvocation(addressesCall).invoke();
                while (addressEnumeration.hasMoreElements()) {
                    InetAddress address = addressEnumeration.nextElement();
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address)) {
                        ip = address.getHostAddress().toString();
                        break;
                    }
                }
            }
        } catch (Throwable e) {
        }
        // An empty result is cached as well, so a failed lookup is not retried until the day-long
        // entry expires.
        if (ip == null) {
            ip = "";
        }
        // 缓存 IP，多次获取相同，默认缓存时间 1 天
        ValueCache.putCached("ip", ip);
        return ip;
    }

    /**
     * Returns true when the permission is not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        // Returns true when the permission is denied, so callers such as getNetworkType treat true
        // as the signal to give up.
        return context.getPackageManager().checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Reads the value of the first line of /proc/cpuinfo.
     */
    public static String getCpuInfo() {
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader("/proc/cpuinfo");
            bufferedReader = new BufferedReader(fileReader);
            String line = bufferedReader.readLine();
            // The limit of 2 keeps later colons inside the value. For example, "Processor\t: ARMv7
            // rev 4" yields "ARMv7 rev 4". An empty file gives a null line, which throws and is
            // caught, so the method returns "".
            String[] data = line.split(":\\s+", 2);
            if (data != null && data.length > 1) {
                return data[1];
            }
        } catch (Throwable e) {
        } finally {
            try {
                if (fileReader != null) {
                    fileReader.close();
                }
            } catch (Throwable e) {
            }
            try {
                // When the reader was never created because opening the file failed, the method
                // returns the empty string from here.
                if (bufferedReader == null) {
                    return "";
                }
                bufferedReader.close();
            } catch (Throwable e) {
            }
        }
        return "";
    }

    /**
     * 获取声音设置
     */
    public static String getAudioState(Context context) {
        JSONObject volumes = new JSONObject();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Only silent mode gives 1; vibrate and normal modes both give 0.
            int ringerSilent = (audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) ? 1 : 0;
            int callVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
            int systemVolume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
            int ringVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
            int musicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int alarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
            // All six reads happen before any put, so a failure while querying AudioManager leaves
            // the result as "{}".
            volumes.put("ringermode", String.valueOf(ringerSilent));
            volumes.put("call", String.valueOf(callVolume));
            volumes.put("system", String.valueOf(systemVolume));
            volumes.put("ring", String.valueOf(ringVolume));
            volumes.put("music", String.valueOf(musicVolume));
            volumes.put("alarm", String.valueOf(alarmVolume));
        } catch (Throwable th) {
        }
        return volumes.toString();
    }

    /**
     * 获取开机时间戳
     */
    public static String getBootTime() {
        try {
            // Current wall-clock time minus the milliseconds elapsed since boot gives the
            // wall-clock time of boot.
            long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            // 精确到秒
            long rounded = bootTime - (bootTime % 1000);
            return rounded + "";
        } catch (Throwable th) {
            return "";
        }
    }

    /**
     * 获取网络类型
     */
    public static String getNetworkType(Context context) {
        // A true result here means the permission is missing, and the method then returns an empty
        // string.
        if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            return "";
        }
        // Stays null when there is no active network or its type is neither Wi-Fi nor mobile, and
        // null is what the method then returns.
        String type = null;
        try {
            NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    type = "WIFI";
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    // Sorts the subtype into a generation. For example, EDGE maps to 2G, HSPAP to
                    // 3G and LTE to 4G, while a subtype not listed, such as NR, maps to UNKNOW.
                    int subType = networkInfo.getSubtype();
                    // Any subtype not listed is "UNKNOW".
                    type = ((((subType == TelephonyManager.NETWORK_TYPE_GPRS || subType == TelephonyManager.NETWORK_TYPE_EDGE) || subType == TelephonyManager.NETWORK_TYPE_CDMA) || subType == TelephonyManager.NETWORK_TYPE_1xRTT) || subType == TelephonyManager.NETWORK_TYPE_IDEN) ? "2G" : ((((((((subType == TelephonyManager.NETWORK_TYPE_UMTS || subType == TelephonyManager.NETWORK_TYPE_EVDO_0) || subType == TelephonyManager.NETWORK_TYPE_EVDO_A) || subType == TelephonyManager.NETWORK_TYPE_HSDPA) || subType == TelephonyManager.NETWORK_TYPE_HSUPA) || subType == TelephonyManager.NETWORK_TYPE_HSPA) || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) || subType == TelephonyManager.NETWORK_TYPE_EHRPD) || subType == TelephonyManager.NETWORK_TYPE_HSPAP) ? "3G" : subType == TelephonyManager.NETWORK_TYPE_LTE ? "4G" : "UNKNOW";
                }
            }
        } catch (Throwable th) {
        }
        return type;
    }

    /**
     * proceed makes the real static enumeration call, and redirect passes this invocation to
     * CachedCallAspect instead.
     */
    public static class NetworkInterfacesInvocation extends RedirectInvocation {
        public NetworkInterfacesInvocation(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() throws SocketException {
            return NetworkInterface.getNetworkInterfaces();
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.redirectGetNetworkInterfaces(this);
        }
    }

    public static class InetAddressesInvocation extends RedirectInvocation {
        public InetAddressesInvocation(MethodInfo methodInfo) {
            super(methodInfo);
        }

        @Override
        public Object proceed() {
            // Relies on that having been set to a NetworkInterface, as getIpAddress does, or the
            // cast fails.
            return ((NetworkInterface) getThat()).getInetAddresses();
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.redirectGetInetAddresses(this);
        }
    }
}
