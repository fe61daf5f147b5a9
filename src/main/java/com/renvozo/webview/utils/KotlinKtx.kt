package com.renvozo.webview.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs the given runnable inside a background coroutine.
 */
fun executeRunnable(runnable: Runnable) {
    // Each call makes a new scope that nothing owns or cancels.
    CoroutineScope(Dispatchers.IO).launch {
        runnable.run()
    }
}
