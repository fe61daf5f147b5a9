/*
 * Process-wide holder of window configurations keyed by string in a thread-safe map with initial
 * capacity 8, plus an atomic flag recording whether initialization has happened.
 */
package app.vip.store;

import com.renvozo.library.mtsubxml.MTSubWindowConfig;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class WindowConfigCache {
    public static final WindowConfigCache INSTANCE = null;
    public static ConcurrentHashMap<String, MTSubWindowConfig> windowConfigs = new ConcurrentHashMap<>(8);
    public static AtomicBoolean initialized = new AtomicBoolean(false);
}
