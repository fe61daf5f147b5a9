/*
 * Adapts OkHttp's asynchronous Callback to a suspended coroutine: a response resumes the
 * continuation with that response, and a network failure resumes it with the IOException wrapped
 * by CoroutineLauncher.createFailure.
 */
package app.webview.upload;

import java.io.IOException;

import kotlin.Result;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CancellableContinuation;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.webview.CoroutineLauncher;

public final class ContinuationCallback implements Callback {
    public final CancellableContinuation<Response> continuation;

    public ContinuationCallback(CancellableContinuation<? super Response> continuation) {
        // The wildcard type is narrowed so resumeWith can take a Response.
        this.continuation = (CancellableContinuation<Response>) continuation;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        this.continuation.resumeWith(response);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(e, "e");
        this.continuation.resumeWith(CoroutineLauncher.createFailure(e));
    }
}
