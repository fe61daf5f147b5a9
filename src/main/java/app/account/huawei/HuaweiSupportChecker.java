/*
 * Detects once whether either of two sign-in classes can be loaded, and caches the answer in a
 * static three-state flag.
 */
package app.account.huawei;

import com.renvozo.library.account.util.AccountSdkLog;

public final class HuaweiSupportChecker {
    // -1：尚未检测，1：支持，0：不支持
    public static int huaweiSupport = -1;

    public static final boolean isHuaweiSupported() {
        if (huaweiSupport != -1) {
            return huaweiSupport == 1;
        }
        // A failure of the first probe is swallowed so that the second class is still tried. Only
        // a failure there stores 0, and later calls return the cached answer without using
        // reflection.
        try {
            if (huaweiSupport == -1) {
                Class.forName("com.huawei.hms.support.api.hwid.SignInHuaweiId");
                huaweiSupport = 1;
                AccountSdkLog.logWarning("Yes, support huawei");
            }

        } catch (Throwable th) {
        }
        try {
            if (huaweiSupport == -1) {
                Class.forName("com.huawei.hms.support.hwid.result.AuthHuaweiId");
                huaweiSupport = 1;
                AccountSdkLog.logWarning("Yes, support huawei");
            }
        } catch (Throwable th2) {
            huaweiSupport = 0;
        }
        return huaweiSupport == 1;
    }
}
