package app.subscribe.flow;

import com.renvozo.mtsubown.flow.ProgressCheckHandler;

import kotlin.jvm.internal.Intrinsics;

import request.chain.SubFlow;

/**
 * Shows the loading dialog first, then launches the progress check for this request.
 */
public final class ProgressCheckStep implements SubFlow<SubscribeRequest> {

  public void handle(SubscribeRequest request) {
    Intrinsics.checkNotNullParameter(request, "request");
    request.showLoading();
    new ProgressCheckHandler().process(request);
  }


}
