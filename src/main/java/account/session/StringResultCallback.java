/*
 * Callback that delivers either a string result or an exception.
 */
package account.session;

public interface StringResultCallback {
    void onResult(String result);
    void onError(Exception e);
}
