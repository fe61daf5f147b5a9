/*
 * Writes a key/value model to file storage through the web H5 helper, then posts the script's
 * default command reply to the page. The model's key and value are read when run() executes, not
 * at construction.
 */
package app.webview.script;

import com.renvozo.webview.mtscript.MTCommandStorageScript;

import java.util.Objects;

import app.webh5.module.WebH5Utils;

public final class SaveStorageTask implements Runnable {
    public final MTCommandStorageScript.Model model;
    public final MTCommandStorageScript script;

    @Override
    public final void run() {
        BaseScript2 script = this.script;
        MTCommandStorageScript.Model model = this.model;
        Objects.requireNonNull(script);
        WebH5Utils.saveKeyValue2File(model.key, model.value);
        script.doJsPostMessage(script.getDefaultCmdJsPost());
    }

    public SaveStorageTask(MTCommandStorageScript script, MTCommandStorageScript.Model model) {
        this.script = script;
        this.model = model;
    }
}
