package com.renvozo.dacommon.mvvm.viewmodel

import android.net.ConnectivityManager
import android.os.Looper
import app.sdk.core.AppGlobals
import app.support.context.AppContext2
import com.renvozo.dacommon.mvvm.model.BaseModel
import com.renvozo.dacommon.mvvm.model.ModelStatus
import com.renvozo.dacore.net.ApiException
import com.renvozo.dacore.net.WrapResponse
import com.renvozo.dreamavatar.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Robolectric supplies the application and a main looper, and the view model posts its statuses
 * and shows its toast through them.
 */
@RunWith(RobolectricTestRunner::class)
class CommonVMTest {

    /** A model as the screens' models are written: fetch asks the server for one response. */
    class ConfigModel(private val answer: () -> WrapResponse<String>) : BaseModel<String>() {
        override suspend fun fetch(): WrapResponse<String> = answer()
    }

    @Before
    fun setUp() {
        // What the app's start stores: the application in attachBaseContext, the globals after consent.
        AppContext2.application = RuntimeEnvironment.getApplication()
        AppGlobals.application = RuntimeEnvironment.getApplication()
    }

    /**
     * Uses a fresh view model per call, so each call returns only that request's statuses and
     * data.
     */
    private fun run(model: ConfigModel): Pair<List<ModelStatus>, String?> {
        val vm = CommonVM()
        val statuses = mutableListOf<ModelStatus>()
        var data: String? = null
        vm.fetchDataWithDefaults(model, true, { statuses.add(it) }, { data = it })
        // Statuses and data are posted to the main thread, so the lists stay empty until its queue
        // has run.
        shadowOf(Looper.getMainLooper()).idle()
        return statuses to data
    }

    /** Job: a screen's view model requests data and posts loading, then success with the data. */
    @Test
    fun requestPostsLoadingThenSuccessWithData() {
        val (statuses, data) = run(ConfigModel { WrapResponse(0, "", "cards") })
        // Exactly two statuses, in this order; an extra or missing post fails the test.
        assertEquals(listOf(0, 1), statuses.map { it.status })
        assertEquals("cards", data)
    }

    @Test
    fun failedRequestPostsErrorStatus() {
        // A server error ends in the error status with the net-error text and the retry button.
        val model = ConfigModel { throw ApiException(1102, "expired") }
        val (failed, _) = run(model)
        val error = failed.last()
        // Only the last status is checked, so any statuses posted before the error are not pinned
        // here.
        assertEquals(-4, error.status)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.da_text_net_error), error.msg)
        assertEquals(R.mipmap.da_default_net_error, error.picRes)
        // The model is free for the next request.
        assertFalse(model.loading)

        // Offline, any failure is told as no network, with a toast.
        val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // A null active network makes the device look offline for the rest of this test;
        // Robolectric resets the shadow before the next test.
        shadowOf(cm).setActiveNetworkInfo(null)
        val (offline, _) = run(ConfigModel { throw IllegalStateException("socket closed") })
        // The offline status is the same as the server-error one; only the toast text tells them
        // apart.
        assertEquals(-4, offline.last().status)
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.da_text_no_net), ShadowToast.getTextOfLatestToast())
    }
}
