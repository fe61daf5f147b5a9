/*
 * Declares one hook that receives response headers and a boolean compress flag.
 */
package app.webview.callback;

import java.util.Map;

public interface ResponseCallback {
    void onResponse(Map<String, String> headers, boolean compressFlag);
}
