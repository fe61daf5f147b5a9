package media.player.exo;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Holds the ExoPlayer that a selector plays with.
 */
public class ExoPlayerHolder {
    /**
     * Final: a holder stays bound to one player.
     */
    public final SimpleExoPlayer player;

    public ExoPlayerHolder(SimpleExoPlayer player) {
        this.player = player;
    }
}
