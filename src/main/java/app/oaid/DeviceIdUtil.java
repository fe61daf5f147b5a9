/*
 * Every getter first passes SdkConfig.checkPrivacy for its own PrivacyControl and, for phone-bound
 * values, canReadPhone, before it touches any system source. Telephony values are read through
 * invokeTelephony, which calls TelephonyManager by reflection and turns any failure into null; the
 * getters then return the default instead. A found IMEI is kept in a static field that later calls
 * reuse, while the advertising id and g_uuid are read from config's store. The build and
 * alternate-spelling methods delegate to the getters, and Invoker runs an intercepted no-argument
 * call reflectively on its target.
 */
package app.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.PrivacyControl;

import java.lang.reflect.Method;
import java.util.UUID;

import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;
import app.guard.RefreshChecker;
import app.storage2.PrefKey;
import sdk.library.stats.base.core.config.SdkConfig;

/**
 * 设备标识的读取。每项先看隐私开关，再看权限；读不到时返回调用方给的默认值。
 * IMEI、IMSI 的直接读取只在 Android Q 以下、有 READ_PHONE_STATE 时进行，且每个进程最多重试有限次。
 */
public final class DeviceIdUtil {

    /**
     * Once non-empty, getImei returns this without another telephony call or retry check; the
     * privacy check still runs first, so a control that is switched off hides it.
     */
    public static volatile String cachedImei;
    public static volatile String cachedImsi;
    public static volatile String cachedCountryCode;
    /** Attempts left for reading the IMEI / IMSI directly; no more reads once below 0. */
    public static volatile byte imeiRetries = 2;
    public static volatile byte imsiRetries = 2;

    private DeviceIdUtil() {
    }

    /**
     * Android Q (API 29) and later give false, so every phone-bound getter returns its default
     * there whatever the permission.
     */
    private static boolean canReadPhone(Context context) {
        return context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && RefreshChecker.hasPermission(context, "android.permission.READ_PHONE_STATE");
    }

    private static boolean allowed(SdkConfig config, PrivacyControl control) {
        // A null config counts as not allowed, which is why getAdvertisingId can call
        // config.getStore() right after this check.
        return config != null && config.checkPrivacy(control);
    }

    public static String getImei(Context context, String defaultValue, SdkConfig config) {
        if (!allowed(config, PrivacyControl.C_IMEI)) {
            return defaultValue;
        }
        if (!TextUtils.isEmpty(cachedImei)) {
            return cachedImei;
        }
        // The counter is checked before it is decremented, so starting from 2 the direct read runs
        // at most three times (at 2, 1 and 0) before it reaches -1 and stops there; failed reads
        // use up attempts too.
        if (canReadPhone(context) && imeiRetries >= 0) {
            imeiRetries--;
            // Slot 0 tries getDeviceId(int) first and falls back to getDeviceId() where the
            // one-argument form is missing.
            Object imei = invokeTelephony(0, "getDeviceId", context);
            if (imei instanceof String && !TextUtils.isEmpty((String) imei)) {
                cachedImei = (String) imei;
                return cachedImei;
            }
        }
        return defaultValue;
    }

    public static String buildImei(Context context, String defaultValue, SdkConfig config) {
        return getImei(context, defaultValue, config);
    }

    public static String getIccId(Context context, String defaultValue, SdkConfig config) {
        if (!allowed(config, PrivacyControl.C_ICCID) || !canReadPhone(context)) {
            return defaultValue;
        }
        // Slot -1 skips the slot form and calls getSimSerialNumber() with no arguments.
        Object iccId = invokeTelephony(-1, "getSimSerialNumber", context);
        return iccId instanceof String && !TextUtils.isEmpty((String) iccId) ? (String) iccId : defaultValue;
    }

    public static String getIccid(Context context, String defaultValue, SdkConfig config) {
        return getIccId(context, defaultValue, config);
    }

    public static String buildIccId(Context context, String defaultValue, SdkConfig config) {
        return getIccId(context, defaultValue, config);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context, String defaultValue, SdkConfig config) {
        // Unlike the phone getters, this has no permission or SDK-level check; an exception from
        // the resolver becomes the default.
        if (context == null || !allowed(config, PrivacyControl.C_ANDROID_ID)) {
            return defaultValue;
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return TextUtils.isEmpty(androidId) ? defaultValue : androidId;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String buildAndroidId(Context context, String defaultValue, SdkConfig config) {
        return getAndroidId(context, defaultValue, config);
    }

    /** The advertising id is not read from any service here; only a stored one is returned. */
    public static String getAdvertisingId(Context context, SdkConfig config) {
        // The privacy check fails on a null config, so the getStore() calls here never run on
        // null.
        if (!allowed(config, PrivacyControl.C_ADVERTISING_ID) || config.getStore() == null) {
            return null;
        }
        return config.getStore().get(PrefKey.deviceIdAdvertising);
    }

    /** The stored g_uuid, or the default before one is made. */
    public static String getGuid(Context context, String defaultValue, SdkConfig config) {
        // Only the store is consulted; an empty stored value counts as absent.
        String guid = config != null && config.getStore() != null ? config.getStore().get(PrefKey.gUuid) : null;
        return TextUtils.isEmpty(guid) ? defaultValue : guid;
    }

    /** A new random g_uuid (32 hex digits), for the caller to store. */
    public static String buildGUuid(Context context, String defaultValue, SdkConfig config) {
        return UUID.randomUUID().toString().replace("-", "");
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getDeviceSerial(Context context, String defaultValue, SdkConfig config) {
        if (!allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES) || !canReadPhone(context)) {
            return defaultValue;
        }
        try {
            // Build.getSerial exists from API 26 (O); earlier releases read the Build.SERIAL
            // field. A SecurityException from getSerial ends in the catch and gives the default.
            String serial = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
            // Build.UNKNOWN is treated like an empty serial.
            return TextUtils.isEmpty(serial) || Build.UNKNOWN.equals(serial) ? defaultValue : serial;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static String getCarrierInfo(Context context, String defaultValue, SdkConfig config) {
        // canReadPhone is not applied here, so this also runs on Q and later and without
        // READ_PHONE_STATE.
        if (context == null || !allowed(config, PrivacyControl.C_HARDWARE_ACCESSORIES)) {
            return defaultValue;
        }
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = manager != null ? manager.getSimOperatorName() : null;
        return TextUtils.isEmpty(operator) ? defaultValue : operator;
    }

    /**
     * Calls a TelephonyManager method by name: with the slot index when {@code slot >= 0} and the
     * method takes one, else with no arguments. Any failure gives null.
     */
    public static Object invokeTelephony(int slot, String methodName, Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager == null) {
                return null;
            }
            // getMethod finds only public methods; a NoSuchMethodException here drops to the
            // no-argument form, while any other failure leaves through the outer catch.
            if (slot >= 0) {
                try {
                    return TelephonyManager.class.getMethod(methodName, int.class).invoke(manager, slot);
                } catch (NoSuchMethodException ignored) {
                    // falls back to the no-argument form
                }
            }
            return TelephonyManager.class.getMethod(methodName).invoke(manager);
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Runs the intercepted call described by a {@link MethodInfo}: the named no-argument method on
     * its target object.
     */
    public static class Invoker extends RedirectInvocation {
        public Invoker(MethodInfo info) {
            super(info);
        }

        @Override
        public Object redirect() throws Throwable {
            // Adds nothing of its own; it runs the original call.
            return proceed();
        }

        @Override
        public Object proceed() throws Throwable {
            Object target = getThat();
            // Looked up on the target's runtime class with no parameter types, so only a public
            // no-argument method, declared or inherited, matches; otherwise NoSuchMethodException
            // goes to the caller.
            Method method = target.getClass().getMethod(getMethodName());
            return method.invoke(target);
        }
    }
}
