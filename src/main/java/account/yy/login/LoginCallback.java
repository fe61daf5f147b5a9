/*
 * Receives the exception when the YY login flow ends in failure.
 */
package account.yy.login;

public interface LoginCallback {
    void onError(Exception exception);
}
