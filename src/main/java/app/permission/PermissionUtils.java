/*
 * checkCallingOrSelfPermission passes when either the process making an incoming IPC call or this
 * app holds the permission; isGranted runs the same check.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether the app holds a permission; false without a context.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(Context context, String permission) {
        return hasPermission(context, permission);
    }
}
