/*
 * Handles the result of creating a transaction. Failure goes to the request's onSubscribeError.
 * Success registers the PayHandler on the default EventBus, records the transaction id and type on
 * the handler's request, posts a mtsub_pay_start analytics event and then starts payment. Types 1,
 * 3 and 4 start a plain PAY, type 2 picks SUBSCRIBE or PAY_SUBSCRIBE from the response's pay mode,
 * and any other type stops after the event. Payment starts only while the activity in the
 * request's weak reference is still alive.
 */
package app.subscribe.flow;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.library.mtsub.core.config.MTSubConstants;
import com.renvozo.mtsubown.flow.PayHandler;
import com.renvozo.pay.IAPConstans;

import java.util.HashMap;
import java.util.Objects;

import app.data.model.ErrorData;
import app.data.model.TransactionCreateData;
import app.log.Analytics;

import androidx.fragment.app.FragmentActivity;

import kotlin.jvm.internal.Intrinsics;

public final class OrderCallback implements MTSub.RequestCallback<TransactionCreateData> {

  /**
   * Performs the payment and receives EventBus events once registered.
   */
  public final PayHandler payHandler;
  /**
   * Supplies the activity and pay platform, and receives failures.
   */
  public final SubscribeRequest request;

  public void onFailure(ErrorData errorData) {
    Intrinsics.checkNotNullParameter(errorData, "error");
    request.onSubscribeError(errorData);
  }

  public void onSuccess(TransactionCreateData requestBody) {
    Intrinsics.checkNotNullParameter(requestBody, "requestBody");
    // EventBus throws when one subscriber is registered twice, so registration happens only if it
    // is missing.
    if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(payHandler)) {
      org.greenrobot.eventbus.EventBus.getDefault().register(payHandler);
    }
    // The id and type go to the handler's request, which may be null; each write is guarded
    // separately.
    SubscribeRequest subscribeRequest = payHandler.request;
    if (subscribeRequest != null) {
      subscribeRequest.requestId = requestBody.getTransactionId();
    }
    SubscribeRequest subscribeRequest2 = payHandler.request;
    if (subscribeRequest2 != null) {
      subscribeRequest2.statusCode = requestBody.getTransactionType();
    }
    Analytics analytics = Analytics.INSTANCE;
    String transactionId = requestBody.getTransactionId();
    String orderType = String.valueOf(requestBody.getTransactionType());
    Intrinsics.checkNotNullParameter(transactionId, "orderId");
    Intrinsics.checkNotNullParameter(orderType, "orderType");
    // Event parameters are orderId and order_type, both as strings.
    HashMap map = new HashMap();
    map.put("orderId", transactionId);
    map.put("order_type", orderType);
    analytics.postEvent("mtsub_pay_start", 3, map);
    int transactionType = requestBody.getTransactionType();
    // Types 1, 3 and 4 all start a one-time PAY.
    if (transactionType == 1 || transactionType == 3 || transactionType == 4) {
      FragmentActivity fragmentActivity = request.activityRef.get();
      // If the activity is gone no payment starts and no error is reported.
      if (fragmentActivity != null) {
        Intrinsics.checkNotNullExpressionValue(fragmentActivity, "it");
        payHandler.startPay(fragmentActivity,
            requestBody.getFinancialContent(), IAPConstans.PayMode.PAY,
            request.ownPayPlatform);
      }
    } else if (transactionType == 2) {
      FragmentActivity fragmentActivity2 = request.activityRef.get();
      if (fragmentActivity2 != null) {
        Intrinsics.checkNotNullExpressionValue(fragmentActivity2, "it");
        MTSubConstants.OwnPayPlatform platform = request.ownPayPlatform;
        Objects.requireNonNull(payHandler);
        Intrinsics.checkNotNullParameter(requestBody, "requestBody");
        Intrinsics.checkNotNullParameter(fragmentActivity2, "activity");
        // Pay mode 1 starts PAY_SUBSCRIBE, 2 starts SUBSCRIBE, and any other mode returns without
        // paying or reporting.
        int payMode = requestBody.getPayMode();
        if (payMode != 1) {
          if (payMode != 2) {
            return;
          }
          payHandler.startPay(fragmentActivity2,
              requestBody.getFinancialContent(), IAPConstans.PayMode.SUBSCRIBE,
              platform);
        } else {
          payHandler.startPay(fragmentActivity2,
              requestBody.getFinancialContent(), IAPConstans.PayMode.PAY_SUBSCRIBE,
              platform);
        }
      }
    }
  }

  /**
   * Always false, so this callback never reports itself as cancelled.
   */
  public boolean isCancelled() {
    return false;
  }

  public OrderCallback(PayHandler payHandler, SubscribeRequest subscribeRequest) {

    this.payHandler = payHandler;
    this.request = subscribeRequest;
  }
}
