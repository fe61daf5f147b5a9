/*
 * Holds one lazily built OkHttp client that newCall uses for every request, so all downloads share
 * its settings.
 */
package com.renvozo.lib.videocache3.http

import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request

/**
 * OkHttp3 实现
 *
 */
internal object FileDownloadHttpClient {

    /**
     * Built on first use; with redirects off a 3xx reply goes back to the caller, and a failed
     * connect is not retried.
     */
    private val httpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            //关闭失效后重试下载
            .retryOnConnectionFailure(false)
            //禁止 302 跳转
            .followRedirects(false)
            //协议 HTTP/1.1 或 HTTP/2
            .protocols(listOf(Protocol.HTTP_1_1, Protocol.HTTP_2))
            //连接超时时间
            .connectTimeout(5000L, TimeUnit.MILLISECONDS)
            //写入超时时间
            .writeTimeout(3000L, TimeUnit.MILLISECONDS)
            //读取超时时间
            .readTimeout(5000L, TimeUnit.MILLISECONDS)
            //允许https 重定向到http
            .followSslRedirects(true)
            .build()
    }

    /**
     * Only creates the Call; executing it is left to the caller.
     */
    fun newCall(request: Request): Call {
        return httpClient.newCall(request)
    }
}
