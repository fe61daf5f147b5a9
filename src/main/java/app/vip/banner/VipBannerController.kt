/*
 * Turns a RecyclerView into a paged banner carousel. The constructor adds the scroll listener,
 * item spacing and page snapping, and pushes the account block below the banner. Clicks and item
 * changes are logged as analytics events carrying the entrance and custom parameters. onRefresh
 * advances one page only while the fragment is active, the user is not dragging and no automatic
 * scroll is running. The inner listener pauses the adapter's loop on drag and restarts it on the
 * most visible item once scrolling stops, so nothing loops until the adapter field is assigned.
 */
package app.vip.banner

import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import app.log.Analytics
import app.log.Logger2
import com.renvozo.account.util.CommonUtils
import app.support.util.SubscribeView
import app.vip.subbanner.AutoScrollListener
import app.vip.subbanner.BannerCallback
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import subscribe.banner.VipSubBanner
import java.util.HashMap

class VipBannerController(
    private val bannerView: RecyclerView,
    private val fragment: Fragment,
    private val accountVisible: Boolean,
    private val accountLayout: LinearLayout,
    private val pointListener: SubscribeView?,
    private val pointArgs: MTSubWindowConfig.PointArgs,
) : BannerCallback {
    val scrollListener = BannerScrollListener()

    var adapter: VipSubBannerAdapter? = null

    var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    init {
        bannerView.addOnScrollListener(scrollListener)
        val space = CommonUtils.dpToPxFloat(16f)
        bannerView.addItemDecoration(
            ItemSpacingDecoration(
                space,
                CommonUtils.dpToPxFloat(8f),
                false,
                false
            )
        )
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(bannerView)
        // the account block sits below the banner, whose height scales with the screen width
        var params = accountLayout.layoutParams as ConstraintLayout.LayoutParams
        // For example, with a 1080 px screen and 32 dp equal to 96 px, (1080 - 96) * 0.50145775 =
        // 493.43, which truncates to 493 px.
        var bannerHeight = (((getScreenWidth(bannerView) - CommonUtils.dpToPxInt(2 * 16)) * 0.50145775f)).toInt()
        params.topMargin = CommonUtils.dpToPxInt(88) + bannerHeight

        // When the account block is visible, the same height is recomputed and the 88 dp offset
        // above is overwritten with 22 dp.
        if (accountVisible) {
            params = accountLayout.layoutParams as ConstraintLayout.LayoutParams
            bannerHeight =
                (((getScreenWidth(bannerView) - CommonUtils.dpToPxInt(2 * 16)) * 0.50145775f)).toInt()
            params.topMargin = CommonUtils.dpToPxInt(22) + bannerHeight
        }
    }

    override fun onItemSelected(banner: VipSubBanner, position: Int) {
        // putAll runs after the two fixed keys, so a custom parameter named "type" or "entrance"
        // replaces the fixed value.
        val args = HashMap<String, String>(pointArgs.customParams.size)
        args["type"] = banner.type.toString()
        args["entrance"] = pointArgs.source.toString()
        args.putAll(pointArgs.customParams)
        Analytics.INSTANCE.logEvent("vip_halfwindow_banner_click", -1, banner.bannerId.toString(), "", -1, "", -1, -1, -1, "", "", args)

        // No toast is shown when no SubscribeView was passed in.
        pointListener?.let { subscribeView ->
            subscribeView.showToast(banner.scheme.toString())
        }
    }

    override fun onRefresh() {
        // Scrolling a fragment that is paused, detached or inactive is skipped.
        if (!fragment.isResumed || !fragment.isAdded || !CommonUtils.isFragmentActive(fragment)) return
        // A refresh during a user drag or an automatic scroll already in progress is dropped, so
        // two page moves never overlap.
        if (scrollListener.isDragging || scrollListener.isAutoNext) return
        if (adapter?.isEnabled() != true) return

        // The target is one past the highest visible child position, which moves the carousel
        // forward by one page.
        val nextPosition: Int = CommonUtils.findMaxVisibleChildPosition(bannerView) + 1
        // The scroll is flagged as automatic before it starts.
        scrollListener.autoNext.set(true)
        bannerView.smoothScrollToPosition(nextPosition)
    }

    override fun isEnabled(): Boolean {
        return true
    }

    override fun onItemChanged(banner: VipSubBanner, position: Int) {
        val args = HashMap<String, String>(pointArgs.customParams.size)
        args["type"] = banner.type.toString()
        args["entrance"] = pointArgs.source.toString()
        args.putAll(pointArgs.customParams)
        Analytics.INSTANCE.logEvent("vip_halfwindow_banner_exp", -1, banner.bannerId.toString(), "", -1, "", -1, -1, -1, "", "", args)
    }

    override fun getFragment(): Fragment {
        return fragment
    }

    fun getScreenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    /**
     * An inner class, so it reads the controller's adapter and bannerView directly.
     */
    inner class BannerScrollListener : AutoScrollListener() {
        //Banner 自动显示下一个时触发
        override fun onAutoNext() {
            Logger2.e("OnVipSubBannerScrollListener", "onBannerAutoNextScrollStop")
            snapToCenter()
        }

        override fun onDragging() {
            Logger2.e("OnVipSubBannerScrollListener", "onBannerDragScrollStart")
            // The adapter stays null until it is assigned from outside, and every handler does
            // nothing until then.
            val adapter = adapter ?: return
            if (adapter.isEnabled()) {
                // A manual drag stops the automatic loop so it does not fight the user's scroll.
                adapter.stopAutomaticLoopTask(false)
            }
        }

        override fun onIdle() {
            Logger2.e("OnVipSubBannerScrollListener", "onBannerDragScrollStop")
            snapToCenter()
        }

        fun snapToCenter() {
            val adapter = adapter ?: return
            if (!adapter.isEnabled()) return

            // The loop restarts from the most visible holder, and does not restart when no such
            // holder is found.
            val holder = CommonUtils.findMaxVisibleChildHolder(bannerView) ?: return
            adapter.startAutomaticLoopTask(holder)
        }
    }
}
