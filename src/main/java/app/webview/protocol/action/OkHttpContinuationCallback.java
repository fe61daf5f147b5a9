/*
 * Bridges an OkHttp asynchronous call to a suspended coroutine. The response resumes the
 * continuation with a success, and an IOException resumes it with a failure value.
 */
package app.webview.protocol.action;

import java.io.IOException;

import kotlin.Result;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CancellableContinuation;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import app.webview.CoroutineLauncher;

public final class OkHttpContinuationCallback implements Callback {
    public final CancellableContinuation<Response> continuation;

    public OkHttpContinuationCallback(CancellableContinuation<? super Response> cancellableContinuation) {
        // Unchecked cast from the contravariant type, so the caller must be waiting for a
        // Response.
        this.continuation = (CancellableContinuation<Response>) cancellableContinuation;
    }

    @Override
    public void onResponse(Call call, Response response) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(response, "response");
        // The Response is passed as the resume value, so the awaiting coroutine receives it
        // directly.
        this.continuation.resumeWith(response);
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        Intrinsics.checkNotNullParameter(call, "call");
        Intrinsics.checkNotNullParameter(exception, "e");
        // The coroutine resumes with the value createFailure builds from the exception, the
        // failure counterpart of the success path above.
        this.continuation.resumeWith(CoroutineLauncher.createFailure(exception));
    }
}
