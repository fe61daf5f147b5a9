/*
 * Checks whether the MSA OAID SDK's entry class loads through the context's class loader, without
 * initializing it; any Throwable means unavailable. The first call caches the answer and logs it
 * if asked; later calls return it without loading or logging.
 */
package app.event.assembler;

import android.content.Context;
import android.util.Log;

/**
 * 快速检测 OpenId（MSA OAID SDK）能否使用：SDK 的入口类能在本进程加载即为可用。结果只算一次。
 */
public final class OpenIdChecker {
    private static final OpenIdChecker instance = new OpenIdChecker();
    private Boolean available;

    public static OpenIdChecker getInstance() {
        return instance;
    }

    public synchronized boolean check(Context context, boolean log) {
        if (available == null) {
            try {
                Class.forName("com.bun.miitmdid.core.MdidSdkHelper", false, context.getClassLoader());
                available = true;
            } catch (Throwable e) {
                available = false;
            }
            if (log) {
                Log.d("OpenIdHelper", "MSA sdk available: " + available);
            }
        }
        return available;
    }
}
