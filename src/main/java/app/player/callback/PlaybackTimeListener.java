package app.player.callback;

/**
 * Hears the playback time: the played percentage, the position and the duration, in
 * milliseconds.
 */
public interface PlaybackTimeListener {

    /**
     * For example, a position of 30000 ms in a 120000 ms video is 25 percent.
     */
    void onTimeChanged(int percent, long position, long duration);
}
