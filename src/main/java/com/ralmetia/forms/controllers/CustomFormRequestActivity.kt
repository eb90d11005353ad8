/*
 * Hosts the form for one stored request, identified by a GUID from the launching intent, and
 * connects the base form flow to the request repository. On creation it loads the request, and if
 * two-factor authentication is required it routes through a dialog before showing the form; only a
 * successful dialog result reloads with a refresh. Page validation changes save progress, and
 * final review submits the form and closes the screen only on success.
 */
package com.ralmetia.forms.controllers

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ObjectUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.customform.Form
import com.ralmetia.loans.client.app.R
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import io.reactivex.functions.Consumer
import javax.inject.Inject
import logging.debug.DebugLog

class CustomFormRequestActivity : FormActivity() {
    @Inject
    lateinit var formRequestRepository: RequestRepository

    /**
     * Falls back to an empty GUID when the intent has no "REQUEST_GUID" extra, so repository calls
     * still receive a non-null string.
     */
    private val requestGuid: String by ObjectUtils.lazyWrapper {
        intent.getStringExtra("REQUEST_GUID") ?: ""
    }

    override fun onPageValidationChanged(form: Form) {
        // Runs on every validation change; a successful save only logs, and errors are logged
        // without informing the user.
        addDisposable(formRequestRepository.retryForm(requestGuid, form)
                .subscribe(SaveSuccessHandler, DebugLog::error))
    }

    override fun onFinalReviewReady(form: Form) {
        // Success returns RESULT_OK to the caller and closes the screen; failure shows a toast and
        // keeps the screen open so the user can retry.
        addDisposable(formRequestRepository.submitForm(requestGuid, form)
                .subscribe({
                    setResult(Activity.RESULT_OK)
                    finish()
                }, { e ->
                    DebugLog.error(e)
                    UiUtils.toastShortText(this, getString(R.string.error_completing_request))
                }))
    }

    /**
     * The first load uses the default false; only the path after successful two-factor
     * authentication passes true.
     */
    fun loadFormRequest(refresh: Boolean = false) {
        addDisposable(formRequestRepository.getRequest(requestGuid, refresh).subscribe({ formRequest -> bindToFormRequest(formRequest) }, { throwable -> handleLoadError(throwable) }))
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectCustomFormRequestActivity(this)
    }

    private fun bindToFormRequest(formRequest: CustomFormRequest) {
        if (formRequest.twoFactorAuthNeed) {
            val intent = Intent(this, TwoFactorAuthDialog::class.java)
            intent.putExtra("origin", 101)
            // Request code 11 must match the check in onActivityResult, which decides whether to
            // reload or finish.
            startActivityForResult(intent, 11)
        } else {
            onFormLoaded(formRequest.form)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 11) {
            // Any result other than RESULT_OK, including cancel, closes this screen.
            if (resultCode == Activity.RESULT_OK) {
                // If the session is authenticated
                loadFormRequest(true)
            } else {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadFormRequest()
    }

    /**
     * A stateless singleton, so the same handler is reused for every save subscription.
     */
    private object SaveSuccessHandler : Consumer<CustomFormRequest> {
        override fun accept(formRequest: CustomFormRequest) {
            DebugLog.log("Save successful")
        }
    }
}
