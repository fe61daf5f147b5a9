/*
 * Checks DownloadVideoSuccess, the callback run when a video download finishes, which closes the
 * loading dialog and opens PreviewVideoActivity. The test invokes the callback on a separate
 * thread and joins that thread. It then drains the main looper so work the callback posted there
 * runs before the checks.
 */
package com.renvozo.daactor.router

import android.app.Activity
import android.os.Looper
import app.sdk.core.AppGlobals
import app.ui.dialog.LoadingDialog
import com.renvozo.daactor.ui.preview.view.PreviewVideoActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadVideoSuccessTest {

    @Test
    fun aFinishedVideoDownloadOpensThePreviewOfTheLocalFile() {
        AppGlobals.application = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val loading = LoadingDialog(host).apply { show() }

        // The downloader calls back on its own thread; the callback hands over to the main thread.
        val thread = Thread { DownloadVideoSuccess(loading, host, "/tmp/v.mp4", "https://cdn.example/v.mp4")(File("/tmp/other.mp4")) }
        thread.start()
        thread.join()
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(loading.isShowing)
        val started = shadowOf(host).nextStartedActivity
        assertEquals(PreviewVideoActivity::class.java.name, started.component!!.className)
        assertEquals("/tmp/v.mp4", started.getStringExtra("intent_key_file_path"))
        assertEquals("https://cdn.example/v.mp4", started.getStringExtra("intent_key_video_Uri"))
    }
}
