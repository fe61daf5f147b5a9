/*
 * Shows a bottom-sheet subscription dialog that lists membership products, lets the user pick one,
 * and runs the login and agreement steps before handing payment to the presenter. The
 * activity-and-config constructor creates the VipSubDialogPresenter, which holds the page info,
 * the product data and the products adapter. The fragment reads these to lay out tabs, the banner,
 * the protocol text and the product list in onViewCreated. Product selection arrives through
 * OnProductActionListener and button taps through onClick, and both lead into checkNetworkAndPay
 * and onProductPaymentSubmitClick. Account state flows from VipInfoCache and getVipInfo into
 * updateAccountInfo. releaseResources is reached from onCreate, onDismiss and onDestroy, and the
 * presenter's released flag guards its one-time steps.
 */
package com.renvozo.library.mtsubxml.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSubAppOptions
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManager
import com.renvozo.library.mtsubxml.base.rv.CenterLayoutManagerWithInitPosition
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog2
import com.renvozo.library.mtsubxml.widget.CommonAlertDialog3
import com.renvozo.library.mtsubxml.widget.FlexBoxLayout
import com.renvozo.library.mtsubxml.widget.FontIconView
import com.renvozo.library.mtsubxml.widget.MarqueeTextView
import com.renvozo.library.mtsubxml.widget.MtSubGradientBackgroundLayout
import java.util.HashMap
import kotlin.coroutines.CoroutineContext
import kotlin.text.Regex
import kotlinx.coroutines.CoroutineScope
import lib.vip.sub.account.helper.AccountHelper
import lib.vip.sub.core.base.config.SubConfig
import lib.vip.sub.core.base.coroutine.SubCoroutine
import lib.vip.sub.core.base.log.SubAnalytics
import app.log.Logger2 as SubLogger
import app.data.model.ProductListData
import app.data.model.GetValidContractData as ValidContractData
import app.data.model.VipInfoByEntranceData as VipInfoData
import com.renvozo.account.util.CommonUtils
import app.support.util.PayView as VipSubDialogCallback
import app.support.util.SubscribeView as VipSubWindowCallback
import lib.vip.sub.xml.api.ext.isAgreementValid
import lib.vip.sub.xml.api.ext.payChannelInfo
import lib.vip.sub.xml.api.ext.productType
import lib.vip.sub.xml.api.ext.promotionType
import lib.vip.sub.xml.api.ext.submitSubtitle
import lib.vip.sub.xml.api.ext.submitTitle
import lib.vip.sub.xml.api.ext.subscribeType
import lib.vip.sub.xml.base.BaseVipSubDialogFragment
import lib.vip.sub.xml.cache.VipInfoCache
import lib.vip.sub.xml.ui.VipSubBannerDataCallback as BannerCallback
import app.vip.banner.FadeInUpdateListener
import lib.vip.sub.xml.ui.ExitAnimatorListener
import lib.vip.sub.xml.ui.GoogleLoginHelperCreator
import lib.vip.sub.xml.ui.HideAgreementTipsRunnable
import lib.vip.sub.xml.ui.HorizontalSpaceItemDecoration
import lib.vip.sub.xml.ui.PayPopupButtonClick
import app.vip.banner.ProductListCallback
import app.vip.banner.GidTransferCallback as RecoverPurchaseCallback
import lib.vip.sub.xml.ui.RedeemCodeLoginCallback
import app.vip.banner.RightInfoCallback as RightsInfoCallback
import lib.vip.sub.xml.ui.VerticalSpaceItemDecoration
import app.vip.banner.ResumePayCallback as VipInfoCallback
import app.vip.banner.VipBannerController as VipSubBannerController
import lib.vip.sub.xml.ui.VipSubDialogPresenter
import lib.vip.sub.xml.ui.VipSubFragmentPartOfGoogleLogin
import lib.vip.sub.xml.ui.VipSubLoadingDialog
import app.recycler.countdown.OnProductActionListener
import app.recycler.countdown.ProductListAdapter as VipSubProductsAdapter
import lib.vip.sub.xml.util.AlertButtonClickAdapter
import lib.vip.sub.xml.util.AlertButtonClickWrapper
import lib.vip.sub.xml.util.AlertCancelClickListener
import lib.vip.sub.xml.util.AlertDismissClickListener
import app.vip.text.ClickUtils
import lib.vip.sub.xml.util.GlideRoundTransform
import lib.vip.sub.xml.util.LoadingCallbackHub
import lib.vip.sub.xml.util.VipInfoTextHelper
import lib.vip.sub.xml.util.VipSubLoadingDialogHelper
import lib.vip.sub.xml.util.VipSubToastHolder

/**
 * Acts as its own click listener, coroutine scope and product-list listener. The adapter and every
 * registered view therefore report back to this one object.
 */
class VipSubDialogFragment : BaseVipSubDialogFragment, View.OnClickListener, CoroutineScope, OnProductActionListener {

    /**
     * Used for login, the network toast and the loading dialog; the main constructor overwrites it
     * with the activity it is given.
     */
    var hostActivity: FragmentActivity? = activity// 宿主

    var dialogCallback: VipSubDialogCallback? = null// 窗口回调

    /**
     * Copied from the input config. releaseResources sets it to null, so later safe calls through
     * it do nothing.
     */
    var vipWindowCallback: VipSubWindowCallback? = null// 内部的回调封装

    /**
     * Holds the retain flag from the last onProductPaymentSubmitClick; the pay-click event reads
     * it back through the presenter as is_retain.
     */
    var retainFlag = 0

    /**
     * Its subPayDialogStyleType may be replaced by the page's style in onCreateContentView, and
     * every later style branch reads the replaced value.
     */
    var windowConfig = MTSubWindowConfig()// 显示Dialog的配置数据

    /**
     * Null only after the no-arg constructor; onCreate then dismisses, and most methods return
     * early when they find it null.
     */
    val presenter: VipSubDialogPresenter?

    var loginHelper: VipSubFragmentPartOfGoogleLogin? = null

    /**
     * Platform chosen by the last checkNetworkAndPay; the pay-app-uninstalled dialog reuses it
     * when the user retries.
     */
    var chooseType: MTSubConstants.OwnPayPlatform? = null

    /**
     * 创建视图的时间，onResume 在其后 2 秒内不刷新
     */
    var lastResumeTime = 0L

    /**
     * Set in onViewCreated to the product list's manager, so onProductShown can smooth-scroll to
     * the chosen item.
     */
    var layoutManager: CenterLayoutManager? = null

    // 会员横幅
    var bannerController: VipSubBannerController? = null

    /**
     * Used by style 1 only: 1 while the first product group shows, 2 while the second shows. The
     * toggle button flips it.
     */
    var currentTabIndex = 1

    /**
     *  仅样式 1、2 使用
     */
    var protocolLayout: LinearLayout? = null

    /**
     * Found only in the style 1 and 2 layouts. The height and visibility changes on it use safe
     * calls, so other styles skip them.
     */
    var protocolLineLayout: LinearLayout? = null

    /*标志是否从续费管理页成功返回*/
    var renewalHandled: Boolean = false

    /*当前选中 tab 的类型*/
    var selectedPayType: Int = 0

    /**
     * Wires the presenter, callbacks and tokens before any lifecycle call. The themeApplied guard
     * lets the key_theme argument be written only for the first fragment built with a given
     * presenter.
     */
    constructor(
            activity: FragmentActivity,
            inputConfig: MTSubWindowConfig,
            callback: VipSubDialogCallback?
    ) : super() {
        // Routes MTSub loading requests through LoadingCallbackHub, where onCreate registers the
        // presenter's listener.
        MTSub.setCustomLoadingCallback(LoadingCallbackHub.loadingCallback)
        vipWindowCallback = inputConfig.vipWindowCallback
        dialogCallback = callback
        presenter = VipSubDialogPresenter(activity, this, inputConfig, vipWindowCallback, callback)
        MTSub.setUserIdAccessToken(AccountHelper.getAccessToken())
        windowConfig = inputConfig
        hostActivity = activity
        SubConfig.googleToken = inputConfig.googleToken
        // Must run after the presenter is assigned above; themeApplied lives on the presenter, not
        // on the fragment.
        val dialogPresenter: VipSubDialogPresenter = presenter!!
        if (!dialogPresenter.themeApplied) {
            val bundle = Bundle()
            bundle.putInt("key_theme", inputConfig.themePath)
            arguments = bundle
            dialogPresenter.themeApplied = true
        }
    }

    /**
     * Used when the framework re-creates the fragment from saved state. With no presenter,
     * onCreate releases and dismisses at once.
     */
    constructor() : super() {
        presenter = null
        windowConfig = MTSubWindowConfig()
    }

    /**
     * Coroutines launched from this scope end with the fragment's lifecycleScope, and uncaught
     * failures reach SubCoroutine.exceptionHandler.
     */
    override val coroutineContext: CoroutineContext
        get() = lifecycleScope.coroutineContext + SubCoroutine.exceptionHandler

// -------------------- Fragment override start --------------------

    override fun onCreateContentView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            bundle: Bundle?
    ): View {
        // Starts the 2-second window that onResume checks, and only this line sets it. Example: a
        // view created at 10000 ms skips a resume at 11200 ms but refreshes on a resume at 15000
        // ms.
        lastResumeTime = System.currentTimeMillis()
        if (null != presenter) {
            SubLogger.log(Log.INFO, "VipSubDialogFragment", null, "can't not be use at this p=$presenter c=$windowConfig")
            // Style 0 means the page's style is used. A nonzero style from the config survives
            // only outside the ONLINE and BETA environments; in those two it is replaced as well.
            // Example: config style 2 in BETA becomes pageInfo.style.
            if (windowConfig.subPayDialogStyleType == 0) {//使用接口返回的样式
                windowConfig.subPayDialogStyleType = presenter!!.pageInfo.style
            } else if (SubConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.ONLINE || SubConfig.apiEnvironment == MTSubAppOptions.ApiEnvironment.BETA) {
                windowConfig.subPayDialogStyleType = presenter!!.pageInfo.style
            }
        }
        // Styles 1 and 2 get their own layouts, and 0 or any other value falls back to the default
        // layout. onViewCreated branches on the same number, so the view ids it looks up must
        // exist in the chosen layout.
        return when (windowConfig.subPayDialogStyleType) {
            1 -> inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_xx1, container, false)
            2 -> inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub_xx2, container, false)
            else -> inflater.inflate(R.layout.mtsub_vip__dialog_fragment_vip_sub, container, false)
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val p = presenter
        // Without a presenter there is no page data to show. Resources are released and the dialog
        // dismissed; dismiss can throw once state is saved, and that throw is swallowed.
        if (null == p) {
            releaseResources()
            try {
                dismiss()
            } catch (e: Throwable) {
            }
            SubLogger.log(Log.INFO, "VipSubDialogFragment", null, "on-create fail! p=$presenter")
            return
        }
        val googleLoginPart = VipSubFragmentPartOfGoogleLogin()
        loginHelper = googleLoginPart
        // Google 渠道下通过反射创建登录辅助
        if (SubConfig.isGoogleChannel && SubConfig.googleToken.isNotEmpty()) {
            // The helper class is looked up by name. Builds without it throw here, the throw is
            // ignored, and the login part then runs with no googleLoginHelper. A created helper
            // observes this fragment's lifecycle.
            try {
                val creator = Class.forName("com.renvozo.library.mtsubgms.MTSubGoogleLoginHelperCreator").newInstance() as? GoogleLoginHelperCreator
                if (creator != null) {
                    val googleLoginHelper = creator.create(this, googleLoginPart)
                    googleLoginPart.googleLoginHelper = googleLoginHelper
                    lifecycle.addObserver(googleLoginHelper)
                }
            } catch (e: Exception) {
            }
        }
        val dialogPresenter = p
        // Marks the presenter live again, so the next releaseResources sends the exit event and
        // unregisters the listener once more.
        dialogPresenter.released = false
        LoadingCallbackHub.register(dialogPresenter.loadingListener)
        SubAnalytics.onEvent("vip_halfwindow_exp", touch = dialogPresenter.config.pointArgs.touch,
                materialId = dialogPresenter.config.pointArgs.materialId, modelId = dialogPresenter.config.pointArgs.modelId,
                location = dialogPresenter.config.pointArgs.location, functionId = dialogPresenter.config.pointArgs.functionId,
                source = dialogPresenter.config.pointArgs.source, customParams = dialogPresenter.config.pointArgs.customParams)
        vipWindowCallback?.showLoading()
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        if (null == presenter) {
            SubLogger.log(Log.INFO, "VipSubDialogFragment", null, "can't not be use at this p=$presenter")
            return
        }
        // Tints the dialog window with the mask colour resolved from the theme attribute
        // mtsub_color_backgroundMaskOverlay.
        dialog?.window?.let { window ->
            val colorTypedValue = TypedValue()
            view.context.theme.resolveAttribute(R.attr.mtsub_color_backgroundMaskOverlay, colorTypedValue, true)
            window.setBackgroundDrawable(ColorDrawable(colorTypedValue.data))
        }
        val vBackground = view.findViewById<View>(R.id.mtsub_vip__v_sub_background)
        val clCard = view.findViewById<ConstraintLayout>(R.id.mtsub_vip__cl_vip_sub_dialog_card)
        // The mask starts transparent and the card starts pushed down by the full screen height.
        // The 300 ms animator below starts from this hidden state, and FadeInUpdateListener
        // receives the same height.
        vBackground.alpha = 0f
        val clCardHeightF = view.resources.displayMetrics.heightPixels.toFloat()
        clCard.translationY = clCardHeightF
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener(FadeInUpdateListener(vBackground, clCard, clCardHeightF))
        }
        valueAnimator.setDuration(300L).start()
        vBackground?.setOnClickListener(this)
        view.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_close)?.let {
            it.setText(R.string.mtsub_close)
            it.setOnClickListener(this)
        }
        // Strips 《 and 》 from the agreement link text before it goes into the footer.
        var contactUs = SubConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_protocol_agreement_link).toString()
        contactUs = Regex("[《》]").replace(contactUs, "")
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_vip_agreement)?.text = contactUs
        // Every clickable view registers this fragment, and onClick tells them apart by view id.
        view.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_contact_us)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_vip_agreement)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_privacy_policy)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_faq)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_redeem_code)?.setOnClickListener(this)
        view.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_avatar)?.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_user_avatar)?.setOnClickListener(this)
        view.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_user_name)?.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.resume_buy_layout)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_renewal_management)?.setOnClickListener(this)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_sub_renewal_management)?.setOnClickListener(this)
        view.findViewById<RelativeLayout>(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap)?.setOnClickListener(this)
        // Footer entries follow the config flags. Contact-us is hidden when its flag is off. FAQ
        // and redeem code are shown when their flags are on, but redeem code never on the Google
        // channel. Resume-buy is shown only on the Google channel.
        if (!windowConfig.contactUsViewVisible) {
            view.findViewById<LinearLayout>(R.id.contact_us_layout).visibility = View.GONE
        }
        if (windowConfig.faqViewVisible) {
            view.findViewById<LinearLayout>(R.id.question_layout).visibility = View.VISIBLE
        }
        if (windowConfig.redeemCodeViewVisible && !SubConfig.isGoogleChannel) {
            view.findViewById<LinearLayout>(R.id.redeem_code_layout).visibility = View.VISIBLE
        }
        if (SubConfig.isGoogleChannel) {
            view.findViewById<LinearLayout>(R.id.resume_buy_layout).visibility = View.VISIBLE
        }
        view.findViewById<FlexBoxLayout>(R.id.flex_box_layout).setHorizontalSpace(8)
        view.findViewById<FlexBoxLayout>(R.id.flex_box_layout).setVerticalSpace(8)
        view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_user_name)?.highlightColor = Color.TRANSPARENT
        view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)?.highlightColor = Color.TRANSPARENT

        // Style 2 shows two segmented tabs. productList must hold at least two groups, because
        // entries 0 and 1 are read without checks.
        if (windowConfig.subPayDialogStyleType == 2) {

            val vtTab1 = view.findViewById<TextView>(R.id.mtsub_vip__tv_tab1)
            val vtTab2 = view.findViewById<TextView>(R.id.mtsub_vip__tv_tab2)
            vtTab1.text = presenter!!.pageInfo.productList[0].tabTitle
            vtTab2.text = presenter!!.pageInfo.productList[1].tabTitle

            val rv2 = view.findViewById<ConstraintLayout>(R.id.mtsub_vip__rv_vip_sub_layout2)

            // When group 0 has select == 1, tab 1 opens and the presenter's product list is left
            // as it is. Otherwise tab 2 opens and its products are pushed to the presenter.
            // selectedPayType takes the chosen group's showRights, which controls how
            // updateVipInfoText draws the info line.
            if (presenter!!.pageInfo.productList[0].select == 1) {
                selectedPayType = presenter!!.pageInfo.productList[0].showRights
                vtTab1.isSelected = true
                vtTab2.isSelected = false
                vtTab1.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_first)
                vtTab2.setBackgroundResource(0)
                rv2.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card2)
            } else {
                selectedPayType = presenter!!.pageInfo.productList[1].showRights
                vtTab1.isSelected = false
                vtTab2.isSelected = true
                vtTab1.setBackgroundResource(0)
                vtTab2.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_last)
                rv2.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card3)
                presenter!!.setProductListData(ProductListData(presenter!!.pageInfo.productList[1].products))
            }
            // Each tab click repeats the selection steps for its own group, then redraws the vip
            // info text because selectedPayType changed.
            vtTab1.setOnClickListener {
                vtTab1.isSelected = true
                vtTab2.isSelected = false
                vtTab1.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_first)
                vtTab2.setBackgroundResource(0)
                rv2.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card2)
                selectedPayType = presenter!!.pageInfo.productList[0].showRights
                val productList = ProductListData(presenter!!.pageInfo.productList[0].products)
                presenter!!.setProductListData(productList)
                updateVipInfoText()
            }

            vtTab2.setOnClickListener {
                vtTab2.isSelected = true
                vtTab1.isSelected = false
                vtTab1.setBackgroundResource(0)
                vtTab2.setBackgroundResource(R.drawable.mtsub_vip__bg_segmented_control_last)
                rv2.setBackgroundResource(R.drawable.mtsub_vip__bg_vip_sub_dialog_card3)
                selectedPayType = presenter!!.pageInfo.productList[1].showRights
                val productList = ProductListData(presenter!!.pageInfo.productList[1].products)
                presenter!!.setProductListData(productList)
                updateVipInfoText()
            }

            protocolLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
            protocolLineLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_lll)

        } else if (windowConfig.subPayDialogStyleType == 1) {
            // Style 1 uses a single toggle button whose label names the group that is not showing,
            // so tapping it switches to that group.
            val linearLayout = view.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__tv_vip_sub_btn_ll)
            val tv = view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_btn)
            val main = presenter!!.pageInfo.productList[0].select
            if (main == 1) {
                tv.text = presenter!!.pageInfo.productList[1].tabTitle
                selectedPayType = presenter!!.pageInfo.productList[0].showRights
                currentTabIndex = 1
            } else {
                tv.text = presenter!!.pageInfo.productList[0].tabTitle
                selectedPayType = presenter!!.pageInfo.productList[1].showRights
                presenter!!.setProductListData(ProductListData(presenter!!.pageInfo.productList[1].products))
                currentTabIndex = 2
            }
            // Each tap flips between the groups. click_type is "1" when moving to the second group
            // and "2" when moving back to the first. The caller's custom params are added after
            // it, so a custom click_type replaces it.
            linearLayout.setOnClickListener {
                val clickParams = HashMap<String, String>()
                if (currentTabIndex == 1) {
                    currentTabIndex = 2
                    tv.text = presenter!!.pageInfo.productList[0].tabTitle
                    selectedPayType = presenter!!.pageInfo.productList[1].showRights
                    presenter!!.setProductListData(ProductListData(presenter!!.pageInfo.productList[1].products))
                    updateVipInfoText()
                    clickParams["click_type"] = "1"
                } else {
                    currentTabIndex = 1
                    tv.text = presenter!!.pageInfo.productList[1].tabTitle
                    selectedPayType = presenter!!.pageInfo.productList[0].showRights
                    presenter!!.setProductListData(ProductListData(presenter!!.pageInfo.productList[0].products))
                    updateVipInfoText()
                    clickParams["click_type"] = "2"
                }
                clickParams.putAll(windowConfig.pointArgs.customParams)
                SubAnalytics.onEvent("vip_halfwindow_recharge_type_click", customParams = clickParams)
            }

            protocolLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_ll)
            protocolLineLayout = view.findViewById(R.id.mtsub_vip__iv_vip_protocol_lll)
        }

        // Finds the widest bottom-explain text across all groups, measured with a paint at
        // dp2pxF(12) text size; empty text counts as 0.
        var maxChannel = 0.0f
        for (item in presenter!!.pageInfo.productList) {
            for (product in item.products) {
                val payTypeGoodsDetail = product.bottomExplain
                if (payTypeGoodsDetail != null) {
                    val channel = payTypeGoodsDetail.explain
                    if (channel != null) {
                        val channelLen = if (TextUtils.isEmpty(channel)) {
                            0.0f
                        } else {
                            val paint = Paint()
                            paint.textSize = CommonUtils.dp2pxF(12.0f)
                            paint.measureText(channel)
                        }
                        if (maxChannel < channelLen) {
                            maxChannel = channelLen
                        }
                    }
                }
            }

            // 只有样式 1、2 才在所有 tab 间取最大值
            val styleType = windowConfig.subPayDialogStyleType
            // This check runs after each group inside the outer loop. For styles other than 1 and
            // 2 the value therefore ends at 0, and the sizing below is skipped.
            if (styleType != 1 && styleType != 2) {
                maxChannel = 0.0f
            }
        }

        // Text wider than the screen gets the taller sizes: 37 dp for the line block and 25 dp for
        // the protocol row. Otherwise they get 29 dp and 17 dp. Example: a 1200 px explain on a
        // 1080 px screen takes the taller sizes.
        if (maxChannel != 0.0f) {
            protocolLineLayout?.visibility = View.VISIBLE
            val protocolAgreement = view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)
            if (maxChannel > getScreenWidth(protocolAgreement)) {
                protocolLineLayout?.layoutParams?.height = CommonUtils.dp2px(37)
                protocolLayout?.layoutParams?.height = CommonUtils.dp2px(25)

            } else {
                protocolLineLayout?.layoutParams?.height = CommonUtils.dp2px(29)
                protocolLayout?.layoutParams?.height = CommonUtils.dp2px(17)
            }

        }
        // Widest checkbox explain across all groups; half of it decides below whether the
        // agreement text needs a taller box.
        var maxProductWidth = 0.0f
        for (item in presenter!!.pageInfo.productList) {
            for (product in item.products) {
                val productTexts = product.checkBox?.explain ?: ""
                var productTextLen = 0.0f
                if (!TextUtils.isEmpty(productTexts)) {
                    val paint = Paint()
                    paint.textSize = CommonUtils.dp2pxF(12.0f)
                    productTextLen = paint.measureText(productTexts)
                }
                if (maxProductWidth < productTextLen) {
                    maxProductWidth = productTextLen
                }
            }
        }
        // Non-Google channels use the first agreement text view and the Google channel uses the
        // second; the other one is hidden.
        if (!SubConfig.isGoogleChannel) {
            view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement2)?.visibility = View.GONE
            // Half the widest explain is compared with the screen width minus 60 dp, and a larger
            // value sets a 45 dp height. Example: if 60 dp is 180 px, an 1900 px explain gives 950
            // against 1080 - 180 = 900, so the text grows.
            val maxProductWidthHalf = maxProductWidth / 2
            if (maxProductWidthHalf > getScreenWidth(view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)) - CommonUtils.dp2px(60)) {
                view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement).layoutParams.height = CommonUtils.dp2px(45)
            }

            // With a visible line block, the agreement row is pushed down by the block's height.
            // The only exception is a protocol row whose height is explicitly 0.
            if (maxChannel != 0.0f) {
                val params = (view.findViewById<RelativeLayout>(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap).layoutParams as ConstraintLayout.LayoutParams)
                protocolLayout?.let { layout ->
                    val layoutParams = layout.layoutParams
                    if (layoutParams == null || layoutParams.height != 0) {
                        protocolLineLayout?.layoutParams?.let { params.topMargin = it.height }
                    }
                }
            }
        } else {
            view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement2)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)?.visibility = View.GONE
            val maxProductWidthHalf = maxProductWidth / 2
            if (maxProductWidthHalf > getScreenWidth(view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement2)) - CommonUtils.dp2px(60)) {
                view.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement2).layoutParams.height = CommonUtils.dp2px(45)
            }
        }
        presenter!!.run {
            // Copies the custom params, so adding the default type "2" leaves the config's map
            // untouched; a type supplied by the caller wins.
            val pair = HashMap(config.pointArgs.customParams)
            if (!pair.containsKey("type")) {
                pair["type"] = "2"
            }
            SubAnalytics.onEvent(
                    "vip_halfwindow_popularize_exp", materialId = config.pointArgs.materialId, modelId = config.pointArgs.modelId,
                    customParams = pair
            )
        }
        // SIMPLE hides the banner list. CAROUSEL builds the banner controller, shows the logo from
        // vipLogoImage and requests banner data with a BannerCallback built on the presenter.
        if (windowConfig.bannerType == MTSubWindowConfig.BannerStyleType.SIMPLE) {
            view.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_banner_rv).visibility = View.GONE
        } else if (windowConfig.bannerType == MTSubWindowConfig.BannerStyleType.CAROUSEL) {
            val bannerRv = view.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_banner_rv)
            bannerController = VipSubBannerController(bannerRv, this, SubConfig.isGoogleChannel,
                    view.findViewById(R.id.layout_account), vipWindowCallback, windowConfig.pointArgs)
            val bannerLogo = view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner_logo)
            bannerLogo.visibility = View.VISIBLE
            Glide.with(view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner_logo))
                .load(windowConfig.vipLogoImage)
                .into(view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner_logo))
            presenter!!.run {
                VipSubApiHelper.getBannerData(config.entranceBizCode, config.bannerType, BannerCallback(this))
            }
        }

        // A nonzero bannerResId shows a full-width image whose height is the real screen width
        // divided by a fixed constant; 1080 px wide gives 860 px. Only the top corners are
        // rounded, using the theme radius, which falls back to -1.
        if (presenter!!.bannerResId != 0) {
            val packageRound = view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner)
            val activity: Activity = requireActivity()
            val point = Point()
            activity.window.windowManager.defaultDisplay.getRealSize(point)
            val screenWidth = point.x
            packageRound.layoutParams = ConstraintLayout.LayoutParams(screenWidth, (screenWidth / 1.2549019607843137).toInt())
            val bannerRequest = Glide.with(view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner))
                .load(presenter!!.bannerResId)
            val fragmentActivity = requireActivity()
            val radiusArray = view.context.obtainStyledAttributes(TypedValue().resourceId, intArrayOf(R.attr.mtsub_radius_radiusModalMain_radis_tl))
            val radius = radiusArray.getDimensionPixelSize(0, -1)
            radiusArray.recycle()
            bannerRequest.apply(RequestOptions.bitmapTransform(GlideRoundTransform(fragmentActivity, radius, leftBottom = false, rightBottom = false)))
                .into(view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner))
        } else {
            // With no banner resource, the image is made invisible but keeps its layout space.
            val packageRound = view.findViewById<ImageView>(R.id.mtsub_vip__rv_vip_sub_banner)
            packageRound.visibility = View.INVISIBLE
        }

        // The Google channel lists products vertically, hides the agreement footer link and the
        // account block, and sizes the list by hand.
        if (SubConfig.isGoogleChannel) {
            view.findViewById<View>(R.id.mtsub_vip__v_footer_link_divider_1)?.visibility = View.GONE
            view.findViewById<TextView>(R.id.mtsub_vip__tv_footer_vip_agreement)?.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.layout_account).visibility = View.INVISIBLE
            val rvProducts = view.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)
            val showVipInfoBean = presenter!!.productListData
            rvProducts?.let { rv ->
                rv.addItemDecoration(VerticalSpaceItemDecoration(CommonUtils.dp2pxF(10.0f), CommonUtils.dp2pxF(2.0f), true))
                val params = rv.layoutParams as ConstraintLayout.LayoutParams
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                showVipInfoBean?.let {
                    // An empty list gets height 0. More than three products gives 239 dp, plus 20
                    // dp for each of the first three that has a promotion banner, is preferred or
                    // has a mating desc. Three or fewer gives 14 dp, plus 64 dp per product, plus
                    // 20 dp per flagged product. Example: two products, one preferred: 14 + 64 +
                    // 64 + 20 = 162 dp.
                    if (it.products.isEmpty()) {
                        params.height = 0
                    } else {
                        var totalHeight: Int
                        if (it.products.size > 3) {
                            totalHeight = CommonUtils.dp2px(239)
                            for (i in 0..2) {
                                totalHeight +=
                                        if (it.products[i].promotionBanner.isNotEmpty()) {
                                            CommonUtils.dp2px(20)
                                        } else if (it.products[i].preferred == 1) {
                                            CommonUtils.dp2px(20)
                                        } else if (it.products[i].matingDesc.isNotEmpty()) {
                                            CommonUtils.dp2px(20)
                                        } else 0
                            }
                        } else {
                            totalHeight = CommonUtils.dp2px(14)
                            it.products.forEach { item ->
                                totalHeight += CommonUtils.dp2px(10) + CommonUtils.dp2px(54)
                                totalHeight =
                                        totalHeight.let { total ->
                                            if (item.promotionBanner.isNotEmpty()) {
                                                CommonUtils.dp2px(20) + total
                                            } else if (item.preferred == 1) {
                                                CommonUtils.dp2px(20) + total
                                            } else if (item.matingDesc.isNotEmpty()) {
                                                CommonUtils.dp2px(20) + total
                                            } else total
                                        }
                            }
                        }
                        params.height = totalHeight
                    }
                }
            }
            //多一个间距
            view.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)?.let {
                val params = it.layoutParams as ConstraintLayout.LayoutParams
                params.topMargin = CommonUtils.dp2px(20)
            }
        } else {
            // Other channels scroll products horizontally, with 16 dp spacing between items.
            val rvProducts = view.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)
            rvProducts?.apply {
                addItemDecoration(HorizontalSpaceItemDecoration(CommonUtils.dp2pxF(16.0f), CommonUtils.dp2pxF(2.0f), true))
            }
            // channelShowStyle 1 shows the pay channel outside the list. Tapping it reports the
            // selected product's price to the host, then pays with no outer channel and so no
            // platform. The submit button moves down 48 dp to make room for the row.
            if (presenter!!.pageInfo.channelShowStyle == 1 && !SubConfig.isGoogleChannel) {
                //外显示方式
                view.findViewById<LinearLayoutCompat>(R.id.mtsub_vip__outer_show_channel_ll)?.let {
                    it.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            presenter!!.productsAdapter?.run {
                                getSelectedProduct()?.let { product ->
                                    vipWindowCallback?.showPrice(product)
                                }
                            }
                            SubAnalytics.onEvent("vip_pay_channel_click", customParams = windowConfig.pointArgs.customParams)
                            checkNetworkAndPay(null)
                        }
                    })
                }
                view.findViewById<MtSubGradientBackgroundLayout>(R.id.mtsub_vip__ll_vip_sub_product_submit)?.let {
                    val params = it.layoutParams as ConstraintLayout.LayoutParams
                    params.topMargin += CommonUtils.dp2px(48)
                }
            }
        }
        // Requests fresh vip info and also draws the account block right away from the cached
        // copy.
        refreshVipInfo()
        updateAccountInfo(VipInfoCache.get())
        view.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)?.run {
            // The adapter is shared through the presenter, which can later give it new product
            // lists; every pay step reads the selection from it. The list is vertical on the
            // Google channel and horizontal elsewhere.
            val adapter = VipSubProductsAdapter(this@VipSubDialogFragment, this, !SubConfig.isGoogleChannel)
            presenter?.productListData?.let { adapter.setProductList(it) }
            presenter?.productsAdapter = adapter
            val layoutManager = CenterLayoutManagerWithInitPosition(this.context, if (SubConfig.isGoogleChannel) RecyclerView.VERTICAL else RecyclerView.HORIZONTAL, false)
            val selectedPosition = adapter.getSelectedIndex()
            // When a product other than the first starts selected, the manager opens on it with an
            // offset of half the screen width minus 107 dp. Example: if 107 dp is 321 px on a 1080
            // px screen, the offset is (1080 - 321) / 2 = 379.
            if (-1 != selectedPosition && selectedPosition > 0) {
                val basePaddingStart = (getScreenWidth(this) - CommonUtils.dp2pxF(107.0f)) / 2f
                layoutManager.initialOffset = basePaddingStart.toInt()
                layoutManager.initialPosition = adapter.getSelectedIndex()
            }
            this@VipSubDialogFragment.layoutManager = layoutManager
            this.layoutManager = layoutManager
            this.adapter = adapter
        }
    }

    /**
     * Stops the banner loop and cancels the product countdown. The timer is set to null so that
     * onResume's startCountDown runs a fresh one.
     */
    override fun onPause() {
        super.onPause()
        bannerController?.adapter?.stopAutomaticLoopTask(false)
        presenter?.productsAdapter?.countDownHelper?.let {
            it.countDownTimer?.let { timer ->
                timer.cancel()
                it.countDownTimer = null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (System.currentTimeMillis() - lastResumeTime < 2000L) {
            return
        }
        bannerController?.adapter?.run {
            startAutomaticLoopTask(null)
        }
        // Refreshes vip info with needNotify false, then restarts the product countdowns.
        presenter?.run {
            VipSubApiHelper.getVipInfo(appId, vipGroupId, VipInfoCallback(this, false), bizCode)
        }
        presenter?.run {
            productsAdapter?.countDownHelper?.startCountDown()
        }
    }

    /**
     * Runs the same release as onDismiss, and the presenter's released flag keeps the exit event
     * from firing twice. The products adapter is released and dialogCallback.onRetry is called
     * last.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseResources()

        presenter?.productsAdapter?.release()
        dialogCallback?.onRetry()
    }

    /**
     * Closes the shared loading dialog before dismissing. Any failure is logged instead of thrown.
     */
    override fun dismissAllowingStateLoss() {
        try {
            VipSubLoadingDialogHelper.loadingDialog?.run {
                dismissFromTimer()
            }
            VipSubLoadingDialogHelper.loadingDialog = null
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            SubLogger.log(Log.ERROR, "VipSubDialogFragment", e, "dismissAllowingStateLoss")
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        releaseResources()
    }

    /**
     * Tells the host to hide its loading indicator once the show transaction has been handed to
     * the manager.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        vipWindowCallback?.hideLoading()
    }

    override fun onActivityResult(
            requestCode: Int,
            resultCode: Int,
            data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result, whatever the request code, marks renewal as handled and hides the renewal
        // entry. The next updateAccountInfo that sees showRenewFlag then keeps the entry hidden
        // once and clears the flag.
        if (Activity.RESULT_OK == resultCode) {
            renewalHandled = true
            CommonUtils.gone(view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_renewal_management))
            if (SubConfig.isGoogleChannel) {
                CommonUtils.gone(view?.findViewById<LinearLayout>(R.id.sub_renewal_management_layout))
                view?.findViewById<FlexBoxLayout>(R.id.flex_box_layout)!!.requestLayout()
            }
        }
    }

// -------------------- Fragment override end --------------------

    /**
     * Opens the dialog: the presenter asks for the entrance's products and shows this fragment
     * with them.
     */
    fun fetchOrderStatus() {
        presenter?.show()
    }

    /**
     * Reads the display metrics of the view's resources, so the result can differ from the
     * getRealSize width used for the banner.
     */
    fun getScreenWidth(view: View): Int {
        return view.resources.displayMetrics.widthPixels
    }

    /**
     * 刷新会员信息
     */
    fun refreshVipInfo(needNotify: Boolean = false) {
        // needNotify goes into the VipInfoCallback; onResume builds its own callback with false
        // instead of calling this.
        presenter?.let {
            VipSubApiHelper.getVipInfo(it.appId, it.vipGroupId, VipInfoCallback(it, needNotify), it.bizCode)
        }
    }

// -------------------- product list listener start --------------------

    override fun onRefresh() {
        // Clears the stored countdown positions before asking for the product groups again through
        // ProductListCallback.
        presenter?.productsAdapter?.countDownHelper?.clearPositions()
        presenter?.let {
            VipSubApiHelper.getEntranceProductsGroup(it.appId, it.bizCode, it.vipGroupId, SubConfig.isGoogleChannel, ProductListCallback(it))
        }
    }

    /**
     * Sends vip_halfwindow_price_click, scrolls to the product, then updates the submit title, the
     * protocol texts and the pay-channel row for it.
     */
    override fun onProductShown(product: ProductListData.ProductItem, position: Int) {
        presenter?.let { p ->
            val params = HashMap<String, String>(p.config.pointArgs.customParams.size)
            // position_id is 1-based, so position 0 sends "1". Custom params are added last and
            // replace any of these keys they share.
            params["position_id"] = (position + 1).toString()
            params["sub_type"] = product.subscribeType().toString()
            params["offer_type"] = product.promotionType().toString()
            params.putAll(p.config.pointArgs.customParams)
            SubAnalytics.onEvent("vip_halfwindow_price_click", productType = product.productType(), customParams = params)
        }
        val rvProducts = view?.findViewById<RecyclerView>(R.id.mtsub_vip__rv_vip_sub_vip_products)
        // Scrolls only once the list has a width and the position is real; -1 means no position.
        if (rvProducts != null && rvProducts.width > 0 && -1 != position) {
            layoutManager?.smoothScrollToPosition(rvProducts, null, position)
        }
        updateProductSubmitTitle(product)
        if (SubConfig.isGoogleChannel) {
            presenter?.showProtocolAgreement(product, view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement2))
        } else {
            val protocolImage = protocolLayout?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_protocol_image)
            if (product.bottomExplain?.icon == 1) {
                protocolImage?.visibility = View.VISIBLE
            } else {
                protocolImage?.visibility = View.GONE
            }
            val protocolBadge = protocolLayout?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_badge)
            val protocolLine = protocolLineLayout?.findViewById<View>(R.id.mtsub_vip__iv_vip_protocol_line)
            // The divider shows unless one of the two explains is exactly empty. A null explain is
            // not equal to "", so it counts as present.
            if (product.bottomExplain?.explain != "" && product.checkBox?.explain != "") {
                protocolLine?.visibility = View.VISIBLE
            } else {
                protocolLine?.visibility = View.GONE
            }
            // Resets the badge to its top and makes it scrollable, because a long explain can
            // overflow the fixed row height set in onViewCreated.
            protocolBadge?.scrollTo(0, 0)
            protocolBadge?.movementMethod = ScrollingMovementMethod.getInstance()
            protocolBadge?.text = product.bottomExplain?.explain
            val p = presenter
            // Products that need no agreement check hide the checkbox row and its text. The same
            // needCheckAgreement gates payment in onProductPaymentSubmitClick.
            if (p == null || !p.needCheckAgreement(product)) {
                view?.findViewById<RelativeLayout>(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap)?.let { CommonUtils.invisible(it) }
                view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)?.let { CommonUtils.invisible(it) }
            } else {
                view?.findViewById<RelativeLayout>(R.id.mtsub_vip__iv_vip_protocol_agreement_wrap)?.let { CommonUtils.visible(it) }
                p.showProtocolAgreement(product, view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement))
            }
        }
        // The outer channel row shows only off the Google channel and with a channel name other
        // than "". "weixin" picks the WeChat icon and any other channel the Alipay icon. The early
        // return keeps the last line from hiding the row again.
        if (product.payChannelInfo() != null) {
            val payChannel = product.payChannelInfo()
            if (payChannel?.channelName != "" && !SubConfig.isGoogleChannel) {
                view?.findViewById<LinearLayoutCompat>(R.id.mtsub_vip__outer_show_channel_ll)?.visibility = View.VISIBLE
                view?.findViewById<ImageView>(R.id.mtsub_vip__pay_channel_iv)?.let { payChannelIcon ->
                    val requestManager: RequestManager
                    val iconRes: Int
                    if (product.payChannelInfo()?.payChannel == "weixin") {
                        requestManager = Glide.with(payChannelIcon)
                        iconRes = R.mipmap.mtsub_wechat
                    } else {
                        requestManager = Glide.with(payChannelIcon)
                        iconRes = R.mipmap.mtsub_alipay
                    }
                    requestManager.load(iconRes).into(payChannelIcon)
                }
                val marketingTip = product.payChannelInfo()?.marketingTip
                // Only an empty, non-null tip hides the tip view; a null tip takes the show
                // branch.
                if (marketingTip != null && marketingTip.isEmpty()) {
                    view?.findViewById<TextView>(R.id.mtsub_vip__marketing_tip_tv)?.visibility = View.GONE
                } else {
                    view?.findViewById<TextView>(R.id.mtsub_vip__marketing_tip_tv)?.visibility = View.VISIBLE
                    view?.findViewById<TextView>(R.id.mtsub_vip__marketing_tip_tv)?.text = product.payChannelInfo()?.marketingTip
                }
                view?.findViewById<TextView>(R.id.mtsub_vip__channel_name_tv)?.text = product.payChannelInfo()?.channelName
                return
            }
        }
        view?.findViewById<LinearLayoutCompat>(R.id.mtsub_vip__outer_show_channel_ll)?.visibility = View.GONE
    }

    /**
     * Sends the price exposure event with the same parameters that onProductShown builds.
     */
    override fun onProductHidden(product: ProductListData.ProductItem, position: Int) {
        presenter?.let { p ->
            val params = HashMap<String, String>(p.config.pointArgs.customParams.size)
            params["position_id"] = (position + 1).toString()
            params["sub_type"] = product.subscribeType().toString()
            params["offer_type"] = product.promotionType().toString()
            params.putAll(p.config.pointArgs.customParams)
            SubAnalytics.onEvent("vip_halfwindow_price_exp", productType = product.productType(), customParams = params)
        }
    }

// -------------------- product list listener end --------------------

// -------------------- BtnClickPresenter start --------------------

    override fun onClick(view: View?) {
        // Taps that fall inside the fast-click window are dropped, whatever view sent them.
        if (ClickUtils.isFastClick()) return
        when (view?.id) {
            // The mask and the close button both play the entry animation in reverse over 300 ms
            // from the card's current height, and ExitAnimatorListener receives this fragment.
            R.id.mtsub_vip__v_sub_background,
            R.id.mtsub_vip__iv_vip_sub_close -> {
                val maskBackground = requireView().findViewById<View>(R.id.mtsub_vip__v_sub_background)
                val dialogCard = requireView().findViewById<ConstraintLayout>(R.id.mtsub_vip__cl_vip_sub_dialog_card)
                val dialogCardHeight = dialogCard.height.toFloat()
                val valueAnimator = ValueAnimator.ofFloat(1f, 0f)
                valueAnimator.addUpdateListener(FadeInUpdateListener(maskBackground, dialogCard, dialogCardHeight))
                valueAnimator.addListener(ExitAnimatorListener(this))
                valueAnimator.setDuration(300L).start()
            }
            R.id.mtsub_vip__ll_vip_sub_product_submit -> {// 确定支付
                // Reports the selected product to the host, then pays with that product's outer
                // channel info. With no selection the channel is null, so no platform is chosen.
                presenter?.productsAdapter?.getSelectedProduct()?.let { product -> vipWindowCallback?.showProductInfo(product) }
                val product = presenter?.productsAdapter?.getSelectedProduct()
                checkNetworkAndPay(product?.payChannelInfo())
            }
            R.id.mtsub_vip__tv_footer_contact_us -> {// 联系我们
                SubAnalytics.onEvent("vip_halfwindow_contact_us_click", source = windowConfig.pointArgs.source,
                        customParams = windowConfig.pointArgs.customParams)
                vipWindowCallback?.closeActivity(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_vip_agreement -> {// 协议
                SubAnalytics.onEvent("vip_halfwindow_protocol_click", source = windowConfig.pointArgs.source,
                        customParams = windowConfig.pointArgs.customParams)
                // Opens something only when a product is selected and it carries checkBox data;
                // its protocolType is passed to the host.
                presenter?.productsAdapter?.getSelectedProduct()?.checkBox?.let { goods ->
                    vipWindowCallback?.startActivityForResult(requireActivity(), goods.protocolType)
                }
            }
            R.id.mtsub_vip__tv_footer_privacy_policy -> {// 隐私政策
                SubAnalytics.onEvent("vip_halfwindow_privacy_clause_click", source = windowConfig.pointArgs.source,
                        customParams = windowConfig.pointArgs.customParams)
                vipWindowCallback?.bindActivity(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_faq -> {// 常见问题
                vipWindowCallback?.startLogin(requireActivity())
            }
            R.id.mtsub_vip__tv_footer_redeem_code -> {// 兑换码
                // A logged-out user must log in first, and RedeemCodeLoginCallback takes over
                // after the login.
                if (!AccountsBaseUtil.instance.isLoggedIn) {
                    AccountsBaseUtil.instance.startAccountLogin(hostActivity, RedeemCodeLoginCallback(this))
                } else {
                    presenter?.showRedeemCode()
                }
            }
            R.id.mtsub_vip__tv_vip_sub_vip_info,
            R.id.mtsub_vip__tv_vip_sub_user_name,
            R.id.mtsub_vip__iv_vip_sub_avatar -> {
                // The login event fires on every tap. Login itself starts only when the user is
                // logged out, the fragment has a live activity and a product is selected, and vip
                // info is fetched again afterwards. Taps from a logged-in user do nothing more.
                SubAnalytics.onEvent("vip_halfwindow_account_loginup", customParams = windowConfig.pointArgs.customParams)
                try {
                    if (!AccountsBaseUtil.instance.isLoggedIn) {
                        val activity = CommonUtils.safeActivity(this)
                        if (activity != null) {
                            val data = presenter?.productsAdapter?.getSelectedProduct()
                            if (data != null) {
                                // 执行登录逻辑
                                AccountsBaseUtil.instance.requireLogin(data, vipWindowCallback, activity) {
                                    refreshVipInfo()
                                }
                            }
                        }
                    }
                } catch (e: Throwable) {
                    SubLogger.log(Log.ERROR, "VipSubDialogFragment", e, "onUserLoginClick")
                }
            }
            R.id.mtsub_vip__iv_vip_sub_user_avatar -> {// 账号头像
                showAccountStateDialog(100L)// 账号异常时显示提示框
            }
            R.id.resume_buy_layout -> {// 恢复购买
                // Acts only on the Google channel, where it logs the tap and checks a GID rights
                // transfer through RecoverPurchaseCallback.
                presenter?.let {
                    if (SubConfig.isGoogleChannel) {
                        SubAnalytics.onEvent("vip_halfwindow_resume_click", source = it.config.pointArgs.source,
                                customParams = it.config.pointArgs.customParams)
                        VipSubApiHelper.checkGIDRightTransfer(it.config.appId, RecoverPurchaseCallback(it))
                    }
                }
            }
            R.id.mtsub_vip__tv_vip_sub_renewal_management,
            R.id.mtsub_vip__tv_footer_sub_renewal_management -> {
                SubAnalytics.onEvent("vip_halfwindow_renew_click", customParams = windowConfig.pointArgs.customParams)
                // Passes the app id, manager background, theme and group id to
                // VipSubMangerActivity. Request code 100 leads back into onActivityResult.
                var intent: Intent? = null
                presenter?.let {
                    intent = Intent(view!!.context, VipSubMangerActivity::class.java).apply {
                        putExtra("appId", it.appId)
                        putExtra("managerBg", it.managerBackground)
                        putExtra("themeId", it.config.themePath)
                        putExtra("groupId", it.config.vipGroupId)
                    }
                }
                startActivityForResult(intent, 100)
            }
            R.id.mtsub_vip__iv_vip_protocol_agreement_wrap -> {// 是否勾选协议
                val clickParams = HashMap<String, String>()
                // type is read before the toggle: "0" when the box was checked and is being
                // cleared, "1" when it is being checked.
                clickParams["type"] = if (requireView().findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_protocol_agreement).isSelected) "0" else "1"
                clickParams.putAll(windowConfig.pointArgs.customParams)
                SubAnalytics.onEvent("vip_halfwindow_agreement_click", customParams = clickParams)
                requireView().findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_protocol_agreement).run {
                    isSelected = !isSelected
                    // Checking shows the bold check mark and fades out any agreement tip; clearing
                    // empties the icon's text.
                    if (isSelected) {
                        setText(R.string.mtsub_checkMarkBold)
                        hideAgreementTips()
                    } else {
                        text = ""
                    }
                }
            }
        }
    }

    /**
     * Posts on the vip info view after freezeDelay ms and reads the cached vip info only when the
     * post runs. limitType 1 shows the resource message, limitType 2 a fixed message, and any
     * other value shows nothing. Neither dialog can be cancelled. If the view is missing, nothing
     * is posted.
     */
    fun showAccountStateDialog(freezeDelay: Long) {
        view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)?.postDelayed({
            val user = VipInfoCache.get()
            val themePath: Int
            val builder: CommonAlertDialog3.Builder
            if (user?.vipInfo?.limitType == 1) {
                // If the fragment has no live activity when the post runs, the dialog is skipped.
                val context: Context = CommonUtils.safeActivity(this) ?: return@postDelayed
                themePath = windowConfig.themePath
                val message = SubConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_vip_sub_user_msg).toString()
                builder = CommonAlertDialog3.Builder(context)
                builder.cancelable = false
                builder.canceledOnTouchOutside = false
                builder.title = context.getText(R.string.mtsub_vip__dialog_vip_sub_user_title) as String
                builder.message = message
                builder.textSize = 14
                builder.context?.let {
                    builder.positiveText = it.getText(R.string.mtsub_vip__dialog_vip_sub_ok) as String
                }
            } else if (user?.vipInfo?.limitType == 2) {
                val context: Context = CommonUtils.safeActivity(this) ?: return@postDelayed
                themePath = windowConfig.themePath
                builder = CommonAlertDialog3.Builder(context)
                builder.cancelable = false
                builder.canceledOnTouchOutside = false
                builder.title = context.getText(R.string.mtsub_vip__dialog_vip_sub_user_title) as String
                builder.message = "监测到该账号存在风险，相关权益暂不可用"
                builder.textSize = 14
                builder.context?.let {
                    builder.positiveText = it.getText(R.string.mtsub_vip__dialog_vip_sub_ok) as String
                }
            } else {
                return@postDelayed
            }
            builder.listener = AlertDismissClickListener
            builder.create(themePath).show()
        }, freezeDelay)
    }

    /**
     *  @param platform 支付方式
     *  @param retainFlag 挽留类型 0 -不是 1- 是
     */
    fun onProductPaymentSubmitClick(platform: MTSubConstants.OwnPayPlatform?, retainFlag: Int) {
        // Stored first because the pay-click event below reads retainFlag back through p.fragment.
        this@VipSubDialogFragment.retainFlag = retainFlag
        // Does nothing when no product is selected.
        presenter?.productsAdapter?.getSelectedProduct()?.let { product ->
            val p = presenter!!
            val payParams = HashMap(p.config.pointArgs.customParams)
            payParams["is_retain"] = p.fragment.retainFlag.toString()
            SubAnalytics.onEvent("vip_halfwindow_pay_click", p.config.pointArgs.touch,
                    p.config.pointArgs.materialId, p.config.pointArgs.modelId,
                    p.config.pointArgs.location, p.config.pointArgs.functionId,
                    product.productType(), product.subscribeType(), p.config.pointArgs.source, product.productId,
                    p.config.pointArgs.activity, payParams)
            // Runs after login with the bind id, and a null or empty id does nothing. With a real
            // id, vip info is refreshed. A product with promotionAuthority then shows a
            // non-cancellable dialog whose button goes through PayPopupButtonClick; any other
            // product pays at once.
            val block: (String?) -> Unit = { bindId ->
                SubLogger.d("VipSubDialogFragment", "onProductPaymentSubmitClick,bindId($bindId)")
                if (bindId != null && bindId.isNotEmpty()) {
                    refreshVipInfo()
                    if (product.promotionAuthority != null) {
                        val themePath = windowConfig.themePath
                        val activity = requireActivity()
                        val title = product.promotionAuthority!!.mainTipText
                        val message = product.promotionAuthority!!.secondTipText
                        val buttonMsg = product.promotionAuthority!!.buttonText
                        val buttonClick = PayPopupButtonClick(this, bindId, platform)
                        val builder = CommonAlertDialog3.Builder(activity)
                        builder.cancelable = false
                        builder.canceledOnTouchOutside = false
                        builder.title = title
                        builder.useAlternateLayout = false
                        builder.message = message
                        builder.textSize = 14
                        builder.positiveText = buttonMsg
                        builder.listener = AlertButtonClickAdapter(buttonClick)
                        builder.create(themePath).show()
                    } else {
                        presenter?.pay(bindId, platform)
                    }
                }
            }
            SubLogger.d("VipSubDialogFragment", "checkProductPaymentSubmit")
            val checkPresenter = presenter
            // The agreement may be required while the box is unchecked or the product's agreement
            // is not valid. In that case non-Google channels show the product's checkTips for 2 s
            // and stop here, while the Google channel goes on to login and payment.
            if (checkPresenter != null && checkPresenter.needCheckAgreement(product)) {
                val agreementIcon = view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_protocol_agreement)
                if (!(agreementIcon != null && agreementIcon.isSelected && product.isAgreementValid())) {
                    if (!SubConfig.isGoogleChannel) {
                        SubLogger.d("VipSubDialogFragment", "checkProductPaymentSubmit->showAgreementTips")
                        view?.findViewById<LinearLayout>(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips)?.let { tips ->
                            view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_protocol_agreement_tips_text)?.text =
                                    presenter!!.productsAdapter?.getSelectedProduct()?.checkBox?.checkTips
                            // Alpha is set back to 1 because hideAgreementTips leaves it faded to
                            // 0.
                            tips.alpha = 1.0f
                            CommonUtils.visible(tips)
                            tips.postDelayed(HideAgreementTipsRunnable(this), 2000L)
                        }
                        // block(null) does nothing, because the block acts only on a non-empty id.
                        block(null)
                        view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_protocol_agreement)?.scrollTo(0, 0)
                        return
                    }
                }
            }
            // The Google channel leaves login and the bind id to loginHelper. Other channels call
            // requireLogin, whose callback passes the access token as the bind id; vip info is
            // refreshed there only if the user was logged out before.
            if (SubConfig.isGoogleChannel) {
                loginHelper?.checkProductPaymentSubmit(block)
            } else {
                SubLogger.d("VipSubDialogFragment", "checkProductPaymentSubmit->loginIfNeed")
                var alreadyLogin = true
                if (!AccountsBaseUtil.instance.isLoggedIn) {
                    alreadyLogin = false
                }
                val selectedProduct = presenter?.productsAdapter?.getSelectedProduct()
                AccountsBaseUtil.instance.requireLogin(selectedProduct, vipWindowCallback, hostActivity) {
                    if (!alreadyLogin) {
                        refreshVipInfo()
                    }
                    block(AccountHelper.getAccessToken())
                }
            }
        }
    }

// -------------------- BtnClickPresenter end --------------------

    fun updateProductSubmitTitle(product: ProductListData.ProductItem) {
        // Title and subtitle come from the product's extension functions, and an empty subtitle
        // hides its view.
        view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_product_submit_title)?.run {
            text = product.submitTitle()
        }
        view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_product_submit_subtitle)?.run {
            val subtitle = product.submitSubtitle()
            text = subtitle
            CommonUtils.visibleOrGone(this, subtitle.isNotEmpty())
        }
    }

    /**
     * Logged in: the photo avatar shows, an exception marker appears for limitType 1 or 2, and the
     * avatar loads center-cropped and round. Logged out: the placeholder icon shows, plus the
     * exception icon for those limit types. The renewal entry, nickname and vip info line follow
     * in both cases.
     */
    fun updateAccountInfo(showVipInfoBean: VipInfoData?) {

        if (null == presenter) {
            return
        }

        if (AccountHelper.isLogin()) {
            view?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_user_avatar)?.let { avatar ->
                CommonUtils.visible(avatar)
            }
            if (showVipInfoBean?.vipInfo?.limitType == 1 || showVipInfoBean?.vipInfo?.limitType == 2) {
                view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_exception2)?.run {
                    CommonUtils.visible(this)
                }
                view?.findViewById<View>(R.id.mtsub_vip__iv_vip_sub_exception2_bg)?.let {
                    CommonUtils.visible(it)
                }
            }

            // If loading the avatar fails, the method returns early, so the renewal entry, name
            // and info text are not updated on that call.
            try {
                if (view?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_user_avatar) == null) return
                val avatarView = view?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_user_avatar)!!
                avatarView.context ?: return
                Glide.with(avatarView).load(AccountsBaseUtil.instance.avatarUrl)
                    .transform(MultiTransformation(CenterCrop(), CircleCrop())).into(avatarView)

            } catch (e: Throwable) {
                SubLogger.d("VipSubDialogFragment", e.message)
                return
            }
            view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_avatar)?.let { CommonUtils.gone(it) }
            view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_exception)?.run {
                CommonUtils.gone(this)
            }
        } else {
            view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_avatar)?.let { avatar ->
                CommonUtils.visible(avatar)
            }
            if (showVipInfoBean?.vipInfo?.limitType == 1 || showVipInfoBean?.vipInfo?.limitType == 2) {
                view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_exception)?.run {
                    CommonUtils.visible(this)
                }
            }

            view?.findViewById<ImageView>(R.id.mtsub_vip__iv_vip_sub_user_avatar)?.let { CommonUtils.gone(it) }
            view?.findViewById<FontIconView>(R.id.mtsub_vip__iv_vip_sub_exception2)?.let { CommonUtils.gone(it) }
            view?.findViewById<View>(R.id.mtsub_vip__iv_vip_sub_exception2_bg)?.let { CommonUtils.gone(it) }

        }
        // showRenewFlag shows the renewal entry unless renewalHandled is set. In that case the
        // flag is cleared and the entry stays hidden for this refresh. The Google channel uses the
        // footer layout and lays out the flex box again; others use the header text, which is also
        // hidden when vipInfo is null.
        if (SubConfig.isGoogleChannel) {
            if (showVipInfoBean?.vipInfo?.showRenewFlag == true) {
                if (!renewalHandled) {
                    view?.findViewById<LinearLayout>(R.id.sub_renewal_management_layout)?.run {
                        CommonUtils.visible(this)
                    }
                    view?.findViewById<FlexBoxLayout>(R.id.flex_box_layout)!!.requestLayout()
                } else renewalHandled = false
            } else {
                view?.findViewById<LinearLayout>(R.id.sub_renewal_management_layout)?.let { CommonUtils.gone(it) }
            }
        } else {
            view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_renewal_management)?.apply {
                if (showVipInfoBean == null) {
                    CommonUtils.gone(this)
                } else {
                    val status = showVipInfoBean.vipInfo
                    if (status == null || !status.showRenewFlag) {
                        CommonUtils.gone(this)
                    } else if (!renewalHandled) {
                        CommonUtils.visible(this)
                    } else renewalHandled = false
                }
            }
        }
        // A null or empty nickname falls back to the click-to-login text.
        var mContactNumber = AccountsBaseUtil.instance.nickname
        view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_user_name)?.apply {
            if (mContactNumber.isNullOrEmpty()) {
                mContactNumber = SubConfig.appContext?.resources?.getString(R.string.mtsub_vip__dialog_click_login).toString()
            }
            text = mContactNumber
        }
        view?.findViewById<TextView>(R.id.mtsub_vip__tv_vip_sub_user_name)?.requestLayout()
        updateVipInfoText(showVipInfoBean)
    }

    /**
     * Only logs the first contract id; missing data logs null.
     */
    fun onValidContractChanged(d: ValidContractData?) {
        SubLogger.d("VipSubDialogFragment", "onValidContractChanged(${d?.data?.firstOrNull()?.contractId})")
    }

    /**
     * The default argument reads the cache on each call. A nonzero selectedPayType with rights
     * info draws the first entry's showTips, with its linkWords in the theme link colour. Every
     * other case gets its text from VipInfoTextHelper.
     */
    fun updateVipInfoText(vipInfo: VipInfoData? = VipInfoCache.get()) {
        if (selectedPayType != 0 && vipInfo?.rightsInfo != null && vipInfo.rightsInfo!!.isNotEmpty()) {
            view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)?.let { vipInfoView ->
                val text = vipInfo.rightsInfo!![0].showTips
                val linkWord = vipInfo.rightsInfo!![0].linkWords
                val context = view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)!!.context
                // 高亮可点击的关键词
                val builder = SpannableStringBuilder(text)
                // indexOf gives -1 when the word is absent, and then no span is set. Example: in
                // "Upgrade now to unlock", the word "unlock" colours 15 to 21.
                val start = text.indexOf(linkWord)
                val end = linkWord.length + start
                val colorTypedValue = TypedValue()
                context.theme.resolveAttribute(R.attr.mtsub_color_contentLink, colorTypedValue, true)
                if (start >= 0) {
                    builder.setSpan(ForegroundColorSpan(colorTypedValue.data), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                vipInfoView.text = builder
            }
            // Replaces the fragment as this view's click listener. Only selectedPayType 1 acts on
            // a tap: it shows loading and requests rights info for the first entry's commodity id.
            // Any other value makes the tap do nothing.
            view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)!!.setOnClickListener {
                if (selectedPayType == 1) {
                    presenter?.let { p ->
                        val commodityId = vipInfo.rightsInfo!![0].commodityId
                        p.showLoading()
                        VipSubApiHelper.getRightsInfo(p.appId.toString(), commodityId, RightsInfoCallback(p))
                    }
                }
            }
        } else {
            view?.findViewById<MarqueeTextView>(R.id.mtsub_vip__tv_vip_sub_vip_info)?.text = VipInfoTextHelper.getVipInfoText(vipInfo)
        }
    }

    /**
     * Skips fragments that are no longer alive. A visible tip fades to alpha 0 over 200 ms and is
     * then set GONE.
     */
    fun hideAgreementTips() {
        if (CommonUtils.isAlive(this)) {
            val tips = view?.findViewById<LinearLayout>(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips)!!
            if (tips.visibility == View.VISIBLE) {
                view?.findViewById<LinearLayout>(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips)
                    ?.animate()
                    ?.alpha(0.0f)
                    ?.setListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            this@VipSubDialogFragment.view?.findViewById<LinearLayout>(R.id.mtsub_vip__ll_vip_sub_protocol_agreement_tips)?.let {
                                CommonUtils.gone(it)
                            }
                        }
                    })
                    ?.setDuration(200L)
                    ?.start()
            }
        }
    }

    /**
     * Connectivity comes from activeNetworkInfo; a missing context or any exception counts as
     * offline.
     */
    fun checkNetworkAndPay(payTypeDetailsDialogBean: ProductListData.OuterShowChannel?) {
        val context = context
        val isNetworkConnected = if (context != null) {
            try {
                val activeNetworkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
                activeNetworkInfo != null && activeNetworkInfo.isConnected
            } catch (e: Exception) {
                false
            }
        } else {
            false
        }
        if (isNetworkConnected) {
            var platform: MTSubConstants.OwnPayPlatform? = null
            // The platform comes only from an outer channel: "weixin" gives WECHAT and any other
            // value gives ALI, while a null channel leaves it null. It is kept in chooseType for
            // retries, and the retain flag is 0.
            if (presenter != null && payTypeDetailsDialogBean != null) {
                platform = if (payTypeDetailsDialogBean.payChannel == "weixin") {
                    MTSubConstants.OwnPayPlatform.WECHAT
                } else {
                    MTSubConstants.OwnPayPlatform.ALI
                }
            }
            chooseType = platform
            onProductPaymentSubmitClick(platform, 0)
        } else {
            // When offline, a toast dialog is shown and stored in VipSubToastHolder, which
            // releaseResources clears.
            hostActivity?.let { activity ->
                val themePath = windowConfig.themePath
                val message = SubConfig.appContext?.resources?.getString(R.string.mtsub_vip__vip_sub_network_error).toString()
                val toastDialog = VipSubToastDialog(themePath, message)
                VipSubToastHolder.toastDialog = toastDialog
                toastDialog.show(activity.supportFragmentManager, "VipSubLoadingDialog")
            }
        }
    }

    /**
     * Can run several times. Stopping the banner and clearing the fields repeat each time, while
     * the exit event, the listener removal and the loading dismissal happen only while the
     * presenter is not yet released.
     */
    fun releaseResources() {
        bannerController?.let { controller ->
            controller.adapter?.stopAutomaticLoopTask(true)
        }
        presenter?.let {
            if (it.released) {
                SubLogger.log(Log.INFO, "VipSubDialogPresenter", null, "already release now!")
            } else {
                SubAnalytics.onEvent("vip_halfwindow_exit", customParams = it.config.pointArgs.customParams)
                it.released = true
                LoadingCallbackHub.unregister(it.loadingListener)
                VipSubLoadingDialogHelper.loadingDialog?.dismissFromTimer()
                VipSubLoadingDialogHelper.loadingDialog = null
            }
        }
        AccountsBaseUtil.loginCallback = null
        // The host is told to dismiss before the callback is dropped, so later calls find it null.
        vipWindowCallback?.dismissDialog()
        vipWindowCallback = null
        loginHelper = null
        VipSubToastHolder.toastDialog = null
    }

    /**
     * Shows the shared non-cancellable loading dialog if none is open, then requests the product
     * groups through ProductListCallback with the presenter.
     */
    fun reloadProducts() {
        if (null == presenter) {
            SubLogger.log(Log.ERROR, "VipSubDialogFragment", null, "fatal error p is $presenter")
            return
        }
        hostActivity?.let { activity ->
            val themePath = windowConfig.themePath
            if (VipSubLoadingDialogHelper.loadingDialog == null) {
                val loadingDialog = VipSubLoadingDialog()
                val bundle = Bundle()
                bundle.putInt("key_theme", themePath)
                loadingDialog.arguments = bundle
                loadingDialog.isCancelable = false
                VipSubLoadingDialogHelper.loadingDialog = loadingDialog
                loadingDialog.show(activity.supportFragmentManager, "VipSubLoadingDialog")
            }
        }
        presenter!!.let {
            VipSubApiHelper.getEntranceProductsGroup(it.appId, it.bizCode, it.vipGroupId, SubConfig.isGoogleChannel, ProductListCallback(it))
        }
    }

    /**
     * The dialog appears only when the fragment has a live activity, and its positive button
     * retries payment with chooseType and the given retain type. closePayDialog runs in either
     * case.
     */
    fun showPayAppUninstalledDialog(retainType: Int) {
        CommonUtils.safeActivity(this)?.let { activity ->
            val themePath = windowConfig.themePath
            val builder = CommonAlertDialog2.Builder(activity)
            builder.cancelable = false
            builder.canceledOnTouchOutside = false
            builder.setTitle(R.string.mtsub_vip__share_uninstalled)
            builder.setNegativeButton(R.string.mtsub_vip__dialog_vip_sub_payment_failed_cancel, AlertCancelClickListener)
            builder.setPositiveButton(R.string.mtsub_vip__share_uninstalled_togo, AlertButtonClickWrapper {
                onProductPaymentSubmitClick(chooseType, retainType)
            })
            builder.create(themePath).show()
        }
        MTSub.closePayDialog()
    }

    companion object {
        /**
         * Equals the style value that onCreateContentView treats as taking the style from the page
         * info.
         */
        const val DEFAULT_STYLE_TYPE = 0
    }

}
