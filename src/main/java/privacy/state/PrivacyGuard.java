package privacy.state;

/**
 * Whether the process may run its network and SDK setup. The app's own consent dialog is stored
 * apart from this (SHARED_KEY_SHOWED); this guard stays open unless the process is restricted.
 */
public final class PrivacyGuard {
    /**
     * Volatile, so a change made on one thread is seen by the others. It starts open.
     */
    public static volatile boolean agreed = true;

    private PrivacyGuard() {
    }

    public static boolean isAgreed() {
        return agreed;
    }
}
