/*
 * Plays a saved or remote video and lets the user save the server copy once storage permission is
 * granted. initViews reads the two intent extras, picks streaming or local loading by the "http"
 * prefix, and wires the back and save buttons with a one-second debounce kept in a view tag.
 * Saving pauses playback, shows the loading dialog and asks PreviewVideoViewModel to download
 * videoUri. observeViewModel hands the Boolean result to PreviewSaveObserver. Playback restarts in
 * onResume and when the saved toast is dismissed, pauses in onStop, and is released in onDestroy
 * along with the toast's pending callbacks.
 */
package com.renvozo.daactor.ui.preview.view

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.base.ui.BaseActivity
import app.common.CommonUtilKt.getStringRes
import app.common.trackEvent
import app.ui.dialog.LoadingDialog
import app.preview.save.PreviewSaveObserver
import com.renvozo.daactor.ui.preview.vm.PreviewVideoViewModel
import com.renvozo.dacommon.mvvm.viewmodel.CommonVM
import com.renvozo.dacommon.utils.PermissionController
import com.renvozo.dreamavatar.R
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.renvozo.daactor.ui.crop.view.PreviewVideoView

class PreviewVideoActivity : BaseActivity<CommonVM>() {

    companion object {

        const val DEFAULT_FLAG2 = 0

        /**
         * Returns without launching when filePath is null or empty; videoUri is not checked and
         * may be empty. The extra keys must match the ones read in initViews.
         */
        fun start(context: Context, filePath: String, videoUri: String) {
            if (TextUtils.isEmpty(filePath)) return

            val intent = Intent(context, PreviewVideoActivity::class.java)
            val bundle = Bundle()
            bundle.putString("intent_key_file_path", filePath)
            bundle.putString("intent_key_video_Uri", videoUri)
            intent.putExtras(bundle)
            context.startActivity(intent)
        }
    }

    // 视频文件path
    var filePath: String = ""

    // 视频的服务器url
    var videoUri: String = ""

    private val permissionControl: PermissionController by lazy {
        PermissionController(this)
    }

    val loading: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BarUtils.setStatusBarLightMode(this, false)

        "wonder_viewpage_show".trackEvent()
    }

    override fun onResume() {
        super.onResume()
        mPreviewVideoView.onResume()
        mPreviewVideoView.startVideo()
    }

    override fun onStop() {
        super.onStop()
        mPreviewVideoView.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending callback on the toast's handler so none runs after the activity is
        // gone.
        mPreviewSavedView.mainHandler.removeCallbacksAndMessages(null)
        mPreviewVideoView.release2()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_preview_video
    }

    override fun initViews() {
        // With no extras both fields stay "", and a missing key also becomes "" rather than null.
        intent.extras?.let {
            filePath = it.getString("intent_key_file_path") ?: ""
            videoUri = it.getString("intent_key_video_Uri") ?: ""
        }

        // Any value starting with "http", including "https", is streamed by URL; anything else,
        // such as an absolute file path, is loaded from disk with false as the second argument.
        if (filePath.startsWith("http")) {
            mPreviewVideoView.setVideoUrl(filePath)
        } else {
            mPreviewVideoView.loadVideo(filePath, false)
        }

        mPreviewTitleView.setOnClickListener lit@{
            // 1秒内重复点击不处理
            val lastClickTime = mPreviewTitleView.getTag(R.id.da_tag_id_view_clicked_current_time)
            // The tag holds the time of the last accepted click in milliseconds. A click 800 ms
            // after it is dropped, and one 1200 ms after it is handled. On the first click the tag
            // is not a Long, so the click passes.
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@lit
            // The stamp is written before finish(), so extra taps made while the activity is
            // closing are ignored.
            mPreviewTitleView.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis())
            finish()
            "wonder_viewpage_back_click".trackEvent()
        }

        mPreviewSaveView.setOnClickListener lit@{
            // 1秒内重复点击不处理
            val lastClickTime = mPreviewSaveView.getTag(R.id.da_tag_id_view_clicked_current_time)
            if (lastClickTime is Long && System.currentTimeMillis() - lastClickTime < 1000) return@lit
            mPreviewSaveView.setTag(R.id.da_tag_id_view_clicked_current_time, System.currentTimeMillis())

            // The result callback only acts when every requested permission is granted; on denial
            // nothing is shown and playback keeps running.
            permissionControl.apply {
                addPermission(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getString(R.string.da_text_request_storage_permission_explain_to_save_video)
                )
                requestNextPermission()
                setResultCallback { allGranted ->
                    if (allGranted) {
                        loading.showLoading(getStringRes(R.string.da_text_saving))
                        // Playback stays paused while saving and restarts through the saved
                        // toast's dismiss listener. The download uses videoUri, not filePath.
                        mPreviewVideoView.onStop()
                        (viewModel as PreviewVideoViewModel).downloadRes(videoUri)

                        "wonder_viewpage_save_click".trackEvent()
                    }
                }
            }

        }

        // Resumes and restarts the video that was paused when the save began.
        mPreviewSavedView.setOnDismissListener {
            mPreviewVideoView.onResume()
            mPreviewVideoView.startVideo()
        }
    }

    override fun observeViewModel() {
        (viewModel as PreviewVideoViewModel).run {
            // The observer is bound to this activity's lifecycle, so results only arrive while it
            // is at least started.
            downloadLiveData.observe(this@PreviewVideoActivity, PreviewSaveObserver(this@PreviewVideoActivity))
        }
    }

    /**
     * The casts in initViews and observeViewModel depend on this returning a
     * PreviewVideoViewModel.
     */
    override fun createViewModel(): CommonVM {
        return PreviewVideoViewModel()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarding is needed so the controller can run the result callback registered in the
        // save click handler.
        permissionControl.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Each access looks the view up through getCachedView. The casts throw if the layout declares
     * a different view type for that id.
     */
    private val mPreviewVideoView get() = getCachedView(R.id.mPreviewVideoView) as PreviewVideoView
    private val mPreviewSavedView get() = getCachedView(R.id.mPreviewSavedView) as SavedToastView
    private val mPreviewTitleView: View get() = getCachedView(R.id.mPreviewTitleView)
    private val mPreviewSaveView: View get() = getCachedView(R.id.mPreviewSaveView)
}
