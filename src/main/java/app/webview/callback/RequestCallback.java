/*
 * Declares one hook that receives a context, a url, a header map and a user id.
 */
package app.webview.callback;

import android.content.Context;

import java.util.HashMap;

public interface RequestCallback {
    void onRequest(Context context, String url, HashMap<String, String> injectedHeaders, String userId);
}
