/*
 * Step of a SubFlow chain that writes device info as a JSON string into the request's TransferData
 * and posts it. The reply goes to SubscribeRequestCallback, which stores the transfer id on
 * success and advances the chain in both outcomes.
 */
package app.subscribe.flow;

import com.renvozo.library.mtsub.core.api.SubRequest;

import org.json.JSONObject;

import app.config.AppConfig;
import app.data.model.TransactionCreateReqData;
import app.data.model.TransferData;
import app.data.model.TransferIdData;
import app.network.request.TransferDataRequest;
import app.util3.DeviceUtils;

import kotlin.jvm.internal.Intrinsics;

import request.chain.SubFlow;

public final class SubmitOrderStep implements SubFlow<SubscribeRequest> {

  public void handle(SubscribeRequest request) {
    try {
      Intrinsics.checkNotNullParameter(request, "request");
      // is_sandbox is stored as a string, device_type as the number 1, and oper_system from
      // DeviceUtils.
      JSONObject deviceInfo = new JSONObject();
      deviceInfo.put("is_sandbox", String.valueOf(SubRequest.sandboxFlag));
      deviceInfo.put("device_type", 1);
      deviceInfo.put("oper_system", DeviceUtils
          .getDeviceType(AppConfig.appContext));
      // Without TransferData a new one is made with the JSON as base data and two empty strings;
      // otherwise only its base data is replaced and its other fields are kept.
      if (request.request.getTransferData() == null) {
        TransactionCreateReqData transactionCreateReqData = request.request;
        String baseData = deviceInfo.toString();
        Intrinsics.checkNotNullExpressionValue(baseData, "jsonObject.toString()");
        transactionCreateReqData.setTransferData(new TransferData(baseData, "", ""));
      } else {
        TransferData transferData = request.request.getTransferData();
        if (transferData != null) {
          String baseData = deviceInfo.toString();
          Intrinsics.checkNotNullExpressionValue(baseData, "jsonObject.toString()");
          transferData.setBaseData(baseData);
        }
      }
      TransferData transferData2 = request.request.getTransferData();
      Intrinsics.checkNotNull(transferData2);
      // The posted object is the request's own TransferData, so the base data set above is what
      // gets sent.
      new TransferDataRequest(transferData2).doPost(
          new SubscribeRequestCallback(request),
          TransferIdData.class);
    } catch (Throwable thrown) {
      // rethrow never returns; the outer throw only satisfies the compiler's flow check.
      throw rethrow(thrown);
    }
  }

  // 原样抛出受检异常（如JSONException），不做包装
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is erased at runtime, so it cannot fail and the checked exception passes
    // without being declared.
    throw (T) thrown;
  }
}
