package app.global.flags;

/**
 * Build flag: 1 for a debug build (logs on), 0 for release.
 */
public final class BuildFlags {
    /**
     * Read once at start to set the log switches, so a change only takes effect if made before
     * then.
     */
    public static int value = 0;

    private BuildFlags() {
    }
}
