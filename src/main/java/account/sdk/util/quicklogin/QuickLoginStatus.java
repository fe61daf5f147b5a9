package account.sdk.util.quicklogin;

/**
 * Whether the one-click login's masked-number prefetch has finished (or was given up), so that
 * the pages waiting for it go on.
 */
public final class QuickLoginStatus {
    /**
     * Volatile, so a flag set on a background thread is seen by the waiting pages.
     */
    public static volatile boolean preGetPhoneDone;

    private QuickLoginStatus() {
    }
}
