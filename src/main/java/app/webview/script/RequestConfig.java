/*
 * Request options: optional headers and a timeout defaulting to 20000 milliseconds.
 */
package app.webview.script;

import java.util.HashMap;

public class RequestConfig {
    public HashMap<String, String> headers;
    public int timeoutMillis = 20000;
}
