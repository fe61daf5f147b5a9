/*
 * A process-wide string cache with an expiry on each entry, backed by a ConcurrentHashMap.
 * putCached stamps each entry with a one-day lifetime and the current time. getCached returns a
 * value only while it is fresh, and on a read it removes any entry that has expired or holds a
 * null value.
 */
package device.info;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ValueCache {
    public static final Map<String, CacheEntry> entries = new ConcurrentHashMap<>();
    
    public static final class CacheEntry {
        public String value;
        public long savedAt;
        public long ttlMillis;
    }
    
    public static String getCached(String key) {
        Map<String, CacheEntry> map = entries;
        if (map == null) {
            return null;
        }
        ValueCache.CacheEntry entry = map.get(key);
        if (entry == null) {
            return null;
        }
        long savedAt = entry.savedAt;
        long ttlMillis = entry.ttlMillis;
        // An entry saved at time t with ttl 86400000 is valid for reads up to t + 86399999 ms.
        boolean isValid = System.currentTimeMillis() - savedAt < ttlMillis;
        if (isValid && entry.value != null) {
            return entry.value;
        }
        // A stale entry is removed on the read that finds it, so expired data never outlives its
        // first later lookup.
        map.remove(key);
        return null;
    }
    
    public static void putCached(String key, String value) {
        if (value == null) {
            // Null is stored as "", so a fresh entry written here never makes getCached return
            // null.
            value = "";
        }
        Map<String, CacheEntry> map = entries;
        ValueCache.CacheEntry entry = map.get(key);
        if (entry == null) {
            entry = new ValueCache.CacheEntry();
        }
        entry.value = value;
        // 86400000 ms is 24 hours, and it is applied on every write regardless of key.
        entry.ttlMillis = 86400000L;
        entry.savedAt = System.currentTimeMillis();
        map.put(key, entry);
    }
}
