package app.core.lib.channel;

import java.util.Map;

/**
 * The channel read from the package once per process, shared by the SDK inits.
 */
public final class ChannelCache {
    /**
     * Monitor for the one-time read; the volatile fields let readers that skip the lock see the
     * result.
     */
    public static final Object lock = new Object();
    public static volatile Map<String, Object> config;
    public static volatile Object instance;

    private ChannelCache() {
    }
}
