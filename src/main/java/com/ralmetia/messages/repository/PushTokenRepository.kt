/*
 * Obtains a push token and registers it with the backend service when conditions allow.
 * resolveToken uses a caller-supplied token that already has an ARN, and otherwise asks Firebase
 * for its instance token. The ARN returned by registration is then saved in session storage.
 */
package com.ralmetia.messages.repository

import com.google.firebase.iid.FirebaseInstanceId
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.loans.client.util.RxSchedulers
import com.ralmetia.device.PushToken
import io.reactivex.Single
import logging.debug.DebugLog

class PushTokenRepository(
    val sessionStorage: SessionStorage,
    val serviceProvider: ServiceClients,
    logUtils: AnalyticsTracker
) {

    /**
     * Exchange the current Firebase token for a push endpoint token.
     *
     * This value is stored in session storage under "push_token".
     */
    fun resolveToken(tokenToTest: PushToken? = null): Single<PushToken> {
        // A supplied token without an ARN is dropped, and a fresh token is fetched instead.
        val fetchTask : Single<PushToken> = tokenToTest?.let {
            if (it.hasArn) {
                Single.just(it)
            }
            else {
                null
            }
        } ?: fetchToken()
       // Registration runs only if the token has an ARN and session storage reports a token.
       // Otherwise the token passes through unchanged.
       return fetchTask.flatMap { token ->
            if (token.hasArn && sessionStorage.hasToken()) {
                val service = serviceProvider.service
                service.registerToken(token.arn)
                    .doOnSuccess {
                        if (it.hasArn) {
                            sessionStorage.putString("push_token", it.arn)
                        }
                    }
            }
            else {
                Single.just(token)
            }
        }
    }

    fun resolveTokenValue(tokenValue: String?): Single<PushToken> {
        return resolveToken(PushToken(tokenValue ?: ""))
    }



    /**
     * A failed task, a blank token, and an exception thrown while setting up the listener all end
     * in success with NO_TOKEN rather than an error.
     */
    private fun fetchToken(): Single<PushToken> =
        try {
            RxSchedulers.singleAsync { single ->
                FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                    if (!task.isSuccessful ) {
                        single.onSuccess(getNoToken())
                    }
                    else {
                        val token = task.result?.token ?: ""
                        if (token.isBlank()) {
                            single.onSuccess(getNoToken())
                        }
                        else {
                            single.onSuccess(PushToken(token))
                        }

                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.error(e)
            Single.just(NO_TOKEN)
        }

    companion object {
        private val NO_TOKEN: PushToken = PushToken()

        fun getNoToken(): PushToken {
            return NO_TOKEN
        }
    }




}
