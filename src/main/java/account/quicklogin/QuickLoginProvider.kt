/*
 * Obtains a pre-fetched phone number through GYManager and turns it into a login token, reporting
 * every attempt via reportNumber, reportToken and AccountStatistics. prepareSecurityPhone
 * debounces requests, starts GYManager once and runs ePreLogin; parsePreLoginResult then caches
 * the result in prefetchTag, tokenExpireTime and lastOperator. startPrefetch exchanges a
 * still-valid cached result for a token with login, or runs ePreLogin first and then calls itself
 * again. A main-looper handler drives delayed retries, expiry of the cached result and requests
 * held back until GYManager is initialized. onOperatorSet must run before either entry point,
 * because every report reads the lateinit mobileOperator.
 */
package account.quicklogin

import account.internal.DeviceInfo
import account.internal.JsonUtils
import account.net.interceptor.AccountStatistics
import account.sdk.util.AccountSdkUtils
import account.session.AccountSession
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import com.google.gson.annotations.SerializedName
import com.renvozo.library.account.analytics.ScreenName
import com.renvozo.library.account.open.MobileOperator
import com.renvozo.library.account.util.AccountSdkLog

internal class QuickLoginProvider : NumberPrefetcher<AccessParams>() {

    companion object {
        /**
         * Returns -1 when the message does not parse, -3 when operatorType is not "1", "2" or "3",
         * and -2 when the number is empty or differs from a non-empty securityPhone. Otherwise it
         * returns 0, and only then writes number, expiry and operator into provider and clears
         * retryOnNetworkChange. Example: a cached securityPhone and a response with a different
         * number give -2 and leave the cache untouched.
         */
        fun parsePreLoginResult(
            provider: QuickLoginProvider,
            securityPhone: String?,
            fuseResult: GYResponse
        ): Int {
            val preLoginResult = JsonUtils.fromJson(fuseResult.msg, TokenResponse::class.java)
            return if (preLoginResult == null) {
                -1
            } else {
                val mobileOperator = preLoginResult.mobileOperator ?: return -3
                val prefetchNumber = preLoginResult.number
                if (prefetchNumber.isNullOrEmpty() ||
                    (!securityPhone.isNullOrEmpty() && securityPhone != prefetchNumber)
                ) {
                    -2
                } else {
                    NetworkStateReceiver.retryOnNetworkChange = false
                    provider.prefetchTag = prefetchNumber
                    provider.tokenExpireTime = preLoginResult.expireTime
                    provider.lastOperator = mobileOperator
                    0
                }
            }
        }
    }

    class TokenResponse {
        @SerializedName("process_id")
        internal var processId: String? = null

        /**
         * A numeric metadata resultCode wins over the stored value, including one assigned later;
         * e.g. resultCode "200" reads as 200 whatever was set. With no metadata, no such key, or a
         * non-numeric value, the backing field is returned.
         */
        @SerializedName("errorCode")
        var errorCode: Int = 0
            get() = try {
                metadata?.let {
                    it["resultCode"]?.toInt()
                } ?: field
            } catch (e: Exception) {
                field
            }

        @SerializedName("operatorType")
        internal var operatorType: String? = null

        @SerializedName("number", alternate = ["mobile"])
        internal var number: String? = null

        @SerializedName("expireTime")
        internal var expireTime: Long = 0L

        @SerializedName("metadata")
        private var metadata: HashMap<String, String>? = null

        @SerializedName("data")
        private var data: HashMap<String, Any>? = null

        internal var errorMessage: String? = null

        /**
         * Any operatorType other than "1", "2" or "3", including null, yields null.
         */
        val mobileOperator: MobileOperator?
            get() = when (operatorType) {
                "1" -> {
                    MobileOperator.CMCC
                }
                "2" -> {
                    MobileOperator.CUCC
                }
                "3" -> {
                    MobileOperator.CTCC
                }
                else -> {
                    null
                }
            }

        /**
         * Takes the first case that applies: errorMessage alone, then an empty resultMsg when
         * error_data is missing, then traceId left out when it is missing. Example: error_data "x"
         * and no traceId give "resultMsg=x&processId=" followed by processId.
         */
        internal val errorDetail: String
            get() {
                val error = metadata?.get("error_data")
                val traceId = metadata?.get("traceId")
                return when {
                    errorMessage != null -> {
                        "resultMsg=$errorMessage"
                    }
                    error == null -> {
                        "resultMsg=&processId=$processId"
                    }
                    traceId == null -> {
                        "resultMsg=$error&processId=$processId"
                    }
                    else -> {
                        "resultMsg=$error&traceId=$traceId&processId=$processId"
                    }
                }
            }

        val token: String?
            get() = data?.get("token")?.toString()
    }

    /**
     * Set by onOperatorSet; reading it before then throws UninitializedPropertyAccessException.
     */
    lateinit var mobileOperator: MobileOperator

    /**
     * Operator of the cached pre-login result; when it differs from mobileOperator,
     * prepareSecurityPhone discards the cache.
     */
    var lastOperator: MobileOperator? = null

    /**
     * Read and written under the class lock in prepareSecurityPhone, so GYManager.init is started
     * at most once while this stays true.
     */
    @JvmField
    var gyInitStarted = false

    @JvmField
    var gyInitialized = false

    /**
     * Compared with System.currentTimeMillis() to schedule expiry message 3.
     */
    var tokenExpireTime: Long = 0L

    /**
     * Start time of the current pre-login, or -1 when none. A value less than 10 seconds old makes
     * prepareSecurityPhone return at once.
     */
    var lastPreLoginTime: Long = -1L

    /**
     * Request id held while GYManager is not initialized and replayed by message 4; -1 means none.
     */
    var pendingRequestId = -1

    @JvmField
    val handler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                AccountSdkLog.logDebug("GTQuickLogin#handleMessage: " + msg.what)
                when (msg.what) {
                    // retry the pre-login
                    2 -> prepareSecurityPhone(
                        msg.obj as Context,
                        msg.arg1,
                        msg.arg2
                    )
                    // the pre-login result has expired
                    3 -> {
                        // While loginInProgress is true, the expired cache is kept.
                        if (NetworkStateReceiver.loginInProgress) {
                            return
                        }
                        // Emptying the cache stops a later prepareSecurityPhone from taking its
                        // early return for a valid cached result.
                        clearState()
                        AccountSdkUtils.preGetPhone(msg.obj as Context, 3)
                    }
                    // run the request that was waiting for GYManager initialization
                    4 -> {
                        if (!gyInitialized) {
                            return
                        }
                        val pendingRequestId = pendingRequestId
                        if (pendingRequestId == -1) {
                            return
                        }
                        // Resetting the debounce lets the replayed request through, even though
                        // the held-back call stamped lastPreLoginTime less than 10 seconds ago.
                        lastPreLoginTime = -1L
                        AccountSdkUtils.preGetPhone(msg.obj as Context, pendingRequestId)
                    }
                }
            }
        }

    /**
     * After this, startPrefetch takes the pre-login branch and prepareSecurityPhone no longer
     * returns early for a cached result.
     */
    override fun clearState() {
        prefetchTag = ""
        lastOperator = null
    }

    override fun startPrefetch(
        context: Context,
        callback: PrefetchCallback<AccessParams>,
        screenType: String,
        screenName: ScreenName
    ) {
        val tokenEventId: String
        val preLoginEventId: String
        val preLoginFailEventId: String
        // The two sets of event ids differ only by whether the screen is ScreenName.QUICK.
        if (screenName == ScreenName.QUICK) {
            tokenEventId = "C10A3L1S9"
            preLoginEventId = "C10A3L1S10"
            preLoginFailEventId = "C10A3L1S11"
        } else {
            tokenEventId = "C13A3L1S9"
            preLoginEventId = "C13A3L1S10"
            preLoginFailEventId = "C13A3L1S11"
        }

        // Read once; every report from both branches and their callbacks carries this value.
        val networkType = NetworkStateReceiver.getNetworkType(context)

        // A non-empty prefetchTag is not enough: GYManager must also report its pre-login result
        // as still valid before login is tried.
        if (!TextUtils.isEmpty(prefetchTag) && GYManager.getInstance().isPreLoginResultValid) {
            GYManager.getInstance()
                .login(8000, null, object : GyCallBack {
                    // On any login failure this reports it, drops the cached number so the next
                    // attempt starts with a pre-login, and tells the callback.
                    private fun handleResult(errorCode: Int, errorDetail: String?) {
                        reportToken(
                            screenType,
                            screenName,
                            false,
                            errorCode,
                            errorDetail,
                            mobileOperator,
                            networkType
                        )
                        clearState()
                        callback.onFailure(mobileOperator)
                        AccountStatistics.reportPreLoginStatistic(
                            tokenEventId, -1, errorCode,
                            MobileOperator.getStaticsOperatorName(mobileOperator), networkType, errorDetail
                        )
                    }

                    override fun onSuccess(gyResponse: GYResponse) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("GTQuickLogin#getToken() success. $gyResponse")
                        }
                        // An unparseable message gives a new response with errorCode -1, and an
                        // empty token sets -4 with a message; the errorCode getter can still
                        // return a metadata resultCode instead of these values.
                        val response =
                            JsonUtils.fromJson(gyResponse.msg, TokenResponse::class.java)?.apply {
                                if (token.isNullOrEmpty()) {
                                    errorMessage = "无效token"
                                    errorCode = -4
                                } else {
                                    errorCode = 0
                                }
                            } ?: TokenResponse() /* if result is null. give it a new*/ .apply {
                                errorCode = -1
                            }

                        // Only this path passes the token, gyuid and operator to
                        // callback.onSuccess.
                        if (response.errorCode == 0) {
                            reportToken(
                                screenType,
                                screenName,
                                true,
                                response.errorCode,
                                null,
                                mobileOperator,
                                networkType
                            )

                            callback.onSuccess(
                                mobileOperator,
                                AccessTokenParams(response.token!!, gyResponse.gyuid, mobileOperator)
                            )
                        } else {
                            handleResult(response.errorCode, "")
                        }
                    }

                    override fun onFailed(result: GYResponse?) {
                        if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                            AccountSdkLog.logDebug("GTQuickLogin#getToken() fail. $result")
                        }
                        val response = JsonUtils.fromJson(result?.msg, TokenResponse::class.java)

                        // Error code priority: the parsed errorCode (which prefers a metadata
                        // resultCode), then the GYResponse code, then -1 when there is no
                        // response.
                        val errorCode = response?.errorCode ?: (result?.code ?: -1)
                        handleResult(errorCode, result?.msg)
                    }
                })
        } else {
            GYManager.getInstance().ePreLogin(8000, object : GyCallBack {
                override fun onSuccess(response: GYResponse) {
                    // prefetchTag is passed as securityPhone, so a leftover cached number must
                    // match the new one, or code is -2.
                    val code = parsePreLoginResult(this@QuickLoginProvider, prefetchTag, response)
                    if (code == 0) {
                        reportNumber(
                            screenType,
                            screenName,
                            code == 0,
                            code,
                            null,
                            mobileOperator,
                            0,
                            networkType,
                            null
                        )
                        // parsePreLoginResult has just filled prefetchTag, so if GYManager reports
                        // the result valid, this second pass takes the login branch.
                        startPrefetch(context, callback, screenType, screenName)
                    } else {
                        reportNumber(
                            screenType,
                            screenName,
                            code == 0,
                            code,
                            response.msg,
                            mobileOperator,
                            0,
                            networkType,
                            null
                        )
                        AccountStatistics.reportPreLoginStatistic(
                            preLoginFailEventId, -1, 0,
                            MobileOperator.getStaticsOperatorName(mobileOperator), networkType, null
                        )
                        callback.onFailure(mobileOperator)
                    }
                }

                override fun onFailed(result: GYResponse?) {
                    val preLoginResult = JsonUtils.fromJson(result?.msg, TokenResponse::class.java)
                    // A null result gives -1; otherwise the failure message goes through
                    // parsePreLoginResult, so an unparseable message gives -1 and an unknown
                    // operator -3.
                    val code = if (result == null) -1
                    else parsePreLoginResult(this@QuickLoginProvider, prefetchTag, result)
                    reportNumber(
                        screenType,
                        screenName, false, code,
                        preLoginResult?.errorDetail ?: result?.msg,
                        mobileOperator,
                        0,
                        networkType,
                        null
                    )
                    callback.onFailure(mobileOperator)
                }
            })
            // Sent right after ePreLogin is called, before either of its callbacks has run.
            AccountStatistics.reportPreLoginStatistic(
                preLoginEventId, -1, 0,
                MobileOperator.getStaticsOperatorName(mobileOperator), networkType, null
            )

        }
    }

    override fun handleError(
        context: Context,
        requestId: Int
    ) {
        // Starts a fresh attempt at retry count 0, so up to two delayed retries can follow a
        // failure.
        prepareSecurityPhone(context, requestId, 0)
    }

    override fun onOperatorSet(operator: MobileOperator) {
        mobileOperator = operator
    }

    fun prepareSecurityPhone(
        context: Context,
        requestId: Int,
        handledRetryCount: Int
    ) {
        AccountSdkLog.logInfo("preGetPhone prepareToGetSecurityPhone...")

        // Debounce: e.g. a call 4000 ms after the last start returns with nothing done, while a
        // start 10000 ms or more ago, or -1, lets it proceed.
        if (System.currentTimeMillis() - lastPreLoginTime < 10 * 1000) {
            AccountSdkLog.logDebug("GTQuickLogin#prepareToGetSecurityPhone() repeat request...")
            return
        }

        // Stamped before initialization, so repeated calls are also dropped while init is pending.
        lastPreLoginTime = System.currentTimeMillis()

        val networkType = NetworkStateReceiver.getNetworkType(context)

        // The class lock together with gyInitStarted makes concurrent callers start GYManager.init
        // only once.
        synchronized(QuickLoginProvider::class.java) {
            if (!gyInitialized) {

                AccountSdkLog.logDebug("GTQuickLogin#initGYManager: $gyInitialized")

                if (!gyInitStarted) {
                    gyInitStarted = true

                    val gtAppId =
                        DeviceInfo.getMetaDataValue(context, "GETUI_APPID")

                    if (TextUtils.isEmpty(gtAppId)) {
                        AccountSdkLog.logDebug("GTQuickLogin#failed to getGyAppId ")
                        // Clearing the flag lets a later call try init again once the app id
                        // meta-data is present.
                        gyInitStarted = false
                    } else {
                        GYManager.getInstance().setDebug(AccountSession.session.environment == 1)
                        GYManager.getInstance()
                            .init(context, QuickLoginCallback(this, context))
                        GYManager.getInstance().setChannel(AccountSession.getAppKey())
                    }
                }
            }
        }
        // Only the latest waiting requestId is kept; message 4 replays it once gyInitialized is
        // true.
        if (!gyInitialized) {
            pendingRequestId = requestId
            AccountSdkLog.logDebug("GTQuickLogin#initGYManager() repeat request...")
            return
        }

        // A cached result for another operator is discarded. With the same operator, a still-valid
        // cache means there is nothing to do, and lastPreLoginTime stays set, so calls in the next
        // 10 seconds are dropped too.
        if (lastOperator != mobileOperator) {
            if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logDebug("GTQuickLogin#prepareToGetSecurityPhone() clearSecurityPhone")
            }
            clearState()
        } else {
            if (!TextUtils.isEmpty(prefetchTag) && GYManager.getInstance().isPreLoginResultValid) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("GTQuickLogin#prepareToGetSecurityPhone() refused! <securityPhone is not null>")
                }
                return
            }
        }

        GYManager.getInstance().ePreLogin(8000, object : GyCallBack {
            override fun onSuccess(response: GYResponse) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("GTQuickLogin#prepareToGetSecurityPhone() success. $response")
                }
                // Clears the debounce as soon as a result arrives.
                lastPreLoginTime = -1L
                val code = parsePreLoginResult(this@QuickLoginProvider, prefetchTag, response)
                if (code == 0) {
                    // tokenExpireTime is treated as an epoch-millisecond time: e.g. an expiry
                    // 120000 ms from now posts message 3 in 120 seconds, and an expiry already
                    // past schedules nothing.
                    val delay = tokenExpireTime - System.currentTimeMillis()
                    if (delay > 0) {
                        handler.sendMessageDelayed(
                            handler
                                .obtainMessage()
                                .also {
                                    it.what = 3
                                    it.obj = context
                                },
                            delay
                        )
                    }

                    // The attempt number reported is handledRetryCount + 1, so the first try
                    // reports 1.
                    reportNumber(
                        null,
                        null,
                        true,
                        code,
                        null,
                        mobileOperator,
                        handledRetryCount + 1,
                        networkType,
                        requestId
                    )
                    AccountStatistics.reportPreLoginStatistic(
                        "C10A3L1S6", requestId, 0,
                        MobileOperator.getStaticsOperatorName(mobileOperator),
                        networkType, null
                    )
                } else {
                    // a retry count of 2 means no further retry is posted
                    handleFailure(
                        code,
                        "resultMsg=" + "handle pre data fail " + response,
                        2
                    )
                }
            }

            override fun onFailed(result: GYResponse?) {
                if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("GTQuickLogin#prepareToGetSecurityPhone() failed. $result")
                }
                val response = JsonUtils.fromJson(result?.msg, TokenResponse::class.java)
                val errorCode = response?.errorCode ?: (result?.code ?: -1)
                // Takes the operator from the failure message, or null when it is missing or
                // unparseable; the next call with mobileOperator set then discards the cache.
                lastOperator = response?.mobileOperator
                // Passes handledRetryCount, so failures here can be retried, unlike a parse
                // failure in onSuccess.
                handleFailure(errorCode, response?.errorDetail ?: result?.msg, handledRetryCount)
            }

            private fun handleFailure(
                errorCode: Int,
                errorDetail: String?,
                retryCount: Int
            ) {
                // Reports attempt number retryCount + 1 and clears the debounce so a retry is not
                // dropped.
                reportNumber(
                    null,
                    null,
                    false,
                    errorCode,
                    errorDetail,
                    mobileOperator,
                    retryCount + 1,
                    networkType,
                    requestId
                )
                lastPreLoginTime = -1L
                // Trace: a first call with 0 fails and posts message 2 with arg2 1 after 8000 ms.
                // That attempt fails and posts arg2 2. The third failure has retryCount 2, so no
                // retry is posted and retryOnNetworkChange is set, which lets NetworkStateReceiver
                // request a prefetch on a later return to the foreground.
                if (retryCount < 2) {
                    if (AccountSdkLog.getDebugLevel() != AccountSdkLog.DebugLevel.NONE) {
                        AccountSdkLog.logDebug("GTQuickLogin#postRetryMessage")
                    }

                    handler.sendMessageDelayed(
                        handler
                            .obtainMessage()
                            .also {
                                it.obj = context
                                it.what = 2
                                it.arg1 = requestId
                                it.arg2 = retryCount + 1
                            },
                        8000L
                    )
                } else {
                    NetworkStateReceiver.retryOnNetworkChange = true
                    AccountStatistics.reportPreLoginStatistic(
                        "C10A3L1S8", requestId, errorCode,
                        MobileOperator.getStaticsOperatorName(mobileOperator), networkType, errorDetail
                    )
                }

                // Sent for every failure, whether or not a retry was posted.
                AccountStatistics.reportPreLoginStatistic(
                    "C10A3L1S7", requestId, errorCode,
                    MobileOperator.getStaticsOperatorName(mobileOperator), networkType, errorDetail
                )
            }
        })
    }
}
