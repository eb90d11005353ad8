/*
 * Holds the form state for adding a requested document to a loan, and submits that request. The
 * email setter keeps the push and email LiveData toggles in step with whether an email is present,
 * until lockNotifications is called; after that the toggles keep their current values. addDocument
 * picks one of two LoanDocsRepository calls based on the user's multi-loan permission and
 * subscribes to the resulting Completable. It reports the outcome through a toast, an analytics
 * event on success, and the onComplete callback. docName and email are read when the request is
 * built, so they need to be set before addDocument.
 */
package com.ralmetia.scan

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequirement
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanDocsRepository
import io.reactivex.Completable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

class AddDocViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        // Fills the lateinit @Inject fields below, and addDocument uses all five of them.
        GlobalApplication.appComponent.inject(this)
    }

    @Inject lateinit var loanRequestUtils: LoanDocsRepository
    @Inject lateinit var toaster: AppLogger
    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var permissions: UserPermissions
    @Inject lateinit var logUtils: AnalyticsTracker

    var docName: String = ""
    /**
     * Once true, setting email no longer changes pushEnabled or emailEnabled, and nothing shown
     * sets it back to false.
     */
    private var notificationsLocked = false

    val pushEnabled = MutableLiveData<Boolean>()
    val emailEnabled = MutableLiveData<Boolean>()

    // Notifications follow whether an email is entered, unless they were locked
    var email: String = ""
        set(value) {
            field = value
            if (!notificationsLocked && value.isNotBlank()) {
                pushEnabled.safeSetValue(true)
                emailEnabled.safeSetValue(true)
            } else if (!notificationsLocked && value.isBlank()) {
                pushEnabled.safeSetValue(false)
                emailEnabled.safeSetValue(false)
            }
        }

    /**
     * A blank email forces false whatever the toggle holds, and an unset LiveData also counts as
     * false; e.g. email " " with pushEnabled true yields false.
     */
    private val isPushEnabled get() = if (email.isBlank()) false else pushEnabled.value ?: false
    private val isEmailEnabled get() = if (email.isBlank()) false else emailEnabled.value ?: false

    private fun buildRequest() = LoanRequirement(docName, email, isPushEnabled, isEmailEnabled)

    fun addDocument(loanID: LoanId, appUserGuid: String?, onComplete: (Boolean) -> Unit) {
        val linkMap = mapOf("loanGuid" to loanID.id)

        // Users with multi-loan access go through createTask with separate ids, and all others go
        // through sendLoanRequest with a LoanRequirement.
        val shouldUseTaskEndpoint = permissions.hasMultiLoanAccess()

        val addDocObservable: Completable =
            if (shouldUseTaskEndpoint) {
                // At most one of loanId and loanAppId is non-null, chosen by the loan source; any
                // other source leaves both null. A null or blank appUserGuid becomes a null
                // borrowerId.
                val loanId     = if (loanID.loanSource == LoanSource.LOAN) loanID.id else null
                val borrowerId = appUserGuid?.takeIf { it.isNotBlank() }
                val loanAppId  = if (loanID.loanSource == LoanSource.LOAN_APP) loanID.id else null

                // Unlike buildRequest, these read the toggles directly, without forcing false for
                // a blank email.
                val sendEmail  = emailEnabled.value ?: false
                val sendPush   = pushEnabled.value ?: false

                loanRequestUtils.createTask(
                    loanId,
                    docName,
                    borrowerId,
                    loanAppId,
                    email,
                    sendEmail,
                    sendPush
                )
            } else {
                loanRequestUtils.sendLoanRequest(loanID, buildRequest())
            }

        // Hands the subscription to the base class's addDisposable; the Completable ends in either
        // success or error, so onComplete is called once.
        addDisposable(
            addDocObservable.subscribe(
                object : Action {
                    override fun run() {
                        val msg = app.getString(R.string.doc_added_successfully, docName)
                        toaster.showToast(msg)
                        // The event carries the loan id under loanGuid, along with the current
                        // contact's guid.
                        logUtils.trackSegment("New Doc Folder Created", sessionStorage.getContactInfo().guid, linkMap)
                        onComplete(true)
                    }
                },
                object : Consumer<Throwable> {
                    override fun accept(t: Throwable) {
                        // The error itself is only logged, and the user sees a generic message;
                        // the caller learns of the failure through onComplete(false).
                        timber.log.Timber.e(t)
                        val msg = app.getString(R.string.problem_adding_new_request)
                        toaster.showToast(msg)
                        onComplete(false)
                    }
                }
            )
        )
    }

    fun lockNotifications() {
        notificationsLocked = true
    }

}
