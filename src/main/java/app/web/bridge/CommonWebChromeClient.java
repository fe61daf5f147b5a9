/*
 * Handles three web view callbacks. A prompt whose message starts with the execute prefix hands
 * the key after the prefix, with the prompt's default value, to the web view's JsExecutor. Two
 * fixed names save an image, and any other prompt falls back to the default behaviour. A file
 * chooser result arrives later through the stored filePathCallback. Permission requests wait under
 * a counting id until handlePermissionRequest answers them.
 */
package app.web.bridge;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseArray;
import android.webkit.JsPromptResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import app.webh5.module.WebUtils;
import app.webview.script.SaveToClientBridge;

/**
 * Answers the page's prompt("MTJs:...") calls (script values, images to save), opens the file
 * chooser for file inputs (request 694, answered in CommonWebView.onActivityResult) and passes
 * the page's permission requests through {@link #handlePermissionRequest}.
 */
public class CommonWebChromeClient extends WebChromeClient {
    public static final String JS_EXECUTE = "MTJs:commonJsExecute#";
    public CommonWebView webView;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    public Uri captureUri;
    private final SparseArray<PermissionRequest> permissionRequests = new SparseArray<>();
    private int nextRequestId;

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The text after the prefix is the key that the script's callback was stored under, and
        // defaultValue carries the script's value.
        if (message != null && message.startsWith(JS_EXECUTE)) {
            if (webView != null) {
                webView.jsExecutor.deliver(message.substring(JS_EXECUTE.length()), defaultValue);
            }
            // Confirming ends the prompt without a dialog, and it happens even when no web view is
            // set, so the page is never left waiting.
            result.confirm("");
            return true;
        }
        if (SaveToClientBridge.NAME.equals(message)) {
            SaveToClientBridge.saveToClient(defaultValue);
            result.confirm("");
            return true;
        }
        if (MTCommandSharePhotoScript.NAME.equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            result.confirm("");
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
        Activity activity = webView == null ? null : webView.getActivity();
        // Returning false without an activity tells the web view that no answer will come through
        // this callback.
        if (activity == null) {
            return false;
        }
        filePathCallback = callback;
        try {
            Intent intent = params.createIntent();
            activity.startActivityForResult(intent, 694);
        } catch (Exception e) {
            WebUtils.logError("CommonWebChromeClient", e.toString(), e);
            // The stored callback is cleared, so a later result for request 694 finds nothing to
            // answer.
            filePathCallback = null;
            return false;
        }
        return true;
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Each request gets the next id, and only its first resource name is passed on ("" for an
        // empty list); as it stands, every request is granted at once.
        int requestId = nextRequestId++;
        permissionRequests.put(requestId, request);
        String[] resources = request.getResources();
        handlePermissionRequest(requestId, resources.length > 0 ? resources[0] : "", true);
    }

    /** Grants (or with onGranted false denies) the page's pending request requestId. */
    public void handlePermissionRequest(int requestId, String name, boolean onGranted) {
        PermissionRequest request = permissionRequests.get(requestId);
        if (request == null) {
            return;
        }
        // The request is removed before it is answered, so a second call with the same id, or an
        // unknown id, does nothing.
        permissionRequests.remove(requestId);
        if (onGranted) {
            // Grants every resource the page asked for, not only name.
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }

    /** The page's renderer has gone; isCrashed tells a crash from a kill. */
    public void onRenderCrash(boolean isCrashed) {
    }
}
