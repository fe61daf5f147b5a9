package app.webview.core.utils

import android.content.Context
import android.net.Uri
import app.webh5.module.WebH5Utils
import app.webh5.module.WebUtils
import com.renvozo.webview.core.CommonWebView

/** The file path behind a content or file uri, or null. */
fun Context.getFilePathFromUri(uri: Uri): String? = WebH5Utils.getFilePathFromUri(this, uri)

/** A snapshot image of the file at url, saved for this web view; its path, or null. */
fun CommonWebView.saveViewSnapshot(url: String): String? = WebUtils.saveViewSnapshot(this, url)
