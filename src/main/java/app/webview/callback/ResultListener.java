/*
 * Reports either a result string through onSuccess or an error code string through onError.
 */
package app.webview.callback;

public interface ResultListener {

    void onSuccess(String result);

    void onError(String errorCode);

}
