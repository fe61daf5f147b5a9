package media.player;

/**
 * The events of a VideoPlayer; PlayerEventDispatcher hands them to the listener lists.
 */
public interface PlayerCallback {
    void notifyFlag(boolean buffering);

    void notifyMuted(boolean visible);

    void notifyCompletion();

    /**
     * Position and duration share one unit, and the dispatcher turns them into a percent.
     */
    void notifyTime(long position, long duration, boolean stopped);

    void notifyProgress(long position, int what, int extra);

    void notifyState(boolean seekable, boolean live);
}
