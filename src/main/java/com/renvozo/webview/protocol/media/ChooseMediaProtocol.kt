/*
 * Handles a page request to pick photos or videos. execute asks the page for its parameters,
 * parses them with Gson into MediaChooserParams and routes on sourceType: both sources open a
 * chooser dialog, camera alone calls openCamera, and album alone calls openMediaChooser. Both
 * openers hand the parameters to appCommandScriptListener, whose callback either shows an
 * ActivityResultFragment (its result returns through onResult) or passes a finished intent
 * straight to onResult. handleModel stores chooserParams before anything opens, so onResult can
 * echo them back to the page under handlerCode.
 */
package com.renvozo.webview.protocol.media

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import androidx.fragment.app.FragmentActivity
import com.google.gson.annotations.SerializedName
import com.renvozo.webview.core.CommonWebView
import com.renvozo.webview.protocol.exception.ProtocolException
import com.renvozo.webview.utils.UnProguard
import app.webview.mediachooser.MediaChooserClickListener
import app.webview.permission.ActivityResultFragment
import app.webview.permission.ChooserDialogFragment
import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult
import app.webview.script.BaseScript2
import app.webh5.module.GsonHolder2

class ChooseMediaProtocol(activity: Activity, webView: CommonWebView, uri: Uri) :
    BaseScript2(activity, webView, uri), ActivityResultFragment.ResultCallback {

    /**
     * Filled from the page's JSON; the field initializers below act as the defaults for keys the
     * page leaves out.
     */
    class MediaChooserParams : UnProguard {
        companion object {
            const val SOURCE_ALBUM = "album"
            const val SOURCE_CAMERA = "camera"
        }

        /**
         * 可选择的资源类型，image - 图片；video - 视频
         */
        open var mediaType = arrayOf("image", "video")
        
        /**
         * 是否允许前置摄像头，true - 前置；false - 后置
         */
        open val frontCamera: Boolean
            get() = camera != "back"

        /**
         * Any value other than exactly "back" makes frontCamera true, so "front" and also an empty
         * string both select the front camera.
         */
        @SerializedName("camera")
        internal var camera = "back"

        /**
         * 能否同时选择照片和视频，false - 不能（默认）；true - 能
         */
        @SerializedName("sameSelected")
        var sameSelected = false

        /**
         * 可选择的资源数量，1*1 - 选择单张照片或单个视频；3*9 - 选择3到9张照片
         */
        @SerializedName("countRange")
        internal var countRange =
            arrayOf(
                1,
                1
            )
        /**
         * countRange must hold at least two entries or these getters throw; for example [3, 9]
         * gives minCount 3 and maxCount 9.
         */
        open val maxCount: Int
            get() = countRange[1]
        open val minCount: Int
            get() = countRange[0]

        /**
         * <p>
         * 数据来源。
         * 默认为：可从相机和相册中选择。
         * <br>若仅传一个值：
         * <br>传 album 则仅可从相册中选择；
         * <br>传 camera 则仅可从相机中选择；
         * <br>
         * <p>
         */
        @SerializedName("sourceType")
        var sourceType = arrayOf(SOURCE_ALBUM, SOURCE_CAMERA)

        @SerializedName("showUploadTips")
        var showUploadTips = false

        /**
         * 从相册中选择的视频最少时长，单位是秒，float型，默认值0
         */
        @SerializedName("minDuration")
        var minDuration = 0f

        /**
         * 从相册中选择的视频最大时长，单位是秒，float型，默认值为60
         */
        @SerializedName("maxDuration")
        var maxDuration = 60f

        /**
         * 额外的业务参数，以字符串(JSON)的形式来进行传递。
         */
        @SerializedName("extraBizData")
        var extraBizData = ""
    }

    /**
     * Set in handleModel before any chooser opens and read later by onResult; still null if a
     * result arrives before parameters were handled.
     */
    private var chooserParams: MediaChooserParams? = null

    /**
     * Single-pick path through chooseMedia. A ProtocolException keeps its own code in the reply,
     * and any other exception is reported as 500; if the callback delivers two null intents,
     * nothing is sent to the page.
     */
    fun openCamera(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooserParams: MediaChooserParams
    ) {
        try {
            appCommandScriptListener.chooseMedia(
                activity,
                webView,
                chooserParams
            ) { fragmentIntent, activityIntent ->
                if (fragmentIntent != null) {
                    // Passing this as the ResultCallback sends the fragment's activity result back
                    // into onResult.
                    ActivityResultFragment(fragmentIntent, this).showResultFragment(activity)
                } else if (activityIntent != null) {
                    // An intent delivered directly is treated as an already finished pick and
                    // reported as RESULT_OK.
                    onResult(Activity.RESULT_OK, activityIntent)
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(e.code, e.message, chooserParams)))
        } catch (e: Exception) {
            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, e.message, chooserParams)))
        }
    }

    /**
     * Same flow as openCamera, but it goes through chooseMediaMulti.
     */
    fun openMediaChooser(
        activity: FragmentActivity,
        webView: CommonWebView,
        chooserParams: MediaChooserParams
    ) {
        try {
            appCommandScriptListener.chooseMediaMulti(
                activity,
                webView,
                chooserParams
            ) { fragmentIntent, activityIntent ->
                if (fragmentIntent != null) {
                    ActivityResultFragment(fragmentIntent, this).showResultFragment(activity)
                } else if (activityIntent != null) {
                    onResult(Activity.RESULT_OK, activityIntent)
                }
            }
        } catch (e: ProtocolException) {
            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(e.code, e.message, chooserParams)))
        } catch (e: Exception) {
            evaluateJavascript(WebViewResult(handlerCode, HandlerMeta(500, e.message, chooserParams)))
        }
    }

    /**
     * Returns true as soon as the parameter request is made; parsing and launching happen later in
     * the callbacks below.
     */
    override fun execute(): Boolean {
        requestParamsByEvaluate(object : ParamRequest<MediaChooserParams>(MediaChooserParams::class.java) {
            override fun handleJson(jsonStr: String?) {
                try {
                    val params = GsonHolder2.getGson().fromJson(jsonStr, MediaChooserParams::class.java)
                    handleModel(params)
                } catch (e: Exception) {
                    // Any parse failure answers 400 with the exception text and the raw JSON, so
                    // the page can see what it sent.
                    evaluateJavascript(
                        WebViewResult(
                            handlerCode,
                            HandlerMeta(
                                400,
                                e.toString(),
                                jsonStr
                            )
                        )
                    )
                }
            }

            override fun handleModel(r: MediaChooserParams) {
                // If the web view or activity is already gone, the request ends without any reply
                // to the page.
                val webView = webView ?: return
                val activity = activity ?: return
                // Hosts that are not a FragmentActivity also get no reply, because the dialog and
                // result fragment need a FragmentActivity.
                if (activity is FragmentActivity) {
                    chooserParams = r
                    // The combined case is checked first: ["camera","album"] opens the dialog,
                    // ["camera"] opens the camera, ["album"] opens the album, and an empty or
                    // unknown list does nothing.
                    if ((listOf(*r.sourceType)).containsAll(
                            listOf(
                                MediaChooserParams.SOURCE_CAMERA,
                                MediaChooserParams.SOURCE_ALBUM
                            )
                        )
                    ) {
                        val chooserFragment = ChooserDialogFragment(2)
                        chooserFragment.cancelListener = MediaChooserClickListener(this@ChooseMediaProtocol, activity, webView, r, chooserFragment)
                        chooserFragment.show(activity.supportFragmentManager, "ChooserFragment")
                    } else if (r.sourceType.contains(MediaChooserParams.SOURCE_CAMERA)) {
                        openCamera(activity, webView, r)
                    } else if (r.sourceType.contains(MediaChooserParams.SOURCE_ALBUM)) {
                        openMediaChooser(activity, webView, r)
                    }

                }
            }
        })


        return true
    }

    /**
     * resultCode is ignored, so the page always gets code 0 with an empty message. tempFiles is
     * empty when data is null or the "media_chooser_result" extra is missing.
     */
    override fun onResult(resultCode: Int, data: Intent?) {
        evaluateJavascript(
            WebViewResult(
                handlerCode,
                HandlerMeta(0, "", chooserParams),
                mapOf("tempFiles" to (data?.getParcelableArrayListExtra<Parcelable>("media_chooser_result") ?: emptyList<Parcelable>()))
            )
            )
    }

    override fun isNeedProcessInterval(): Boolean = true
}
