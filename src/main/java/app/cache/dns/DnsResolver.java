package app.cache.dns;

import app.cache.response.DnsCache;

public final class DnsResolver {

    /** Hears the address that a host was resolved to. */
    public interface ResolveCallback extends DnsCache.DnsCallback {
        void onHostResolved(String hostAddress);
    }
}
