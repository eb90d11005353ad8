package com.ralmetia.auth.utils

import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.twofactor.model.TwoFactorAuthResult
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * The two-factor endpoints, run on the IO scheduler.
 */
class TwoFactorAuthUtils(private val serviceProvider: ServiceClients) {

    fun getAuthMethods(): Maybe<AuthMethods> =
        serviceProvider.service.requestAuthentication().subscribeOn(Schedulers.io())

    /** Asks the server to send a code by the given method type. */
    fun sendAuthCode(type: String): Completable =
        serviceProvider.service.sendVerificationCode(type).subscribeOn(Schedulers.io())

    /** Exchanges the code the user typed for a two-factor token. */
    fun getAuthToken(code: String): Maybe<TwoFactorAuthResult> =
        serviceProvider.service.authenticateTwoFactor(code).subscribeOn(Schedulers.io())

    fun verifyPhone(phone: String): Maybe<Map<String, Any>> =
        serviceProvider.service.verifyPhone(phone).subscribeOn(Schedulers.io())
}
