package app.webview.callback;

/**
 * Has no members.
 */
public interface UploadProtocolHandler {

}
