/*
 * Waits the model's timeout, then cancels this call, unless cancelled while waiting.
 */
package com.renvozo.webview.protocol.network

import com.renvozo.webview.protocol.UploadFileProtocol
import kotlinx.coroutines.delay
import okhttp3.Call

suspend fun Call.cancelAfterTimeout(model: UploadFileProtocol.Data) {
    delay(model.timeout)
    cancel()
}
