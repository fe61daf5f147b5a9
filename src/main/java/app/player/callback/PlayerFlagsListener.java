package app.player.callback;

/**
 * Hears the player's flags change once the video has started, and the player view turning
 * visible before it starts.
 */
public interface PlayerFlagsListener {

    /**
     * Called only after the video has started.
     */
    void onFlagsChanged(boolean seekable, boolean live);

    void onVisibilityChanged(boolean visibility);
}
