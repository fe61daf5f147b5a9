package app.player.callback;

/**
 * Hears the playback stalling or going on again, as the progress tracker sees it.
 */
public interface PlayerStateListener {

    /**
     * true when playback stalls, false when it goes on again.
     */
    void onBufferingChanged(boolean buffering);

    /** The position has stood still for a second while playing. */
    void onSeekComplete(long position, boolean accurate);
}
