package app.webview.script;

import android.net.Uri;
import android.webkit.WebView;

/**
 * Answers the page with an image picked from the album: the picked uri is read, scaled and
 * reported like a camera image.
 */
public class PickedImageTask extends CameraImageTask {
    public PickedImageTask(WebView webView, Uri uri) {
        // Reading, scaling and answering all come from CameraImageTask; only where the uri comes
        // from differs.
        super(webView, uri);
    }
}
