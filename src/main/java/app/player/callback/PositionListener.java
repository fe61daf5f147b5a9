package app.player.callback;

/**
 * Hears the buffered and played positions, in milliseconds, when playback stops.
 */
public interface PositionListener {

    /**
     * Called when playback stops; both positions are in milliseconds.
     */
    void onPositionChanged(long buffProgressMS, long playedProgressMS, boolean isBuffProgressChanged);
}
