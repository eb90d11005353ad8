/*
 * Handles push messages and token refreshes. onCreate injects the lazy dependencies, incoming
 * message data goes to PushHandler with any exception logged, and each new token is resolved
 * through PushTokenRepository, subscribed with NoOpConsumer and a ThrowableLogger-backed
 * LambdaConsumer.
 */
package com.ralmetia.core.services

import com.google.firebase.messaging.RemoteMessage
import com.ralmetia.GlobalApplication
import com.ralmetia.messages.repository.PushHandler
import com.ralmetia.messages.repository.PushTokenRepository
import javax.inject.Inject

class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService() {

    @Inject
    lateinit var pushUtils: dagger.Lazy<PushHandler>

    @Inject
    lateinit var pushTokenUtils: dagger.Lazy<PushTokenRepository>


    override fun onCreate() {
        super.onCreate()
        // Must run before either callback, because the lateinit fields stay unset until this
        // injection.
        GlobalApplication.appComponent.inject(this)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {

        try {
            super.onMessageReceived(remoteMessage)

            pushUtils.get().handlePushData(remoteMessage.data)

        } catch (ex: java.lang.Exception) {
            timber.log.Timber.e(ex)
        }


    }

    override fun onNewToken(token: String) {
        val tokenSingle = pushTokenUtils.get().resolveTokenValue(token)

         // TODO: add disposable and dispose on destroy
        tokenSingle.subscribe(NoOpConsumer, LambdaConsumer(ThrowableLogger))
    }

}
