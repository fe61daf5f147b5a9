/*
 * Runs the splash screen, which plays a video, shows the privacy dialog and then moves on to
 * MainActivity. Agreeing in the dialog starts the video and schedules navigation five seconds
 * later, while declining exits the process. A tap on mIvCommit navigates at once, and the
 * navigated flag lets only the first of the timer or the tap start MainActivity. Lifecycle
 * callbacks forward resume, stop and destroy to the video view and cancel the pending timer.
 */
package com.renvozo.dreamavatar.ui.splash.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import app.base.ui.BaseTrackActivity
import app.viewmodel.WonderViewModel
import app.common.CommonUtilKt.trackEvent
import app.sdk.core.AppGlobals
import com.renvozo.daactor.ui.crop.view.PreviewVideoView
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dreamavatar.R
import com.renvozo.dreamavatar.dialog.PrivacyDialog
import com.renvozo.dreamavatar.ui.main.view.MainActivity
import kotlin.system.exitProcess

@SuppressLint("CustomSplashScreen")
class TransferActivity : BaseTrackActivity<CommonVM>() {
    private var navigated = false
    private var handler: Handler? = null

    override fun createViewModel(): CommonVM = 
        ViewModelProviders.of(this).get(WonderViewModel::class.java)
    override fun getLayoutId(): Int = R.layout.activity_splash

    /**
     * JvmName renames the delegate's generated getter so it does not clash with the public
     * getPrivacyDialog() below. Both return the single lazily built dialog.
     */
    @get:JvmName("privacyDialogLazy")
    private val privacyDialog by lazy {
        PrivacyDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // transparent status bar with the layout drawn behind it
        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun initViews() {
        // Listeners are set before show(). If the dialog stays hidden because consent was saved
        // earlier, consentListener never runs, so neither the video nor the timer starts and only
        // the mIvCommit tap reaches MainActivity.
        getPrivacyDialog().cancelListener = { exitProcess(0) }
        getPrivacyDialog().consentListener = {
            findViewById<PreviewVideoView>(R.id.mSplashVideoView)!!.startVideo()
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed({ navigateToMain() }, 5_000L)
            this.handler = handler
        }
        getPrivacyDialog().show()
        trackEvent("wonder_project_splash_show")
        val splashView = findViewById<PreviewVideoView>(R.id.mSplashVideoView)!!
        splashView.setVideoResource(R.raw.splash,false)

        val commit = findViewById<ImageView>(R.id.mIvCommit)!!
        commit.setOnClickListener {
            // ignore repeated clicks within one second
            val lastClickTime = commit.getTag(R.id.da_tag_id_view_clicked_current_time)
            // The tag holds the last accepted click time. On the first click it is null, not a
            // Long, so the click passes. Ignored clicks leave the tag unchanged: after a click at
            // 10_000 ms, one at 10_600 is dropped and one at 11_100 goes through.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000L) {
                return@setOnClickListener
            }
            commit.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis())
            navigateToMain()
        }
    }

    private fun navigateToMain() {
        // Both the five-second timer and the button can call this, and the guard keeps
        // MainActivity from starting twice.
        if (navigated) return
        navigated = true
        startActivity(Intent(this, MainActivity::class.java))
        AppGlobals.application.applicationContext.getSharedPreferences(
            "da_inside_temp_shared_name",
            Context.MODE_PRIVATE
        )?.edit()?.putBoolean("SHARED_KEY_SHOWED_SPLASH", true)?.apply()
        finish()
    }

    fun getPrivacyDialog(): PrivacyDialog {
        return privacyDialog
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removing all callbacks drops the pending navigation, so navigateToMain cannot run after
        // the activity is destroyed.
        handler?.removeCallbacksAndMessages(null)
        findViewById<PreviewVideoView>(R.id.mSplashVideoView)!!.release2()
    }

    override fun onResume() {
        super.onResume()
        findViewById<PreviewVideoView>(R.id.mSplashVideoView)!!.onResume()
    }

    override fun onStop() {
        super.onStop()
        findViewById<PreviewVideoView>(R.id.mSplashVideoView)!!.onStop()
    }
}
