/*
 * Holds a process-wide map from host to resolved address, and the callback type that hands a
 * resolved address back.
 */
package app.cache.response;

import java.util.concurrent.ConcurrentHashMap;

public class DnsCache {

    public static ConcurrentHashMap<String, String> dnsCache = new ConcurrentHashMap<>();

    public interface DnsCallback {
        void onResolved(String dnsResult);
    }
}
