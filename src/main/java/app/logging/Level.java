package app.logging;

/**
 * Log levels, valued as android.util.Log priorities.
 */
public enum Level {
    /**
     * Values match android.util.Log priorities, so value can be passed straight to Log.println.
     */
    VERBOSE(2),
    DEBUG(3),
    INFO(4),
    WARN(5),
    ERROR(6),
    ASSERT(7);

    public final int value;

    Level(int value) {
        this.value = value;
    }
}
