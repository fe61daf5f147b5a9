package media.player.registry;

import java.util.HashMap;
import java.util.Map;

import media.player.VideoPlayer;

/**
 * The players that play a cached source, by the source's cache key.
 */
public final class ProxyRegistry {
    private static final ProxyRegistry INSTANCE = new ProxyRegistry();

    /**
     * One holder per cache key. Putting a key again replaces the earlier holder.
     */
    public final Map<String, VideoPlayer.PlayerHolder> players = new HashMap<>();

    public static ProxyRegistry getInstance() {
        return INSTANCE;
    }
}
