/*
 * Lets a page pick images from the camera, from the album, or from a chooser dialog that offers
 * both. The page's request is stored in requestData when its parameters arrive, and the later
 * steps read it: openCamera/openAlbum, onResult and sendResult. So onResult must only run after
 * execute's callback has set it. onResult gathers result Uris from the returned Intent, falling
 * back to cameraUri. On an IO coroutine it turns each Uri into an ImageItem, either a compressed
 * screen-sized copy or the original/cached file. The list goes back to the page as "tempFiles".
 */
package com.renvozo.webview.protocol

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.webkit.MimeTypeMap
import com.bumptech.glide.Glide
import androidx.fragment.app.FragmentActivity
import com.renvozo.account.util.CommonUtils
import app.webview.protocol.action.ChooseImageClickListener
import app.webview.protocol.action.ChooseImageResultCallback
import app.webview.protocol.action.ChooseImageUriCallback
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.web.bridge.FileStore
import app.webh5.module.WebFileUtils
import app.webh5.module.WebH5Utils
import app.webh5.module.WebUtils
import app.webview.permission.ActivityResultFragment
import app.webview.permission.ChooserDialogFragment
import app.webview.script.BaseScript2
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChooseImageProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) :
    BaseScript2(activity, commonWebView, protocol), ActivityResultFragment.ResultCallback {

    // 没有返回结果时使用的图片 Uri
    var cameraUri: Uri? = null

    /**
     * Set only inside the parameter callback in execute. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var requestData: ChooseImageParams

    /**
     * Sent to the page under the keys id, path and size. Equality and hashCode cover all three
     * fields together.
     */
    class ImageItem(
        @SerializedName("id")
        val id: String,
        @SerializedName("path")
        val path: String,
        @SerializedName("size")
        val fileSize: Long,
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ImageItem) return false

            if (id != other.id) return false
            if (path != other.path) return false
            if (fileSize != other.fileSize) return false

            return true
        }

        override fun hashCode(): Int {
            var result = id.hashCode()
            result = 31 * result + path.hashCode()
            result = 31 * result + fileSize.hashCode()
            return result
        }

        override fun toString(): String {
            return "ImageItem(id=$id, path=$path, size=$fileSize)"
        }
    }

    override fun execute(): Boolean {
        // In basic mode the command answers with code 401001 and neither asks for parameters nor
        // opens any picker.
        if (CommonWebView.basicMode) {
            evaluateJavascript(
                WebViewResult(
                    handlerCode, HandlerMeta(401001, "Disagree Privacy Policy")
                )
            )
            return true
        }

        requestParamsByEvaluate(object : ParamRequest<ChooseImageParams>(ChooseImageParams::class.java) {
            override fun handleModel(proguard: ChooseImageParams) {
                val params = proguard as ChooseImageParams
                val activity = activity as? FragmentActivity ?: return
                requestData = params
                val webView = getWebView() ?: return
                // If the source type names neither "camera" nor "album", no picker opens and no
                // reply is sent from here.
                val sourceType = requestData.sourceType
                if (sourceType.contains("camera")
                    && sourceType.contains("album")
                ) {
                    // When both sources are allowed, the user picks in a dialog. Its cancel
                    // listener gets this protocol, the activity, the web view and the dialog
                    // itself.
                    val chooseFragment = ChooserDialogFragment()
                    chooseFragment.cancelListener =
                        ChooseImageClickListener(
                            this@ChooseImageProtocol, activity, webView, chooseFragment
                        )
                    chooseFragment.show(activity.supportFragmentManager, "ChooserFragment")
                } else if (sourceType.contains("camera")) {
                    openCamera(this@ChooseImageProtocol, activity, webView)
                } else if (sourceType.contains("album")) {
                    openAlbum(this@ChooseImageProtocol, activity, webView)
                }
            }
        })
        return true
    }

    companion object {

        /**
         * Hands the stored request to the command listener's single-image picker. The callback
         * receives the Intent and one Uri.
         */
        fun openCamera(
            protocol: ChooseImageProtocol, activity: FragmentActivity, webView: CommonWebView,
        ) {
            protocol.commandListener.chooseImage(
                activity,
                webView,
                protocol.requestData,
                ChooseImageUriCallback(protocol, activity) as Function2<Intent, Uri, Unit>
            )
        }

        /**
         * Same as openCamera, but uses the multi-image picker, whose callback receives the Intent
         * and a list of Uris.
         */
        fun openAlbum(
            protocol: ChooseImageProtocol, activity: FragmentActivity, webView: CommonWebView,
        ) {
            protocol.commandListener.chooseMultipleImages(
                activity, webView, protocol.requestData, ChooseImageResultCallback(protocol, activity) as Function2<Intent, List<Uri>, Unit>
            )
        }
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    /**
     * Any non-OK result answers the page with an empty list, still with code 0, and forgets the
     * saved camera Uri.
     */
    override fun onResult(resultCode: Int, intent: Intent?) {
        if (resultCode != Activity.RESULT_OK) {
            sendResult(null)
            cameraUri = null
            return
        }
        val webView = getWebView()
        // Without a web view, the method returns without a reply, and cameraUri is kept.
        if (webView == null) {
            return
        }
        // Sources are tried in order: path extras, then clipData plus intent.data, and only if all
        // are empty, cameraUri.
        val result = arrayListOf<Uri>()
        // 可能包含文件路径
        val maxCount = requestData.maxCount
        val pathExtraList = intent?.getStringArrayListExtra("image_chooser_result")
        pathExtraList?.forEach {
            // A maxCount of zero or less means no limit. With maxCount 2 and five paths, only the
            // first two are kept.
            if (maxCount <= 0 || result.size < maxCount) {
                // Strings starting with the content or file scheme are parsed as Uris. Any other
                // string is treated as a plain filesystem path.
                val uri = if (it.startsWith(ContentResolver.SCHEME_CONTENT) || it.startsWith(
                        ContentResolver.SCHEME_FILE
                    )
                ) {
                    Uri.parse(it)
                } else {
                    Uri.fromFile(File(it))
                }
                result.add(uri)
            }
        }
        // clipData and intent.data are read only when the path extras gave nothing.
        if (result.isEmpty()) {
            val clipData = intent?.clipData
            val itemCount = clipData?.itemCount ?: 0
            for (i in 0 until itemCount) {
                if (maxCount <= 0 || result.size < maxCount) {
                    result.add(clipData!!.getItemAt(i).uri)
                }
            }
            val data = intent?.data
            // Skipping data already in the list stops a picker that puts the same Uri in both
            // clipData and data from yielding it twice.
            if (data != null && !result.contains(data)) {
                result.add(data)
            }
        }
        // Camera captures that return no data fall back to the Uri saved when the camera was
        // opened.
        if (result.isEmpty() && cameraUri != null) {
            // 仍无结果时使用保存的 Uri
            result.add(cameraUri!!)
        }
        // Cleared so a later result cannot reuse this capture's Uri.
        cameraUri = null
        // Decoding, Glide's blocking get() and file copies all block, so they run on the IO
        // dispatcher.
        webView.getViewScope().launch(Dispatchers.IO) {
            // Only "compressed" triggers scaling. Any other size type delivers the original or
            // cached file.
            val imageList = if (requestData.sizeType == "compressed") {
                val compressedFiles = getWebView()?.let {
                    val context: Context = it.context
                    val resolver = context.contentResolver
                    val tempFiles = ArrayList<ImageItem>()
                    val screenShot = it.screenDisplayMetrics
                    val screenWidth = screenShot.widthPixels
                    val screenHeight = screenShot.heightPixels
                    result.forEach { uri ->
                        var file: ImageItem? = null
                        getWebView()?.let { webView ->
                            var extension = getFileExtension(resolver, uri)
                            var format: Bitmap.CompressFormat
                            // PNG stays PNG, WebP is re-encoded as PNG, and every other type is
                            // written as JPEG with a .jpg name.
                            if (extension == "png") {
                                format = Bitmap.CompressFormat.PNG
                            } else if (extension == "webp") {
                                format = Bitmap.CompressFormat.PNG
                                extension = "png"
                            } else {
                                format = Bitmap.CompressFormat.JPEG
                                extension = "jpg"
                            }

                            val imageId = WebFileUtils.digestUri(resolver, uri)
                            // Without a digest id there is no cache name, so the item falls
                            // through to createImageItem.
                            if (imageId != null) {
                                // The web view's hashCode in the name keeps caches of different
                                // web views apart. An existing file is reused without decoding
                                // again.
                                val fileName = "${imageId}_compress${webView.hashCode()}.${extension}"
                                val filePath = FileStore.getCacheFilePath(webView, fileName)
                                if (File(filePath).exists()) {
                                    file = ImageItem(imageId, filePath, File(filePath).length())
                                } else {
                                    try {
                                        val options = BitmapFactory.Options()
                                        // Bounds-only decoding fills outWidth and outHeight
                                        // without allocating pixels.
                                        options.inJustDecodeBounds = true
                                        BitmapFactory.decodeStream(resolver.openInputStream(uri), null, options)
                                        val xRatio = (options.outWidth.toFloat() + 0) / screenWidth
                                        val yRatio = (options.outHeight.toFloat() + 0) / screenHeight
                                        // If either side is already smaller than the screen, file
                                        // stays null and the original is used through
                                        // createImageItem.
                                        if (xRatio < 1 || yRatio < 1) {
                                            file = null
                                        } else {
                                            val maxWidth: Int
                                            val maxHeight: Int
                                            // Both sides are divided by the smaller ratio. Screen
                                            // 1080x2400, image 4320x7200: xRatio 4, yRatio 3,
                                            // target 1440x2400. Image 2160x9600: xRatio 2, yRatio
                                            // 4, target 1080x4800.
                                            if (xRatio > yRatio) {
                                                maxWidth = (options.outWidth.toFloat() / yRatio).toInt()
                                                maxHeight = screenHeight
                                            } else {
                                                maxWidth = screenWidth
                                                maxHeight = (options.outHeight.toFloat() / xRatio).toInt()
                                            }
                                            // 压缩 图片
                                            val bitmap = Glide.with(webView).asBitmap().load(uri).submit(maxWidth, maxHeight).get()
                                            if (bitmap != null) {
                                                var outputStream: OutputStream? = FileOutputStream(filePath)
                                                // Quality 100 applies to JPEG. PNG is lossless, so
                                                // Bitmap.compress ignores quality there.
                                                val result = bitmap.compress(format, 100, outputStream!!)
                                                CommonUtils.closeQuietly(outputStream)
                                                // A failed encode deletes the file so the exists()
                                                // check above cannot later return a broken cache
                                                // file.
                                                if (result) {
                                                    file = ImageItem(imageId, filePath, File(filePath).length())
                                                } else {
                                                    file = null
                                                    File(filePath).delete()
                                                }
                                            } else {
                                                file = null
                                            }
                                        }
                                    } catch (e: Exception) {
                                        // Any decode, Glide or I/O error is logged, and the item
                                        // falls back to createImageItem.
                                        file = null
                                        WebUtils.logError("chooseImage", e.toString(), e)
                                    }
                                }
                            } else {
                                file = null
                            }
                        }
                        // Every case that produced no compressed file ends up here. An item is
                        // dropped only if createImageItem also returns null.
                        if (file == null) {
                            file = createImageItem(resolver, uri)
                        }
                        file?.let { tempFiles.add(it) }
                        file = null
                    }
                    tempFiles
                } ?: emptyList()
                // If the web view is gone, the page receives an empty list.
                compressedFiles
            } else {
                val defaultFiles = getWebView()?.let {
                    val context: Context = it.context
                    val resolver = context.contentResolver
                    val localList = ArrayList<ImageItem>()
                    result.forEach { uri ->
                        val file = createImageItem(resolver, uri)
                        if (file != null) localList.add(file)
                    }
                    localList
                }
                defaultFiles ?: emptyList()
            }
            sendResult(imageList)
        }
    }

    /**
     * Always reports code 0 with the stored request echoed in the meta. A null list becomes an
     * empty "tempFiles" array, so a cancel and an empty pick look alike.
     */
    fun sendResult(list: List<ImageItem>?) {
        val array = list ?: emptyList()
        evaluateJavascript(
            WebViewResult(
                handlerCode, HandlerMeta(0, "", requestData), mapOf("tempFiles" to array)
            )
        )
    }

    private fun getFileExtension(resolver: ContentResolver, uri: Uri): String {
        // For file Uris the extension comes from the path and can be empty. Otherwise it comes
        // from the MIME type.
        return if (ContentResolver.SCHEME_FILE == uri.scheme) {
            File(uri.path!!).extension
        } else {
            val mimeFileType = resolver.getType(uri)
            var fileExtension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeFileType)
            if (fileExtension == null) {
                if (mimeFileType == null || mimeFileType.isEmpty()) {
                    fileExtension = "jpg"
                } else {
                    val position = mimeFileType.indexOf("/")
                    // The subtype is used only if it has at least two characters. "image/heic"
                    // gives "heic", while "image/x" (slash at 5, length 7, 5 < 5 false) gives
                    // "jpg".
                    if (position > 0 && position < mimeFileType.length - 2) {
                        fileExtension = mimeFileType.substring(position + 1)
                    } else {
                        fileExtension = "jpg"
                    }
                }
            }
            fileExtension
        }
    }

    private fun createImageItem(
        resolver: ContentResolver, uri: Uri,
    ): ImageItem? {
        // Returns null if the activity is gone or the Uri yields no digest id. Otherwise it
        // prefers the original file path, then a cached copy, then a fresh copy.
        val activity = activity ?: return null
        val imageId = WebFileUtils.digestUri(resolver, uri) ?: return null
        var path = WebH5Utils.getFilePathFromUri(activity, uri)
        if (path != null && File(path).exists()) {
            return ImageItem(imageId, path, File(path).length())
        }
        // 第一次下载，没有缓存，保存到缓存区。
        var fileExtension = getFileExtension(resolver, uri)
        // This cache name has no "_compress" part, so it never collides with the compressed
        // copies.
        path = FileStore.getCacheFilePath(webView, "${imageId}${webView?.hashCode()}.${fileExtension}")
        if (File(path).exists()) {
            return ImageItem(imageId, path, File(path).length())
        }
        try {
            // Stays false when the copy throws IOException, so the partial file is deleted and
            // null is returned.
            var writeOutput = false
            val inputStream = resolver.openInputStream(uri)
            val outputStream = FileOutputStream(path)
            try {
                CommonUtils.copyStream(inputStream!!, outputStream, -1)
                writeOutput = true
            } catch (t: IOException) {
                // Silent
            } finally {
                CommonUtils.closeQuietly(inputStream)
                CommonUtils.closeQuietly(outputStream)
            }
            return if (writeOutput) {
                ImageItem(imageId, path, File(path).length())
            } else {
                File(path).delete()
                null
            }
        } catch (e: Exception) {
            // Errors outside the inner copy, such as failing to open either stream, are logged and
            // give null.
            WebUtils.logError("chooseImage", e.toString(), e)
        }
        return null
    }
}
