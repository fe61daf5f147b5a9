package app.logger;

/**
 * The app's log switches, set at start from the build flag.
 */
public final class Logger2 {
    public static final Companion config = new Companion();

    private Logger2() {
    }

    public static final class Companion {
        /**
         * Both start false and change only when assigned.
         */
        public boolean logEnabled;
        public boolean debugEnabled;
    }
}
