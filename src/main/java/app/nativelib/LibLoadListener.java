/*
 * Callback contract that reports either a failure with its cause or success.
 */
package app.nativelib;

public interface LibLoadListener {
    void onError(Throwable throwable);

    void onSuccess();
}
