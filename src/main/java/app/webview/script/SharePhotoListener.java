/*
 * Sends a share type back to the script's page as a wrapped JS message.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;

import app.webview.CoroutineLauncher;
import app.webview.callback.WebViewHandler;

public class SharePhotoListener implements WebViewHandler.OpenCallback {
    public final MTCommandSharePhotoScript script;

    public SharePhotoListener(MTCommandSharePhotoScript script) {
        this.script = script;
    }

    public void postType(String type) {
        BaseScript2 script = this.script;
        // The type is placed between single quotes as is; for type wechat the payload is
        // {type:'wechat'}.
        String response = CoroutineLauncher.wrapResponse(script.getHandlerCode(), "{type:'" + type + "'}");
        script.doJsPostMessage(response);
    }
}
