package common.utils

import android.util.Log

/**
 * Logcat output for the app's own code: a plain debug line, or a line at a given priority and tag.
 */
object LogUtil {

    private const val TAG = "LogUtil"

    @JvmStatic
    fun log(msg: String) {
        // Always DEBUG priority under the fixed tag "LogUtil"; println lets the caller choose
        // both.
        Log.d(TAG, msg)
    }

    /**
     * @param priority android.util.Log priority, such as 3 (DEBUG) or 6 (ERROR).
     */
    @JvmStatic
    fun println(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }
}
