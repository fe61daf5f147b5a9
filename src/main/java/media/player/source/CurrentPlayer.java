package media.player.source;

import com.renvozo.mtplayer.MTMediaPlayer;

import media.player.AudioFocusHelper;

/**
 * The player in front and its selector's listener, process-wide.
 */
public final class CurrentPlayer {
    /**
     * These are null until assigned, and each holds one value for the whole process.
     */
    public static AudioFocusHelper listener;
    public static MTMediaPlayer player;

    private CurrentPlayer() {
    }
}
