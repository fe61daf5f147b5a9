package com.renvozo.dacore.net

import app.core.env.config.ServerUrls
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit services of the app's own backend, on the API host of the app's URL setting
 * (ServerUrls.apiUrl, as ServerInit set it when the service is created).
 */
object NetWorkFactory {

    private val client: OkHttpClient by lazy { OkHttpClient() }

    fun <T> create(service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(ServerUrls.apiUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
}
