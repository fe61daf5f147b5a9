/*
 * Adapts a Kotlin three-argument function into the reply for an image download. A code of 0 posts
 * a success script carrying the path to the owning script's handler code. Any other code posts
 * error 110. The message argument is not read.
 */
package app.webview.script;

import app.webview.CoroutineLauncher;

import com.renvozo.webview.mtscript.MTCommandDownloadImageScript;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

public final class JsPostCallback implements Function3<Integer, String, String, Unit> {
    public final MTCommandDownloadImageScript script;

    @Override
    public final Unit invoke(Integer code, String message, String path) {

        script.doJsPostMessage(code == 0
                ? CoroutineLauncher.buildSuccessScript(script.getHandlerCode(), "{code:0, path:'" + path + "'}")
                : CoroutineLauncher.buildErrorScript(script.getHandlerCode(), 110));

        return Unit.INSTANCE;
    }

    public JsPostCallback(MTCommandDownloadImageScript script) {
        this.script = script;
    }
}
