/*
 * Process-wide static state for the proxy: a lazily created RetryConfig, a weak listener
 * reference, a per-ProxyType map of string-keyed caches, and a lock. getProxyServer builds the
 * RetryConfig on its first call and returns that same instance afterwards.
 */
package app.video.socket;

import android.content.Context;

import androidx.collection.ArrayMap;

import app.cache.config2.RetryConfig;

import com.renvozo.lib.videocache3.main.ProxyType;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import kotlin.jvm.internal.Intrinsics;

public final class ProxyServerHolder {
    public static RetryConfig proxyServer;

    /**
     * Held weakly, so holding the listener here does not keep it from being collected.
     */
    public static WeakReference<CacheListener> listenerRef;

    public static final ProxyServerHolder INSTANCE = new ProxyServerHolder();

    /**
     * ConcurrentHashMap allows access from several threads; each ArrayMap value is not itself
     * synchronized.
     */
    public static final ConcurrentHashMap<ProxyType, ArrayMap<String, Object>> typeCaches = new ConcurrentHashMap<>();

    public static final ReentrantLock lock = new ReentrantLock();

    public static final RetryConfig getProxyServer(final Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (proxyServer != null) {
            RetryConfig proxyServer2 = proxyServer;
            if (proxyServer2 != null) {
                return proxyServer2;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            // Built from the first caller's Context; the contexts of later calls are ignored once
            // this is set.
            proxyServer = new RetryConfig(context);
            if (proxyServer != null) {
                return proxyServer;
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        }
    }

}
