/*
 * Handles the result of a storage-permission request made for a page's save-image call, and either
 * saves the image or reports failure to the page. The form of src picks the route. A data URI is
 * handed to protocol.saveFromBase64 on an IO coroutine. A network URL goes to the download
 * manager. An existing local file outside app-private storage is copied to a new image path. The
 * data-URI and network routes return before the final evaluateJavascript, so this method sends no
 * result for them. Every other branch builds a WebViewResult, and the last line sends it to the
 * page.
 */
package app.webview.protocol.action

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import androidx.fragment.app.FragmentActivity
import app.web.bridge.FileStore
import app.webview.CoroutineLauncher
import app.webview.permission.PermissionBean
import app.webview.permission.PermissionDialogFragment
import app.webview.permission.PermissionRequestFragment
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.download.MTWebViewDownloadManager
import com.renvozo.webview.protocol.SaveImageProtocol
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream

class SaveImagePermissionHandler(
    private val requestParams: SaveImageProtocol.RequestParams,
    private val protocol: SaveImageProtocol,
    private val webView: CommonWebView,
    private val activity: Activity
) : PermissionRequestFragment.PermissionCallback {

    override fun onResult(
        permissions: List<PermissionBean>,
        grantResults: IntArray
    ) {
        // Only the first grant result decides the outcome; any others are ignored.
        val result = if (grantResults.isNotEmpty()
            && grantResults[0] == PackageManager.PERMISSION_GRANTED
        ) {
            if (requestParams.src.startsWith("data:")) {
                // base64 地址
                val src = protocol.webView ?: return
                val srcString = requestParams.src
                val mimeEndIndex = srcString.indexOf(";")
                // A data URI without ';' is rejected with 500, and the request params are echoed
                // back.
                if (mimeEndIndex == -1) {
                    WebViewResult(
                        protocol.handlerCode,
                        HandlerMeta(
                            500, "invalid parameter",
                            requestParams
                        )
                    )
                } else {
                    // the mime type sits between "data:" and ';'
                    val mimeType = srcString.substring(5, mimeEndIndex)
                    // For "data:image/png;base64,...", mimeType is "image/png" and lastIndex is
                    // 21, the position of the comma. That index is passed on along with the full
                    // string.
                    val lastIndex = srcString.indexOf(",")
                    if (lastIndex == -1) {
                        WebViewResult(
                            protocol.handlerCode,
                            HandlerMeta(
                                500,
                                "invalid parameter",
                                requestParams
                            )
                        )
                    } else {
                        // The decode runs on Dispatchers.IO within the web view's own scope. It is
                        // not awaited here.
                        src.getViewScope().launch(Dispatchers.IO) {
                            protocol.saveFromBase64(src,
                                mimeType,
                                srcString,
                                lastIndex
                            )
                        }
                        return
                    }
                }
            } else if (URLUtil.isNetworkUrl(requestParams.src)) {
                // The download uses protocol.webView's context and the listener from
                // protocol.downloadFromNetwork(), then returns without a result.
                val src = protocol.webView ?: return
                // 网络链接
                MTWebViewDownloadManager.downloadFromNetwork(
                    src.context,
                    requestParams.src,
                    false,
                    protocol.downloadFromNetwork()
                )
                return
            } else if (File(requestParams.src).exists() && !FileStore.isAppPrivateFile(webView, requestParams.src)) {
                // 本地路径
                val context = webView.context
                // This branch uses the constructor's webView, not protocol.webView.
                val srcPath = requestParams.src
                val extension = CoroutineLauncher.getFileExtension(File(srcPath))
                // An extension that MimeTypeMap does not recognise falls back to image/jpeg.
                val mimeType =
                    MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
                        ?: "image/jpeg"
                // The destination comes from the script listener, based on the source path and the
                // resolved mime type.
                val dstPath = protocol.appCommandScriptListener.createImageFilePath(
                    context,
                    srcPath,
                    mimeType
                )
                // The copy runs synchronously on the calling thread. A null return means the save
                // failed and produces a 500.
                val path = CoroutineLauncher.saveStreamToFile(
                    FileInputStream(srcPath),
                    context,
                    dstPath,
                    mimeType
                )
                if (path == null) {
                    WebViewResult(
                        protocol.handlerCode,
                        HandlerMeta(500, "保存失败")
                    )
                } else {
                    // On success the page receives a default HandlerMeta plus the saved path.
                    WebViewResult(
                        protocol.handlerCode,
                        HandlerMeta(),
                        mapOf("path" to path)
                    )
                }
            } else {
                // Any other src ends here with 500: not a data URI, not a network URL, or a file
                // that is missing or app-private.
                WebViewResult(
                    protocol.handlerCode,
                    HandlerMeta(500, "invalid url ", requestParams)
                )
            }
        } else {
            // Requires activity to be a FragmentActivity. The dialog is shown in addition to the
            // 403 sent to the page.
            PermissionDialogFragment(
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ).show(
                (activity as FragmentActivity).supportFragmentManager,
                "PermissionDeniedFragment"
            )
            WebViewResult(
                protocol.handlerCode,
                HandlerMeta(403, "permission denied", requestParams)
            )
        }

        // Reached only by branches that assigned result; the early returns above skip it.
        protocol.evaluateJavascript(result)
    }
}
