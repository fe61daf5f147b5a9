package analytics.core.cache;

/**
 * The gid last read from the analytics provider, kept so that later reads skip the provider.
 */
public final class GidCache {

    /**
     * Volatile, so a write on one thread is seen by readers on others. Null until the first read.
     */
    public static volatile String gid;

    private GidCache() {
    }
}
