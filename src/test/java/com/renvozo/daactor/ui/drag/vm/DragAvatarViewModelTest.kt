/*
 * Runs DragAvatarViewModel's requests under Robolectric against local servers. Each test instance
 * gets its own temp folder with a StorageServer and a TokenServer, while one WonderServerStub is
 * shared by the whole run. The init block points the app globals, the token fetcher and the API
 * base URL at those servers, and resets TokenCache.instance and PuffDbHelper.instance to null.
 * Each test starts a request on the view model, waits in waitFor until the matching LiveData holds
 * a value, then checks that value or the job AvatarBackend recorded. tearDown stops the
 * per-instance servers and leaves the shared one running.
 */
package com.renvozo.daactor.ui.drag.vm

import android.os.Looper
import app.core.env.config.ServerUrls
import app.sdk.core.AppGlobals
import com.blankj.utilcode.util.Utils
import java.io.File
import java.nio.file.Files
import kotlin.random.Random
import org.junit.After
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
import wonderstub.AvatarBackend
import wonderstub.WonderServerStub

/** The drag-avatar screen's requests, made through its view model against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class DragAvatarViewModelTest {

    /**
     * JUnit builds a new instance for every test method, so every test gets a fresh folder, fresh
     * servers and a fresh view model.
     */
    private val root = Files.createTempDirectory("drag").toFile()
    private val storage = StorageServer(File(root, "storage"))
    /**
     * The token server is built over the storage server, so the tokens it hands out are for that
     * storage.
     */
    private val tokens = TokenServer(storage)
    private val vm = DragAvatarViewModel()

    init {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        AppGlobals.application = app
        AppGlobals.token = "access-token"
        HttpTokenFetcher.preStrategyUrl = tokens.baseUrl()
        TokenCache.instance = null
        PuffDbHelper.instance = null
        // Reading wonder here is the first use of the lazy value, which starts the shared server.
        ServerUrls.apiUrl = wonder.baseUrl()
    }

    companion object {
        // The app's API service keeps the base URL of its first use, so one stand-in serves the
        // whole run and is not stopped.
        val wonder: WonderServerStub by lazy { WonderServerStub.start(WonderServerStub.DEFAULT_DATA) }
    }

    @After
    fun tearDown() {
        tokens.stop()
        storage.stop()
    }

    /**
     * Polls check every 5 ms for up to 10 s, idling the main looper each time so values posted to
     * LiveData are delivered. The final assertTrue runs check once more, so a timeout fails the
     * test instead of returning quietly.
     */
    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertTrue(check())
    }

    @Test
    fun uploadChosenImageGetsAMaskIdAndPollingGivesItsMasks() {
        // The seed 3 makes the 20,000 random bytes the same on every run.
        val photo = File(root, "frame.jpg").apply { writeBytes(Random(3).nextBytes(20_000)) }

        vm.uploadChooseImg(RuntimeEnvironment.getApplication(), photo.path)
        waitFor { vm.maskDataIdObserver.value != null }
        val uploaded = vm.maskIdModel.imageUrl
        assertTrue(uploaded, uploaded.startsWith(storage.baseUrl().replace("http:", "https:")))
        // The upload also copies the image URL into pushRequest, which submitMaskInfo later sends.
        assertEquals(uploaded, vm.pushRequest.imageUrl)

        // As the heartbeat observer does with the returned id.
        vm.maskListModel.maskPageId = vm.maskDataIdObserver.value!!.data_id
        vm.requireMaskList()
        waitFor { vm.maskListObserver.value != null }
        val masks = vm.maskListObserver.value!!
        assertEquals(2, masks.progress)
        // single() fails unless the list holds exactly one mask, and that mask's URL must be the
        // uploaded image.
        assertEquals(uploaded, masks.mask_list.single().mask_url)
    }

    @Test
    fun anUnknownMaskIdReportsAFailedRecognition() {
        vm.maskListModel.maskPageId = "never-given"
        vm.requireMaskList()
        waitFor { vm.maskListObserver.value != null }
        // An id the backend never issued gives progress 3, not 2 as the upload test gets.
        assertEquals(3, vm.maskListObserver.value!!.progress)
    }

    @Test
    fun avatarListAndRightsFillTheScreen() {
        vm.requireAvatarList()
        vm.requireMemberRights()
        waitFor { vm.avatarListObserver.value != null && vm.rightsData.value != null }
        // The role ids come from WonderServerStub.DEFAULT_DATA, and their order is checked.
        assertEquals(listOf("101", "102"), vm.avatarListObserver.value!!.list.map { it.role_id })
        assertTrue(vm.rightsData.value!!.free)
    }

    @Test
    fun submitSendsTheVideoMaskRoleAndRect() {
        // As DaDragAvatarActivity.initViews, the upload and AvatarDragListener.onDragEnd set them.
        vm.pushRequest.videoUrl = "https://cdn.example/video.mp4"
        vm.pushRequest.maskMilliseconds = 1500
        vm.pushRequest.videoDuration = 9000
        vm.pushRequest.imageUrl = "https://cdn.example/frame.jpg"
        vm.pushRequest.maskUrl = "https://cdn.example/mask.png"
        vm.pushRequest.sortOrder = "101"
        vm.pushRequest.maskRect = "{\"x\":0.25}"
        vm.submitMaskInfo()
        waitFor { vm.submitData.value != null }

        assertEquals(true, vm.submitData.value)
        // The last job AvatarBackend recorded is the one this submit produced.
        val job = AvatarBackend.jobs.last()
        assertEquals("https://cdn.example/video.mp4", job["video_url"])
        assertEquals("https://cdn.example/mask.png", job["mask_url"])
        assertEquals("101", job["role_id"])
        assertEquals("1500", job["mask_milliseconds"])
        assertEquals("9000", job["duration"])
        assertEquals("https://cdn.example/frame.jpg", job["img_url"])
        assertEquals("{\"x\":0.25}", job["mask_rect"])
    }

    @Test
    fun submitWithNoAvatarChosenFails() {
        // A fresh instance leaves every pushRequest field unset, and submitMaskInfo then posts
        // false, not null.
        vm.submitMaskInfo()
        waitFor { vm.submitData.value != null }
        assertEquals(false, vm.submitData.value)
    }
}
