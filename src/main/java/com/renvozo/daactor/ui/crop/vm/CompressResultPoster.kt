/*
 * Runnable that publishes a compression result: the output path on success, an empty string on
 * failure.
 */
package com.renvozo.daactor.ui.crop.vm

class CompressResultPoster(
    private val viewModel: VideoCompressViewModel,
    private val success: Boolean,
    private val compressFile: String
) : Runnable {
    override fun run() {
        viewModel.compressLiveData.postValue(if (success) compressFile else "")
    }
}
