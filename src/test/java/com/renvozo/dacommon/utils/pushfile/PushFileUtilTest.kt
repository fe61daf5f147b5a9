/*
 * Uploads a seeded random 30,000-byte photo through PushFileUtil.pushFile against a storage server
 * and a token server that run in the test. init points the token fetcher at the token server and
 * nulls the token cache and database helper singletons, so that they are built afresh for this
 * run. The upload runs in a coroutine while the test thread keeps idling the main looper, where
 * results are reported. The test then checks the returned https URL and downloads the stored copy
 * to compare bytes. tearDown stops both servers.
 */
package com.renvozo.dacommon.utils.pushfile

import android.os.Looper
import app.upload2.FileType
import com.blankj.utilcode.util.Utils
import app.sdk.core.AppGlobals
import java.io.File
import java.net.URL
import java.nio.file.Files
import kotlin.random.Random
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import puff.impl.HttpTokenFetcher
import standin.storage.StorageServer
import standin.storage.TokenServer
import token.store.PuffDbHelper
import token.store.TokenCache

@RunWith(RobolectricTestRunner::class)
class PushFileUtilTest {

    /**
     * Each test instance gets its own temporary directory, which holds both the photo and the
     * storage server's files.
     */
    private val root = Files.createTempDirectory("push").toFile()
    private val storage = StorageServer(File(root, "storage"))
    private val tokens = TokenServer(storage)

    init {
        // As the app's start does (MultiDexInstaller).
        Utils.init(RuntimeEnvironment.getApplication())
        HttpTokenFetcher.preStrategyUrl = tokens.baseUrl()
        // Nulling these singletons lets them be created again against the token server set just
        // above.
        TokenCache.instance = null
        PuffDbHelper.instance = null
        AppGlobals.token = "access-token"
    }

    @After
    fun tearDown() {
        tokens.stop()
        storage.stop()
    }

    @OptIn(DelicateCoroutinesApi::class, ExperimentalCoroutinesApi::class)
    @Test
    fun uploadAPhotoGivesTheHttpsUrlOfItsStoredCopy() {
        // The fixed seed of 7 makes the bytes the same on every run.
        val photo = File(root, "avatar.jpg").apply { writeBytes(Random(7).nextBytes(30_000)) }

        // The upload runs off the test thread, because that thread has to keep pumping the main
        // looper, and blocking it would stall the upload's results.
        val pushing = GlobalScope.async {
            PushFileUtil.pushFile(photo.path, FileType.PHOTO, false, RuntimeEnvironment.getApplication())
        }
        // The storage SDK reports on the main thread, as it does in the app.
        while (!pushing.isCompleted) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        val data = pushing.getCompleted()

        assertTrue(data.toString(), data.isSucceed)
        assertEquals(200, data.code)
        // The returned URL uses https while the server serves http, so the expected prefix swaps
        // the scheme, and the download below swaps it back.
        val storedAt = storage.baseUrl().replace("http:", "https:") + "/whee/photo/"
        assertTrue(data.url, data.url.startsWith(storedAt))
        assertArrayEquals(photo.readBytes(), URL(data.url.replace("https:", "http:")).readBytes())
    }
}
