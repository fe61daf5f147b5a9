/*
 * Main-thread step that ProxyRequestTask queues when finishOnDone is set; it turns off the web
 * view's bounce through the script's handler, if one is set.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandRequestProxyScript;

import app.webview.callback.WebViewHandler;

public final class ProxyFinishTask implements Runnable {
    public final MTCommandRequestProxyScript script;

    public ProxyFinishTask(MTCommandRequestProxyScript script) {
        this.script = script;
    }

    @Override
    public void run() {
        BaseScript2 script = this.script;
        WebViewHandler listener = script.commandListener;
        if (listener != null) {
            listener.setBounces(script.getActivity(), false);
        }
    }
}
