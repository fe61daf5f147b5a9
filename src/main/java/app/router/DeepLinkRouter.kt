/*
 * Routes custom-scheme deep links to app screens. route rejects opaque URIs and any scheme other
 * than "dreamavatar", then branches on the host. For "H5" it opens the web screen once
 * isTrustedPage accepts the url. For "aiActor" it branches on the path to open the drag-avatar or
 * video preview screen. When the needed file is remote, it downloads the file first and opens the
 * screen from the success callback.
 */
package app.router

import android.content.Context
import android.net.Uri
import android.webkit.URLUtil
import app.core.env.config.ServerUrls
import app.core.network.api.APIUrl
import app.download.DownloadUtil
import app.albedor.CallbackRegistry
import app.albedor.ToastUtils
import app.storage.StoragePaths
import app.ui.dialog.LoadingDialog
import app.webh5.module.WebH5Utils
import com.renvozo.account.util.CommonUtils
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import com.renvozo.daactor.ui.preview.view.PreviewVideoActivity
import com.renvozo.daactor.ui.web.DaWebActivity
import java.io.File

object DeepLinkRouter {
    fun route(context: Context, uri: Uri) {
        // Opaque URIs such as "mailto:x" have no host or query, and getQueryParameter throws on
        // them, so they are rejected before any parameter is read.
        if (uri.isOpaque) {
            ToastUtils.showToast("跳转路由错误，请检查")
            return
        }
        if (uri.scheme != "dreamavatar") {
            ToastUtils.showToast("跳转路由错误，请检查")
            return
        }
        // A host or path not listed below falls through silently, with no toast.
        when(uri.host) {
            "H5" -> {
                val url: String? = uri.getQueryParameter("url")
                // Missing showNativeNavBar and lightPage default to "0"; present values are passed
                // on as strings without checks.
                var showNativeNavBar: String? = uri.getQueryParameter("showNativeNavBar")
                var lightPage: String? = uri.getQueryParameter("lightPage")
                if (lightPage == null) {
                    lightPage = "0"
                }
                // The url must pass isTrustedPage before any screen is launched.
                if (url == null || !isTrustedPage(url)) {
                    ToastUtils.showToast("跳转路由错误，请检查")
                    return
                }
                if (showNativeNavBar == null) {
                    showNativeNavBar = "0"
                }
                DaWebActivity.start(context, url, showNativeNavBar, lightPage)
            }
            "aiActor" -> {
                when (uri.path) {
                    "/chooseDigitalHuman" -> {
                        val imgPath = uri.getQueryParameter("imgPath").toString()
                        // A remote image is always saved under this one fixed name, so each new
                        // download replaces the last.
                        val imgFilePath = StoragePaths.INSTANCE.getDownloadDir(true) + "h5-cut-image.jpg"
                        val videoUrl = uri.getQueryParameter("videoUrl").toString()
                        val duration = uri.getQueryParameter("videoDuration")
                        val waitTime = uri.getQueryParameter("maskMilliseconds")
                        // The "http" prefix also matches "https"; any other value is treated as a
                        // local path and checked later by openDragAvatar.
                        if (imgPath.startsWith("http")) {
                            val imgFile = File(imgFilePath)
                            // The failure callback is empty, so a failed image download gives the
                            // user no feedback.
                            DownloadUtil.download(
                                imgPath,
                                imgFile,
                                { openDragAvatar(context, imgFilePath, videoUrl, duration, waitTime) },
                                { }
                            )
                        } else {
                            openDragAvatar(context, imgPath, videoUrl, duration, waitTime)
                        }
                    }
                    "/playVideo" -> {
                        val videoUrl = uri.getQueryParameter("videoUrl").toString()
                        // Skipped when the top tracked activity is already the preview screen, so
                        // a second preview is not stacked on it.
                        if (videoUrl.isNotEmpty() && CallbackRegistry.activities.last() !is PreviewVideoActivity) {
                            val videoUrlSplit = videoUrl.split("/")
                            if (videoUrlSplit.size > 1) {
                                val fileName = videoUrlSplit[videoUrlSplit.size - 1]
                                val filePath =
                                        StoragePaths.INSTANCE.getTempDir(true) + fileName

                                val file = File(filePath)
                                // A cached file opens at once, without a download or dialog.
                                if (file.exists()) {
                                    PreviewVideoActivity.start(context, filePath, videoUrl)
                                } else {
                                    // The dialog is dismissed in both the success and failure
                                    // callbacks, so it never stays open after the download ends.
                                    val loadingDialog = LoadingDialog(context)
                                    loadingDialog.show()

                                    DownloadUtil.download(
                                            videoUrl,
                                            file,
                                            {
                                                loadingDialog.dismiss()
                                                PreviewVideoActivity.start(context, filePath, videoUrl)
                                            },
                                            {
                                                loadingDialog.dismiss()
                                            }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The H5 screen opens only an offline module page (zip://), or an http(s) page on a host the web
     * bridge trusts (WebH5Utils.isUrlAllowed) or on one of the app's own servers.
     */
    private fun isTrustedPage(url: String): Boolean {
        val host = Uri.parse(url).host
        return url.startsWith("zip://") || URLUtil.isNetworkUrl(url) && (WebH5Utils.isUrlAllowed(url)
                || listOf(ServerUrls.apiUrl, ServerUrls.h5Url, APIUrl.H5_BASE_URL).any { Uri.parse(it).host == host })
    }

    fun openDragAvatar(context: Context, imgPath: String, videoUrl: String, duration: String?, waitTime: String?) {
        // All four values must be present and the image file must exist. duration and waitTime are
        // then parsed as Long values.
        if (CommonUtils.fileExists(imgPath) && videoUrl.isNotEmpty() && duration != null && waitTime != null) {
            DaDragAvatarActivity.start(context, imgPath, videoUrl, duration.toLong(), waitTime.toLong())
        } else {
            ToastUtils.showToast("路由跳转参数错误")
        }
    }
}
