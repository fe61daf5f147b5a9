/*
 * Strips query strings from URLs to get file names or keys.
 */
package app.url

import android.text.TextUtils

object UrlUtils {
    /**
     * Cuts from the first ? onward, then keeps what follows the last slash, so a/b/c.mp4?x=1 gives
     * c.mp4 and empty input gives empty.
     */
    @JvmStatic
    fun getFileName(url: String): String {
        var url = url
        url = if (TextUtils.isEmpty(url)) "" else url.replace("\\?.*".toRegex(), "")
        if (url.lastIndexOf("/") > -1) {
            url = url.substring(url.lastIndexOf("/") + 1)
        }
        return url
    }

    /** The key a source is filed under: its URL without the query, so one video keeps one key. */
    @JvmStatic
    fun toKey(url: String): String = url.substringBefore('?')
}
