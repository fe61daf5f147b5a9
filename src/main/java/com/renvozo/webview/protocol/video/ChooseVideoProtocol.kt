/*
 * Lets a web page pick or record videos and sends each one's path, size and thumbnail back to the
 * page as JavaScript. execute reads the page's parameters into videoChooserParams, then opens a
 * chooser dialog, the camera flow or the album flow according to sourceType. Each flow either
 * launches an intent through ActivityResultFragment, which later calls onResult, or returns URIs
 * directly, which are wrapped in ClipData and passed to onResult. onResult gathers URIs, falls
 * back to tempUri, then resolves files on an IO coroutine and calls sendResult. videoChooserParams
 * must be set before onResult or sendResult runs.
 */
package com.renvozo.webview.protocol.video

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.webview.permission.ActivityResultFragment
import app.webview.permission.ChooserDialogFragment
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.video.ChooserClickListener
import app.webview.video.VideoInfo
import app.webview.script.BaseScript2
import app.webh5.module.GsonHolder2
import app.webview.core.utils.getFilePathFromUri
import app.webview.core.utils.logInfo
import app.webview.core.utils.saveViewSnapshot
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.utils.UnProguard
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChooseVideoProtocol(activity: Activity, commonWebView: CommonWebView, protocol: Uri) : BaseScript2(activity, commonWebView, protocol), ActivityResultFragment.ResultCallback {

    /**
     * Set by startCamera to the file the camera records into; onResult uses it only when no other
     * URI was found.
     */
    var tempUri: Uri? = null
    /**
     * The URI given to the camera intent; onResult skips it in clipData and data so the capture
     * target itself is not reported as a chosen video.
     */
    var captureUri: Uri? = null
    /**
     * Assigned in handleModel before any chooser opens; onResult reads maxCount from it and
     * sendResult echoes it in the meta.
     */
    lateinit var videoChooserParams: VideoChooserParams

    override fun onResult(resultCode: Int, intent: Intent?) {
        logInfo("chooseVideo", "onActivityResult")
        val activity = this.activity ?: return
        // On cancel or failure the page gets an empty list, and the capture state is reset so a
        // later call cannot reuse it.
        if (resultCode != Activity.RESULT_OK) {
            sendResult(null)
            tempUri = null
            captureUri = null
            return
        }
        val videoUriList = mutableListOf<Uri>()

        // A maxCount of zero or less means no limit in the loops below; with countRange [1, 3]
        // only the first three URIs are kept.
        val maxCount = videoChooserParams.maxCount

        intent?.getStringArrayListExtra("video_chooser_result")?.forEach {
            if (maxCount <= 0 || videoUriList.size < maxCount) {
                videoUriList.add(if (it.startsWith("content") || it.startsWith("file")) Uri.parse(it) else Uri.fromFile(File(it)))
            }
        }
        // clipData and data are only read when the string-list extra yielded nothing.
        if (videoUriList.isEmpty()) {
            intent?.clipData?.let {
                for (i in 0 until it.itemCount) {
                    if (maxCount <= 0 || videoUriList.size < maxCount) {
                        val uri = it.getItemAt(i).uri
                        if (uri != captureUri) {
                            videoUriList.add(uri)
                        }
                    }
                }
            }

            intent?.data?.let {
                // Skipped when clipData already supplied the same URI, so it is not listed twice.
                if (it != captureUri && !videoUriList.contains(it)) {
                    videoUriList.add(it)
                }
            }
        }

        // Fall back to the file the camera was asked to record into
        if (videoUriList.isEmpty()) {
            tempUri?.let {
                videoUriList.add(it)
            }
        }

        // Cleared before the async work so the next request starts without this request's capture
        // state.
        tempUri = null
        captureUri = null

        val view = webView ?: return
        // File lookups and thumbnail snapshots run off the main thread, and the result is sent
        // from this coroutine.
        view.getViewScope().launch(Dispatchers.IO) {
            val videoInfoList = mutableListOf<VideoInfo>()
            videoUriList.forEach { uri ->
                val path = activity.getFilePathFromUri(uri)
                logInfo("chooseVideo", "savePath $path")
                // A URI is dropped when it does not resolve to an existing non-empty file or when
                // no thumbnail is produced, so the list sent can be shorter than videoUriList or
                // empty.
                if (path != null && File(path).exists() && File(path).length() > 0) {
                    val videoThumbPath = view.saveViewSnapshot(path)
                    logInfo("chooseVideo", "videoThumbPath $videoThumbPath")
                    if (!videoThumbPath.isNullOrEmpty()) {
                        videoInfoList.add(VideoInfo(path, File(path).length(), videoThumbPath))
                    }
                }
            }
            sendResult(videoInfoList)
        }
    }

    fun sendResult(videoInfoList: List<VideoInfo>?) {
        // A null list becomes empty, so the page always receives a tempFiles key.
        val tempFiles = videoInfoList ?: emptyList<VideoInfo>()
        val result = WebViewResult(
            handlerCode,
            HandlerMeta(0, "", videoChooserParams),
            mapOf("tempFiles" to tempFiles)
        )
        this.evaluateJavascript(result)
    }

    override fun isNeedProcessInterval(): Boolean {
        return true
    }

    override fun execute(): Boolean {
        // In basicMode the page gets code 401001 at once and no chooser opens.
        if (CommonWebView.basicMode) {
            val result = WebViewResult(
                handlerCode,
                HandlerMeta(401001, "Disagree Privacy Policy")
            )
            this.evaluateJavascript(result)
            return true
        }
        // Parameters arrive from the page asynchronously; execute returns before handleModel runs.
        requestParamsByEvaluate(object : ParamRequest<VideoChooserParams>(VideoChooserParams::class.java) {
            override fun handleJson(json: String?) {
                try {
                    val model = GsonHolder2.getGson().fromJson(json, VideoChooserParams::class.java)
                    handleModel(model)
                } catch (e: Exception) {
                    // A parse failure answers with code 400, the exception text and the raw json.
                    val result = WebViewResult(
                        handlerCode,
                        HandlerMeta(400, e.toString(), json)
                    )
                    this@ChooseVideoProtocol.evaluateJavascript(result)
                }
            }

            override fun handleModel(model: VideoChooserParams) {
                // If the activity is not a FragmentActivity, nothing is shown and no reply is
                // sent.
                val activity = this@ChooseVideoProtocol.activity.takeIf { it is FragmentActivity } as? FragmentActivity
                        ?: return
                videoChooserParams = model
                // Both sources show a dialog, one source goes straight to its flow, and neither
                // sends no reply.
                if ("camera" in model.sourceType && "album" in model.sourceType) {
                    ChooserDialogFragment(1).apply {
                        cancelListener = ChooserClickListener(this@ChooseVideoProtocol, activity, this)
                        show(activity.supportFragmentManager, "ChooserFragment")
                    }
                } else if ("camera" in model.sourceType) {
                    startCamera(this@ChooseVideoProtocol, activity, webView)
                } else if ("album" in model.sourceType) {
                    chooseVideo(this@ChooseVideoProtocol, activity, webView)
                }
            }
        })
        return true
    }

    class VideoChooserParams : UnProguard {
        @SerializedName("minDuration")
        var minDuration = 0f

        @SerializedName("sameSelected")
        var sameSelected = false

        @SerializedName("showUploadTips")
        var showUploadTips = false

        /**
         * Defaults to both sources, so a request without sourceType shows the chooser dialog.
         */
        @SerializedName("sourceType")
        var sourceType: Array<String> = arrayOf("album", "camera")

        @SerializedName("camera")
        var camera: String = "back"

        @SerializedName("maxDuration")
        var maxDuration = 60f


        @SerializedName("countRange")
        internal var countRange = arrayOf<Int>(1, 1);

        val minCount: Int
            get() = countRange[0]

        val maxCount: Int
            get() = countRange[1]

        /**
         * Any value other than back selects the front camera, for example front.
         */
        val frontCamera: Boolean
            get() = camera != "back"

        @SerializedName("extraBizData")
        var extraBizData: String = ""
    }

    companion object {
        /**
         * The listener answers with an intent to launch, a list of URIs, or neither; a URI list is
         * replayed through onResult as a RESULT_OK intent, and neither sends an empty result.
         */
        fun chooseVideo(protocol: ChooseVideoProtocol, activity: FragmentActivity, webView: CommonWebView) {
            val listener = protocol.appCommandScriptListener
            listener.chooseVideo(activity, webView, protocol.videoChooserParams) { intent, result ->
                if (intent != null) {
                    ActivityResultFragment(intent, protocol).showResultFragment(activity)
                } else if (result != null) {
                    val data = Intent()
                    data.clipData = result.foldIndexed(null as ClipData?) { index, clipData, uri ->
                        if (index == 0) {
                            ClipData("", arrayOf("video/*"), ClipData.Item(uri))
                        } else {
                            clipData?.addItem(ClipData.Item(uri))
                            clipData
                        }
                    }
                    protocol.onResult(Activity.RESULT_OK, data)
                } else {
                    protocol.sendResult(null)
                }
            }
        }

        /**
         * captureUri and tempUri are stored before the camera launches so onResult can filter the
         * capture target and fall back to the recorded file; with no intent the page gets an empty
         * result.
         */
        fun startCamera(protocol: ChooseVideoProtocol, activity: FragmentActivity, webView: CommonWebView) {
            val listener = protocol.appCommandScriptListener
            listener.chooseVideoWithFile(activity, webView, protocol.videoChooserParams) { intent, filePath, captureUri ->
                if (intent != null) {
                    protocol.captureUri = captureUri
                    if (!filePath.isNullOrEmpty()) {
                        protocol.tempUri = Uri.fromFile(File(filePath))
                    }
                    ActivityResultFragment(intent, protocol).showResultFragment(activity)
                } else {
                    protocol.sendResult(null)
                }
            }
        }
    }
}
