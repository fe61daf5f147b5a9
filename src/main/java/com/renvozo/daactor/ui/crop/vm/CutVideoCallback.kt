/*
 * Logs the ffmpeg cut outcome and posts a CutVideoResultPoster to the main looper, so
 * cutVideoLiveData is set on the main thread.
 */
package com.renvozo.daactor.ui.crop.vm

import android.os.Handler
import android.os.Looper
import app.log.Logger2

/**
 * 裁剪视频结果反馈
 */
class CutVideoCallback(private val viewModel: CropVideoViewModel) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        Logger2.log(3, "TAG_CUT", "cut had --> success $success")
        Handler(Looper.getMainLooper()).postDelayed(
            CutVideoResultPoster(viewModel, success),
            0
        )
    }
}
