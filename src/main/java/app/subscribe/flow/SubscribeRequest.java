/*
 * Holds the state of one subscribe or pay request as it moves through a RequestChain of SubFlow
 * steps: the request body, the activity by weak reference, the pay platform and the result
 * callbacks. cleanup drops the front step and runs the next one; onSubscribeSuccess drops the
 * front step and reports success; onSubscribeError reports the error. Loading-dialog show and hide
 * run on the activity's UI thread and are skipped once the activity is gone. Errors go to
 * subscribeCallback or payCallback depending on isSubscriptionFlow, and errors whose code is in
 * ignoredErrorCodes clear both callbacks.
 */
package app.subscribe.flow;


import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.config.MTSubConstants;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import androidx.fragment.app.FragmentActivity;

import app.data.model.ErrorData;
import app.data.model.PayInfoData;
import app.data.model.ProgressCheckData;
import app.data.model.TransactionCreateReqData;

import kotlin.collections.CollectionsKt;

import kotlin.jvm.internal.Intrinsics;

import app.log.core.android.Logger;

import request.chain.RequestChain;
import request.chain.SubFlow;

public final class SubscribeRequest {

  /**
   * A weak reference, so this request does not keep the activity alive.
   */
  public final WeakReference<FragmentActivity> activityRef;
  public final TransactionCreateReqData request;
  public MTSubConstants.OwnPayPlatform ownPayPlatform;
  public Map<String, String> staticsParams;
  /**
   * Starts at 5000.
   */
  public int timeoutMs;
  public int pageMode;
  /**
   * Set to the transaction id by OrderCallback.
   */
  public String requestId;
  /**
   * Set to the transaction type by OrderCallback.
   */
  public Integer statusCode;

  /**
   * The first entry in subFlows is the step currently running.
   */
  public RequestChain<SubscribeRequest> stepChain;
  public MTSub.RequestCallback<ProgressCheckData> subscribeCallback;
  public MTSub.RequestCallback<PayInfoData> payCallback;
  public MTSub.PayDialogCallback loadingCallback;
  /**
   * True by default, which sends errors to subscribeCallback.
   */
  public boolean isSubscriptionFlow;
  /**
   * String codes compared by equals against ErrorData.getErrorCode.
   */
  public LinkedList<String> ignoredErrorCodes;

  /**
   * Advances the chain; example: with [A, B, C] and A running, A is removed and B.handle(this)
   * runs. If the removed step was the last one, first() on the empty list throws
   * NoSuchElementException, and an empty list already throws at removeFirst.
   */
  public final void cleanup() {
    RequestChain<SubscribeRequest> requestChain = stepChain;
    if (requestChain != null) {
      List<SubFlow<SubscribeRequest>> subFlowList = requestChain.subFlows;
      if (subFlowList != null) {
        SubFlow<SubscribeRequest> subFlow =
            CollectionsKt.removeFirst(subFlowList);
      }
    }
    RequestChain<SubscribeRequest> requestBase = this.stepChain;
    if (requestBase != null) {
      CollectionsKt.first(requestBase.subFlows)
          .handle(this);
    }
  }

  /**
   * Drops the front step without starting another, so the chain ends here.
   */
  public final void onSubscribeSuccess(PayInfoData data) {
    Intrinsics.checkNotNullParameter(data, "data");
    RequestChain<SubscribeRequest> requestChain = this.stepChain;
    if (requestChain != null) {
      List<SubFlow<SubscribeRequest>> subFlowList = requestChain.subFlows;
      if (subFlowList != null) {
        SubFlow<SubscribeRequest> subFlow =
            CollectionsKt.removeFirst(subFlowList);
      }
    }
    hideLoading();
    // Success always goes to payCallback, whatever isSubscriptionFlow says, and is delivered once
    // because the callback is cleared afterwards.
    MTSub.RequestCallback<PayInfoData> requestCallback = this.payCallback;
    if (requestCallback != null) {
      requestCallback.onSuccess(data);
    }
    this.payCallback = null;
  }

  public final void hideLoading() {
    Logger.debug("hideRequestLoading");
    // With the activity already collected nothing is posted and the dialog callback is never told.
    FragmentActivity activity = this.activityRef.get();
    if (activity != null) {
      Runnable runnable = new Runnable() {

        public final void run() {
          // loadingCallback is read when the runnable runs on the UI thread, not when it is
          // posted.
          MTSub.PayDialogCallback payDialogCallback = loadingCallback;
          if (payDialogCallback != null) {
            FragmentActivity current = activityRef.get();
            Intrinsics.checkNotNull(current);
            Intrinsics.checkNotNullExpressionValue(current, "activity.get()!!");
            payDialogCallback.onDismiss(current);
          }
        }
      };
      activity.runOnUiThread(runnable);
    }
  }

  public final void onSubscribeError(ErrorData errorData) {
    Intrinsics.checkNotNullParameter(errorData, "errorData");
    // The dialog is hidden before any callback hears about the error.
    hideLoading();
    MTSub.RequestCallback requestCallback;
    if (isSubscriptionFlow) {
      requestCallback = subscribeCallback;
      if (requestCallback != null) {
        requestCallback.onFailure(errorData);
      }
    } else {
      requestCallback = payCallback;
      if (requestCallback != null) {
        requestCallback.onFailure(errorData);
      }
    }
    // Example: "30006" clears both callbacks so no later result is delivered, while "10000" keeps
    // them.
    if (ignoredErrorCodes.contains(errorData.getErrorCode())) {
      subscribeCallback = null;
      payCallback = null;
    }
  }

  public final void showLoading() {
    Logger.debug("showRequestLoading");

    // Mirrors hideLoading, but calls onShow instead of onDismiss.
    FragmentActivity activity = this.activityRef.get();
    if (activity != null) {
      Runnable runnable = new Runnable() {

        public final void run() {
          MTSub.PayDialogCallback payDialogCallback = loadingCallback;
          if (payDialogCallback != null) {
            FragmentActivity current = activityRef.get();
            Intrinsics.checkNotNull(current);
            Intrinsics.checkNotNullExpressionValue(current, "activity.get()!!");
            payDialogCallback.onShow(current);
          }
        }
      };
      activity.runOnUiThread(runnable);
    }
  }

  public SubscribeRequest(WeakReference<FragmentActivity> weakReference,
      TransactionCreateReqData transactionCreateReqData,
      long timeoutMs,
      MTSubConstants.OwnPayPlatform ownPayPlatform,
      Map<String, String> map) {
    // ownPayPlatform is not checked and may be null.
    Intrinsics.checkNotNullParameter(weakReference, "activity");
    Intrinsics.checkNotNullParameter(transactionCreateReqData, "request");
    Intrinsics.checkNotNullParameter(map, "staticsParams");
    this.activityRef = weakReference;
    this.request = transactionCreateReqData;
    this.ownPayPlatform = ownPayPlatform;
    this.staticsParams = map;
    this.isSubscriptionFlow = true;
    this.timeoutMs = 5000;
    // The numeric codes are turned into the strings "103", "22", "40", "41" and "50" so they can
    // match string error codes; the list is a LinkedList so it can be changed per request.
    this.ignoredErrorCodes = new LinkedList(CollectionsKt.listOf(new String[]{"30006", "30007", "30008", "30009", "20009", "30005", "30003", "30907", String.valueOf(103), String.valueOf(22), String.valueOf(40), String.valueOf(41), String.valueOf(50)}));
  }
}
