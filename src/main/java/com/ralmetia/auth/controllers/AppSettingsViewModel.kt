/*
 * Lets a settings screen turn chat on or off for the account and publishes the result the server
 * confirms. chatOptIn sends EnableChatMutation through the injected Apollo client. It then either
 * disconnects the chat service, or fetches the WebSocket URL and refreshes the channel summaries,
 * and finally refreshes the login state before writing optedIn to optInStatus. Failures go to
 * reportError.
 */
package com.ralmetia.auth.controllers

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.AuthRepository
import com.ralmetia.chat.utils.ChannelSummaryCache
import com.ralmetia.chat.utils.SNChatServiceProvider
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import unnamed.EnableChatMutation

class AppSettingsViewModel(app: Application): SNBaseViewModel(app) {
    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var sessionUtils: AuthRepository

    @Inject
    lateinit var snChatServiceProvider: SNChatServiceProvider

    @Inject
    lateinit var channelSummaryCache: ChannelSummaryCache

    /**
     * Receives the server's optedIn value, which may be null, and only after a mutation that
     * reports success.
     */
    val optInStatus = MutableLiveData<Boolean>()

    /**
     * The lateinit dependencies are filled here during construction, so they are ready before
     * chatOptIn can run.
     */
    init {
        GlobalApplication.appComponent.injectAppSettingsViewModel(this)
    }

    fun chatOptIn(optIn: Boolean) {
        tryLaunch(Dispatchers.IO, {
            val mutation = EnableChatMutation(optIn)
            val response = snServiceProvider.apolloClient.mutate(mutation).await()
            val optInResult = response.data?.enableChat
            if(optInResult?.success == true)
            {
                // A null optedIn fails this test and takes the reconnect path, just as true does.
                if(optInResult.optedIn == false)
                {
                    snChatServiceProvider.disconnect()
                }
                else
                {
                    snChatServiceProvider.fetchWebSocketUrl().await()
                    channelSummaryCache.getRefreshCompletable().await()
                }
                // invokeOnCompletion fires whether the login refresh succeeds or fails, so
                // observers still receive the new status.
                launch {
                    sessionUtils.isLoggedInAsync(true).await()
                }.invokeOnCompletion {
                    optInStatus.safeSetValue(optInResult.optedIn)
                }
            }
            else
            {
                reportError(Throwable(), optInResult?.message)
            }

        }, {reportError(it)})

    }
}
