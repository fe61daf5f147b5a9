/*
 * MTSub is a single entry point to a subscription and payment SDK. init copies the context,
 * environment, token and privacy flag into shared static holders: AppConfig, SubRequest and
 * PayChannelRouter. It then creates the pay handler or handlers by reflection, restores cached
 * redeem-prefix JSON from shared preferences, starts delayed initialisation on a coroutine and
 * registers a local broadcast receiver. The setters change fields on those same holders, which
 * later request objects read. Most query methods build one request object and pass the callback
 * and response class to doGet or doPost. Payment, banner, rights and store calls go through a
 * handler chosen by PayChannelRouter instead.
 */
package com.renvozo.library.mtsub

import android.content.Context
import android.content.IntentFilter
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import account.internal.JsonUtils
import app.pay.GidInfoChangedReceiver
import com.renvozo.library.mtsub.core.initAfterDelay
import app.pay.PayChannelRouter
import app.pay.PayHandler2
import com.renvozo.library.mtsub.core.api.SubRequest
import com.renvozo.library.mtsub.core.config.MTSubConstants.OwnPayPlatform
import app.coroutine.CoroutineScopes
import app.config.AppConfig
import app.config.OptionsHolder
import com.renvozo.library.mtsub.core.exception.UndefinedChannelException
import app.log.Analytics
import app.log.Logger2
import app.network.request.BannerByBizCodeRequest
import app.network.request.CertifiedStudentRequest
import app.network.request.CheckStudentRequest
import app.network.request.CommandRequest
import app.network.request.EntranceListRequest
import app.network.request.EntranceProductsRequest
import app.network.request.FunctionStrategyFreeRequest
import app.network.request.FunctionUserCheckRequest
import app.network.request.FunctionUserConsumeRequest
import app.network.request.GoogleRenewLevelRequest
import app.network.request.MdBalanceRequest
import app.network.request.MdConsumeLogRequest
import app.network.request.MdMaterialPriceRequest
import app.network.request.MdPayCartSettlementRequest
import app.network.request.MdRechargeLogRequest
import app.network.request.MyConsumeLogRequest
import app.network.request.MyRechargeLogRequest
import app.network.request.PermissionCheckRequest
import app.network.request.PopupConfigRequest
import app.network.request.ProductListByIdsRequest
import app.network.request.ProductListRequest
import app.network.request.ProductsByBizCodeRequest
import app.network.request.ProductsByBizCodeRequest2
import app.network.request.ProductsByFunctionRequest
import app.network.request.ProgressCheckRequest
import app.network.request.RedeemPrefixRequest
import app.network.request.RelieveContractRequest
import app.network.request.RightsInfoRequest
import app.network.request.UnSignContractRequest
import app.network.request.UseRedeemCodeRequest
import app.network.request.UserContractRequest
import app.network.request.ValidContractByGroupRequest
import app.network.request.ValidContractRequest
import app.network.request.VcBalanceRequest
import app.network.request.VcSettlementRequest
import app.network.request.VipInfoByEntranceRequest
import app.network.request.VipInfoByGroupRequest
import app.network.request.VipInfoRequest
import app.network.request.VirtualMaterialPriceRequest
import app.data.model.AgentData
import app.data.model.CertifiedStudentData
import app.data.model.CertifiedStudentReqData
import app.data.model.CheckStudentData
import app.data.model.CheckStudentReqData
import app.data.model.CommandRequestData
import app.data.model.CommonData
import app.data.model.ConsumeData
import app.data.model.EntranceListData
import app.data.model.EntranceProductByBizCodeReqData
import app.data.model.EntranceProductReqData
import app.data.model.ErrorData
import app.data.model.GetBannerData
import app.data.model.GetBannerDataReqData
import app.data.model.GetEntranceProductsByFunctionData
import app.data.model.GetFunctionStrategyFreeData
import app.data.model.GetRedeemPrefixData
import app.data.model.GetTransactionIdReqData
import app.data.model.GetValidContractByGroupReqData
import app.data.model.GetValidContractData
import app.data.model.GetValidContractReqData
import app.data.model.MDBalanceData
import app.data.model.MDConsumeData
import app.data.model.MDMaterialData
import app.data.model.MDPayResultData
import app.data.model.MDReChargeData
import app.data.model.MYConsumeData
import app.data.model.MaterialReqData
import app.data.model.MyPayReqData
import app.data.model.PayInfoData
import app.data.model.PayReqData
import app.data.model.PermissionCheckData
import app.data.model.PermissionCheckReqData
import app.data.model.PopupConfigData
import app.data.model.PopupConfigReqData
import app.data.model.ProductListData
import app.data.model.ProductListReqData
import app.data.model.ProductListsData
import app.data.model.ProgressCheckData
import app.data.model.ProgressCheckReqData
import app.data.model.QueryProductByIdsData
import app.data.model.RenewLevelData
import app.data.model.RenewLevelReqData
import app.data.model.RightsInfoReqData
import app.data.model.RightsListData
import app.data.model.RightsListReqData
import app.data.model.TransactionCreateReqData
import app.data.model.UseRedeemCodeData
import app.data.model.UseRedeemCodeReqData
import app.data.model.UserContractData
import app.data.model.UserContractReqData
import app.data.model.UserRightsInfoData
import app.data.model.VipInfoByEntranceData
import app.data.model.VipInfoByEntranceReqData
import app.data.model.VipInfoByGroupReqData
import app.data.model.VipInfoData
import app.data.model.VipInfoReqData
import app.data.model.VirtualCurrencyBalanceData
import app.data.model.VirtualCurrencySettlementData
import java.util.HashMap
import java.util.Objects
import kotlinx.coroutines.launch

/**
 * Keep stops code shrinking from removing or renaming this object, so callers can still reach it
 * by its declared name.
 */
@Keep()
object MTSub {

    /**
     * Platform id for the non-Google platform; the shown code does not read it.
     */
    const val PLATFORM_ANDROID = 1
    /**
     * Platform id compared in getMeiDouEntranceProducts, forced into getUserContract on the Google
     * channel, and passed to selectHandler by deviceChange and gidRightCheck.
     */
    const val PLATFORM_GOOGLE = 3
    /**
     * Default platform for getMeiDouEntranceProducts; any value other than PLATFORM_GOOGLE maps to
     * the DEFAULT channel there.
     */
    const val INVALID_PLATFORM_ID = -1
    /**
     * Default appId for several calls; the request classes receive it through toString, so an
     * omitted appId is sent as "-1".
     */
    const val INVALID_APP_ID = -1L

    /**
     * 初始化 SDK
     * @param context 上下文
     * @param options 初始化参数
     */
    fun init(context: Context, channel: MTSubAppOptions.Channel, options: MTSubAppOptions) {
        // Only the application context is kept, so the static holder does not pin the Activity or
        // Service that called init.
        AppConfig.appContext = context.applicationContext
        // Debug mode is on exactly when the channel is GOOGLE; every other channel turns it off.
        AppConfig.debugEnabled = channel === MTSubAppOptions.Channel.GOOGLE
        AppConfig.apiEnvironment = options.apiEnvironment
        // This stored channel is read again by getUserContract to decide whether to force the
        // Google platform id.
        PayChannelRouter.channel = channel

        // 设置用户信息
        SubRequest.defaultAccessToken = options.userIdAccessToken
        // The token and privacy flag go into SubRequest statics, so requests built after this
        // point carry them without being passed them.
        SubRequest.privacyControl = options.privacyControl

        try {
            // 按渠道序号加载并初始化对应的支付平台实现
            when (channel.ordinal) {
                0 -> {
                    // The handler class is loaded by name and must be on the classpath with a
                    // public no-arg constructor. It must also implement PayHandler2, or the cast
                    // throws.
                    val handler = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic")
                        .newInstance() as PayHandler2
                    PayChannelRouter.activeHandler = handler
                    // Each handler gets the original context (not the application context) plus
                    // the same apiEnvironment that was stored in AppConfig.
                    handler.init(context, options.apiEnvironment)
                }
                1 -> {
                    val handler = Class.forName("")
                        .newInstance() as PayHandler2
                    PayChannelRouter.activeHandler = handler
                    handler.init(context, options.apiEnvironment)
                }
                2 -> {
                    // The same implementation class as ordinal 0 becomes the primary handler here;
                    // activeHandler is not assigned in this branch.
                    val primary = Class.forName("com.renvozo.mtsubown.MTOwnSubLogic")
                        .newInstance() as PayHandler2
                    PayChannelRouter.primaryHandler = primary
                    primary.init(context, options.apiEnvironment)
                    val secondary = Class.forName("")
                        .newInstance() as PayHandler2
                    PayChannelRouter.secondaryHandler = secondary
                    secondary.init(context, options.apiEnvironment)
                }
            }
        } catch (e: NullPointerException) {
            // Only a NullPointerException is turned into UndefinedChannelException. Reflection
            // failures such as ClassNotFoundException, or a ClassCastException, leave init
            // unchanged, before the preferences, coroutine and receiver steps.
            throw UndefinedChannelException("")
        }

        // This private preferences file holds the cached redeem-prefix JSON under the key read on
        // the next line.
        val prefs = context.getSharedPreferences("mtsub_share_pref", Context.MODE_PRIVATE)
        // A missing key returns the empty default, so the restore below is skipped on first
        // launch.
        val cache = prefs.getString("redeem_prefix", "").toString()
        if (cache.isNotEmpty()) {
            // The cached JSON is parsed back into GetRedeemPrefixData and stored as
            // AppConfig.userInfo during init, without waiting for a request.
            AppConfig.userInfo = JsonUtils.fromJson(cache, GetRedeemPrefixData::class.java)
        }
        // initAfterDelay runs on the shared coroutine scope, so init returns before it finishes
        // and the caller cannot rely on its effects immediately.
        CoroutineScopes.scope.launch {
            initAfterDelay(options)
        }

        // A new receiver is created and registered on every init call; the shown code never
        // unregisters it, so calling init twice gives two registrations.
        val receiver = GidInfoChangedReceiver()
        val filter = IntentFilter("T_GID_INFO_CHANGED_EVENT")
        // LocalBroadcastManager delivers only broadcasts sent inside this process with the same
        // action string.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter)
    }

    /**
     * 设置 Gid
     */
    fun setGid(gid: String) {
        // An empty gid is ignored, and the previously stored gid stays in place.
        if (gid.isNotEmpty() && gid != "") {
            // requireNonNull throws NullPointerException when OptionsHolder.options has not been
            // set yet, so calling this too early fails instead of storing the gid.
            Objects.requireNonNull(OptionsHolder.options)
            Logger2.d("", gid)
            // The same gid is written both as AppConfig.appId and as SubRequest.gid.
            AppConfig.appId = gid
            SubRequest.gid = gid
        }
    }

    /**
     * 设置渠道
     */
    fun setChannel(channel: String) {
        // Stored without validation; an empty string is kept as is.
        SubRequest.channel = channel
    }

    /**
     * 设置是否沙盒
     */
    fun setIsSandbox(isSandbox: Boolean) {
        // The boolean is stored as an int flag: true becomes 1 and false becomes 0.
        SubRequest.sandboxFlag = if (isSandbox) 1 else 0
    }

    /**
     * 设置国家
     */
    fun setExpectedCountry(country: String) {
        // This fails with NullPointerException before the country is stored if options are not
        // set.
        Objects.requireNonNull(OptionsHolder.options)
        SubRequest.countryCode = country
    }

    /**
     * 设置语言
     */
    fun setExpectedLanguage(expectedLanguage: String) {
        Objects.requireNonNull(OptionsHolder.options)
        // The language is written to both AppConfig and SubRequest so the two copies stay the
        // same.
        AppConfig.language = expectedLanguage
        SubRequest.expectedLanguage = expectedLanguage
    }

    /**
     * 是否开启隐私保护
     */
    fun setPrivacyControl(privacyControl: Boolean) {
        // The !! throws NullPointerException when options are unset. Otherwise the options copy
        // and the SubRequest copy are updated together.
        OptionsHolder.options!!.privacyControl = privacyControl
        SubRequest.privacyControl = privacyControl
    }

    /**
     * 设置登录用户的accessToken
     */
    fun setUserIdAccessToken(userIdAccessToken: String?) {
        // A null token is accepted and clears the token used by later requests.
        OptionsHolder.options!!.userIdAccessToken = userIdAccessToken
        // The value is read back from options, so SubRequest ends up with exactly the value just
        // stored.
        SubRequest.defaultAccessToken = OptionsHolder.options!!.userIdAccessToken
    }

    /**
     * 获取入口配置
     * @param callback 入口配置结果回调
     */
    fun getEntranceList(callback: RequestCallback<EntranceListData>) {
        // No parameters are passed; the request relies only on state already placed in the shared
        // holders.
        EntranceListRequest().doGet(callback, EntranceListData::class.java)
    }

    /**
     * 查询会员购买入口商品及banner结果
     * @param request 请求参数
     */
    fun getEntranceProductList(
        request: EntranceProductReqData,
        callback: RequestCallback<ProductListData>
    ) {
        // The platform in the request picks the channel for this call only. The stored
        // PayChannelRouter.channel is not changed here.
        val channel = PayChannelRouter.resolveChannel(request.platform)
        // The safe call skips setUid when no activeHandler exists, for example after init took the
        // ordinal 2 branch.
        PayChannelRouter.activeHandler?.setUid(request.appId)
        EntranceProductsRequest(request, channel).doGet(callback, ProductListData::class.java)
    }

    /**
     * 查询会员购买入口商品及banner结果
     *
     * 根据入口编号区分商品组合
     * @param request 入口编号
     */
    fun getEntranceProductListByBizCode(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListData>
    ) {
        val channel = PayChannelRouter.resolveChannel(request.platform)
        PayChannelRouter.activeHandler?.setUid(request.appId)
        // Same flow as getEntranceProductList, except the products are chosen by the entrance
        // business code in the request.
        ProductsByBizCodeRequest(request, channel).doGet(callback, ProductListData::class.java)
    }

    /**
     * The handler is chosen from request.platform, then it loads the data. If no active handler
     * exists after selection, the callback is never called from here.
     */
    fun getEntranceProductsGroup(
        request: EntranceProductByBizCodeReqData,
        callback: RequestCallback<ProductListsData>
    ) {
        PayChannelRouter.selectHandler(request.platform)
        PayChannelRouter.activeHandler?.fetchBanner(request, callback)
    }

    /**
     * The defaults (appId -1, no platform, empty statistics map) are passed unchanged to the
     * selected handler's startPay, which reports back through the callback.
     */
    fun pay(
        activity: FragmentActivity, // 后续启动支付对象
        request: TransactionCreateReqData,
        callback: RequestCallback<PayInfoData>,
        appId: Long = INVALID_APP_ID,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // 选择对应的SDK
        PayChannelRouter.selectHandler(request.platform)
        // 启动支付
        PayChannelRouter.activeHandler?.startPay(activity, appId, request, callback, platform, staticsParams)
    }

    /**
     * The listener is stored globally; each call replaces the previous one.
     */
    fun setMTSubEventCallback(eventCallback: EventCallback) {
        Analytics.listener = eventCallback
    }

    /**
     * Only the handler that is active at call time receives the loading callback. Calling this
     * before init, or while no active handler exists, does nothing.
     */
    fun setCustomLoadingCallback(payDialogCallback: PayDialogCallback) {
        PayChannelRouter.activeHandler?.setLoginCallback(payDialogCallback)
    }

    /**
     * 获取用户订阅信息
     * @param request 请求参数
     */
    fun getVipInfo(request: VipInfoReqData, callback: RequestCallback<VipInfoData>) {
        VipInfoRequest(request).doGet(callback, VipInfoData::class.java)
    }

    /**
     * 获取用户特权
     * @param request 请求参数
     */
    fun getRightsInfo(request: RightsInfoReqData, callback: RequestCallback<UserRightsInfoData>) {
        RightsInfoRequest(request).doGet(callback, UserRightsInfoData::class.java)
    }

    /**
     * 获取商品列表
     * @param request 请求数据
     */
    fun getProductList(request: ProductListReqData, callback: RequestCallback<ProductListData>) {
        val channel = PayChannelRouter.resolveChannel(request.platform)
        PayChannelRouter.activeHandler?.setUid(request.appId)
        ProductListRequest(request, channel).doGet(callback, ProductListData::class.java)
    }

    /**
     * 批量查询商品信息
     * 根据商品 Id 列表，批量查询商品信息
     * @param request 请求参数
     */
    fun queryProductByIds(
        request: QueryProductByIdsData,
        callback: RequestCallback<ProductListData>
    ) {
        ProductListByIdsRequest(request).doGet(callback, ProductListData::class.java)
    }

    /**
     * 解除当前签署的合同
     */
    fun relieveContract(
        contractId: String,
        accountId: String,
        accountType: Int,
        callback: RequestCallback<CommonData>
    ) {
        RelieveContractRequest(contractId, accountId, accountType).doGet(callback, CommonData::class.java)
    }

    /**
     * T is declared "in", so a callback written for a supertype of the response type can be
     * passed. The isCancelled method lets the caller report a cancelled request.
     */
    interface RequestCallback<in T> {
        fun onSuccess(data: T)
        fun onFailure(error: ErrorData)
        fun isCancelled(): Boolean
    }
    /**
     * Receives analytics events after it is set with setMTSubEventCallback.
     */
    interface EventCallback {
        fun onEvent(event: String, params: HashMap<String, String>)
    }
    /**
     * Receives show and dismiss notices with a Context so the host app can draw its own loading
     * UI.
     */
    interface PayDialogCallback {
        fun onShow(context: Context)
        fun onDismiss(context: Context)
    }
    /**
     * Used only by commandRequest, which returns raw AgentData instead of a typed result.
     */
    interface ResultCallback {
        fun onResult(agentData: AgentData)
    }
    /**
     * 解除合同
     */
    fun unSign(
        contractId: String,
        callback: RequestCallback<CommonData>
    ) {
        // Cancels the contract by its id alone, unlike relieveContract, which also sends the
        // account id and type.
        UnSignContractRequest(contractId).doGet(callback, CommonData::class.java)
    }

    /**
     * 用户当前合同状态
     * @param userContractReqData 请求参数
     */
    fun getUserContract(
        userContractReqData: UserContractReqData,
        callback: RequestCallback<UserContractData>
    ) {
        // On the Google channel the caller's own request object is changed to platform 3 before
        // sending; on other channels its platform stays as the caller set it.
        if (PayChannelRouter.channel === MTSubAppOptions.Channel.GOOGLE) {
            userContractReqData.platform = PLATFORM_GOOGLE
        }
        UserContractRequest(userContractReqData).doGet(callback, UserContractData::class.java)
    }

    /**
     * 设备变更入口
     * @param reqData 参数
     * @param callback 结果
     */
    fun deviceChange(
        reqData: GetTransactionIdReqData,
        callback: RequestCallback<CommonData>
    ) {
        // 选择对应的SDK
        PayChannelRouter.selectHandler(PLATFORM_GOOGLE)
        // The Google platform handler is always selected here, whatever channel init used, and
        // then receives reqData and the callback.
        PayChannelRouter.activeHandler?.fetchProductGroup(reqData, callback)
    }

    /**
     * Gid 权益检查
     * @param uid 用户id
     * @param callback 结果
     */
    fun gidRightCheck(
        uid: Long,
        callback: RequestCallback<String>
    ) {
        // 选择对应的SDK
        PayChannelRouter.selectHandler(PLATFORM_GOOGLE)
        // This also forces the Google platform handler, and passes the uid and a String callback
        // to it.
        PayChannelRouter.activeHandler?.fetchAccountToken(uid, callback)
    }

    /**
     * 订阅撤销
     * @param orderId 支付订单id
     * @param callback 结果回调
     */
    fun revoke(orderId: String, callback: RequestCallback<CommonData>) {
        // No handler is selected here, so the call goes to whichever handler is active now,
        // possibly the one left by the previous call.
        PayChannelRouter.activeHandler?.fetchProductDetail(orderId, callback)
    }

    /**
     * 进度查询
     * @param request 请求参数
     */
    fun progressCheck(request: ProgressCheckReqData, callback: RequestCallback<ProgressCheckData>) {
        // A single progress query; the payAndCheckProgress overloads below combine a payment with
        // this kind of check.
        ProgressCheckRequest(request).doGet(callback, ProgressCheckData::class.java)
    }

    /**
     * 权益权限 接口
     * @param request 数据
     * @param callback 结果
     */
    fun permissionCheck(
        request: PermissionCheckReqData,
        callback: RequestCallback<PermissionCheckData>
    ) {
        PermissionCheckRequest(request).doGet(callback, PermissionCheckData::class.java)
    }

    /**
     * 支付并检查进度
     * @param activity 页面对象
     * @param request 数据
     * @param milliseconds 时间
     * @param callback 结果
     * @param appId 应用id
     * @param platform 平台类型
     * @param staticsParams 打点参数
     */
    fun payAndCheckProgress(
        activity: FragmentActivity, // 后续启动支付对象
        request: TransactionCreateReqData,
        milliseconds: Int,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = -1L,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // The value is multiplied by 1000 before being passed on; for example, 5 becomes 5000.
        // Values above 2,147,483 overflow Int in this multiplication.
        PayChannelRouter.pay(activity, request, milliseconds * 1000, callback, appId, platform, staticsParams)
    }

    /**
     * 支付并检查进度
     * @param activity 页面对象
     * @param request 数据
     * @param callback 结果
     * @param appId 应用id
     * @param platform 平台类型
     * @param staticsParams 打点参数
     */
    fun payAndCheckProgress(
        activity: FragmentActivity, // 后续启动支付对象
        request: TransactionCreateReqData,
        callback: RequestCallback<ProgressCheckData>,
        appId: Long = -1L,
        platform: OwnPayPlatform? = null,
        staticsParams: Map<String, String> = emptyMap()
    ) {
        // A fixed 5000 is passed in the same position, so this overload behaves like the other one
        // called with 5.
        PayChannelRouter.pay(activity, request, 5000, callback, appId, platform, staticsParams)
    }

    /**
     * 关闭支付弹窗
     */
    fun closePayDialog() {
        // release is called on the active handler; nothing happens if there is none.
        PayChannelRouter.activeHandler?.release()
    }

    /**
     * 获取入口下的Banner
     * @param request 入口编号
     */
    fun getBannerDataRequest(
        request: GetBannerDataReqData,
        callback: RequestCallback<GetBannerData>
    ) {
        BannerByBizCodeRequest(request).doGet(callback, GetBannerData::class.java)
    }

    /**
     * 美豆余额查询
     * @param appId 应用id
     */
    fun getMeiDouBalance(appId: Long = INVALID_APP_ID, callback: RequestCallback<MDBalanceData>) {
        // appId is sent as text; with the default it becomes "-1".
        MdBalanceRequest(appId.toString()).doGet(callback, MDBalanceData::class.java)
    }

    /**
     * 美豆消费记录
     * @param appId 应用id
     */
    fun getMeiDouConsumeLog(
        appId: Long,
        callback: RequestCallback<MDConsumeData>,
        pageSize: Int? = null,
        cursor: String? = null
    ) {
        // A null pageSize or cursor is passed through unchanged, so the request class decides what
        // to send when they are missing.
        MdConsumeLogRequest(appId.toString(), pageSize, cursor).doGet(callback, MDConsumeData::class.java)
    }

    /**
     * 美豆素材定价
     * @param appId 应用id
     * @param materialParams 素材id+类型
     */
    fun getMeiDouMaterials(
        appId: Long = INVALID_APP_ID,
        materialParams: MaterialReqData,
        callback: RequestCallback<MDMaterialData>,
    ) {
        // Same pattern as getMeiDouBalance, plus the material id and type parameters.
        MdMaterialPriceRequest(appId.toString(),materialParams).doGet(callback, MDMaterialData::class.java)
    }

    /**
     * 美豆购物车结算
     * @param mdPayReqData 支付请求参数
     */
    fun meiDouPayByShoppingCart(
        mdPayReqData: PayReqData,
        callback: RequestCallback<MDPayResultData>
    ) {
        // This is sent as POST, unlike the read-only balance and log queries, which use doGet.
        MdPayCartSettlementRequest(mdPayReqData).doPost(callback, MDPayResultData::class.java)
    }

    /**
     * 美豆充值记录
     * @param appId 应用id
     */
    fun getMeiDouReChargeLog(
        appId: Long,
        callback: RequestCallback<MDReChargeData>,
        pageSize: Int? = null,
        cursor: String? = null
    ) {
        // Paging works the same way as getMeiDouConsumeLog.
        MdRechargeLogRequest(appId.toString(), pageSize, cursor).doGet(callback, MDReChargeData::class.java)
    }


    /**
     * 美豆入口下商品
     * @param appId 应用id
     */
    fun getMeiDouEntranceProducts(
        appId: Long = INVALID_APP_ID,
        entranceBizCode: String,
        callback: RequestCallback<ProductListData>,
        forcedUpgrade: Boolean = false,
        platform: Int = INVALID_PLATFORM_ID
    ) {
        // The handler is selected from the raw platform id before the channel is worked out
        // locally.
        PayChannelRouter.selectHandler(platform)
        // Only platform 3 gives the GOOGLE channel. The default -1, or 1, gives DEFAULT.
        val channel = if (platform == PLATFORM_GOOGLE) {
            MTSubAppOptions.Channel.GOOGLE
        } else {
            MTSubAppOptions.Channel.DEFAULT
        }
        // The uid is set on the active handler only when one exists. The request below is sent
        // either way.
        PayChannelRouter.activeHandler?.setUid(appId)
        ProductsByBizCodeRequest2(appId.toString(), entranceBizCode, forcedUpgrade, channel).doGet(callback, ProductListData::class.java)
    }


    /**
     * 美业余额查询
     * @param appId 应用id
     */
    fun getVirtualCurrencyBalance(
        appId: Long = INVALID_APP_ID,
        callback: RequestCallback<VirtualCurrencyBalanceData>
    ) {
        // Only the appId, as text, is sent for the balance query.
        VcBalanceRequest(appId.toString()).doGet(callback, VirtualCurrencyBalanceData::class.java)
    }


    /**
     * 美业素材定价
     * @param appId 应用id
     * @param materialParams 素材id+类型
     */
    fun getMeiYeMaterials(
        appId: Long = INVALID_APP_ID,
        materialParams: MaterialReqData,
        callback: RequestCallback<MDMaterialData>
    ) {
        // The result type is MDMaterialData, the same as getMeiDouMaterials, but the request class
        // is VirtualMaterialPriceRequest.
        VirtualMaterialPriceRequest(appId.toString(), materialParams).doGet(callback, MDMaterialData::class.java)
    }


    /**
     * 使用兑换码
     * @param request 兑换码请求参数
     */
    fun useRedeemCode(
        request: UseRedeemCodeReqData,
        callback: RequestCallback<UseRedeemCodeData>
    ) {
        // The code is redeemed with a POST.
        UseRedeemCodeRequest(request).doPost(callback, UseRedeemCodeData::class.java)
    }


    /**
     * 获取会员购买入口ID下的所有权益
     * @param request 请求参数
     */
    fun getRightsList(request: RightsListReqData, callback: RequestCallback<RightsListData>) {
        // Rights are loaded by the selected handler rather than by a request object built here.
        PayChannelRouter.selectHandler(request.platform)
        PayChannelRouter.activeHandler?.fetchRightsList(request, callback)
    }


    /**
     * 外部代理请求接口
     * @param requestData 请求数据
     * @param callback 响应回调
     */
    fun commandRequest(
        requestData: CommandRequestData,
        callback: ResultCallback
    ) {
        // The comparison is exact and case-sensitive. "GET" uses the GET path, while "get", "POST"
        // or any other text uses the POST path.
        if (requestData.method == "GET") {
            CommandRequest(requestData).subAgencyRequestGet(callback)
        } else {
            CommandRequest(requestData).subAgencyRequestPost(callback)
        }
    }

    /**
     * 获取用户是否可以体验美豆功能
     * @param appId 应用id
     */
    fun getFunctionStrategyFree(
        appId: Long,
        functionCode: String,
        type: Int,
        vipOrForceUpGrade: Boolean,
        callback: RequestCallback<GetFunctionStrategyFreeData>
    ) {
        // Every argument is turned into text; for example, type 2 and true are sent as "2" and
        // "true".
        FunctionStrategyFreeRequest(
            appId.toString(),
            functionCode,
            type.toString(),
            vipOrForceUpGrade.toString()
        ).doGet(callback, GetFunctionStrategyFreeData::class.java)

    }

    /**
     * 检测用户当前功能使用次数是否达到上限
     * @param appId 应用id
     */
    fun functionUserCheck(
        appId: Long,
        functionCode: String,
        type: Int,
        callback: RequestCallback<ConsumeData>
    ) {
        // Reports through ConsumeData whether the usage limit for this function code has been
        // reached.
        FunctionUserCheckRequest(appId.toString(), functionCode, type.toString()).doGet(callback, ConsumeData::class.java)
    }

    /**
     * 使用消耗功能次数
     * @param appId 应用id
     */
    fun functionUserConsume(
        appId: Long,
        functionCode: String,
        type: Int,
        messageId: String,
        callback: RequestCallback<ConsumeData>
    ) {
        // messageId is sent with the consume POST together with the function code and type.
        FunctionUserConsumeRequest(appId.toString(), functionCode, type.toString(), messageId).doPost(callback, ConsumeData::class.java)
    }

    /**
     * 获取兑换码前缀
     * @param appId 应用id
     */
    fun getRedeemPrefix(
        appId: Long,
        callback: RequestCallback<GetRedeemPrefixData>
    ) {
        // The appId is passed as a Long here, while most other calls first turn it into a string.
        RedeemPrefixRequest(appId).doGet(callback, GetRedeemPrefixData::class.java)
    }

    /**
     * 获取弹窗配置
     */
    fun getPopupConfigRequest(request: PopupConfigReqData, callback: RequestCallback<PopupConfigData>) {
        // The request data goes straight into the request object with no shared-state changes.
        PopupConfigRequest(request).doGet(callback, PopupConfigData::class.java)
    }

    /**
     * 美业商品入口获取
     * @param appId 应用id
     */
    fun getEntranceProductsByFunction(
        appId: Long,
        functionCode: String,
        type: Int,
        callback: RequestCallback<GetEntranceProductsByFunctionData>
    ) {
        // Like getFunctionStrategyFree, appId and type are sent as text.
        ProductsByFunctionRequest(appId.toString(), functionCode, type.toString()).doGet(callback, GetEntranceProductsByFunctionData::class.java)
    }

    /**
     * 获取续订等级
     * @param request 请求参数
     */
    fun getRenewLevelRequest(request: RenewLevelReqData, callback: RequestCallback<RenewLevelData>) {
        // No platform or handler is selected; the renew-level query always uses this request
        // class.
        GoogleRenewLevelRequest(request).doGet(callback, RenewLevelData::class.java)
    }

    /**
     * 美业查询消耗记录
     * @param appId 应用id
     */
    fun getMeiYeConsumeLog(
        appId: Long,
        callback: RequestCallback<MYConsumeData>,
        pageSize: Int? = null,
        cursor: String? = null
    ) {
        // Paging works the same way as getMeiDouConsumeLog.
        MyConsumeLogRequest(appId.toString(), pageSize, cursor).doGet(callback, MYConsumeData::class.java)
    }

    /**
     * 美业查询充值记录
     * @param appId 应用id
     */
    fun getMeiYeReChargeLog(
        appId: Long,
        callback: RequestCallback<MDReChargeData>,
        pageSize: Int? = null,
        cursor: String? = null
    ) {
        // The result type is MDReChargeData, the same as the MeiDou recharge log, while the
        // request class is MyRechargeLogRequest.
        MyRechargeLogRequest(appId.toString(), pageSize, cursor).doGet(callback, MDReChargeData::class.java)
    }

    /**
     * 学生认证请求
     * @param checkStudentReqData 请求参数
     */
    fun certifiedStudentRequest(
        checkStudentReqData: CertifiedStudentReqData,
        callback: RequestCallback<CertifiedStudentData>
    ) {
        // Sent as POST with the caller's certification data.
        CertifiedStudentRequest(checkStudentReqData).doPost(callback, CertifiedStudentData::class.java)
    }

    /**
     * 检查学生身份
     * @param checkStudentReqData 请求参数
     */
    fun checkStudent(
        checkStudentReqData: CheckStudentReqData,
        callback: RequestCallback<CheckStudentData>
    ) {
        // Sent as POST as well, even though it only checks status.
        CheckStudentRequest(checkStudentReqData).doPost(callback, CheckStudentData::class.java)
    }


    /**
     * 打开商店订阅
     * @param context 上下文
     * @param skuId 商品id
     */
    fun openPlayStoreSubscriptions(
        context: Context,
        skuId: String
    ) {
        // skuId and context are passed to the active handler's isInstalled. This method ignores
        // any result, and does nothing when there is no active handler.
        PayChannelRouter.activeHandler?.isInstalled(context, skuId)
    }

    /**
     * 虚拟币结算
     */
    fun getVCSettlementRequest(
        payReqData: MyPayReqData,
        callback: RequestCallback<VirtualCurrencySettlementData>
    ) {
        // The settlement is sent as POST with the caller's pay data.
        VcSettlementRequest(payReqData).doPost(callback, VirtualCurrencySettlementData::class.java)
    }


    /**
     * 获取有效合同
     * @param getValidContractReqData 查询条件
     */
    fun getValidContractRequest(
        getValidContractReqData: GetValidContractReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        // Returns GetValidContractData, the same result type as the by-group variant below.
        ValidContractRequest(getValidContractReqData).doGet(callback, GetValidContractData::class.java)
    }


    /**
     * 按栏目获取有效合同
     */
    fun getValidContractByGroupRequest(
        request: GetValidContractByGroupReqData,
        callback: RequestCallback<GetValidContractData>
    ) {
        // Only the request class differs from getValidContractRequest; the response type is the
        // same.
        ValidContractByGroupRequest(request).doGet(callback, GetValidContractData::class.java)
    }

    /**
     * 按栏目查询会员信息
     */
    fun getVipInfoByGroup(
        request: VipInfoByGroupReqData,
        callback: RequestCallback<VipInfoData>
    ) {
        // Returns VipInfoData, the same type as getVipInfo, but the query is filtered by group.
        VipInfoByGroupRequest(request).doGet(callback, VipInfoData::class.java)
    }

    /**
     * 按入口查询会员信息
     */
    fun getVipInfoByEntrance(
        request: VipInfoByEntranceReqData,
        callback: RequestCallback<VipInfoByEntranceData>
    ) {
        // Unlike the other member queries, this one has its own result type,
        // VipInfoByEntranceData.
        VipInfoByEntranceRequest(request).doGet(callback, VipInfoByEntranceData::class.java)
    }
}
