/*
 * A transient screen that asks the service for a sign-on URL, using ids from the intent, and opens
 * it once a readiness check completes, then finishes. onCreate shows a non-cancelable loading
 * dialog and starts the request, and onStart prepares the readiness Single. The URL callback, on
 * the main thread, subscribes to that Single and passes its boolean to openLink. A failure at
 * either step is logged, shown as a toast and ends the activity. Back presses are swallowed while
 * this runs.
 */
package com.ralmetia.loans.client.activities

import android.os.Bundle
import android.view.Gravity
import android.widget.Toast
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.openLink
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.contacts.ContactLink
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.VOAUrl
import com.ralmetia.loans.client.s__54020.R
import com.ralmetia.loans.client.util.LoanService
import io.reactivex.Single
import javax.inject.Inject

class VOABouncerActivity : SNBaseActivity() {

    @Inject lateinit var loanService: LoanService
    @Inject lateinit var loanAppsRepository: LoanAppsRepository
    @Inject lateinit var customStringProvider: CustomStringProvider
    @Inject lateinit var dataManager: SettingsStore
    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var snServiceProvider: ServiceClients

    /**
     * Stays null until onStart, and openVoaSession subscribes to it only through a safe call.
     */
    private var bouncerResult: Single<Boolean>? = null

    private var loadingDialog: LoadingDialog? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectVOABouncerActivity(this)
    }

    /**
     * Clears the exit animation so the bouncer vanishes without a transition.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    override fun onDestroy() {
        // Dismisses the dialog before destruction so it is not left attached to a window that is
        // going away.
        loadingDialog?.dismiss()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back navigation is ignored while the link is being fetched
    }

    private fun reportError() {
        // Error callbacks can call this, so the toast and finish are posted to the UI thread.
        this.runOnUiThread {
            val toast = Toast.makeText(this, R.string.there_was_an_issue, Toast.LENGTH_LONG)
            toast.setGravity(Gravity.TOP, 0, 0)
            toast.show()
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val loadingDialog = LoadingDialog(this, R.string.progress_please_wait)
        this.loadingDialog = loadingDialog
        loadingDialog.show()
        // Non-cancelable, so neither back nor a tap outside can dismiss the dialog while the
        // request is pending.
        loadingDialog.setCancelable(false)

        // Every creation requests the link, since a pending request is disposed with the previous instance.
        run {
            val service = snServiceProvider.service
            // Missing ids default to -1 and a missing key becomes an empty string; these values
            // are sent as they are.
            val orderId = intent.getIntExtra("page_number", -1)
            val phaseId = intent.getIntExtra("phase_number", -1)
            val userId = intent.getStringExtra("key") ?: ""
            val applicationId = "com.ralmetia.loans.client.s__54020"

            // The result is observed on the main thread, and the disposable is registered with the
            // base class so it goes away with the activity.
            service.getVoaSsoUrl(orderId, phaseId, "1", userId, applicationId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { url -> openVOA(url) },
                    { e ->
                        e.printStackTrace()
                        logUtils.logError(e)
                        reportError()
                    }
                ).also { disposable -> addDisposable(disposable) }
        }
    }

    private fun openVOA(url: VOAUrl) {
        this.openVoaSession(url.url)
    }

    override fun onStart() {
        super.onStart()
        // Prepared in onStart, which runs after onCreate issued the request; the URL is delivered on
        // the main thread, so it arrives after this is set.
        this.bouncerResult = getCustomTabsReady()
    }

    /**
     * Wraps the URL in a ContactLink, opens it with the readiness boolean and finishes right away.
     * An error from the readiness Single reports through reportError instead.
     */
    private fun openVoaSession(url: String) {
        val link = ContactLink(url = url)
        addDisposable(
            bouncerResult?.subscribe(
                { ok ->
                    openLink(link, ok)
                    this.finish()
                }, { e ->
                logUtils.logError(e)
                e.printStackTrace()
                reportError()
            }
            )
        )
    }
}
