/*
 * Detects the mobile operator from the SIM's operator code, maps it to a MobileOperator constant
 * and caches the result in a static field. getOperator and refreshOperator serialize on the class.
 * detectOperator logs permission state when debug logging is on and swallows exceptions.
 * querySimOperator makes the TelephonyManager call through a RedirectInvocation, so
 * CachedCallAspect can wrap it before the real getSimOperator runs.
 */
package account.internal;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import app.aspect.CachedCallAspect;
import app.aop.invocation.MethodInfo;
import app.aop.invocation.RedirectInvocation;

public class MobileOperatorUtil {

    /**
     * Null means the operator has not been detected yet or is not a known one, so an unknown SIM
     * is detected again on every call.
     */
    public static MobileOperator cachedOperator;

    public static boolean hasPermission(Context context, String perm) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 获取用户的运营商信息，已有缓存时直接返回缓存
     *
     * @param context Context实例。
     * @return 运营商类型。
     */
    public static MobileOperator getOperator(Context context) {
        return refreshOperator(context, false);
    }

    /**
     * 获取用户的运营商信息
     *
     * @param context Context实例。
     * @param force   为 true 时忽略缓存重新检测
     * @return 运营商类型。
     */
    public synchronized static MobileOperator refreshOperator(Context context, boolean force) {

        // force=true detects again even when a value is cached; a null detection result replaces
        // the cached value.
        if (cachedOperator == null || force) {
            cachedOperator = detectOperator(context);
        }

        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("Mobile Operator is : " + cachedOperator);
        }
        return cachedOperator;
    }

    /**
     * The permission checks here only produce log lines, and detection runs regardless. Exceptions
     * give null, but querySimOperator can rethrow throwables that are not Exceptions, and those
     * escape this method.
     */
    public static MobileOperator detectOperator(Context context) {
        MobileOperator mobileOperator = null;
        try {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                if (!hasPermission(context, Manifest.permission.INTERNET)) {
                    AccountSdkLog.logError("No Internet permission!");
                } else {
                    AccountSdkLog.logInfo("android.permission.INTERNET is granted !");
                }
                if (!hasPermission(context, Manifest.permission.ACCESS_NETWORK_STATE)) {
                    AccountSdkLog.logError("No Permission " + Manifest.permission.ACCESS_NETWORK_STATE);
                } else {
                    AccountSdkLog.logInfo(Manifest.permission.ACCESS_NETWORK_STATE + " is granted !");
                }
                if (!hasPermission(context, Manifest.permission.ACCESS_WIFI_STATE)) {
                    AccountSdkLog.logError("No Permission " + Manifest.permission.ACCESS_WIFI_STATE);
                } else {
                    AccountSdkLog.logInfo(Manifest.permission.ACCESS_WIFI_STATE + " is granted !");
                }
            }
            mobileOperator = querySimOperator(context);
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("getMobileOperator result :" + mobileOperator);
            }
        } catch (Exception ignore) {
        }
        return mobileOperator;
    }

    public static MobileOperator querySimOperator(Context context) {
        try {
            TelephonyManager phoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Describes the call being redirected: no arguments, method name getSimOperator and a
            // String return type, with the TelephonyManager set as the target below.
            MethodInfo info = new MethodInfo(
                    new Object[0],
                    "getSimOperator",
                    new Class[]{void.class},
                    String.class,
                    false,
                    false,
                    false
            );
            info.that = phoneManager;
            info.callerClass = "com.renvozo.library.account.util.MobileOperatorUtil";
            info.callerPackage = "com.renvozo.library.account.util";
            info.callerMethod = "getSimOperator";
            info.callerFileName = "android.telephony.TelephonyManager";
            // The call is routed through SimOperatorCall, whose redirect hands it to
            // CachedCallAspect.wrapFirst and whose proceed performs the real getSimOperator.
            String simOperator = (String) new SimOperatorCall(info).invoke();
            AccountSdkLog.logDebug("getRealMobileOperator " + simOperator);
            return transform(simOperator);
        } catch (Throwable throwable) {
            // Rethrows any throwable unchanged, checked ones included, without declaring it.
            throw sneakyThrow(throwable);
        }
    }

    private static MobileOperator transform(final String simOperator) {
        // An empty or null code, for example when there is no SIM, maps to null.
        if (TextUtils.isEmpty(simOperator)) {
            return null;
        }
        // The code is the MCC followed by the MNC. For example, "46001" maps to CUCC, and an
        // unlisted code such as "46008" falls to default and returns null.
        switch (simOperator) {
            // 中国移动
            case "46000":
                // 中国移动
            case "46002":
                // 中国移动
            case "46004":
                // 中国移动
            case "46007":
                return MobileOperator.CMCC;
            // 中国联通
            case "46001":
                // 中国联通
            case "46006":
                // 中国联通
            case "46009":
                return MobileOperator.CUCC;
            // 中国电信
            case "46003":
                // 中国电信
            case "46005":
                // 中国电信
            case "46011":
                return MobileOperator.CTCC;
            default:
                return null;
        }
    }

    // 不声明地抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts the throw
        // without a throws clause. The RuntimeException return type lets callers write throw
        // sneakyThrow(...), and the method never returns normally.
        throw (T) thrown;
    }

    public static class SimOperatorCall extends RedirectInvocation {
        public SimOperatorCall(MethodInfo info) {
            super(info);
        }

        @Override
        public Object proceed() {
            // The invocation target must be a TelephonyManager, as set in querySimOperator, or
            // this cast fails.
            return ((TelephonyManager) getThat()).getSimOperator();
        }

        @Override
        public Object redirect() throws Throwable {
            return CachedCallAspect.wrapFirst(this);
        }
    }
}
