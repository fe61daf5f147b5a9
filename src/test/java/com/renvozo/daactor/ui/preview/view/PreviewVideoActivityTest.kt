/*
 * Drives PreviewVideoActivity with a local file and a remote video URL, served by StorageServer
 * from a temporary folder. start grants storage write permission, writes a tiny local file and
 * launches the screen with both extras. waitFor polls a condition for up to 10 seconds, draining
 * the main looper between tries. The tests cover three cases: saving the remote video to the
 * public Downloads folder with a brief saved toast, a failed download that shows no toast, and the
 * title closing the screen.
 */
package com.renvozo.daactor.ui.preview.view

import android.Manifest
import android.content.Intent
import android.os.Environment
import android.view.View
import app.sdk.core.AppGlobals
import com.renvozo.dreamavatar.R
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import standin.storage.StorageServer
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PreviewVideoActivityTest {

    private val root = Files.createTempDirectory("preview").toFile()
    private val server = StorageServer(File(root, "server"))

    @After
    fun tearDown() {
        server.stop()
    }

    private fun start(videoUri: String): PreviewVideoActivity {
        val app = RuntimeEnvironment.getApplication()
        AppGlobals.application = app
        // Granted before launch so that saving can write to shared storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val local = File(root, "local.mp4").apply { writeBytes(byteArrayOf(0, 0, 0, 24)) }
        val intent = Intent(app, PreviewVideoActivity::class.java)
            .putExtra("intent_key_file_path", local.absolutePath)
            .putExtra("intent_key_video_Uri", videoUri)
        return Robolectric.buildActivity(PreviewVideoActivity::class.java, intent).setup().get()
    }

    private fun savedDir() = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "da")

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun saveDownloadsTheGeneratedVideoToTheAlbumAndShowsTheSavedToast() {
        // The bytes cycle through 0 to 198, so a truncated or reordered copy would not match.
        val bytes = ByteArray(4096) { (it % 199).toByte() }
        File(server.dir, "result.mp4").writeBytes(bytes)
        val activity = start("${server.baseUrl()}/result.mp4")
        val toast = activity.findViewById<View>(R.id.mPreviewSavedView)!!
        assertEquals(View.GONE, toast.visibility)

        activity.findViewById<View>(R.id.mPreviewSaveView)!!.performClick()
        waitFor { toast.visibility == View.VISIBLE }

        // single() requires the da folder to hold exactly one file after the save.
        val saved = savedDir().listFiles()!!.single()
        assertTrue(saved.name.endsWith(".mp4"))
        assertArrayEquals(bytes, saved.readBytes())
        // Advancing the main looper by one second lets the toast's delayed hide run.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS)
        assertEquals(View.GONE, toast.visibility)
        activity.finish()
    }

    @Test
    fun anUnreachableServerShowsNoSavedToast() {
        val activity = start("${server.baseUrl()}/result.mp4")
        // Stopping the server after launch makes the download fail; waitFor then waits for the
        // loading dialog to close.
        server.stop()
        val toast = activity.findViewById<View>(R.id.mPreviewSavedView)!!
        activity.findViewById<View>(R.id.mPreviewSaveView)!!.performClick()
        waitFor { !activity.loading.isShowing }

        assertEquals(View.GONE, toast.visibility)
        activity.finish()
    }

    @Test
    fun backClosesThePreview() {
        // An empty URL is enough here, because nothing is downloaded.
        val activity = start("")
        activity.findViewById<View>(R.id.mPreviewTitleView)!!.performClick()
        assertTrue(activity.isFinishing)
    }
}
