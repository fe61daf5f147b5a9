/*
 * Tracks live players in one process-wide set that compares them by identity, not equals, and
 * synchronizes each add and remove.
 */
package media.player;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * The players opened and not yet stopped, process-wide.
 */
public final class ActivePlayers {
    private static final Set<MTMediaPlayer> PLAYERS = Collections.synchronizedSet(
            Collections.newSetFromMap(new IdentityHashMap<MTMediaPlayer, Boolean>()));

    /**
     * Only static access; no instances.
     */
    private ActivePlayers() {
    }

    public static void register(MTMediaPlayer player) {
        PLAYERS.add(player);
    }

    public static void unregister(MTMediaPlayer player) {
        PLAYERS.remove(player);
    }
}
