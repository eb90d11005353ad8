/*
 * Holds the state of the two-factor flow and runs its requests through TwoFactorAuthUtils, keeping
 * each subscription with addDisposable and passing failures to reportError. Results reach the
 * screen as LiveData: the method list, whether a code produced a token, and whether the phone was
 * verified. verifyCode records isTwoFactorRequired and the phone, which the screen reads to decide
 * on the phone step. The screen sets origin, assignment and action option and reads them back when
 * it closes.
 */
package com.ralmetia.twoFactorAuth.controllers

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.model.AuthMethods
import com.ralmetia.auth.utils.TwoFactorAuthUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject

class TwoFactorAuthViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    lateinit var twoFactorAuthUtils: TwoFactorAuthUtils

    @Inject
    lateinit var prefs: SettingsStore

    var isTwoFactorRequired: Boolean = false

    var origin = 0
    lateinit var phone: String
    lateinit var assignment: Assignment
    lateinit var actionOption: ActionOption

    init {
        // Injection runs here, before the property initializers below, because the initializer of
        // authMethods already calls fetchAuthMethods, which needs twoFactorAuthUtils.
        GlobalApplication.appComponent.injectTwoFactorAuthViewModel(this)
    }

    private val codeResult = MutableLiveData<Boolean>()
    val codeResultData: LiveData<Boolean> = codeResult

    /**
     * Holds the instance from the latest read of authMethodsData; sendAuthCode looks
     * methods up only in this instance.
     */
    private var authMethods: LiveData<AuthMethods> = authMethodsData

    // Every read starts a new request for the available methods.
    val authMethodsData: LiveData<AuthMethods>
        get() = fetchAuthMethods().also { authMethods = it }

    private val phoneResult = MutableLiveData<Boolean>()
    val phoneResultData: LiveData<Boolean> = phoneResult

    /**
     * Each call makes a new LiveData and subscription; on error it is reported and that LiveData
     * never gets a value.
     */
    private fun fetchAuthMethods(): MutableLiveData<AuthMethods> {
        val result = MutableLiveData<AuthMethods>()
        addDisposable(
            twoFactorAuthUtils.getAuthMethods()
                .subscribe(AuthMethodsConsumer(result), {
                    reportError(it)
                })
        )
        return result
    }

    fun sendAuthCode(id: Int) {
        // The id is the radio button's index; if no methods have arrived yet, the type falls back
        // to an empty string and is still sent.
        val type = authMethods.value?.getMethod(id)?.type ?: ""
        addDisposable(
            twoFactorAuthUtils.sendAuthCode(type).subscribe(
                EmptyAction, ::reportError)
        )
    }

    fun verifyCode(code: String) {
        // Stays empty when the response has no token, so the empty string goes to putOrClearString
        // and codeResult is false. For example, a null token with required true still records the
        // phone but reports an invalid code.
        var token = ""
        addDisposable(
            twoFactorAuthUtils.getAuthToken(code)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    it.token?.let { newToken -> token = newToken }
                    prefs.putOrClearString(PrefKey.TWO_FACTOR_AUTH_TOKEN, token)
                    isTwoFactorRequired = it.required
                    if (isTwoFactorRequired) {
                        phone = it.phone ?: ""
                    }
                    codeResult.value = token.isNotBlank()
                }, ::reportError)
        )
    }

    fun verifyPhone() {
        // An invalid number reports false at once, and no request is sent.
        if (StringUtils.isValidPhoneNumber(phone, getApplication()))
            addDisposable(
                twoFactorAuthUtils.verifyPhone(phone)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The response is a map, and its verified_phone entry is cast to Boolean.
                        phoneResult.value = it["verified_phone"] as Boolean
                    }, ::reportError)
            ) else {
            phoneResult.value = false
        }
    }
}
