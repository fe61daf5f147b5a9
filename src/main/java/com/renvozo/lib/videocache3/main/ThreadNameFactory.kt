/*
 * Thread factory that names each new thread "VideoSocketServer-" plus that thread's own id, e.g.
 * VideoSocketServer-42.
 */
package com.renvozo.lib.videocache3.main

import java.util.concurrent.ThreadFactory

object ThreadNameFactory : ThreadFactory {
    override fun newThread(runnable: Runnable): Thread {
        Thread(runnable).apply {
            name = with(StringBuilder()) {
                append("VideoSocketServer-")
                append(id)
            }.toString()
            return this
        }
    }
}
