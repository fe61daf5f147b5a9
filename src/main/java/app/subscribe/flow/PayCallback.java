/*
 * Turns a progress-check response into the final outcome on the PayHandler's current request: pay
 * status 1 reports success with the transaction id, and any other status or a failed call reports
 * an error. When the handler has no request, nothing is reported.
 */
package app.subscribe.flow;

import com.renvozo.library.mtsub.MTSub;
import com.renvozo.mtsubown.flow.PayHandler;

import app.data.model.ErrorData;
import app.data.model.PayInfoData;
import app.data.model.ProgressCheckData;

import kotlin.jvm.internal.Intrinsics;

public final class PayCallback implements MTSub.RequestCallback<ProgressCheckData> {

  public final PayHandler handler;

  public void onFailure(ErrorData errorData) {
    Intrinsics.checkNotNullParameter(errorData, "error");
    // With no request on the handler the failure is dropped.
    SubscribeRequest subscribeRequest = handler.request;
    if (subscribeRequest != null) {
      subscribeRequest.onSubscribeError(errorData);
    }
  }


  public void onSuccess(ProgressCheckData requestBody) {
    Intrinsics.checkNotNullParameter(requestBody, "requestBody");
    // Only status 1 counts as success; every other value becomes an error.
    if (requestBody.getPayStatus() == 1) {
      PayInfoData bean =
          new PayInfoData(String.valueOf(requestBody.getTransactionId()),
              "订阅成功", "");
      SubscribeRequest subscribeRequest = handler.request;
      if (subscribeRequest != null) {
        subscribeRequest.onSubscribeSuccess(bean);
      }
    } else {
      // Code "10000" is not in ignoredErrorCodes, so the request keeps its callbacks after this
      // error.
      ErrorData error = new ErrorData("10000", "查询订阅失败");
      SubscribeRequest subscribeRequest2 = handler.request;
      if (subscribeRequest2 != null) {
        subscribeRequest2.onSubscribeError(error);
      }
    }
  }

  /**
   * Always false, so this callback is never treated as cancelled.
   */
  public boolean isCancelled() {
    return false;
  }

  public PayCallback(PayHandler payHandler) {

    this.handler = payHandler;
  }
}
