package app.webh5.module;

import app.webview.callback.WebViewHandler;

public class ModuleTaskParams implements WebViewHandler.ActionCallback {
    public final WebH5Utils.ResultCallback callback;
    public final boolean forceUpdate;
    public final String moduleName;
    public final String assetPath;

    public ModuleTaskParams(
            final String moduleName,
            final String assetPath,
            final boolean forceUpdate,
            final WebH5Utils.ResultCallback callback
    ) {
        this.moduleName = moduleName;
        this.assetPath = assetPath;
        this.forceUpdate = forceUpdate;
        this.callback = callback;
    }
}
