/*
 * After a five-second delay, checks whether the app is in the foreground before using the
 * analytics agent.
 */
package com.renvozo.library.mtsub.core

import app.lifecycle.SdkStateChecker
import com.renvozo.library.mtsub.MTSubAppOptions
import kotlinx.coroutines.delay

/*
 * 5S后初始化SDK
 * */
suspend fun initAfterDelay(appOptions: MTSubAppOptions) {
    delay(5000L)
    // If the check throws, it counts as true.
    val isSdkReady = runCatching {
        SdkStateChecker.isForeground()
    }.getOrDefault(true)
    if (isSdkReady) {
        appOptions.analyticsAgent?.let {

        }
    }
}
