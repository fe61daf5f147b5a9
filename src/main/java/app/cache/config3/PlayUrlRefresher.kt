/*
 * Asks a refresh service for a new CDN address when a play URL gets a 403, then rewrites the URL's
 * path to match. refresh403Url builds a signed GET request, reads the "url" field of a 200
 * response, and keeps the old-to-new path pair in refreshedUrls. resolveUrl then applies stored
 * pairs to later play URLs, so both share that map.
 */
package app.cache.config3

import android.content.Context
import android.net.Uri
import android.os.Build
import cache.state.HttpClientHolder
import app.cache.response.extractFileName
import app.cache.response.parseUriPath
import app.video.socket.ProxyServerHolder
import app.video.socket.FileNameGenerator
import app.video.socket.Logger2
import com.renvozo.lib.videocache3.statistic.StatisticManager
import com.renvozo.secret.SigEntity
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import org.json.JSONObject
import java.net.HttpURLConnection
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object PlayUrlRefresher {
    private const val SIG_APPID = "YOUR_SIG_APP_ID"
    private const val REFRESH_DOMAIN = "https://cdn-refresh.example"
    private const val REFRESH_PATH = "/resource/refresh_cdn_url"

    /**
     * Maps an old URI path to its refreshed path; written only by refresh403Url and read by
     * resolveUrl.
     */
    val refreshedUrls = ConcurrentHashMap<String, String>()

    @JvmStatic
    fun refresh403Url(fileNameGenerator: FileNameGenerator, playUrl: String): String? {
        // The 403 is recorded on the statistic before any request, so it stays set even when the
        // refresh returns null.
        val statistic = StatisticManager.getStatistic(fileNameGenerator.rewriteUrl(playUrl))
        statistic?.lastCode = 403
        val retryConfig = ProxyServerHolder.proxyServer
        // Without a proxy server there is no context, so no request is made and the result is
        // null.
        val result = if (retryConfig == null) {
            Logger2.logInfoWithTag("VideoCacheApi", "refreshPlayUrl but context is null")
            null
        } else {
            val context: Context = retryConfig.context
            var acode = -1
            var atext: String? = null
            val client = HttpClientHolder.getHttpClient()
            val url = REFRESH_DOMAIN + REFRESH_PATH
            val params: MutableMap<String, String> = HashMap()
            params["url"] = playUrl
            params["app"] = context.packageName
            params["app_version"] = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
            params["os_version"] = Build.VERSION.SDK_INT.toString()
            params["model"] = Build.MODEL

            // The values are copied before sig, sigVersion and sigTime are added, so the signature
            // covers only the five request values.
            val secValues: Array<String> = params.values.toTypedArray()

            // The signature is computed over the URL path after the host
            val httpUrl: Uri = Uri.parse(url)
            val host = httpUrl.host.takeIf { !it.isNullOrEmpty() }
            var path: String = url
            host?.let {
                val i1 = url.indexOf(it)
                // For the refresh URL, the host ends at index 27, the slash is found there, p is
                // 28 and path becomes "resource/refresh_cdn_url"; if no slash follows, startIndex
                // is -1, p is 0 and path stays the whole URL.
                val startIndex = url.indexOf("/", i1 + it.length, false)
                var p = startIndex + 1

                if (p <= url.length) path = url.substring(p)
            }

            val sigEntity = SigEntity.generatorSig(path, secValues, SIG_APPID, context.applicationContext)
            params["sig"] = sigEntity.sig
            params["sigVersion"] = sigEntity.sigVersion
            params["sigTime"] = sigEntity.sigTime

            val urlBuilder = url.toHttpUrlOrNull()!!.newBuilder()
            for ((key, value) in params) {
                urlBuilder.addQueryParameter(key, value)
            }
            val request = Request.Builder().url(urlBuilder.build()).build()
            val response = client.newCall(request).execute()
            try {
                acode = response.code
                atext = response.body?.string()
                Logger2.logInfoWithTag("VideoCacheApi", "refreshPlayUrl request result: code = $acode, text = $atext")
                // A non-200 code or a missing body gives null instead of parsing JSON.
                if (acode != HttpURLConnection.HTTP_OK || atext == null) {
                    null
                } else {
                    JSONObject(atext).optString("url", null)
                }
            } finally {
                // Errors while closing the response are ignored
                try {
                    response.close()
                } catch (e: Throwable) {
                }
            }
        }

        Logger2.logInfo("refresh403Url url = $playUrl, result $result")
        if (result == null) {
            return null
        }

        val oldUriNameNoQuery = extractFileName(playUrl)
        val newUriNameNoQuery = extractFileName(result)
        // A new URL whose file name differs is rejected, so no path mapping is stored.
        if (oldUriNameNoQuery != newUriNameNoQuery) {
            Logger2.logInfo("refresh403Url fileName changed")
            return null
        }

        val oldUriPath = parseUriPath(playUrl)
        val newUriPath = parseUriPath(result)
        refreshedUrls.put(oldUriPath, newUriPath)
        // Only the path part is replaced; the scheme, host and query of the original URL are kept.
        return playUrl.replace(oldUriPath, newUriPath, false)
    }

    @JvmStatic
    fun resolveUrl(playUrl: String): String {
        val uriPath = parseUriPath(playUrl)
        // Paths never refreshed have no entry, so the URL comes back unchanged.
        val newUriPath = refreshedUrls[uriPath]
        return if (newUriPath != null) {
            return playUrl.replace(uriPath, newUriPath, false)
        } else {
            playUrl
        }
    }
}
