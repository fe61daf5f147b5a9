/*
 * Success callback for a video download. It posts to the main looper, dismisses the loading
 * dialog, then opens PreviewVideoActivity with the constructor's local path and remote URL.
 */
package com.renvozo.daactor.router

import android.content.Context
import android.os.Handler
import android.os.Looper
import app.ui.dialog.LoadingDialog
import com.renvozo.daactor.ui.preview.view.PreviewVideoActivity
import java.io.File

class DownloadVideoSuccess(
    private val loadingView: LoadingDialog,
    private val context: Context,
    private val localPath: String,
    private val videoUrl: String
) : Function1<File, Unit> {

    /**
     * The File argument is unused. The preview gets localPath, not the downloaded file's path.
     */
    override fun invoke(it: File) {
        Handler(Looper.getMainLooper()).postDelayed(Runnable {
            // The dialog is dismissed before the activity starts, and both run on the main thread
            // because of the post.
            loadingView.dismiss()
            PreviewVideoActivity.start(
                context = context,
                filePath = localPath,
                videoUri = videoUrl,
            )
        }, 0)
    }
}
