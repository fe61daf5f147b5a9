/*
 * Success callback for an image download. On the main thread it checks the saved image path and
 * the video arguments, then either starts DaDragAvatarActivity or shows an error toast.
 */
package com.renvozo.daactor.router

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.albedor.ToastUtils
import com.renvozo.daactor.ui.drag.view.DaDragAvatarActivity
import java.io.File

class DownloadImageAndSkipPageSuccess(
    private val context: Context,
    private val saveTo: String,
    private val videoUrl: String,
    private val videoDuration: String?,
    private val maskMilliseconds: String?
) : Function1<File, Unit> {

    /**
     * The downloaded File argument is unused. The existence check and the launch both rely on
     * saveTo from the constructor.
     */
    override fun invoke(it: File) {
        val handler = Handler(Looper.getMainLooper())
        // A zero-delay post moves the check and the activity start onto the main looper, so invoke
        // can be called from any thread.
        handler.postDelayed(Runnable {
            if (!File(saveTo).exists() || videoUrl.isEmpty() || videoDuration == null || maskMilliseconds == null) {
                ToastUtils.showToast("路由跳转参数错误")
                return@Runnable
            }
            // The guard only screens out nulls. A non-numeric string such as "1.5" makes toLong
            // throw NumberFormatException on the main thread.
            DaDragAvatarActivity.start(
                context,
                imgPath = saveTo,
                videoUrl = videoUrl,
                videoDuration = videoDuration.toLong(),
                maskMilliseconds = maskMilliseconds.toLong(),
            )
        }, 0)
    }
}
