/*
 * Builds the reply scripts for a camera capture off the main thread and loads them into the web
 * view. doInBackground takes the saved handler code and target size from static fields of
 * MTCommandOpenCameraScript, together with a path. onPostExecute resets width, height and handler
 * code to 0, 0 and "0" and loads the first two scripts in order. The static fields must therefore
 * be filled before the task executes.
 */
package app.webview.script;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.webkit.WebView;

import app.webview.CoroutineLauncher;

import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;

public class OpenCameraTask extends AsyncTask<Void, Void, String[]> {
    public final WebView webView;

    public final String path;

    public OpenCameraTask(String path, WebView webView) {
        this.path = path;
        this.webView = webView;
    }


    @Override
    public String[] doInBackground(Void... params) {
        String path;
        // When no path was given, the static imagePath is used and then cleared, so a later task
        // cannot pick up the same capture. When a path was given, imagePath is left untouched.
        if (TextUtils.isEmpty(this.path)) {
            path = MTCommandOpenCameraScript.imagePath;
            MTCommandOpenCameraScript.imagePath = null;
        } else {
            path = this.path;
        }
        return CoroutineLauncher.buildResultScripts(
                MTCommandOpenCameraScript.savedHandlerCode,
                path,
                MTCommandOpenCameraScript.targetWidth,
                MTCommandOpenCameraScript.targetHeight);
    }

    @Override
    public void onPostExecute(String[] scripts) {
        MTCommandOpenCameraScript.targetWidth = 0;
        MTCommandOpenCameraScript.targetHeight = 0;
        MTCommandOpenCameraScript.savedHandlerCode = "0";
        if (webView != null) {
            webView.loadUrl(scripts[0]);
            webView.loadUrl(scripts[1]);
        }
    }

}
