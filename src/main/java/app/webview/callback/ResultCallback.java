/*
 * Declares one failure hook that takes an error type, a message and headers, and may throw
 * ProtocolException.
 */
package app.webview.callback;

import com.renvozo.webview.protocol.exception.ProtocolException;

import java.util.Map;

public interface ResultCallback {

    void onFailure(int errorType, String errorMessage, Map<String, String> headers) throws ProtocolException;

}
