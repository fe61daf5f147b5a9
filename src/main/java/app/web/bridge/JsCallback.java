package app.web.bridge;

/**
 * Receives the value of a script that the web view evaluated.
 */
public interface JsCallback {
    /**
     * Called once for a key, when the page's answering prompt arrives.
     */
    void onResult(String result);
}
