/*
 * Builds an OkHttpClient with 60-second connect, write and read timeouts and two application
 * interceptors that the caller supplies.
 */
package com.ralmetia.di.database

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import com.ralmetia.dispatch.ProgressInterceptor
import com.ralmetia.network.SessionInterceptor

open class NetworkModule {
    open fun provideOkHttpClient(
        snInterceptor: SessionInterceptor,
        progressInterceptor: ProgressInterceptor
    ): OkHttpClient {
        // OkHttp runs interceptors in the order they are added: SessionInterceptor sees each
        // request before ProgressInterceptor and sees the response after it. Each call builds a
        // separate client.
        return OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)  // Set connect timeout
            .writeTimeout(60, TimeUnit.SECONDS)    // Set write timeout
            .readTimeout(60, TimeUnit.SECONDS)     // Set read timeout
            .addInterceptor(snInterceptor)
            .addInterceptor(progressInterceptor)
            .build()
    }
}
