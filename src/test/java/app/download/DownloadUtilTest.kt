/*
 * Tests DownloadUtil's callback download and its suspending downloadAsync against a StorageServer
 * that serves files from a temporary directory. Each test writes its files into server.dir before
 * requesting them. The callback form is awaited with a latch, while downloadAsync runs inside
 * runBlocking and returns the saved path, or an empty string on failure.
 */
package app.download

import java.io.File
import java.nio.file.Files
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.storage.StorageServer

@RunWith(RobolectricTestRunner::class)
class DownloadUtilTest {

    private val root = Files.createTempDirectory("download").toFile()
    private val server = StorageServer(File(root, "server"))

    @After
    fun tearDown() {
        server.stop()
    }

    @Test
    fun downloadAFileToALocalFile() {
        // 10 000 bytes cycling through 0..250, so a truncated or shifted copy would not match.
        val bytes = ByteArray(10_000) { (it % 251).toByte() }
        File(server.dir, "video.mp4").writeBytes(bytes)
        val target = File(root, "out/video.mp4")
        val done = CountDownLatch(1)
        val progress = ArrayList<Int>()

        DownloadUtil.download("${server.baseUrl()}/video.mp4", target,
            success = { done.countDown() }, failure = { }, progress = { progress.add(it) })

        assertTrue(done.await(10, TimeUnit.SECONDS))
        assertArrayEquals(bytes, target.readBytes())
        // Every reported progress lies in 0..99; completion is signalled by success and never by a
        // progress of 100.
        assertTrue(progress.isNotEmpty() && progress.all { it in 0..99 })
    }

    @Test
    fun downloadAsyncReturnsThePathOrEmptyOnFailure() = runBlocking {
        File(server.dir, "a.jpg").writeBytes(byteArrayOf(1, 2, 3))
        val path = File(root, "a.jpg").absolutePath

        assertEquals(path, DownloadUtil.downloadAsync("${server.baseUrl()}/a.jpg", path))
        // With the server stopped, the next download cannot connect and yields an empty string.
        server.stop()
        assertEquals("", DownloadUtil.downloadAsync("${server.baseUrl()}/a.jpg", File(root, "b.jpg").absolutePath))
    }

    @Test
    fun aServerErrorIsAFailureNotTheSavedFile() = runBlocking {
        // The server has no such file, so its error answer gives an empty path instead of a saved
        // file.
        assertEquals("", DownloadUtil.downloadAsync("${server.baseUrl()}/missing.mp4", File(root, "m.mp4").absolutePath))
    }

    @Test
    fun emptyUrlFailsAtOnce() {
        var message: String? = null
        // An empty url is refused before any request, and failure is called synchronously, so no
        // wait is needed.
        DownloadUtil.download("", File(root, "x"), failure = { message = it })
        assertEquals("download url is null.", message)
    }
}
