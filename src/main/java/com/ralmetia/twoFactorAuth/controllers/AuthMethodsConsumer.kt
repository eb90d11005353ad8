/*
 * Forwards each set of authentication methods emitted by an Rx stream into the LiveData it was
 * built with, through safeSetValue.
 */
package com.ralmetia.twoFactorAuth.controllers

import androidx.lifecycle.MutableLiveData
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.util.safeSetValue
import io.reactivex.functions.Consumer

internal class AuthMethodsConsumer(private val liveData: MutableLiveData<AuthMethods>) :
    Consumer<AuthMethods> {
    override fun accept(value: AuthMethods) = liveData.safeSetValue(value)
}
