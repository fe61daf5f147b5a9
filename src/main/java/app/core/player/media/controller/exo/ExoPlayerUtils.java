package app.core.player.media.controller.exo;

import com.google.android.exoplayer2.SimpleExoPlayer;

public final class ExoPlayerUtils {

    /** Stops playback, drops the surface and frees the player's resources. */
    public static void release(SimpleExoPlayer player) {
        // Stop, detach the surface, then release; the player can't be used afterwards.
        player.stop();
        player.clearVideoSurface();
        player.release();
    }
}
