package app.webview.core.utils

import android.util.Log

/** Writes an info line of the web view protocols to logcat. */
fun logInfo(tag: String, msg: String) {
    // The tag is passed through as given, so logcat can filter on it.
    Log.i(tag, msg)
}
