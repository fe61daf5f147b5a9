package lib.account.sdk.core.result;

/**
 * Told by the account pages each time one of them receives an activity result. Nothing in this
 * app waits for those results, so there is no one to pass them on to.
 */
public final class ActivityResultNotifier {

    private ActivityResultNotifier() {
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public static void notifyResult() {
    }
}
