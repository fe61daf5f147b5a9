/*
 * Wraps MTSub subscription calls for placing an order and checking its payment, reading contracts,
 * VIP status, products, retain popups, rights, banners and redeem codes, and moving rights by gid,
 * and relays each result to a BannerContract. Most methods follow one path: fire
 * onSubRequestStart, build a request whose buyer type and platform switch on AppConfig.isRelTest,
 * hand MTSub a RequestCallback, then fire onSubRequestComplete followed by onSubRequestSuccess or
 * onSubRequestFailed. Most of those hops pass through runOnMainThreadIfNeeded, which reads the
 * callback's per-stage flags to run inline or post to the shared main Handler. getUserContract and
 * getVipInfo also write their results into VipInfoProvider, and getVipInfo is throttled through
 * lastVipInfoRequestTime.
 */
package com.renvozo.library.mtsubxml.api

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.renvozo.library.mtsub.MTSub
import com.renvozo.library.mtsub.MTSub.RequestCallback
import com.renvozo.library.mtsub.core.config.MTSubConstants
import com.renvozo.library.mtsubxml.util.AccountsBaseUtil
import java.util.concurrent.ConcurrentHashMap
import account.session.AccountSession
import app.data.model.CommonData
import app.data.model.EntranceProductByBizCodeReqData
import app.data.model.ErrorData
import app.data.model.GetRedeemPrefixData
import app.data.model.GetValidContractByGroupReqData
import app.data.model.GetValidContractData
import app.data.model.PopupConfigData
import app.data.model.PopupConfigReqData
import app.data.model.ProductListData
import app.data.model.ProductListsData
import app.data.model.ProgressCheckData
import app.data.model.TransactionCreateReqData
import app.data.model.TransferData
import app.data.model.UseRedeemCodeData
import app.data.model.UseRedeemCodeReqData
import app.data.model.GetTransactionIdReqData
import app.data.model.UserRightsInfoData
import app.data.model.VipInfoByEntranceData
import app.data.model.VipInfoByEntranceReqData
import app.data.model.VipInfoByGroupReqData
import app.config.AppConfig
import app.log.Logger2
import com.renvozo.account.util.CommonUtils
import subscribe.banner.BannerContract
import subscription.library.vip.ui.callback.RedeemPrefixCallback
import subscribe.banner.VipBannerCallback
import subscribe.banner.VipSubBanner
import com.renvozo.library.mtsubxml.MTSubWindowConfig
import app.data.model.GetBannerDataReqData
import app.data.model.RightsInfoReqData
import subscribe.banner.format.PaymentTextUtils
import app.vip.store.BuyerParams
import app.vip.store.VipInfoProvider

/**
 * A singleton, so lastVipInfoRequestTime and mainHandler are shared by every caller in the
 * process, and mainHandler is built when the object is first touched.
 */
object VipSubApiHelper {
    /**
     * Creates a transaction for one product and lets MTSub pay for it and check its progress. The
     * callback hears start at once, then complete and one outcome once the progress check answers.
     * Success is reported only when the delivery status is 1. Any other status is turned into a
     * failure with a fixed code, even though the request itself returned data.
     */
    fun createSubProductOrder(
        activity: FragmentActivity?,
        product: ProductListData.ProductItem,
        bindId: String,
        checkExtra: ConcurrentHashMap<String, String>?,
        callback: BannerContract<in ProgressCheckData>,
        gid: Long,
        orderSource: Int,
        payPlatform: MTSubConstants.OwnPayPlatform?,
        staticsParams: Map<String, String>
    ) {
        Logger2.debug("VipSubApiHelper", "createSubProductOrder")
        // Each stage uses its own flag from the callback, so start may run inline while later
        // stages are posted, or the other way round.
        runOnMainThreadIfNeeded(
            callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "createSubProductOrder->onSubRequestStart")
                callback.onSubRequestStart()
            })
        // Release-test builds send buyer type 2 and normal builds send 1, and the same flag is
        // stored in BuyerParams.
        val isRelTest = AppConfig.isRelTest
        val buyerType = if (isRelTest) 2 else 1
        val buyerParams = BuyerParams(
            buyerType,
            AccountsBaseUtil.getUserIdString(),
            isRelTest
        )
        // Gson writes a null map as the text "null", so checkParam is never null even when
        // checkExtra is.
        val checkParam = Gson().toJson(checkExtra)
        val orderData =
            TransactionCreateReqData(
                PaymentTextUtils.getProductId(product),
                buyerParams.buyerType,
                buyerParams.buyerId,
                PaymentTextUtils.getProductType(product)
            )
        // Group, third-party id and platform are copied from the product unchanged; product id,
        // type and promotion are read through PaymentTextUtils.
        orderData.setProductGroupId(product.getGroupId())
        orderData.setThirdProductId(product.getThirdProductId())
        orderData.setPlatform(product.getPlatform())
        val promotionItem = PaymentTextUtils.getPromotion(product)
        // With no promotion the request carries -1 rather than leaving the field unset.
        if (promotionItem == null) {
            orderData.setPromotionId(-1)
        } else {
            orderData.setPromotionId(promotionItem.getPromotionId())
        }
        // intentParams stays an empty string unless all three conditions hold: a bind id was
        // given, the buyer is on the Google channel, and a channel name is configured.
        var intentParams: String? = ""
        if (bindId.isNotEmpty() && buyerParams.isGoogleChannel && AppConfig.channel.isNotEmpty()) {
            intentParams = "{\"google_id\":$bindId}"
        }
        // The first TransferData field is always an empty string here. The second carries
        // intentParams, and the third carries the serialised checkExtra.
        orderData.setTransferData(TransferData("", intentParams, checkParam))
        if (activity != null) {
            MTSub.payAndCheckProgress(
                activity,
                orderData,
                orderSource,
                object : RequestCallback<Any> {
                    override fun onSuccess(obj: Any) {
                        // The cast throws ClassCastException if MTSub hands back any other type,
                        // and that exception is raised on MTSub's callback thread.
                        val data = obj as ProgressCheckData
                        runOnMainThreadIfNeeded(
                            callback.runCompleteOnMainThread(),
                            {
                                Logger2.debug("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
                                callback.onSubRequestComplete()
                            })
                        // Example: status 1 gives onSubRequestSuccess(data). Status 0 or 2 gives
                        // onSubRequestFailed with code "30010", and data is not passed on.
                        if (data.getDeliveryStatus() == 1) {
                            runOnMainThreadIfNeeded(
                                callback.runSuccessOnMainThread(),
                                {
                                    Logger2.debug("VipSubApiHelper", "createSubProductOrder->onSubRequestSuccess")
                                    callback.onSubRequestSuccess(data)
                                })
                        } else {
                            runOnMainThreadIfNeeded(
                                callback.runFailedOnMainThread(),
                                {
                                    callback.onSubRequestFailed(
                                        ErrorData(
                                            "30010",
                                            "progress is success, but not pay success"
                                        )
                                    )
                                })
                        }
                    }

                    override fun onFailure(error: ErrorData) {
                        runOnMainThreadIfNeeded(
                            callback.runCompleteOnMainThread(),
                            {
                                Logger2.debug("VipSubApiHelper", "createSubProductOrder->onSubRequestComplete")
                                callback.onSubRequestComplete()
                            })
                        runOnMainThreadIfNeeded(
                            callback.runFailedOnMainThread(),
                            {
                                Logger2.debug(
                                    "VipSubApiHelper",
                                    "createSubProductOrder->onSubRequestFailed:$error"
                                )
                                callback.onSubRequestFailed(error)
                            })
                    }

                    override fun isCancelled(): Boolean {
                        return false
                    }
                }, gid, payPlatform, staticsParams
            )
        }
    }

    /**
     * Asks for the user's valid contract in a VIP group and caches it in VipInfoProvider before
     * notifying. A caller that reads contractStore from its success handler therefore sees the new
     * value.
     */
    fun getUserContract(scenariosId: Long, vipGroupId: String, bindId: String, callback: BannerContract<in GetValidContractData>) {
        runOnMainThreadIfNeeded(
            callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "getUserContract->onSubRequestStart")
                callback.onSubRequestStart()
            })
        val isRelTest = AppConfig.isRelTest
        val buyerType = if (isRelTest) 2 else 1
        val buyerParams = BuyerParams(buyerType, AccountsBaseUtil.getUserIdString(), isRelTest)
        if (isRelTest) {
            buyerParams.buyerType = 2
        }
        // Platform is 3 for release-test builds and 1 otherwise. googleId is set under the same
        // three conditions as intentParams in createSubProductOrder.
        MTSub.getValidContractByGroupRequest(GetValidContractByGroupReqData(
            scenariosId, vipGroupId, buyerParams
                .buyerType, buyerParams.buyerId
        ).apply {
            platform = if (isRelTest) {
                3
            } else 1
            if (bindId.isNotEmpty() && buyerParams.isGoogleChannel && AppConfig.channel.isNotEmpty()) {
                this.googleId = bindId
            }
        }, object :
            RequestCallback<Any> {
            override fun onSuccess(obj: Any) {
                val data = obj as GetValidContractData
                val contracts = data.getData()
                // Only the first contract is kept. A null or empty list clears the cached contract
                // store.
                val contract = contracts?.firstOrNull()
                // The store is replaced on every successful answer, so a reply with no contracts
                // erases a contract cached by an earlier call.
                VipInfoProvider.contractStore = contract?.let {
                    VipInfoProvider.ContractStore(
                        buyerParams,
                        it
                    )
                }
                // Complete is dispatched before success. If complete is posted to the main thread
                // while success runs inline on a background thread, success can run first.
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "getUserContract->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "getUserContract->onSubRequestSuccess")
                        callback.onSubRequestSuccess(data)
                    })
            }

            override fun onFailure(error: ErrorData) {
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "getUserContract->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "getUserContract->onSubRequestFailed:$error")
                        callback.onSubRequestFailed(error)
                    })
            }

            override fun isCancelled(): Boolean {
                return false
            }
        })
    }

    /**
     * Fetches the VIP status for an entrance and caches it in VipInfoProvider.vipInfoStore. A call
     * that is throttled, or made by a logged-out user outside release test, returns without firing
     * any callback. In those cases the caller must not wait for start or complete.
     */
    fun getVipInfo(
        scenariosId: Long,
        vip_group: String,
        callback: BannerContract<in VipInfoByEntranceData?>,
        bizCode: String
    ) {
        // Example: a request at t=5000 ms sets the timestamp. A call at 5800 is dropped and one at
        // 6000 goes through. The window is strict, so exactly 1000 ms later is allowed.
        if (System.currentTimeMillis() - lastVipInfoRequestTime < 1000L) {
            return
        }
        if (!AppConfig.isRelTest && !AccountSession.isLoggedIn()) {
            return
        }
        // The timestamp is written only after both guards pass, so a call rejected for not being
        // logged in does not start a new window.
        lastVipInfoRequestTime = System.currentTimeMillis()
        Logger2.debug("VipSubApiHelper", "getVipInfo")
        runOnMainThreadIfNeeded(
            callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "getVipInfo->onSubRequestStart")
                callback.onSubRequestStart()
            })
        val isRelTest = AppConfig.isRelTest
        val buyerType = if (isRelTest) 2 else 1
        val buyerParams = BuyerParams(buyerType, AccountsBaseUtil.getUserIdString(), isRelTest)
        // entranceType is 3 for release test and 1 otherwise. Only requestBody uses it; the
        // request actually sent is params.
        val entranceType = if (isRelTest) 3 else 1
        val requestBody = VipInfoByGroupReqData(
            scenariosId,
            vip_group,
            if (isRelTest) 2 else 1, AccountsBaseUtil.getUserIdString()
        )
        requestBody.setPlatform(entranceType)
        requestBody.setBizCode(bizCode)
        // VipInfoByEntranceReqData takes the scenario id and buyer type as strings ("2" or "1"),
        // unlike the numeric group request above.
        val params = VipInfoByEntranceReqData(
            scenariosId.toString(), if (isRelTest) "2" else "1", AccountsBaseUtil.getUserIdString(), bizCode
        )
        MTSub.getVipInfoByEntrance(params, object : RequestCallback<Any> {
            override fun onSuccess(obj: Any) {
                val data = obj as VipInfoByEntranceData
                // The cache pairs the buyer that was asked about with the answer, and it is
                // written before complete and success are dispatched.
                VipInfoProvider.vipInfoStore = VipInfoProvider.VipInfoStore(buyerParams, data)
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(), {
                    Logger2.debug("VipSubApiHelper", "getVipInfo->onSubRequestComplete")
                    callback.onSubRequestComplete()
                })
                runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(), {
                    // CommonUtils.isSubscribed is evaluated only for the log line; data reaches
                    // the callback unchanged.
                    Logger2.debug(
                        "VipSubApiHelper",
                        "getVipInfo->onSubRequestSuccess(isVip:" + CommonUtils.isSubscribed(
                            data.getVipInfo()
                        ) + ")"
                    )
                    callback.onSubRequestSuccess(data)
                })
            }

            override fun onFailure(error: ErrorData) {
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(), {
                    Logger2.debug("VipSubApiHelper", "getVipInfo->onSubRequestComplete")
                    callback.onSubRequestComplete()
                })
                runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "getVipInfo->onSubRequestFailed:$error")
                        callback.onSubRequestFailed(error)
                    })
            }

            override fun isCancelled(): Boolean {
                return false
            }
        })
    }

    /**
     * Sends a gid rights check for the given id and hands the returned string to the callback as
     * its success value. The same string is also written into the debug log.
     */
    fun checkGIDRightTransfer(requestBody: Long, callback: BannerContract<in String?>) {
        runOnMainThreadIfNeeded(
            callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestStart")
                callback.onSubRequestStart()
            })
        MTSub.gidRightCheck(requestBody, object :
            RequestCallback<Any> {
            override fun onSuccess(obj: Any) {
                // The success payload must be a String, or the cast throws on MTSub's thread.
                val token = obj as String
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestSuccess(token:$token)")
                        callback.onSubRequestSuccess(token)
                    })
            }

            override fun onFailure(error: ErrorData) {
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "checkGIDRightTransfer->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                    {
                        Logger2.debug(
                            "VipSubApiHelper",
                            "checkGIDRightTransfer->onSubRequestFailed:$error"
                        )
                        callback.onSubRequestFailed(error)
                    })
            }

            override fun isCancelled(): Boolean {
                return false
            }
        })
    }

    /**
     * Loads the product groups shown at an entrance, sending the VIP group and a 1/0 business flag
     * from testFlag. It uses the standard start, complete, then outcome sequence and keeps no
     * state.
     */
    fun getEntranceProductsGroup(
        scenariosId: Long,
        productEntranceBizCode: String,
        vipGroupId: String,
        testFlag: Boolean,
        callback: BannerContract<in ProductListsData>
    ) {
        Logger2.debug("VipSubApiHelper", "getEntranceProductsGroup")
        runOnMainThreadIfNeeded(
            callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestStart")
                callback.onSubRequestStart()
            })

        val param = EntranceProductByBizCodeReqData(
            scenariosId,
            productEntranceBizCode
        ).apply {
            vipGroup = vipGroupId
            businessFlag = if (testFlag) 1 else 0
        }
        MTSub.getEntranceProductsGroup(param,
            object : RequestCallback<Any> {
                override fun onSuccess(obj: Any) {
                    val data = obj as ProductListsData
                    runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                        {
                            Logger2.debug("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
                            callback.onSubRequestComplete()
                        })
                    runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                        {
                            Logger2.debug("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestSuccess")
                            callback.onSubRequestSuccess(data)
                        })
                }

                override fun onFailure(error: ErrorData) {
                    runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                        {
                            Logger2.debug("VipSubApiHelper", "getEntranceProductsGroup->onSubRequestComplete")
                            callback.onSubRequestComplete()
                        })
                    runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                        {
                            Logger2.debug(
                                "VipSubApiHelper",
                                "getEntranceProductsGroup->onSubRequestFailed:$error"
                            )
                            callback.onSubRequestFailed(error)
                        })
                }

                override fun isCancelled(): Boolean {
                    return false
                }
            })
    }

    /**
     * Asks MTSub for the "retain" popup only. Other keys in popupKeyList are ignored, and a list
     * without "retain" returns at once with no callback at all.
     */
    fun getPopupConfig(
        scenariosId: Long,
        bizCode: String,
        popupKeyList: List<String>,
        productId: String,
        businessFlag: String,
        callback: BannerContract<in PopupConfigData?>
    ) {
        if (!popupKeyList.contains("retain")) {
            return
        }
        // The popup key is fixed to "retain" whatever else the list holds. The scenario id goes as
        // a string.
        val subRequest = PopupConfigReqData(
            scenariosId.toString(), bizCode, "retain"
        )
        subRequest.setBusinessFlag(businessFlag)
        subRequest.setProductId(productId)
        MTSub.getPopupConfigRequest(subRequest, PopupConfigCallback(callback))
    }

    /**
     * Forwards the popup result straight to the callback on whatever thread MTSub answers on.
     * There is no start or complete stage and no main-thread hop. The unchecked casts rely on
     * getPopupConfig only ever passing a callback that accepts PopupConfigData.
     */
    internal class PopupConfigCallback(private val callback: BannerContract<*>) : RequestCallback<Any> {
        @Suppress("UNCHECKED_CAST")
        override fun onSuccess(obj: Any) {
            val data = obj as PopupConfigData
            val outCallback = this.callback as BannerContract<PopupConfigData>
            outCallback.onSubRequestSuccess(data)
        }

        override fun onFailure(error: ErrorData) {
            val outCallback = this.callback as BannerContract<PopupConfigData>
            outCallback.onSubRequestFailed(error)
        }

        override fun isCancelled(): Boolean {
            return false
        }
    }


    /**
     * isMainThread asks for main-thread delivery. When it is false, or the caller is already on
     * the main looper, the block runs inline and has finished before this returns. Otherwise it is
     * posted to mainHandler and runs later, in the order it was posted.
     */
    fun runOnMainThreadIfNeeded(isMainThread: Boolean, callback: () -> Unit) {
        if (!isMainThread || Looper.myLooper() == Looper.getMainLooper()) {
            callback()
        } else {
            // Posts run after the current message on the main queue, so state changed between
            // posting and running is seen by the block.
            mainHandler.post(MainThreadTask(callback))
        }
    }

    /**
     * Adapts a Kotlin lambda to a Runnable for Handler.post.
     */
    private class MainThreadTask(val callback: () -> Unit) : Runnable {
        override fun run() {
            callback()
        }
    }

    /**
     * Sends a device-change request with a scenario id and a token, and relays the result. Its
     * start stage only writes a log line, while complete and the outcome are dispatched as usual.
     */
    fun transferGIDRight(scenariosId: Long, token: String, callback: BannerContract<in CommonData>) {
        runOnMainThreadIfNeeded(callback.runStartOnMainThread(),
            {
                Logger2.debug("VipSubApiHelper", "transferGIDRight->onSubRequestStart")
            })
        // The token goes into GetTransactionIdReqData beside the scenario id.
        MTSub.deviceChange(GetTransactionIdReqData(scenariosId, token), object : RequestCallback<Any> {
            override fun onSuccess(obj: Any) {
                val data = obj as CommonData
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "transferGIDRight->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "transferGIDRight->onSubRequestSuccess")
                        callback.onSubRequestSuccess(data)
                    })
            }

            override fun onFailure(error: ErrorData) {
                runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "transferGIDRight->onSubRequestComplete")
                        callback.onSubRequestComplete()
                    })
                runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                    {
                        Logger2.debug("VipSubApiHelper", "transferGIDRight->onSubRequestFailed:$error")
                        callback.onSubRequestFailed(error)
                    })
            }

            override fun isCancelled(): Boolean {
                return false
            }
        })
    }

    /**
     * Calls onSubRequestComplete directly on MTSub's thread. It then uses the complete-stage flag,
     * not the success or failed flag, to decide where the outcome runs.
     */
    internal class GetRightsInfoCallback(private val callback: BannerContract<in UserRightsInfoData?>) : RequestCallback<Any> {
        override fun onSuccess(obj: Any) {
            val data = obj as UserRightsInfoData
            callback.onSubRequestComplete()
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                { callback.onSubRequestSuccess(data) })
        }

        override fun onFailure(error: ErrorData) {
            callback.onSubRequestComplete()
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                { callback.onSubRequestFailed(error) })
        }

        override fun isCancelled(): Boolean {
            return false
        }

    }

    /**
     * Lambda object that forwards a banner list to the presenter held by a VipBannerCallback. The
     * list may be null and is passed unchanged.
     */
    internal class VipSubBannerSuccessAction(private val requestBody: VipBannerCallback, private val mutableList: List<*>?) :
            () -> Unit {
        override fun invoke() {
            Logger2.debug("VipSubApiHelper", "getVipSubBanner->inner->onSubRequestSuccess")
            requestBody.presenter.onSubRequestSuccess(mutableList)
        }
    }

    /**
     * The owner argument is accepted but not stored in a field.
     */
    internal class RedeemPrefixSuccessAction(owner: RedeemPrefixCallback?, private val requestBody: GetRedeemPrefixData) :
            () -> Unit {
        override fun invoke() {
            Logger2.debug("VipSubApiHelper", "getRedeemPrefix->onSubRequestSuccess")
            // the owning callback is never kept, so this action always fails here
            throw NullPointerException()
        }
    }

    internal class RedeemPrefixFailureAction(owner: RedeemPrefixCallback?, private val error: ErrorData?) : () -> Unit {
        override fun invoke() {
            Logger2.debug("VipSubApiHelper", "getRedeemPrefix->onSubRequestFailed:$error")
            // the owning callback is never kept, so this action always fails here
            throw NullPointerException()
        }
    }

    /** Redeems the code for the app; the callback hears complete and then the outcome. */
    /** Rights of one commodity of the VIP line, for the rights dialog. */
    fun getRightsInfo(appId: String, commodityId: String, callback: BannerContract<in UserRightsInfoData?>) {
        Logger2.debug("VipSubApiHelper", "getRightsInfo")
        // The rights request sends buyer type "2" for release test and "1" otherwise, with the
        // current user id and commodity id. Its callback handling lives in GetRightsInfoCallback.
        runOnMainThreadIfNeeded(callback.runStartOnMainThread(), { callback.onSubRequestStart() })
        val params = RightsInfoReqData(appId, if (AppConfig.isRelTest) "2" else "1", AccountsBaseUtil.getUserIdString(), commodityId)
        MTSub.getRightsInfo(params, GetRightsInfoCallback(callback))
    }

    /** Banners of the entrance for the dialog's carousel; the style goes as its ordinal. */
    fun getBannerData(entranceBizCode: String, bannerType: MTSubWindowConfig.BannerStyleType, callback: BannerContract<in List<VipSubBanner>?>) {
        Logger2.debug("VipSubApiHelper", "getVipSubBanner")
        // The style travels as its enum ordinal, so the first constant sends "0". Reordering the
        // constants of BannerStyleType changes what the server receives. No start stage is fired
        // here.
        MTSub.getBannerDataRequest(GetBannerDataReqData(entranceBizCode, bannerType.ordinal.toString()), VipBannerCallback(callback))
    }

    /**
     * Fires no start stage; the callback only hears complete and the outcome, from
     * UseRedeemCodeCallback.
     */
    fun useRedeemCode(appId: Long, redeemCode: String, callback: BannerContract<in UseRedeemCodeData?>) {
        MTSub.useRedeemCode(UseRedeemCodeReqData(appId, redeemCode), UseRedeemCodeCallback(callback))
    }

    internal class UseRedeemCodeCallback(private val callback: BannerContract<in UseRedeemCodeData?>) : RequestCallback<Any> {
        override fun onSuccess(obj: Any) {
            val result = obj as UseRedeemCodeData
            // Complete and the outcome run inside one block, so complete always precedes the
            // outcome. Both follow the flag of the outcome stage, not the complete flag.
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                {
                    callback.onSubRequestComplete()
                    callback.onSubRequestSuccess(result)
                })
        }

        override fun onFailure(error: ErrorData) {
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runFailedOnMainThread(),
                {
                    callback.onSubRequestComplete()
                    callback.onSubRequestFailed(error)
                })
        }

        override fun isCancelled(): Boolean {
            return false
        }

    }

    /**
     * Lambda object that logs and fires onSubRequestStart, ready to pass to
     * runOnMainThreadIfNeeded.
     */
    internal class UnSignContractStartAction(private val callback: BannerContract<*>) : () -> Unit {
        override fun invoke() {
            Logger2.debug("VipSubApiHelper", "unSignContract->onSubRequestStart")
            callback.onSubRequestStart()
        }
    }

    /**
     * Relays an unsign result as complete and then the outcome, each dispatched through
     * runOnMainThreadIfNeeded. The CommonData cast must hold, or it throws on MTSub's thread.
     */
    internal class UnSignContractCallback(private val callback: BannerContract<in CommonData?>) : RequestCallback<Any> {
        override fun onSuccess(obj: Any) {
            val result = obj as CommonData
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                {
                    Logger2.debug("VipSubApiHelper", "unSignContract->onSubRequestComplete")
                    callback.onSubRequestComplete()
                })
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                {
                    Logger2.debug("VipSubApiHelper", "unSignContract->onSubRequestSuccess")
                    callback.onSubRequestSuccess(result)
                })
        }

        override fun onFailure(error: ErrorData) {
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runCompleteOnMainThread(),
                {
                    Logger2.debug("VipSubApiHelper", "unSignContract->onSubRequestComplete")
                    callback.onSubRequestComplete()
                })
            VipSubApiHelper.runOnMainThreadIfNeeded(callback.runSuccessOnMainThread(),
                {
                    Logger2.debug("VipSubApiHelper", "unSignContract->onSubRequestFailed")
                    callback.onSubRequestFailed(error)
                })
        }

        override fun isCancelled(): Boolean {
            return false
        }

    }

    /**
     * Time in milliseconds of the last getVipInfo call that passed both guards. It starts at 0 so
     * the first call is never throttled, and it is a public var that other code can reset.
     */
    var lastVipInfoRequestTime: Long = 0
    /**
     * Bound to the main looper, so every block that runOnMainThreadIfNeeded posts executes on the
     * UI thread.
     */
    val mainHandler = Handler(Looper.getMainLooper())
}
