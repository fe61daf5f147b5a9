/*
 * Receives the result of posting transfer data for a SubscribeRequest and advances its step chain
 * in both cases: success first stores the returned transfer id on the request body, while failure
 * moves on without one. isCancelled always returns false.
 */
package app.subscribe.flow;

import com.renvozo.library.mtsub.MTSub;

import app.data.model.ErrorData;
import app.data.model.TransferIdData;

import kotlin.jvm.internal.Intrinsics;

public final class SubscribeRequestCallback implements
    MTSub.RequestCallback<TransferIdData> {

  public final SubscribeRequest request;

  public void onFailure(ErrorData errorData) {
    Intrinsics.checkNotNullParameter(errorData, "error");
    this.request.cleanup();
  }

  public void onSuccess(TransferIdData requestBody) {
    Intrinsics.checkNotNullParameter(requestBody, "requestBody");

    // The id is stored before cleanup so the next step already sees it.
    this.request.request.setTransferId(requestBody.getTransferId());
    request.cleanup();
  }

  public boolean isCancelled() {
    return false;
  }

  public SubscribeRequestCallback(SubscribeRequest subscribeRequest) {

    this.request = subscribeRequest;
  }
}
