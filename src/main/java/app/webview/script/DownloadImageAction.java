/*
 * Runs the image download once the permission request calls back. It takes the application held in
 * AppContext2 and the url and toast flag from the model, and starts a network download through the
 * shared download manager. It passes a JsPostCallback bound to the owning script as the completion
 * function, so the reply to the page uses that script's handler code.
 */
package app.webview.script;

import android.app.Application;

import app.support.context.AppContext2;
import app.webview.permission.PermissionRequestFragment.PermissionCallback;

import com.renvozo.webview.download.MTWebViewDownloadManager;
import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;

import java.util.List;

public final class DownloadImageAction implements PermissionCallback {
    public final MTCommandDownloadImageScript owner;
    public final MTCommandDownloadImageScript.Model model;

    @Override
    public final void onResult(List permissions, int[] grantResults) {

        MTCommandDownloadImageScript script = this.owner;
        Application application = AppContext2.application;

        // The application context goes to the manager rather than an activity, and the owner
        // travels only inside the callback.
        MTWebViewDownloadManager.INSTANCE.downloadFromNetwork(application, model.url, this.model.showToast, new JsPostCallback(script));

    }

    public DownloadImageAction(MTCommandDownloadImageScript owner, MTCommandDownloadImageScript.Model model) {
        this.owner = owner;
        this.model = model;
    }
}
