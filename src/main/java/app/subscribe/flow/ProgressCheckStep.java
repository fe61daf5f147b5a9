package app.subscribe.flow;

import com.renvozo.mtsubown.flow.ProgressCheckHandler$process$1;

import app.coroutine.CoroutineScopes;
import app.webview.CoroutineLauncher;

import m.p.b.Intrinsics;

import request.chain.SubFlow;

/**
 * Shows the loading dialog first, then launches the progress check for this request on the shared
 * scope.
 */
public final class ProgressCheckStep implements SubFlow<SubscribeRequest> {

  public void handle(SubscribeRequest request) {
    Intrinsics.e(request, "request");
    request.showLoading();
    CoroutineLauncher.launch(CoroutineScopes.scope, null, null,
        new ProgressCheckHandler$process$1(request, null), 3, null);
  }


}
