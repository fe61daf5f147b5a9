package app.webview.protocol.action;

/**
 * The envelope evaluated into the page under its older name; the fields and rules are those of
 * {@link WebViewResult}.
 */
public final class ScriptResponse extends WebViewResult {

    public ScriptResponse(String code, HandlerMeta meta, Object response, int flags) {
        super(code, meta, response, flags);
    }

    public ScriptResponse(String handleCode, HandlerMeta meta) {
        super(handleCode, meta);
    }

    public ScriptResponse(String handleCode, HandlerMeta meta, Object response) {
        super(handleCode, meta, response);
    }
}
