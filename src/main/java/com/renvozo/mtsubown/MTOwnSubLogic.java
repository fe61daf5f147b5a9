/*
 * Runs purchases and subscriptions as a chain of steps and sets up the pay environment those steps
 * depend on. `init` maps the API environment to a pay environment number, picks the host and the
 * logging setting, and writes them into static fields of other classes, so it has to run before
 * any request. `startPay` and `createOrder` both wrap their arguments in a `SubscribeRequest` and
 * hand it to `startFlow`. `startFlow` builds the chain submit order, then pay, then a progress
 * check for subscriptions only, and starts it at the first step. The dialog callback stored by
 * `setLoginCallback` becomes the loading callback of every later flow.
 */
package com.renvozo.mtsubown;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.MTSubAppOptions;
import com.renvozo.library.mtsub.core.config.MTSubConstants;
import com.renvozo.mtsubown.flow.PayHandler;

import java.lang.ref.WeakReference;
import java.util.Map;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import app.subscribe.flow.LoadingCallbackAdapter;
import app.subscribe.flow.ProgressCheckStep;
import app.subscribe.flow.SubmitOrderStep;
import app.subscribe.flow.SubscribeRequest;
import pay.analytics.PayAnalytics;
import app.sdk.pay.core.channel.ChannelManager;
import app.network.call.CallExecutor;
import pay.sdk.support.Logger2;
import pay.sdk.support.PayEventSender;
import app.pay.PayHandler2;
import app.network.request.ProductsGroupRequest;
import app.network.request.RightsListRequest;
import request.chain.RequestChain;
import request.chain.SubFlow;
import app.data.model.CommonData;
import app.data.model.EntranceProductByBizCodeReqData;
import app.data.model.GetTransactionIdReqData;
import app.data.model.PayInfoData;
import app.data.model.ProductListsData;
import app.data.model.ProgressCheckData;
import app.data.model.RightsListData;
import app.data.model.RightsListReqData;
import app.data.model.TransactionCreateReqData;
import com.renvozo.account.util.CommonUtils;

import org.jetbrains.annotations.NotNull;

public final class MTOwnSubLogic implements PayHandler2 {

    /**
     * Set by `setLoginCallback` and copied into each request by `startFlow`; stays null if it was
     * never set.
     */
    public MTSub.PayDialogCallback payDialogCallback;

    @Override
    public void release() {
        // Only sends an event code; no field or static setting is cleared.
        PayEventSender.sendEventCode259();
    }

    @Override
    public void init(@NotNull Context context,
            @NotNull MTSubAppOptions.ApiEnvironment apiEnvironment) {
        int payEnv;
        // Maps the enum ordinal to a pay environment: 0→1, 1→2, 2→0, 3→4. For example, ordinal 2
        // gives `payEnv` 0, so `debug` is false and the online host is used.
        switch (apiEnvironment.ordinal()) {
            case 0:
                payEnv = 1;
                break;
            case 1:
                payEnv = 2;
                break;
            case 2:
                payEnv = 0;
                break;
            case 3:
                payEnv = 4;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Logging is on for every environment except 0; case 1 below sets `debug` to true, which
        // it already is.
        boolean debug = payEnv != 0;
        Context applicationContext = context.getApplicationContext();
        // On success `context` becomes the application context; otherwise null is what gets stored
        // in `CommonUtils.context`.
        if (null != applicationContext) {
            context = applicationContext.getApplicationContext();
        } else {
            Logger2.warn("unknown enter context: " + applicationContext);
            context = null;
        }
        // `payEnv` is always 0, 1, 2 or 4 here, so one of the cases below always replaces this
        // starting value.
        String apiHost = "https://online.host.example/";
        switch (payEnv) {
            case 0:
                apiHost = "https://online.host.example/";
                break;
            case 1:
                debug = true;
                apiHost = "http://staging2.host.example/";
                break;
            case 2:
                apiHost = "https://test.host.example/";
                break;
            case 4:
                apiHost = "http://staging1.host.example";
                break;
        }
        // These are process-wide static settings, so a second `init` replaces them for every user.
        CommonUtils.context = context;
        CallExecutor.baseUrl = apiHost;
        Logger2.enabled = debug;
        // Drops any channel listener left over from earlier use.
        ChannelManager.getInstance().channelListener = null;
        PayAnalytics.payEnv = payEnv;
    }

    /**
     * 发起购买
     *
     * @param activity       容器
     * @param uid            用户ID
     * @param request        请求参数
     * @param callback       回调结果
     * @param ownPayPlatform 支付平台
     * @param staticsParams  统计参数
     */
    @Override
    public void startPay(@NotNull FragmentActivity activity, long uid,
            @NotNull TransactionCreateReqData request,
            @NotNull MTSub.RequestCallback<PayInfoData> callback,
            MTSubConstants.OwnPayPlatform ownPayPlatform,
            @NotNull Map<String, String> staticsParams) {
        // The activity is held weakly, so a running flow does not keep it alive.
        SubscribeRequest payContext = new SubscribeRequest(new WeakReference<>(activity), request,
                uid, ownPayPlatform, staticsParams);
        // In this pay-only flow the result goes to `payCallback`.
        payContext.payCallback = callback;
        // startPay and createOrder share one flow. Only createOrder sets isSubscriptionFlow, which
        // adds the progress-check step and reports through subscribeCallback rather than payCallback.
        payContext.isSubscriptionFlow = false;
        startFlow(payContext);
    }

    @Override
    public void createOrder(@NotNull FragmentActivity activity, long uid,
            @NotNull TransactionCreateReqData request, int pageMode,
            @NotNull MTSub.RequestCallback<ProgressCheckData> callback,
            MTSubConstants.OwnPayPlatform ownPayPlatform,
            @NotNull Map<String, String> staticsParams) {
        SubscribeRequest payContext = new SubscribeRequest(new WeakReference<>(activity), request,
                uid, ownPayPlatform, staticsParams);
        payContext.subscribeCallback = callback;
        payContext.isSubscriptionFlow = true;
        // `pageMode` is set only on the subscription path.
        payContext.pageMode = pageMode;
        startFlow(payContext);
    }

    /**
     * Every request gets the submit and pay steps; the progress check is added only when
     * `isSubscriptionFlow` is true. The shared `ChannelManager` callback is replaced on every
     * call, so a flow started while another is running takes it over.
     */
    public final void startFlow(SubscribeRequest data) {
        data.loadingCallback = payDialogCallback;
        RequestChain<SubscribeRequest> flowChain = new RequestChain<>();
        flowChain.addSubFlow(new SubmitOrderStep());
        flowChain.addSubFlow(new PayHandler());
        if (data.isSubscriptionFlow) {
            flowChain.addSubFlow(new ProgressCheckStep());
        }
        LoadingCallbackAdapter channelCallback = new LoadingCallbackAdapter(data);
        ChannelManager.getInstance().payCallback = channelCallback;
        // Loading is shown and the chain is attached to the request before the first step runs.
        // `first` would throw on an empty list, but at least two steps are always added.
        data.showLoading();
        data.stepChain = flowChain;
        // 从链首环节开始处理
        CollectionsKt.first(flowChain.subFlows).handle(data);
    }

    @Override
    public void fetchRightsList(@NotNull RightsListReqData request,
            @NotNull MTSub.RequestCallback<RightsListData> callback) {
        // Sends a GET request with the default channel and delivers the result to `callback` as a
        // `RightsListData`.
        new RightsListRequest(request, MTSubAppOptions.Channel.DEFAULT)
                .doGet(callback, RightsListData.class);
    }

    @Override
    public void fetchProductDetail(@NotNull String orderId,
            @NotNull MTSub.RequestCallback<CommonData> callback) {
    }

    @Override
    public void setUid(long uid) {
    }

    @Override
    public void setLoginCallback(
            @NotNull MTSub.PayDialogCallback payDialogCallback) {
        this.payDialogCallback = payDialogCallback;
    }

    @Override
    public void fetchBanner(@NotNull EntranceProductByBizCodeReqData request,
            @NotNull MTSub.RequestCallback<ProductListsData> callback) {
        // Sends a GET request with the default channel and delivers the product lists to
        // `callback` as a `ProductListsData`.
        new ProductsGroupRequest(request, MTSubAppOptions.Channel.DEFAULT).doGet(callback,
                ProductListsData.class);
    }

    @Override
    public void fetchProductGroup(@NotNull GetTransactionIdReqData reqData,
            @NotNull MTSub.RequestCallback<CommonData> callback) {
    }

    @Override
    public boolean isInstalled(@NotNull Context context, @NotNull String skuId) {
        // Returns false for every context and SKU.
        return false;
    }

    @Override
    public void fetchAccountToken(long uid, @NotNull MTSub.RequestCallback<String> callback) {
    }
}
