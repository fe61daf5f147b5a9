/*
 * Holds the state for compressing a video: handleIntent reads the source path from the intent
 * extras and builds a CutVideoRequest compressor for it, and the results arrive through
 * compressLiveData, which CompressResultPoster sets.
 */
package com.renvozo.daactor.ui.crop.vm

import android.content.Intent
import app.video.cut.CutVideoRequest
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import androidx.lifecycle.MutableLiveData

/**
 * 视频压缩VM
 */
class VideoCompressViewModel : CommonVM() {

    // 压缩器
    @JvmField
    var compressor: CutVideoRequest? = null

    // 压缩状态
    var compressState = 0

    // 压缩标识
    var compressFlags = 0

    @JvmField
    var videoPath = ""

    @JvmField
    var targetWidth = 0

    @JvmField
    var targetHeight = 0

    // 压缩回调
    val compressLiveData by lazy { MutableLiveData<String>() }

    val needCompressLiveData by lazy { MutableLiveData<Boolean>() }


    override fun handleIntent(intent: Intent) {
        intent.extras?.let {
            // A missing path extra leaves videoPath empty, but a compressor is still built for it;
            // with no extras at all, compressor stays null.
            videoPath = it.getString("INTENT_KEY_VIDEO_PATH") ?: ""
            compressor = CutVideoRequest(videoPath)
        }
    }
}
