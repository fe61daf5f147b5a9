/*
 * Base banner holder: it sizes the card from the screen width and loads the cover with Glide,
 * reporting load start and finish through open hooks that subclasses can override. It also owns a
 * one-shot auto-advance timer on a main-thread Handler. startTask posts loopRunnable after 3
 * seconds, and the isTaskRunning flag keeps a second call from posting it twice. When the runnable
 * fires, it clears the flag and hands the holder to callback.bindHolder. pauseTask, stopTask and
 * onUnbindFromWindow cancel the pending run; only onUnbindFromWindow does so whatever
 * isLoopEnabled returns.
 */
package com.renvozo.library.mtsubxml.ui.banner

import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

import com.renvozo.dreamavatar.R

import app.log.Logger2
import subscribe.banner.VipSubBanner
import com.renvozo.account.util.CommonUtils.dpToPxInt
import app.vip.subbanner.BannerHolderCallback
import lib.vip.subscribe.xml.visible

import java.util.concurrent.atomic.AtomicBoolean

import kotlin.LazyThreadSafetyMode

open class VipSubBannerViewHolder(
    val callback: BannerHolderCallback,
    itemView: View,
) : RecyclerView.ViewHolder(itemView) {

    companion object {
        private const val TIME_INTERVAL_MS = 3000L

        /**
         * Returns null when the view is null or its tag holds no banner.
         */
        fun getBannerFromView(view: View?): VipSubBanner? {
            return view?.getTag(R.id.mtsub_vip__item_data_tag) as? VipSubBanner
        }
    }

    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before coverImage and handler exist. The card is the screen width minus 16 dp per side, and
     * the height is the width times the factor, so 1000 px gives 501 px.
     */
    init {
        debug { "init layoutParams" }
        val imageLayout = itemView.findViewById<CardView>(R.id.mtsub_vip__ttv_banner_layout)!!

        val resources = imageLayout.resources
        imageLayout.layoutParams.width =
            resources.displayMetrics.widthPixels - dpToPxInt(16 + 16)
        // Height follows the banner's fixed aspect ratio
        imageLayout.layoutParams.height =
            (imageLayout.layoutParams.width * 0.50145775f).toInt()
    }

    val coverImage: ImageView = itemView.findViewById<ImageView>(R.id.mtsub_vip__iv_banner_cover_show)!!

    /**
     * Built on first use in bindCoverUI, without locking, which relies on main-thread access. The
     * rounded corners apply only when the result is a WebpDrawable.
     */
    private val requestOptions = lazy(LazyThreadSafetyMode.NONE) {
        val webpDrawable = WebpDrawableTransformation(RoundedCorners(dpToPxInt(2)))
        RequestOptions()
            .placeholder(R.drawable.mtsub_vip__bg_vip_sub_banner_item_default_background)
            .error(R.drawable.mtsub_vip__bg_vip_sub_banner_item_default_background)
            .optionalTransform(WebpDrawable::class.java, webpDrawable)
    }

    open fun onBindToWindow() {

    }

    /**
     * The base version only logs; it runs after each load and on unbind.
     */
    open fun closeLoading() {
        debug { "closeLoading" }
    }

    open fun onCoverLoadComplete(isSuccess: Boolean) {
        debug { "onCoverLoadComplete($isSuccess)" }
        closeLoading()
    }

    /**
     * isStopTime is not used in the base class; nothing is cancelled when looping is disabled.
     */
    open fun pauseTask(isStopTime: Boolean) {
        debug { "pauseTask" }
        if (isLoopEnabled() && isTaskRunning.getAndSet(false)) {
            handler.removeCallbacks(loopRunnable)
        }
    }

    open fun startTask() {
        debug { "startTask" }
        // getAndSet(true) lets only the first of repeated calls post the runnable.
        if (isLoopEnabled() && !isTaskRunning.getAndSet(true)) {
            handler.postDelayed(loopRunnable, TIME_INTERVAL_MS)
        }
    }

    open fun stopTask() {
        debug { "stopTask" }
        // The flag is cleared even when looping is disabled, but the callback is removed only when
        // it is enabled.
        if (isTaskRunning.getAndSet(false) && isLoopEnabled()) {
            handler.removeCallbacks(loopRunnable)
        }
    }

    open fun onUnbindFromWindow() {
        debug { "unbindViewHolderFromWindow" }
        closeLoading()
        this.isTaskRunning.set(false)
        handler.removeCallbacks(loopRunnable)
    }

    open fun bindCoverUI(coverUri: String?) {
        debug { "bindCoverUI($coverUri)" }
        onCoverLoadStart()
        coverImage?.let {
            // Glide.with ties the request to the callback's fragment lifecycle.
            Glide.with(callback.fragment)
                .asDrawable()
                .load(coverUri)
                .apply(requestOptions.value)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .listener(object : RequestListener<Drawable> {
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean,
                    ): Boolean {
                        // Returning false from both callbacks lets Glide still put the resource or
                        // error drawable into the image view.
                        onCoverLoadComplete(true)
                        return false
                    }

                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean,
                    ): Boolean {
                        onCoverLoadComplete(false)
                        return false
                    }
                })
                .into(it)
                //当封面图释放后让glide也取消
                .clearOnDetach()
        }
    }

    private fun onCoverLoadStart() {
        debug { "onCoverLoadStart" }
        coverImage.visible()
        debug { "showLoading" }
    }

    fun isLoopEnabled() = callback.isEnabled()

    fun getBanner(): VipSubBanner? {
        return getBannerFromView(itemView)
    }

    private inline fun debug(message: () -> String) {
        Logger2.debug("VipSubBannerViewHolder", message())
    }

    // Runnable任务
    protected val handler = Handler(Looper.getMainLooper())

    protected val isTaskRunning = AtomicBoolean(false)

    /**
     * Clearing the flag before bindHolder lets a later startTask post the runnable again.
     */
    protected val loopRunnable: Runnable = Runnable {
        if (isLoopEnabled() && isTaskRunning.getAndSet(false)) {
            callback.bindHolder(this)
        }
    }

}
