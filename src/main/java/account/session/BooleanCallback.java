/*
 * Single-method callback that delivers one boolean result.
 */
package account.session;

public interface BooleanCallback {
    void onResult(boolean result);
}
