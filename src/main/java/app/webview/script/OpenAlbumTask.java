/*
 * Builds the reply scripts for a photo-library pick off the main thread and loads them into the
 * web view. doInBackground reads the handler code and target size from static fields of
 * MTCommandOpenAlbumScript, so those fields must be set before the task runs. onPostExecute then
 * resets them to 0, 0 and "0" and loads the first two scripts, in order.
 */
package app.webview.script;

import android.os.AsyncTask;
import android.webkit.WebView;

import app.webview.CoroutineLauncher;

import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;

public class OpenAlbumTask extends AsyncTask<Void, Void, String[]> {

    public final WebView webView;

    public final String path;

    public OpenAlbumTask(String path, WebView webView) {
        this.path = path;
        this.webView = webView;
    }


    @Override
    public String[] doInBackground(Void... params) {
        return CoroutineLauncher.buildResultScripts(
                MTCommandOpenAlbumScript.handlerCode,
                path,
                MTCommandOpenAlbumScript.imageWidth,
                MTCommandOpenAlbumScript.imageHeight);
    }

    @Override
    public void onPostExecute(String[] scripts) {
        MTCommandOpenAlbumScript.imageWidth = 0;
        MTCommandOpenAlbumScript.imageHeight = 0;
        MTCommandOpenAlbumScript.handlerCode = "0";
        // The static fields are reset even when the view is null, so that reply is dropped and the
        // next request starts from the defaults.
        if (webView != null) {
            webView.loadUrl(scripts[0]);
            webView.loadUrl(scripts[1]);
        }
    }

}
