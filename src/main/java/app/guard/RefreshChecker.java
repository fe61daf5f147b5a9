/*
 * Decides whether a refresh may run and checks runtime permissions, keeping granted ones in a
 * process-wide cache. canRefresh tests three conditions in a fixed order: config.isDebug(), the
 * NETWORK switcher, and network availability. The first one that fails logs a reason and returns
 * false.
 */
package app.guard;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.renvozo.library.analytics.base.content.Switcher;

import java.util.HashSet;
import java.util.Set;

import sdk.library.stats.base.core.config.SdkConfig;
import com.renvozo.library.analytics.sdk.logging.TeemoLog;
import app.cache.response.NetworkUtils;

public class RefreshChecker {

    /**
     * Shared by all callers and only ever grows, because hasPermission adds to it and nothing
     * removes entries.
     */
    public static Set<String> grantedPermissions = new HashSet<>(4);

    /**
     * @param config 配置项
     * @param logTag 错误提醒
     */
    public static boolean canRefresh(SdkConfig config, String logTag) {
        if (!config.isDebug()) {
            TeemoLog.debug(logTag, "Cancel refresh current isn't main process.");
            return false;
        }

        if (!config.isSwitchOn(Switcher.NETWORK)) {
            TeemoLog.debug(logTag, "Cancel refresh current NETWORK switcher Off.");
            return false;
        }

        if (!NetworkUtils.isNetworkAvailable(config.getContext())) {
            TeemoLog.debug(logTag, "Cancel refresh current miss network.");
            return false;
        }

        return true;
    }

    // 已授予的权限会被缓存，之后不再重复检查
    public static boolean hasPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            // Null and "" are both rejected here, before the cache or the Context is consulted.
            throw new IllegalArgumentException("permission is null");
        } else {
            boolean hasPermission = grantedPermissions.contains(permission);
            int res = 0;
            if (!hasPermission) {
                // The result is 0 (PackageManager.PERMISSION_GRANTED) only when granted. A denied
                // permission is not cached, so later calls ask the Context again.
                res = context.checkPermission(permission, Process.myPid(), Process.myUid());
                if (res == 0) {
                    grantedPermissions.add(permission);
                    hasPermission = true;
                } else {
                    hasPermission = false;
                }
            }

            return hasPermission;
        }
    }
}
