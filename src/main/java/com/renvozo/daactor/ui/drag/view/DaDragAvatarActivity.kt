/*
 * Hosts the screen where the user picks a digital human from a three-column grid shown beside a
 * mask image, then pays or submits. Launch data arrives through start's extras, which initViews
 * copies into the view model's push request before uploading the chosen image. Results come back
 * on the view model's LiveData streams, each handled by an observer object that is given this
 * activity. The click listeners read the public fields here, such as selectedIndex, isCreateVideo
 * and loadingDialog. A heartbeat handle, when one is set, is cancelled on destroy or when
 * recognition fails.
 */
package com.renvozo.daactor.ui.drag.view

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.RectF
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import app.avatar.drag.AvatarDragListener
import app.avatar.drag.DialogDismissObserver
import app.avatar.drag.DragListObserver
import app.avatar.drag.HeartbeatObserver
import app.avatar.drag.MaskListObserver
import app.avatar.drag.MemberRightsObserver
import app.avatar.drag.PayResultObserver
import app.avatar.drag.PreDrawListener
import app.avatar.drag.ShareNavigateObserver
import app.base.ui.BaseTrackActivity
import app.common.CommonUtilKt.trackEvent
import app.common.CommonUtilKt.trackEventWithParams
import app.sdk.core.AppGlobals
import app.multitype.MultiTypeAdapter
import app.albedor.HeartbeatService
import app.albedor.ToastUtils
import app.ui.dialog.LoadingDialog
import app.widget.drag.MaskView
import com.renvozo.dacommon.entity.DaDragAvatarEntity
import com.renvozo.daactor.ui.drag.vm.DragAvatarViewModel
import com.renvozo.dreamavatar.R
import drag.avatar.tab.AvatarTabAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import com.renvozo.daactor.widget.DragRecyclerView

class DaDragAvatarActivity : BaseTrackActivity<DragAvatarViewModel>() {

    companion object {
        const val DEFAULT_STATE = 0

        /**
         * The extra keys here must match the ones initViews reads; there videoDuration and
         * maskMilliseconds fall back to 0 if missing.
         */
        fun start(context: Context, imgPath: String, videoUrl: String, videoDuration: Long, maskMilliseconds: Long) {
            val intent = Intent(context, DaDragAvatarActivity::class.java).apply {
                putExtra("imgPath", imgPath)
                putExtra("videoUrl", videoUrl)
                putExtra("maskMilliseconds", maskMilliseconds)
                putExtra("videoDuration", videoDuration)
            }
            context.startActivity(intent)
        }
    }

    @JvmField var maskScale: Float = 0f
    @JvmField var bitmapWidth: Float = 0f
    @JvmField var bitmapHeight: Float = 0f
    @JvmField var offsetX: Float = 0f
    @JvmField var offsetY: Float = 0f
    @JvmField var containerHeight: Int = 0
    @JvmField var maskBitmap: Bitmap? = null
    @JvmField var items = ArrayList<MaskView>()
    @JvmField var maskRects = ArrayList<RectF>()

    @JvmField val adapter: MultiTypeAdapter = MultiTypeAdapter()
    /**
     * -1 means nothing is chosen; the pay and submit listeners stop at -1, and submit uses this
     * value as an index into viewModel.items.
     */
    @JvmField var selectedIndex = -1
    @JvmField var videoUrl = ""
    @JvmField var loadingDialog: LoadingDialog? = null
    /**
     * Picks the submit path: true shows the loading dialog and fetches product info, false submits
     * the mask info directly.
     */
    @JvmField var isCreateVideo = true

    var imgPath: String = ""
    /**
     * Start of the current visible span; onResume resets it and onPause reports the time elapsed
     * since then.
     */
    var resumeTimeMillis = System.currentTimeMillis()
    @JvmField var clickIntervalMillis = 1000L
    @JvmField var taskHandle: HeartbeatService? = null

    /**
     * Each stream gets its own observer, bound to this activity as lifecycle owner, so updates
     * stop once the activity is destroyed.
     */
    override fun observeViewModel() {
        super.observeViewModel()
        viewModel.apply {
            maskDataIdObserver.observe(this@DaDragAvatarActivity, HeartbeatObserver(this@DaDragAvatarActivity))
            productData.observe(this@DaDragAvatarActivity, PayResultObserver(this@DaDragAvatarActivity))
            rightsData.observe(this@DaDragAvatarActivity, MemberRightsObserver(this@DaDragAvatarActivity))
            avatarListObserver.observe(this@DaDragAvatarActivity, DragListObserver(this@DaDragAvatarActivity))
            uploadData.observe(this@DaDragAvatarActivity, DialogDismissObserver(this@DaDragAvatarActivity))
            submitData.observe(this@DaDragAvatarActivity, ShareNavigateObserver(this@DaDragAvatarActivity))
            maskListObserver.observe(this@DaDragAvatarActivity, MaskListObserver(this@DaDragAvatarActivity))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_da_arag_avatar
    }

    override fun createViewModel(): DragAvatarViewModel {
        return DragAvatarViewModel()
    }

    override fun initViews() {
        // Lets content draw behind a transparent status bar instead of the translucent one.
        with(window) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = Color.TRANSPARENT
        }
        imgPath = intent.getStringExtra("imgPath").toString()
        //要取的帧时间
        viewModel.pushRequest.maskMilliseconds = intent.getLongExtra("maskMilliseconds", 0)
        // getLongExtra gives 0 when the extra is absent.
        viewModel.pushRequest.videoDuration = intent.getLongExtra("videoDuration", 0)
        //原视频
        viewModel.pushRequest.videoUrl = intent.getStringExtra("videoUrl").toString()

        loadingDialog = LoadingDialog(this)

        adapter.register(DaDragAvatarEntity::class.java, AvatarTabAdapter(this))
        // Three columns; change animations are turned off so rebinding an item does not make it
        // flash.
        rv_drag.layoutManager = GridLayoutManager(this, 3)
        (rv_drag.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        rv_drag.adapter = adapter
        adapter.items = viewModel.items

        // Without an image path nothing is decoded or uploaded, and the loading dialog stays
        // hidden.
        if (imgPath.isNotEmpty()) {
            loadingDialog?.show()
            //获取蒙版
            maskBitmap = BitmapFactory.decodeFile(imgPath)
            // decodeFile returns null for a file it cannot read or decode; the mask view is then
            // left empty, but the upload below still runs.
            if (maskBitmap != null) {
                iv_mask.setImageBitmap(maskBitmap)
            }
            viewModel.uploadChooseImg(AppGlobals.application, imgPath)
        }

        rl_mask.viewTreeObserver.addOnPreDrawListener(PreDrawListener(this))
        rv_drag.setOnItemMoveListener(AvatarDragListener(activity = this))
        viewModel.requireMemberRights()

        mIvClose.setOnClickListener(BackClickListener(mIvClose, 1000, this))
        mTvSubmit.setOnClickListener(SubmitClickListener(mTvSubmit, 1000, this))
        mTvPay.setOnClickListener(PayClickListener(mTvPay, 1000, this))
    }

    /**
     * Cancels the heartbeat and hides the loader first, then logs the event, shows a toast saying
     * no portrait was recognized and another key frame is needed, and closes the screen.
     */
    fun showRecognitionFailed() {
        taskHandle?.cancelHeartbeat()
        loadingDialog?.dismiss()
        trackEvent("wonder_scanpage_status_show")
        ToastUtils.showToast("未识别到人像，请更换关键帧")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Null-safe, so there is nothing to cancel if no heartbeat was ever started.
        taskHandle?.cancelHeartbeat()
    }

    override fun onPause() {
        super.onPause()
        // Sends the visible time as a string: resumed at 10000 and paused at 25000 gives "15000".
        trackEventWithParams("wonder_profilepage_show", hashMapOf("time" to (System.currentTimeMillis() - resumeTimeMillis).toString()), 0, 4)
    }

    override fun onResume() {
        super.onResume()
        resumeTimeMillis = System.currentTimeMillis()
    }

    override fun useImmersiveStatusBar() = false

    /**
     * Each access looks the view up through getCachedView and casts it, so the cast fails at
     * runtime if the view under that id has another type.
     */
    private val rv_drag get() = getCachedView(R.id.rv_drag) as DragRecyclerView
    private val iv_mask get() = getCachedView(R.id.iv_mask) as ImageView
    private val rl_mask get() = getCachedView(R.id.rl_mask) as RelativeLayout
    private val mIvClose get() = getCachedView(R.id.mIvClose)
    private val mTvSubmit get() = getCachedView(R.id.mTvSubmit)
    private val mTvPay get() = getCachedView(R.id.mTvPay)
}
