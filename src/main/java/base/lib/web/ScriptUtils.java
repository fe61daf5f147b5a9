package base.lib.web;

import app.webview.CoroutineLauncher;

/**
 * Helpers of the mtcommand scripts.
 */
public final class ScriptUtils {

    private ScriptUtils() {
    }

    /** The postMessage script that answers the page's handler with an error code. */
    public static String buildCodeJsPost(String handlerCode, int code) {
        return CoroutineLauncher.buildErrorScript(handlerCode, code);
    }

    /** Runs the task off the main thread. */
    public static void runAsync(Runnable task) {
        // Handed to CoroutineLauncher, so the task may still be running when this returns.
        CoroutineLauncher.launch(task);
    }
}
