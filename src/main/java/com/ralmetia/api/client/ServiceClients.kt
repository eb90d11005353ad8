/*
 * Builds and holds the Retrofit services and Apollo GraphQL clients used to reach the backend, all
 * derived from one shared OkHttpClient. Construction builds all four for the default environment.
 * reconfigure rebuilds them for another environment by replacing the fields, so references read
 * earlier keep pointing at the old instances. The long variants copy the shared client with
 * 240-second connect, write and read timeouts, while the normal ones use it unchanged. Both Apollo
 * clients target the environment base URL plus "/graphql".
 */
package com.ralmetia.api.client

import com.ralmetia.Environment
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.activityfeed.loans.DateAdapter
import com.ralmetia.feed.converter.FeedConverterFactory
import com.ralmetia.h.converters.ApiConverterFactory
import com.apollographql.apollo.ApolloClient
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import type.CustomType
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import java.util.concurrent.TimeUnit

/**
 * Contains sole responsibility of returning built service objects
 * */
open class ServiceClients(open val httpClient: OkHttpClient) {
    /**
     * Assigned in init, so every lateinit field is set once construction finishes.
     */
    open lateinit var service: SNService

    open lateinit var longService: SNLongService

    open lateinit var apolloClient: ApolloClient

    open lateinit var longApolloClient: ApolloClient

    init {
        service = buildService(EnvironmentManager.defaultEnv)
        longService = buildLongService(EnvironmentManager.defaultEnv)
        apolloClient = buildApolloClient(EnvironmentManager.defaultEnv)
        longApolloClient = buildLongApolloClient(EnvironmentManager.defaultEnv)
    }

    private fun buildApolloClient(env: Environment): ApolloClient {
        val apolloBuilder = ApolloClient.builder()
        apolloBuilder.serverUrl(env.baseUrl + "/graphql")
        apolloBuilder.okHttpClient(httpClient)
        // Maps the ISO8601DATETIME scalar to java.util.Date through DateAdapter.
        apolloBuilder.addCustomTypeAdapter(CustomType.ISO8601DATETIME, DateAdapter())

        return apolloBuilder.build()
    }

    private fun buildLongApolloClient(env: Environment): ApolloClient {
        // newBuilder keeps the shared client's configuration and interceptors, and changes only
        // the three timeouts.
        val longHttpClient = httpClient.newBuilder()
                .connectTimeout(240, TimeUnit.SECONDS)
                .writeTimeout(240, TimeUnit.SECONDS)
                .readTimeout(240, TimeUnit.SECONDS)
                .build()
        val apolloBuilder = ApolloClient.builder()
        apolloBuilder.serverUrl(env.baseUrl + "/graphql")
        apolloBuilder.okHttpClient(longHttpClient)
        apolloBuilder.addCustomTypeAdapter(CustomType.ISO8601DATETIME, DateAdapter())
        return apolloBuilder.build()
    }

    private fun buildLongService(env: Environment): SNLongService {
        val longHttpClient = httpClient.newBuilder()
                .connectTimeout(240, TimeUnit.SECONDS)
                .writeTimeout(240, TimeUnit.SECONDS)
                .readTimeout(240, TimeUnit.SECONDS)
                .build()
        val retrofit = Retrofit.Builder()
                .baseUrl(env.baseUrl)
                .addConverterFactory(ApiConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(longHttpClient)
                .build()
        return retrofit.create(SNLongService::class.java)
    }

    private fun buildService(env: Environment): SNService {
        // Unlike the long service, this one also registers FeedConverterFactory. Retrofit tries
        // converter factories in the order they are added, so ApiConverterFactory gets the first
        // chance.
        val retrofit = Retrofit.Builder()
                .baseUrl(env.baseUrl)
                .addConverterFactory(ApiConverterFactory())
                .addConverterFactory(FeedConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(httpClient)
                .build()
        return retrofit.create(SNService::class.java)
    }

    /**
     * Rebuilds all four clients in the same order as init, using the given environment's base URL.
     */
    open fun reconfigure(env: Environment) {
        service = buildService(env)
        longService = buildLongService(env)
        apolloClient = buildApolloClient(env)
        longApolloClient = buildLongApolloClient(env)
    }
}
