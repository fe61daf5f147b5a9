/*
 * Exercises the drag-avatar screen under Robolectric against local servers. StorageServer and
 * TokenServer handle uploads and tokens, and one WonderServerStub shared by the class serves the
 * API. The init block points static hosts, token holders and preferences at them before any
 * activity exists. open launches the screen through its start method and builds it from the
 * launched intent. openOnAFrame waits until a face mask and two avatars are listed. The drag
 * helper calls the list's move listener directly, the way a touch drag reaches it.
 */
package com.renvozo.daactor.ui.drag.view

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import account.internal.SessionStore
import account.session.AccountSession
import android.os.Looper
import app.config.AppConfig
import app.network.call.CallExecutor
import app.network3.ApiManager
import app.state.PayState2
import app.support.context.AppContext2
import app.vip.store.WindowConfigCache
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.daactor.widget.DragRecyclerView
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean
import standin.subscription.SubscriptionServer
import androidx.recyclerview.widget.RecyclerView
import app.core.env.config.ServerUrls
import app.sdk.core.AppGlobals
import com.blankj.utilcode.util.Utils
import com.renvozo.dreamavatar.R
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import puff.impl.HttpTokenFetcher
import standin.storage.StorageServer
import standin.storage.TokenServer
import token.store.PuffDbHelper
import token.store.TokenCache
import wonderstub.AvatarBackend
import wonderstub.WonderServerStub

/** The drag-avatar screen as the deep link opens it, on the stand-in backend and storage. */
@RunWith(RobolectricTestRunner::class)
class DaDragAvatarActivityTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own temp root, storage
     * server and token server.
     */
    private val root = Files.createTempDirectory("dragscreen").toFile()
    private val storage = StorageServer(File(root, "storage"))
    private val tokens = TokenServer(storage)
    private val app = RuntimeEnvironment.getApplication()

    init {
        Utils.init(app)
        AppGlobals.application = app
        AppGlobals.token = "access-token"
        HttpTokenFetcher.preStrategyUrl = tokens.baseUrl()
        // Nulling these static instances drops any that an earlier test in the same process left
        // behind.
        TokenCache.instance = null
        PuffDbHelper.instance = null
        // Reading wonder here starts the shared API server on first use.
        ServerUrls.apiUrl = wonder.baseUrl()
        // the drag guide was seen before
        app.getSharedPreferences("da_inside_temp_shared_name", 0).edit().putBoolean("shared_drag_had_tips", true).commit()
    }

    companion object {
        /**
         * One server, started lazily and shared by every test in the class, while tokens and
         * storage belong to each test and are stopped in tearDown.
         */
        val wonder: WonderServerStub by lazy { WonderServerStub.start(WonderServerStub.DEFAULT_DATA) }
    }

    @After
    fun tearDown() {
        tokens.stop()
        storage.stop()
    }

    private fun open(imgPath: String): DaDragAvatarActivity {
        DaDragAvatarActivity.start(app, imgPath, "https://cdn.example/video.mp4", 9000, 1500)
        // nextStartedActivity is the intent that start issued, so the screen receives exactly the
        // extras of a real launch.
        return Robolectric.buildActivity(DaDragAvatarActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    /** The screen on a 90x160 frame, once its face mask and both avatars are listed. */
    private fun openOnAFrame(): DaDragAvatarActivity {
        val frame = File(root, "frame.png")
        // A blank 90x160 PNG is written and used as the chosen frame.
        frame.outputStream().use { Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val screen = open(frame.path)
        // Waits for one mask item for the face and two avatars in the view model.
        waitFor { screen.items.size == 1 && screen.viewModel.items.size == 2 }
        return screen
    }

    /** Drags the second avatar (role 102) onto the face, as the user does; returns the drag listener. */
    private fun dropTheSecondAvatarOnTheFace(screen: DaDragAvatarActivity) =
        screen.findViewById<DragRecyclerView>(R.id.rv_drag).onItemMoveListener.also { drag ->
            val face = screen.maskRects[0]
            // The move goes to the centre of the first mask rectangle, with offsetY added to its
            // y.
            drag.onMove(face.centerX().toInt(), (face.centerY() + screen.offsetY).toInt())
            // Ending the drag on item 1 places the second avatar.
            drag.onDragEnd(1)
        }

    private fun waitFor(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        // Alternates 10 ms of looper time with 10 ms of real sleep, so both main-looper work and
        // background threads move on, for up to 20 s of real time.
        while (!check() && System.currentTimeMillis() < end) {
            // the loading dialog's layout pass holds the main queue until a frame runs
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            Thread.sleep(10)
        }
        // The check runs again after the loop, so a timeout fails here with the condition still
        // false.
        assertTrue(check())
    }

    @Test
    fun theChosenFrameIsUploadedItsMaskShownAndTheAvatarsListedWithTheirThumbnails() {
        val screen = openOnAFrame()
        val avatars = screen.findViewById<RecyclerView>(R.id.rv_drag)
        assertEquals(2, avatars.adapter!!.itemCount)
        // each avatar shows the thumbnail that the list names
        waitFor { (0..1).all { avatars.getChildAt(it)?.findViewById<ImageView>(R.id.iv_avatar)?.drawable is BitmapDrawable } }
        // the mask poll stops once the masks arrived
        assertEquals(false, screen.taskHandle!!.loop.running)
    }

    @Test
    fun anAvatarDroppedOnAFaceShowsThereThoughTheNextDragLeavesTheFaceBeforeItLoads() {
        val screen = openOnAFrame()
        val drag = dropTheSecondAvatarOnTheFace(screen)
        // the next drag leaves the face while the dropped avatar's thumbnail still loads
        drag.onMove(-10_000, -10_000)
        // The face item's maskBitmap must still get set, so the drop keeps its result after the
        // drag has moved away.
        waitFor { screen.items[0].maskBitmap != null }
    }

    @Test
    fun submitAndPayWithNoAvatarOnAFaceOnlyAskForOneAndCloseLeaves() {
        // Opened with an empty image path and without waiting for any listing.
        val screen = open("")
        // The job count before the clicks; the same count afterwards shows neither click created a
        // job.
        val jobs = AvatarBackend.jobs.size
        screen.findViewById<android.view.View>(R.id.mTvSubmit).performClick()
        assertEquals("未选择数字人，请选择后生成", ShadowToast.getTextOfLatestToast())
        screen.findViewById<android.view.View>(R.id.mTvPay).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(jobs, AvatarBackend.jobs.size)
        // productData stays null, so the pay click loaded no product.
        assertEquals(null, screen.viewModel.productData.value)
        screen.findViewById<android.view.View>(R.id.mIvClose).performClick()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun payForTheAvatarDroppedOnAFaceSendsItsRoleToTheStore() {
        val store = SubscriptionServer()
        try {
            // as the subscription SDK's init does once the user agreed to the privacy terms
            AppContext2.application = app
            AppContext2.context = app
            MTSub.init(app, MTSubAppOptions.Channel.DEFAULT, MTSubAppOptions(MTSubAppOptions.Builder().apply { apiEnvironment = MTSubAppOptions.ApiEnvironment.ONLINE }))
            WindowConfigCache.windowConfigs["mtsub_default_config_key"] = MTSubWindowConfig().apply { appId = 6829803307028000000L; themePath = R.style.mtsub_default_theme }
            // Both the app's API host and the call executor point at the local SubscriptionServer,
            // which records the paths and bodies it receives.
            AppConfig.apiHost = store.baseUrl()
            CallExecutor.baseUrl = store.baseUrl()
            PayState2.enabled = false
            // Nulling ApiManager.instance discards any instance an earlier test left.
            ApiManager.instance = null
            // A login token is saved under the account client id before the screen opens.
            SessionStore.saveTokens(AccountSdkLoginConnectBean().apply { access_token = "token-7" }, AccountSession.getClientId())
            val screen = openOnAFrame()
            // the user drags the second avatar (role 102) onto the face
            dropTheSecondAvatarOnTheFace(screen)
            screen.findViewById<android.view.View>(R.id.mTvPay).performClick()
            // Waits until the store has a transaction create request; the recorded requests must
            // then contain material_id 102, the dropped avatar's role.
            waitFor { store.requests.any { it.startsWith("/v2/transaction/create.json") } }
            assertTrue(store.requests.toString(), store.requests.toString().contains("\"material_id\":\"102\""))
        } finally {
            // The finally block stops the store and clears the host and window config, whether or
            // not the assertions passed.
            store.stop()
            AppConfig.apiHost = ""
            WindowConfigCache.windowConfigs.remove("mtsub_default_config_key")
        }
    }
}
