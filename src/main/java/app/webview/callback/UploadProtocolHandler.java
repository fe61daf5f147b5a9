package app.webview.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

/**
 * Uploads a page's file; the callback gets (code, bytes, http status, message) as it goes.
 */
public interface UploadProtocolHandler {
    void uploadFile(String appKey, String filePath, String type, String extension,
                    Function4<? super Integer, ? super Long, ? super Integer, ? super String, Unit> callback)
            throws Exception;
}
