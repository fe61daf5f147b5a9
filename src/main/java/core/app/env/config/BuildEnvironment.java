package core.app.env.config;

/**
 * The environment this build runs against: 1 pre, 2 beta, 3 release.
 */
public final class BuildEnvironment {
    /**
     * Defaults to 3, release; 1 selects pre and 2 beta.
     */
    public static int type = 3;

    private BuildEnvironment() {
    }
}
