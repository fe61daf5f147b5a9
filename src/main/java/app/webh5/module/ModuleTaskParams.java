/*
 * Immutable bundle of a zip file name, module name, force-update flag and result callback, passed
 * around as a WebViewHandler.ActionCallback. Every field is final and set once in the constructor.
 */
package app.webh5.module;

import app.webview.callback.WebViewHandler;

public class ModuleTaskParams implements WebViewHandler.ActionCallback {
    public final WebH5Utils.ResultCallback callback;
    public final boolean forceUpdate;
    public final String zipFileName;
    public final String moduleName;

    public ModuleTaskParams(
            final String zipFileName,
            final String moduleName,
            final boolean forceUpdate,
            final WebH5Utils.ResultCallback callback
    ) {
        this.zipFileName = zipFileName;
        this.moduleName = moduleName;
        this.forceUpdate = forceUpdate;
        this.callback = callback;
    }
}
