package lib.vip.sub.xml.ui

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.data.model.ErrorData
import app.data.model.ProductListData
import app.data.model.ProductListsData
import app.data.model.ProgressCheckData
import app.recycler.countdown.ProductListAdapter
import app.support.util.PayView
import app.support.util.SubscribeView
import app.vip.banner.EntranceProductCallback
import app.vip.banner.ProtocolClickSpan
import com.renvozo.account.util.CommonUtils
import com.renvozo.dreamavatar.R
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import com.renvozo.library.mtsubxml.api.VipSubApiHelper
import com.renvozo.library.mtsubxml.ui.VipSubDialogFragment
import com.renvozo.library.mtsubxml.ui.VipSubRedeemCodeActivity
import com.renvozo.library.mtsubxml.ui.VipSubToastDialog
import lib.vip.sub.core.base.config.SubConfig
import lib.vip.sub.xml.util.VipSubLoadingDialogHelper
import lib.vip.sub.xml.util.VipSubToastHolder
import subscribe.banner.BannerContract

/**
 * The subscription dialog's state and the requests behind it: the page data (product tabs), the
 * product list shown, the loading and toast sheets, the agreement line and payment. The
 * app.vip.banner callbacks write their answers into it.
 */
class VipSubDialogPresenter(
        @JvmField val activity: FragmentActivity,
        @JvmField val fragment: VipSubDialogFragment,
        @JvmField val config: MTSubWindowConfig,
        @JvmField val vipWindowCallback: SubscribeView?,
        @JvmField val dialogCallback: PayView?
) {
    /** Set once the theme argument went into the first fragment built on this presenter. */
    var themeApplied = false

    /** Set when the dialog released its listeners; the fragment clears it on create. */
    var released = false

    /** Page data of the entrance: style, pay channel row and the product tabs. */
    @JvmField
    var pageInfo = ProductListsData()

    /** Products of the tab shown. */
    @JvmField
    var productListData: ProductListData? = null

    /**
     * Null until the product list view makes it; setProductListData still keeps the data without
     * it.
     */
    @JvmField
    var productsAdapter: ProductListAdapter? = null

    val appId: Long get() = config.appId

    val bizCode: String get() = config.entranceBizCode

    val vipGroupId: String get() = config.vipGroupId

    /** Head image of the dialog; -1 (unset) shows none. */
    val bannerResId: Int get() = if (config.headBackgroundImage == -1) 0 else config.headBackgroundImage

    val managerBackground: Int get() = config.vipManagerImage

    /** MTSub's loading show/dismiss during payment, shown as the dialog's loading sheet. */
    val loadingListener: MTSub.PayDialogCallback = object : MTSub.PayDialogCallback {
        // Goes through showLoading, so a payment loading call never stacks a second sheet on one
        // already shown.
        override fun onShow(context: Context) {
            showLoading()
        }

        override fun onDismiss(context: Context) {
            // The slot must be cleared after the dismiss, or showLoading would see a sheet and
            // return early from then on.
            VipSubLoadingDialogHelper.loadingDialog?.dismissFromTimer()
            VipSubLoadingDialogHelper.loadingDialog = null
        }
    }

    /** Asks for the entrance's products; EntranceProductCallback shows the dialog with them. */
    fun show() {
        // The sheet goes up before the request, so it covers the wait for the products.
        showLoading()
        VipSubApiHelper.getEntranceProductsGroup(appId, bizCode, vipGroupId, SubConfig.isGoogleChannel, EntranceProductCallback(this))
    }

    fun setProductListData(data: ProductListData) {
        productListData = data
        // The data is kept even with no adapter yet; only an existing adapter is refreshed.
        productsAdapter?.setProductList(data)
    }

    /** One loading sheet at a time, shared through VipSubLoadingDialogHelper. */
    fun showLoading() {
        // One shared slot. If this side or a pay callback already shows a sheet, nothing more is
        // shown.
        if (VipSubLoadingDialogHelper.loadingDialog != null) return
        val loadingDialog = VipSubLoadingDialog()
        loadingDialog.arguments = Bundle().apply { putInt("key_theme", config.themePath) }
        // Back and outside taps cannot close it, so it is closed only through the dismiss path.
        loadingDialog.isCancelable = false
        // Stored before show, so a dismiss that comes at once still finds it.
        VipSubLoadingDialogHelper.loadingDialog = loadingDialog
        loadingDialog.show(activity.supportFragmentManager, "VipSubLoadingDialog")
    }

    fun showToast(resId: Int) {
        showErrorToast(activity.getString(resId))
    }

    fun showErrorToast(message: String) {
        // A fragment show after the state was saved throws IllegalStateException, so the toast is
        // dropped instead.
        if (activity.isFinishing || activity.supportFragmentManager.isStateSaved) return
        val toastDialog = VipSubToastDialog(config.themePath, message)
        VipSubToastHolder.toastDialog = toastDialog
        toastDialog.show(activity.supportFragmentManager, "VipSubToastDialog")
    }

    /** A product whose check box must be ticked before it is paid. */
    fun needCheckAgreement(product: ProductListData.ProductItem): Boolean = product.checkBox?.mustCheck == true

    /** The agreement line of the product, its link words opening the protocol page. */
    fun showProtocolAgreement(product: ProductListData.ProductItem, textView: TextView?) {
        // Without a view there is nothing to fill.
        if (textView == null) return
        val checkBox = product.checkBox
        val text = checkBox?.explain ?: ""
        val builder = SpannableStringBuilder(text)
        val linkWords = checkBox?.linkWords ?: ""
        val start = if (linkWords.isEmpty()) -1 else text.indexOf(linkWords)
        if (start >= 0) {
            builder.setSpan(ProtocolClickSpan(this, textView.context), start, start + linkWords.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Without a link movement method, taps on the text never reach the span.
        textView.movementMethod = LinkMovementMethod.getInstance()
        textView.text = builder
    }

    fun showRedeemCode() {
        VipSubRedeemCodeActivity.start(activity, appId, config.themePath, 1, vipWindowCallback, config.activityId)
    }

    /** Orders the selected product for the given user and pay platform. */
    fun pay(bindId: String, platform: MTSubConstants.OwnPayPlatform?) {
        // No adapter or no selected product: no order is made.
        val product = productsAdapter?.getSelectedProduct() ?: return
        VipSubApiHelper.createSubProductOrder(activity, product, bindId, config.pointArgs.transferData,
                VipSubPayCallback(this, product), appId, config.payCheckDelayTime, platform, config.pointArgs.customParams)
    }
}

/**
 * Result of a payment started from the dialog: the host hears of it through the dialog callback
 * (paid, cancelled by the user (20003) or failed) and the VIP line is read again after a payment.
 */
class VipSubPayCallback(private val presenter: VipSubDialogPresenter, private val product: ProductListData.ProductItem) :
        BannerContract<ProgressCheckData> {
    override fun onStart() {}

    override fun onStop() {}

    override fun isVisible(): Boolean = true

    override fun isLoading(): Boolean = true

    override fun hasMore(): Boolean = true

    override fun isEnabled(): Boolean = true

    /**
     * The host hears first, then the success toast shows, then the VIP line is read again.
     */
    override fun onSuccess(requestData: ProgressCheckData) {
        presenter.dialogCallback?.showResult(requestData)
        presenter.showToast(R.string.mtsub_vip__dialog_vip_sub_payment_success_message)
        presenter.fragment.refreshVipInfo(true)
    }

    override fun onError(error: ErrorData) {
        // 20003 shows the host's waiting state and no failure toast.
        if (CommonUtils.isErrorCode20003(error)) {
            presenter.dialogCallback?.showWaiting()
        } else {
            // Any other error ends the waiting state and shows the failure toast.
            presenter.dialogCallback?.hideWaiting()
            presenter.showToast(R.string.mtsub_vip__dialog_vip_sub_payment_failed_message)
        }
    }
}
