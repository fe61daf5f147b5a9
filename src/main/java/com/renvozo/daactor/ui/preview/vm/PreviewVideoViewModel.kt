/*
 * Downloads a video into a "da" folder under the public Downloads directory, working on the IO
 * dispatcher. It reports true or false on downloadLiveData. Both outcomes are posted to the main
 * looper, and a success also sends a media-scanner broadcast for the saved file.
 */
package com.renvozo.daactor.ui.preview.vm

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.download.DownloadUtil
import app.sdk.core.AppGlobals
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class PreviewVideoViewModel : CommonVM() {

    /**
     * Emits true after a successful save and false after a failed one. It is created on first
     * access.
     */
    val downloadLiveData: MutableLiveData<Boolean> by lazy { MutableLiveData() }

    fun  downloadRes(videoUri: String) {
        viewModelScope.launch(Dispatchers.IO) {
            val myPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path +
                    File.separator + "da"

            val dir = File(myPath)
            // The folder is made only when absent. mkdir creates just the last level, relying on
            // the Downloads directory already existing.
            if (!dir.exists()) dir.mkdir()

            // The name is the current time in milliseconds plus ".mp4", so successive saves get
            // distinct files unless two start in the same millisecond.
            val myFile = File(dir, "${System.currentTimeMillis()}.mp4")

            DownloadUtil.download(videoUri, myFile, success = {
                Handler(Looper.getMainLooper()).postDelayed({
                    val uri = Uri.fromFile(it)
                    AppGlobals.application.sendBroadcast(
                        Intent(
                            "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                            uri
                        )
                    )
                    // LiveData.value may only be set on the main thread, which is why the result
                    // is posted through a main-looper Handler.
                    downloadLiveData.value = true
                }, 0L)
            }, failure = {
                Handler(Looper.getMainLooper()).postDelayed({
                    downloadLiveData.value = false
                }, 0L)
            })
        }
    }
}
