package core.util.common.time;

/**
 * Time settings flag read by screens that show dates.
 */
public final class TimeConfig {
    /**
     * Starts at 0; public and mutable, so any screen may change it.
     */
    public static int flag = 0;

    private TimeConfig() {
    }
}
