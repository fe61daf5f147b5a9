/*
 * Feeds a banner carousel to a RecyclerView and, when looping is enabled, reports a huge item
 * count and maps every adapter position onto the real list with a modulo, so scrolling wraps
 * around. Each holder runs its own auto-advance timer. startAutomaticLoopTask keeps only one
 * holder's timer running. When that timer fires, the holder calls bindHolder, which asks the
 * listener to refresh only if the holder is still the most visible one. Clicks and attach events
 * reach the listener with the banner's index in the real list.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.renvozo.dreamavatar.R

import app.log.Logger2
import subscribe.banner.VipSubBanner
import lib.vip.subscribe.xml.findMaxVisibleChildViewHolder
import lib.vip.subscribe.xml.forEachChildViewHolder
import app.vip.subbanner.BannerCallback
import app.vip.subbanner.BannerHolderCallback
import app.vip.subbanner.VipSubBannerVideoHolder
import app.vip.text.ClickUtils.isFastClick

import kotlin.math.max

class VipSubBannerAdapter(private val listener: BannerCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>(), BannerHolderCallback {

    /**
     * Set in onAttachedToRecyclerView; while null, the loop-task methods and bindHolder do
     * nothing.
     */
    var recyclerView: RecyclerView? = null

    private var inflater: LayoutInflater? = null

    private val banners = mutableListOf<VipSubBanner>()

    /**
     * One listener shared by every item view; it finds the banner through the view tag written in
     * onBindViewHolder, and isFastClick drops rapid repeat taps.
     */
    private val onClickListener: View.OnClickListener = View.OnClickListener {
        if (isFastClick()) {
            return@OnClickListener
        }
        // The index is the position in the real list, not the adapter position, and is -1 if the
        // banner is no longer in the list.
        VipSubBannerViewHolder.getBannerFromView(it)?.let { banner ->
            listener.onItemSelected(banner, indexOfBanner(banner))
        }
    }

    /**
     * A position always exists with realCount at least 1, because itemCount falls back to
     * realCount when looping is off; for example, position 7 with 3 banners reads banners[1].
     */
    override fun getItemViewType(position: Int) =
        if (this.banners.getOrNull(position % realCount)?.isVip() == true) {
            2
        } else {
            1
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holderView = holder as VipSubBannerViewHolder
        this.banners.getOrNull(position % realCount)?.let { item ->
            Logger2.debug("VipSubBannerViewHolder", "bindViewHolder")
            // The tag is how the click listener and the holder's getBanner recover the banner
            // later.
            holderView.itemView.setTag(R.id.mtsub_vip__item_data_tag, item)
            holderView.bindCoverUI(item.coverUri)
        }
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // The inflater is created from the first parent's context and reused for every later
        // holder.
        val inflater = this.inflater
            ?: LayoutInflater.from(parent.context).also { this.inflater = it }
        val viewHolder = if (2 == viewType) {
            val layout = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_video_banner,
                parent, false
            )
            VipSubBannerVideoHolder(this, layout)
        } else {
            val layout = inflater.inflate(
                R.layout.mtsub_vip__item_vip_sub_image_banner,
                parent,
                false
            )
            VipSubBannerViewHolder(this, layout)
        }
        viewHolder.itemView.setOnClickListener(onClickListener)
        return viewHolder
    }

    /**
     * An attached holder is one scrolling into view, so its banner is reported as the current
     * item.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as VipSubBannerViewHolder
        viewHolder.onBindToWindow()
        viewHolder.getBanner()?.let {
            listener.onItemChanged(it, indexOfBanner(it))
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as VipSubBannerViewHolder
        viewHolder.onUnbindFromWindow()
    }

    /**
     * List equality compares elements, so an equal list is not copied again, but
     * notifyDataSetChanged still runs, because the count may switch between looping and real size.
     */
    fun updateData(dataSet: List<VipSubBanner>) {
        if (dataSet != this.banners) {
            this.banners.clear()
            this.banners.addAll(dataSet)
        }
        notifyDataSetChanged()
    }

    fun startAutomaticLoopTask(viewHolder: RecyclerView.ViewHolder?) {
        debug { "startAutomaticLoopTask" }
        // The explicit holder wins; otherwise the most visible child is used, and every other
        // child walked has its timer stopped.
        val holder =
            viewHolder ?: recyclerView?.findMaxVisibleChildViewHolder()
        (holder as? VipSubBannerViewHolder)?.startTask()
        recyclerView?.forEachChildViewHolder {
            if (it != holder) {
                (it as? VipSubBannerViewHolder)?.stopTask()
            }
        }
    }

    fun stopAutomaticLoopTask(isStopTime: Boolean) {
        debug { "stopAutomaticLoopTask" }
        recyclerView?.forEachChildViewHolder {
            (it as? VipSubBannerViewHolder)?.pauseTask(isStopTime)
        }
    }

    /**
     * Looping needs the listener enabled and at least two banners; this value also gates every
     * holder timer.
     */
    override fun isEnabled(): Boolean {
        return listener.isEnabled() && realCount >= 2
    }

    override fun bindHolder(holder: VipSubBannerViewHolder) {
        // Timers of holders that are no longer the most visible one fire without effect.
        if (isEnabled() && (recyclerView?.findMaxVisibleChildViewHolder() == holder)) {
            listener.onRefresh()
        }
    }

    override fun getFragment(): Fragment = listener.fragment

    // A very large count lets the banner loop endlessly
    override fun getItemCount(): Int {
        return if (isEnabled()) {
            Int.MAX_VALUE - 1
        } else {
            this.realCount
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
    }

    fun indexOfBanner(banner: VipSubBanner): Int {
        // Equal banners resolve to the first match.
        return this.banners.indexOfFirst { it == banner }
    }

    fun getStartPosition(): Int {
        return if (isEnabled()) {
            val middle = this.itemCount / 2
            // Rounds the middle down to a multiple of realCount so the start shows banners[0];
            // with 4 banners, middle 1073741823 becomes 1073741820.
            max(0, middle - middle % realCount)
        } else {
            0
        }
    }

    val realCount: Int get() = this.banners.size

    private inline fun debug(message: () -> String) {
        Logger2.debug("VipSubBannerAdapter", message())
    }

}
