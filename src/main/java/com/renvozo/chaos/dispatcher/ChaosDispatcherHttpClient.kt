package com.renvozo.chaos.dispatcher

import app.dispatch.DispatchHolder
import app.url.ServiceHolder
import okhttp3.OkHttpClient
import okhttp3.Protocol
import java.util.concurrent.TimeUnit

object ChaosDispatcherHttpClient : () -> OkHttpClient {

    private const val TIMEOUT = 1200L

    override fun invoke(): OkHttpClient {
        // Returns the cached client when ServiceHolder.httpClient is set; otherwise builds one under a
        // lock on ServiceHolder's class. The cache is read outside the lock, so two first callers
        // can each build a client and the last assignment wins.
        return ServiceHolder.httpClient ?: synchronized(ServiceHolder::class) {
            OkHttpClient.Builder().run {
                connectTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
                protocols(listOf(Protocol.HTTP_1_1))
                build()
            }.apply {
                ServiceHolder.httpClient = this
                // The log is written only on the first creation; initialized stays true
                // afterwards.
                if (!ServiceHolder.initialized) {
                    DispatchHolder.logger.log("ChaosDispatch", "first create OKHttpClient with Timeout: $TIMEOUT ", null)
                }
                ServiceHolder.initialized = true
            }
        }
    }
}
