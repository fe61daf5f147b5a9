/*
 * Reads a cached string for a key and posts it back to the page through the storage script's
 * handler code. A digest helper turns the key into a file name, which is looked up in a Cache
 * folder under the web H5 directory. Lines are joined together in order. An empty key, a missing
 * file, a read error or empty content all produce the fallback reply {'code':110}.
 */
package app.webview.script;

import android.text.TextUtils;

import com.renvozo.webview.mtscript.MTCommandStorageScript;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Objects;

import app.webview.CoroutineLauncher;
import app.webh5.module.WebFileUtils;
import app.webh5.module.WebH5Utils;
import app.webh5.module.WebUtils;

public final class ReadCacheTask implements Runnable {
    public final String cacheKey;
    public final MTCommandStorageScript script;

    @Override
    public final void run() {
        BaseScript2 script = this.script;
        String cacheKey = this.cacheKey;
        Objects.requireNonNull(script);
        String cacheContent = null;
        FileInputStream inputStream = null;
        if (!TextUtils.isEmpty(cacheKey)) {
            String filename = WebFileUtils.digestString(cacheKey);
            File cacheDir = WebH5Utils.getWebH5Dir();
            // With a null base directory, new File(null, name) is just the bare name, which is a
            // relative path.
            if (cacheDir == null) {
                cacheDir = null;
            } else {
                cacheDir = new File(cacheDir, "Cache");
            }
            File cacheFile = new File(cacheDir, filename);
            if (cacheFile.exists()) {
                try {
                    inputStream = new FileInputStream(cacheFile);
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                    StringBuffer content = new StringBuffer();
                    String line;
                    // readLine strips line terminators, so multi-line content is joined with no
                    // separators.
                    while ((line = reader.readLine()) != null) {
                        content.append(line);
                    }
                    cacheContent = content.toString();
                } catch (Throwable e) {
                    WebUtils.logError("CommonWebView", e.toString(), e);
                } finally {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            WebUtils.logError("CommonWebView", e.toString(), e);
                        }
                    }
                }
            }
        }

        // This also covers a file that exists but is empty.
        if (TextUtils.isEmpty(cacheContent)) {
            cacheContent = " {'code':110} ";
        }
        script.doJsPostMessage(CoroutineLauncher.buildJsPostMessage(script.getHandlerCode(), cacheContent));
    }

    public ReadCacheTask(MTCommandStorageScript script, String key) {
        this.script = script;
        this.cacheKey = key;
    }
}
