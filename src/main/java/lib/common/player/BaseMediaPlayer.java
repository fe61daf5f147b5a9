package lib.common.player;

/**
 * Base of the media players: the listeners a player reports to and the time its open started.
 */
public abstract class BaseMediaPlayer {

    /**
     * Static nested, so it holds no reference to its player.
     */
    public static class Stats {
        /** SystemClock.elapsedRealtime() when the last open started. */
        public long openStartTime;
    }

    /**
     * One per player; openStartTime is overwritten at each open.
     */
    public final Stats stats = new Stats();

    public PlayerListener onPreparedListener;
    public PlayerListener onCompletionListener;
    public PlayerListener onBufferingUpdateListener;
    public PlayerListener onSeekCompleteListener;
    public PlayerListener onVideoSizeChangedListener;
    public PlayerListener onErrorListener;
    public PlayerListener onInfoListener;
    public PlayerListener onTimedTextListener;
}
