/*
 * Shows a retention pop-up whose title, message, button text, background picture and optional
 * banner carousel come from a popup config, and logs an exposure event built from the product and
 * the tracking arguments. show() styles the window from theme attributes, calls the superclass
 * show, then inflates the layout, binds texts and click handlers and builds the banner list only
 * while the fragment is active and the config has banners. The shared scroll listener and
 * scrollToNextBanner() keep the adapter's selected banner in step with the most visible item, and
 * no automatic advance starts while the user drags or a scroll is running. Each dismiss() call
 * reports BUTTON_NEGATIVE to the dismiss listener.
 */
package com.renvozo.library.mtsubxml.widget

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.base.dialog.SecureDialog
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.ui.banner.VipSubBannerAdapter
import app.data.model.PopupConfigData
import app.data.model.ProductListData
import app.log.Analytics
import app.log.Logger2
import com.renvozo.account.util.CommonUtils
import app.library.subscribe.ui.callback.PhoneVerifyFragment
import app.vip.subbanner.AutoScrollListener
import app.vip.subbanner.BannerCallback
import app.vip.banner.ItemSpacingDecoration
import subscribe.banner.VipSubBanner
import k.s.b.u
import l.f.a.b

/**
 * Both listeners receive this dialog as the DialogInterface: the positive listener when the button
 * is tapped, the dismiss listener after every dismiss().
 */
class RetainPopupStyleDialog(
    private val activity: Activity,
    private val fragment: Fragment,
    private val themeResId: Int,
    private var dataList: PopupConfigData.PopupConfig,
    private var pointArgs: MTSubWindowConfig.PointArgs,// 打点信息
    private var product: ProductListData.ProductItem,// 商品信息
    private var dismissListener: DialogInterface.OnClickListener,
    private var positiveButtonClickListener: DialogInterface.OnClickListener
) : SecureDialog(activity, themeResId), BannerCallback {

    /**
     * VIP 订阅页广告条适配器
     */
    private var bannerAdapter: VipSubBannerAdapter? = null
    /**
     * Assigned in show() from the inflated layout and null until then, so scroll callbacks and
     * scrollToNextBanner() do nothing before the dialog is shown.
     */
    private var bannerRecyclerView: RecyclerView? = null
    /**
     * Holds the layout listener registered on the banner list in show(); it stays null when the
     * config has no banners or the fragment is not active.
     */
    private var globalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    /**
     * 广告 Banner 的滚动监听
     */
    private val scrollListener = object : AutoScrollListener() {
        // A user drag turns auto-play off, but only for a loopable adapter; nothing in this
        // listener turns it back on.
        override fun onDragging() {
            Logger2.debug("OnVipSubBannerScrollListener", "onBannerDragScrollStart")
            if (bannerAdapter?.isLoopable() == true) {
                bannerAdapter?.setAutoPlay(false)
            }
        }

        override fun onIdle() {
            Logger2.debug("OnVipSubBannerScrollListener", "onBannerDragScrollStop")
            syncBannerPosition()
        }

        override fun onAutoNext() {
            Logger2.debug("OnVipSubBannerScrollListener", "onBannerAutoNextScrollStop")
            syncBannerPosition()
        }

        // Marks the holder that CommonUtils reports as most visible as selected, so after a drag
        // settles or an automatic advance ends the adapter's selection matches the screen; skipped
        // for a non-loopable adapter or before show() sets the list.
        private fun syncBannerPosition() {
            if (bannerAdapter?.isLoopable() == true && bannerRecyclerView != null) {
                val holder = CommonUtils.findMaxVisibleChildHolder(bannerRecyclerView!!)
                if (holder != null) {
                    bannerAdapter?.onBannerSelected(holder)
                }
            }
        }
    }

    /**
     * Advances one item past the most visible position. Example: if position 4 is most visible,
     * the listener's autoNextScrolling flag is set first and then 5 is passed to the list; nothing
     * happens while the fragment is not resumed or not active.
     */
    override fun scrollToNextBanner() {
        // 仅在页面可见且没有正在进行的滚动时自动切到下一张
        if (fragment.isResumed && fragment.h0() && CommonUtils.isFragmentActive(fragment)
            && !scrollListener.isDragging() && !scrollListener.isScrolling()
        ) {
            // Non-loopable adapters are never advanced here.
            if (bannerAdapter?.isLoopable() == true) {
                bannerRecyclerView?.let {
                    val nextPosition = CommonUtils.findMaxVisibleChildPosition(it) + 1
                    scrollListener.autoNextScrolling.set(true)
                    it.r0(nextPosition)
                }
            }
        }
    }

    /**
     * The window is styled before super.show(), and the content view is set only at the end, after
     * texts, handlers and banners are bound.
     */
    override fun show() {
        val window = window
        if (window != null) {
            // 同步 Activity 的系统 UI 标志
            window.decorView.systemUiVisibility =
                activity.window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            // The navigation bar colour is resolved from the activity's theme, whereas the mask
            // colour below comes from the dialog's own context theme.
            val value = TypedValue()
            activity.theme.resolveAttribute(R.attr.mtsub_color_backgroundPrimary, value, true)
            window.navigationBarColor = value.data

            val maskValue = TypedValue()
            context.theme.resolveAttribute(
                R.attr.mtsub_color_backgroundMaskOverlay,
                maskValue,
                true
            )
            // The resolved mask colour becomes the window background drawn behind the popup view.
            window.setBackgroundDrawable(ColorDrawable(maskValue.data))
        }
        super.show()
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating through a ContextThemeWrapper with themeResId applies this dialog's theme to
        // every view in the layout.
        val popupView = inflater.cloneInContext(ContextThemeWrapper(context, themeResId))
            .inflate(R.layout.mtsub_vip__fragment_vip_sub_retain, null)
        bannerRecyclerView = popupView.findViewById(R.id.retain_dialog_rv)
        val titleTv = popupView.findViewById<TextView>(R.id.mtsub_retain_dialog_title)
        // The null-safe calls leave any missing text view untouched.
        titleTv?.text = dataList.mainText
        val messageTv = popupView.findViewById<TextView>(R.id.mtsub_retain_dialog_message)
        messageTv?.text = dataList.subText
        val subTv = popupView.findViewById<AppCompatTextView>(R.id.mtsub_retain_dialog_btn_positive)
        subTv?.text = dataList.btnText
        //设置按钮点击响应
        popupView.findViewById<AppCompatTextView>(R.id.mtsub_retain_dialog_btn_positive).setOnClickListener {
            positiveButtonClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE)
        }
        popupView.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_close).setOnClickListener {
            cancel()
        }
        val imageView = popupView.findViewById<RoundedImageView>(R.id.mtsub_retain_dialog_bg_iv)
        b.g(imageView).o(dataList.backgroundPicUrl).H(imageView)

        // Without an active fragment the list keeps its layout visibility and gets no adapter, but
        // the block further down still attaches the scroll listener and decoration.
        if (CommonUtils.isFragmentActive(fragment)) {
            if (dataList.banners.isEmpty()) {
                bannerRecyclerView?.visibility = View.GONE
            } else {
                bannerRecyclerView?.apply {
                    // The PhoneVerifyFragment built from the list and this dialog is stored in
                    // globalLayoutListener and registered through CommonUtils as the list's global
                    // layout listener.
                    val layoutListener = PhoneVerifyFragment(this, this@RetainPopupStyleDialog)
                    globalLayoutListener = layoutListener
                    CommonUtils.addGlobalLayoutListener(this, layoutListener)
                    bannerAdapter = VipSubBannerAdapter(this@RetainPopupStyleDialog)
                    val bannerList = dataList.banners
                        .map {
                            var coverUrl = it.coverUrl
                            var fileUrl = it.fileUrl
                            // 类型为 1 时以文件地址作为封面
                            if (it.materialType == 1) {
                                coverUrl = it.fileUrl
                                // Example: a type 1 material with cover C and file F becomes a
                                // banner with cover F and a cleared file URL; other types keep C
                                // and F.
                                fileUrl = ""
                            }
                            VipSubBanner(
                                it.promoteMaterialId,
                                it.materialType,
                                coverUrl,
                                fileUrl,
                                it.skipUrl
                            )
                        }
                    bannerAdapter?.setBanners(bannerList)

                    val layoutManager = CenterLayoutManagerWithInitPosition(context)
                    //一屏显示的宽度
                    val contentWidth =
                        resources.displayMetrics.widthPixels - CommonUtils.dpToPxFloat(26f)
                    // 左右边距
                    val widthPadding = (resources.displayMetrics.widthPixels - contentWidth) / 2
                    // Example: on a 1080 px wide screen where 26 dp is 78 px, contentWidth is 1002
                    // and widthPadding is 39, which becomes the initial offset, and speedPerPixel
                    // is 1000 / 1002, about 1.0. The start position falls back to 0 when the
                    // adapter is null.
                    val initPosition = bannerAdapter?.getStartPosition() ?: 0
                    //设置初始位置和偏移
                    layoutManager.initialOffset = widthPadding.toInt()
                    layoutManager.initialPosition = initPosition
                    layoutManager.speedPerPixel = 1000 / contentWidth
                    setLayoutManager(layoutManager)
                    adapter = bannerAdapter
                    // Called with null right after the adapter is attached, instead of with a
                    // visible holder as syncBannerPosition() does.
                    bannerAdapter?.onBannerSelected(null)
                }
            }
        }
        // Runs whether or not banners were configured, so a hidden or adapter-less list still
        // receives scrollListener, an ItemSpacingDecoration and the snapHelper object.
        bannerRecyclerView?.apply {
            h(scrollListener)
            // 16 dp for the outer edges and 8 dp between items, both converted to pixels by
            // CommonUtils.
            val leftRightSpace = CommonUtils.dpToPxFloat(16f)
            val spacing = CommonUtils.dpToPxFloat(8f)
            g(
                ItemSpacingDecoration(
                    leftRightSpace,
                    spacing,
                    false,
                    true
                )
            )
            val snapHelper = u()
            snapHelper.a(this)
        }

        // The exposure event is logged every time show() runs, not only the first time.
        setContentView(popupView)
        // 曝光打点
        logRetainHalfWindowExp()
    }

    /**
     * Both BannerCallback item events are ignored by this dialog.
     */
    override fun onItemSelected(banner: VipSubBanner, position: Int) {

    }

    override fun onItemChanged(banner: VipSubBanner, playProgress: Int) {

    }

    /**
     * Combines the product's subscription type, period and id with the tracking arguments'
     * material, function and custom params into one vip_retain_halfwindow_exp event.
     */
    private fun logRetainHalfWindowExp() {
        val subType = product.subType
        val subPeriod = product.subPeriod
        val productId = product.productId

        Analytics.logEvent(
            eventId = "vip_retain_halfwindow_exp",
            materialId = pointArgs.materialId,
            functionId = pointArgs.functionId,
            subType = subType,
            subPeriod = subPeriod,
            productId = productId,
            customParams = pointArgs.customParams
        )
    }

    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * The listener runs after super.dismiss() and receives BUTTON_NEGATIVE whichever path called
     * dismiss().
     */
    override fun dismiss() {
        super.dismiss()
        dismissListener.onClick(this, DialogInterface.BUTTON_NEGATIVE)
    }

    /**
     * Returns the constructor's fragment, the same one whose state gates scrollToNextBanner().
     */
    override fun getFragment(): Fragment {
        return fragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

}
