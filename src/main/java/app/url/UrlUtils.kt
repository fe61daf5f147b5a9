package app.url

import android.text.TextUtils

object UrlUtils {
    @JvmStatic
    fun getFileName(url: String): String {
        var url = url
        url = if (TextUtils.isEmpty(url)) "" else url.replace("\\?.*".toRegex(), "")
        if (url.indexOf("/") > -1) {
            url = url.substring(url.indexOf("/") + 1)
        }
        return url
    }
}
