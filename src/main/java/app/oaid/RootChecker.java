/*
 * Detects a rooted device by looking for an su binary in nine fixed locations and caches the
 * answer in cachedRoot under the class lock; hasPermission is a null-tolerant runtime permission
 * check.
 */
package app.oaid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.permission.PermissionUtils;

import java.io.File;
import java.util.UUID;

public final class RootChecker {
    public static Boolean cachedRoot;

    /**
     * False for a null context or an empty permission name; otherwise true only when
     * checkSelfPermission reports PERMISSION_GRANTED.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission) && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The file probes run outside the lock, so two first callers may both probe and write the same
     * result. Without WRITE_EXTERNAL_STORAGE it returns false and caches nothing, so a call after
     * the grant probes again. An exception from the probes is logged and the answer stays false.
     */
    public static boolean isRooted(Context context) {
        synchronized(RootChecker.class) {
            if (cachedRoot != null) {
                return cachedRoot;
            }
        }

        boolean permission = PermissionUtils.isGranted(context, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (!permission) {
            return false;
        } else {
            boolean rooted = false;

            try {
                if ((new File("/system/bin/su")).exists() || (new File("/system/xbin/su")).exists() || (new File("/sbin/su")).exists() || (new File("/data/local/su")).exists() || (new File("/data/local/bin/su")).exists() || (new File("/data/local/xbin/su")).exists() || (new File("/su/bin/su")).exists() || (new File("/system/usr/we-need-root/su")).exists() || (new File("/system/bin/failsafe/su")).exists()) {
                    rooted = true;
                }
            } catch (Exception e) {
                TeemoLog.errorFormatted("SystemUtils", "", e);
            }

            synchronized(RootChecker.class) {
                cachedRoot = rooted;
                return rooted;
            }
        }
    }

    static {
        new UUID(-1301668207276963122L, -6645017420763422227L);
        new UUID(-2129748144642739255L, 8654423357094679310L);
        cachedRoot = null;
    }
}
