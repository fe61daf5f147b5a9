/*
 * String helpers for URLs. For example, extractFileName("a/b/c.mp4?x=1") gives "c.mp4", and
 * parseUriPath returns the path, adding "?query" only when a query exists.
 */
@file:JvmName("UrlUtils")

package app.cache.response

import android.net.Uri
import android.text.TextUtils

fun extractFileName(url: String): String {
    var fileName = ""
    if (!TextUtils.isEmpty(url)) {
        fileName = url.replace("\\?.*".toRegex(), "")
    }
    if (fileName.lastIndexOf("/") > -1) {
        fileName = fileName.substring(fileName.lastIndexOf("/") + 1)
    }
    return fileName
}

fun parseUriPath(url: String): String {
    val uri = Uri.parse(url)
    return if (TextUtils.isEmpty(uri.query)) uri.path?: "" else uri.path + "?" + uri.query
}
