package app.lib.sdk.subui.h5.handler;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsubxml.h5.script.MTSubRequestScript;

import app.data.model.AgentData;
import app.webview.protocol.action.HandlerMeta;
import app.webview.protocol.action.WebViewResult;

/**
 * Answers the page's requestOfSubscribe call with the subscription server's reply (data, status
 * code and headers), keyed by the script's handler code and echoing the page's parameters.
 */
public final class RequestResponseHandler implements MTSub.ResultCallback {
    private final MTSubRequestScript script;
    private final MTSubRequestScript.Model model;

    public RequestResponseHandler(MTSubRequestScript script, MTSubRequestScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void onResult(AgentData agentData) {
        script.evaluateJavascript(new WebViewResult(script.getHandlerCode(), new HandlerMeta(0, null, model, null, null, 27), agentData));
    }
}
