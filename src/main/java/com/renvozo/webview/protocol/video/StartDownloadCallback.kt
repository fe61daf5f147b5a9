/*
 * Turns a three-argument download callback into a reply to the page. invoke wraps the code,
 * message and file path in a WebViewResult tagged with the protocol's handlerCode, with the path
 * under the key "path".
 */
package com.renvozo.webview.protocol.video

import app.webview.protocol.action.HandlerMeta
import app.webview.protocol.action.WebViewResult

class StartDownloadCallback(val protocol: SaveVideoProtocol)  : (Int, String, String) -> Unit {
    override fun invoke(code: Int, message: String, filePath: String) {
        protocol.evaluateJavascript(
            WebViewResult(protocol.handlerCode,
                HandlerMeta(code, message),
                mapOf("path" to filePath)
            )
        )
    }
}
