/*
 * Resolves the picture path sent by a page and posts it back through the script's JS bridge. A
 * path that fails the external check is joined to the web H5 folder. It is kept only if its
 * canonical form stays inside that folder. Otherwise the page gets the preset error response.
 */
package app.webview.script;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

import com.renvozo.webview.mtscript.MTCommandImageBase64GetScript;

import com.renvozo.account.util.CommonUtils;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;
import app.webview.CoroutineLauncher;

public final class ImageBase64GetTask implements Runnable {
    public final MTCommandImageBase64GetScript script;
    public final MTCommandImageBase64GetScript.Model model;

    public ImageBase64GetTask(MTCommandImageBase64GetScript script, MTCommandImageBase64GetScript.Model model) {
        this.script = script;
        this.model = model;
    }

    @Override
    public void run() {
        BaseScript2 script = this.script;
        MTCommandImageBase64GetScript.Model model = this.model;
        // Default answer, replaced only on success; it is also the answer sent after an exception.
        String result = CoroutineLauncher.errorResponse(script.getHandlerCode(), 110);
        try {
            String pic = model.pic;
            if (!TextUtils.isEmpty(pic)) {
                if (!CommonUtils.isExternalPathValid(pic)) {
                    String base = String.valueOf(WebH5Utils.getWebH5File(""));
                    pic = base + "/" + pic;
                    // Drops relative paths such as ../x whose canonical form leaves base.
                    if (!isInsideFolder(base, pic)) {
                        pic = null;
                    }
                }
                if (pic != null && CommonUtils.isExternalPathValid(pic)) {
                    result = CoroutineLauncher.dataResponse(script.getHandlerCode(), pic);
                }
            }
        } catch (Exception e) {
            WebUtils.logError("CommonWebView", e.toString(), e);
        }
        // Exactly one response is posted per run, either the error or the data.
        script.doJsPostMessage(result);
    }

    private static boolean isInsideFolder(String base, String path) throws IOException {
        String basePath = new File(base + "/").getCanonicalPath();
        String targetPath = new File(path).getCanonicalPath();
        // The trailing separator keeps /a/web from matching /a/web2/x.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return targetPath.equals(basePath) || targetPath.startsWith(prefix);
    }
}
