package lib.common.player;

import com.renvozo.mtplayer.MTMediaPlayer;

/**
 * Links native callbacks to the player that opened the source; cleared on reset.
 */
public class ListenerHolder {
    /**
     * Null after reset; check it before forwarding a native callback.
     */
    public MTMediaPlayer player;
}
