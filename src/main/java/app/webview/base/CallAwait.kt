package app.webview.base

import app.webview.upload.ContinuationCallback
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Response

/** Runs the call and suspends until its response (or failure); cancelling cancels the call. */
suspend fun Call.await(): Response = suspendCancellableCoroutine { continuation ->
    continuation.invokeOnCancellation { cancel() }
    // Registered before enqueue, so a cancellation at any point also cancels the call.
    enqueue(ContinuationCallback(continuation))
}
