/*
 * Logs the compression outcome and forwards it to the main thread, where CompressResultPoster
 * updates compressLiveData.
 */
package com.renvozo.daactor.ui.crop.vm

import android.os.Handler
import android.os.Looper
import app.log.Logger2

/**
 * 压缩视频回调
 */
class CompressVideoCallback(
    private val viewModel: VideoCompressViewModel,
    private val compressFile: String
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        Logger2.log(3, "VideoCompressViewModel_TAG", "compressVideo is succeed : $success")
        // A zero delay queues the poster on the main looper instead of running it on the calling
        // thread.
        Handler(Looper.getMainLooper()).postDelayed(
            CompressResultPoster(viewModel, success, compressFile),
            0
        )
    }
}
