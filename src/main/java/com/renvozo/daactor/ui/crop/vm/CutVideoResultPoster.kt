/*
 * Main-thread Runnable that sets cutVideoLiveData to cutVideoPath on success, or to an empty
 * string on failure.
 */
package com.renvozo.daactor.ui.crop.vm

class CutVideoResultPoster(private val viewModel: CropVideoViewModel, private val success: Boolean) :
    Runnable {
    override fun run() {
        // Unlike postValue, setValue must run on the main thread, which the Handler posting
        // guarantees here.
        viewModel.cutVideoLiveData.setValue(
            if (success) {
                viewModel.cutVideoPath
            } else {
                ""
            }
        )
    }
}
