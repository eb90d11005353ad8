/*
 * Hosts one loan application form: on create it fetches the loan app and its form through the
 * repository, then either hands the user to the embedded activity or passes the form to
 * FormActivity. Two view-model observers react afterwards, toggling the final review page and
 * closing the screen when eligibility turns false. Page changes are cached through cacheAndSave.
 * Submission runs from onFinalReviewReady through submitForm, which saves or submits and then
 * routes to the home screen or the gateway. The loadingDialog, errorDialog and submitting fields
 * are shared by these paths and reset in their result handlers.
 */
package com.ralmetia.loans.client.activities

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.viewpager.widget.ViewPager
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.util.isConnected
import com.ralmetia.util.lazyWrapper
import com.ralmetia.util.showNotConnectedDialog
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.FieldDefinition
import com.ralmetia.customform.Form
import com.ralmetia.forms.controllers.FormActivity
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.fragments.ReviewFragment
import com.ralmetia.loans.client.fragments.UploadCallback
import com.ralmetia.loans.client.util.LoanHomeRouter
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppResponse
import com.ralmetia.loans.client.model.LoanAppViewModel
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import javax.inject.Inject

class Short1003MainActivity : FormActivity(), UploadCallback {
    @Inject
    lateinit var loanService: LoanService

    @Inject
    lateinit var loanAppsRepo: LoanAppsRepository

    @Inject
    lateinit var cRes: CustomStringProvider

    @Inject
    lateinit var prefs: SettingsStore

    @Inject
    lateinit var sessionStorage: SessionStorage

    @Inject
    lateinit var serviceClients: ServiceClients

    @Inject
    lateinit var loanActivityResolver: LoanHomeRouter

    /**
     * Holds the most recently shown loading dialog; the result handlers and onDestroy dismiss it
     * only while it is showing.
     */
    private var loadingDialog: LoadingDialog? = null
    private var errorDialog: Dialog? = null
    /**
     * Set by submitForm and cleared on success or error, so a false eligibility update during a
     * submission does not trigger showLoanLocked.
     */
    private var submitting = false
    /**
     * Nothing in this class assigns it, so isBackAllowed returns false.
     */
    private var backAllowedFlag = false

    private val loanAppViewModel by viewModels<LoanAppViewModel>()

    /**
     * Read from the "abstract_loan_id" extra on first access; when that extra is absent, a LoanId
     * with LoanSource.LOAN is used instead.
     */
    private val loanId: LoanId by lazyWrapper {
        intent.getParcelableExtra<LoanId>("abstract_loan_id")
            ?: LoanId(LoanSource.LOAN)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectShort1003MainActivity(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity is already finishing after super.onCreate, skip logging, observers and
        // the load.
        if (isFinishing) {
            return
        }

        logUtils.logEvent("loan_app_main_screen_displayed")

        // Null updates are ignored, so onLoanAppUpdated only ever sees a loaded app.
        loanAppViewModel.observeLoanApp(this, { loanApp ->
            if (loanApp != null) {
                onLoanAppUpdated(loanApp)
            }
        })

        // Comparing with false treats a null eligibility the same as true; only an explicit false,
        // outside a submission, locks the screen.
        loanAppViewModel.observeEligible(this, { eligible ->
            if (false == eligible && !submitting) {
                showLoanLocked()
            }
        })

        if (this.isConnected) {
            loadingDialog = LoadingDialog.show(this)

            // The second argument is true only on a fresh start, and false when the activity is
            // recreated from saved state.
            val obs = loanAppsRepo.getLoanAppWithForm(loanId, savedInstanceState == null)
                .subscribe(Consumer(::handleResponse), Consumer(::handleLoanError))

            addDisposable(obs)
        } else {
            // Any dialog that is still visible is dismissed first, so the field never holds more
            // than one live error dialog.
            errorDialog
                ?.takeIf { it.isShowing }
                ?.dismiss()

            errorDialog = this.showNotConnectedDialog()
        }

        // This flag is set whether or not the device is connected.
        prefs.setFlag(FlagSetting.FORCE_DOCUMENT_REFRESH, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()

        errorDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()
    }

    override fun onResume() {
        super.onResume()
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onStart() {
        super.onStart()
        getCustomTabsReady()
    }

    /**
     * A non-null phase replaces the current one; for example, onResult(null, 3) keeps the phase
     * and only moves to page 3. The final review views are then hidden and the pager shown.
     */
    override fun onResult(phase: Int?, page: Int) {
        phase?.let { getFormViewModel().setPhase(it) }
        navigateToPage(page)

        findViewById<LinearLayout>(ViewIds.final_review_page).visibility = View.GONE
        findViewById<TextView>(ViewIds.final_review_header).visibility = View.GONE
        findViewById<ViewPager>(ViewIds.pager).visibility = View.VISIBLE
    }

    override fun isBackAllowed(): Boolean {
        //
        // Disallow the Android back button.
        //
        return backAllowedFlag
    }

    /**
     * The bouncer receives the current page, the next phase (current phase plus one) and the
     * definition's key.
     */
    override fun onDefinitionLoaded(def: FieldDefinition) {
        val bouncerIntent = Intent(this, VOABouncerActivity::class.java)
        bouncerIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        bouncerIntent.putExtra("page_number", getFormViewModel().getPage())
        bouncerIntent.putExtra("phase_number", getFormViewModel().getPhase() + 1)
        bouncerIntent.putExtra("key", def.getKey())
        startActivity(bouncerIntent)
    }

    /**
     * Both branches close the screen. Only a page that passes validation is cached and saved
     * first, behind a loading dialog.
     */
    override fun onExitClicked(view: View) {
        if (validatePage(getFormViewModel().getPage())) {
            loadingDialog = LoadingDialog.show(this)
            getCurrentForm()?.let {
                loanAppsRepo.cacheAndSave(loanAppID, it)
            }
            hideKeyboard()
            finish()
        } else {
            hideKeyboard()
            finish()
        }
    }

    override fun onFinalReviewShown(finalReviewPage: Int, form: Form) {
        // The !! throws if the loan app has not been loaded into the view model yet.
        val frag = ReviewFragment.newInstance(loanAppID!!, getFormViewModel().getPhase())

        supportFragmentManager
            .beginTransaction()
            .add(finalReviewPage, frag, "LoanAppReviewFragment")
            .commit()
    }

    override fun onPageValidationChanged(form: Form) {
        loanAppsRepo.cacheAndSave(loanAppID, form)
    }

    /**
     * A phase that is already completed is saved without a prompt; otherwise the user confirms in
     * a dialog before the form is submitted.
     */
    override fun onFinalReviewReady(form: Form) {
        if (this.isConnected) {
            //
            // User has answered all questions.
            //
            if (isInProgress()) {
                submitForm(form)
            } else {
                AlertDialog.Builder(this)
                    .setTitle(cRes.getCustomString("send_loan_app_screen_title"))
                    .setMessage(cRes.getCustomString("send_loan_app_screen_body"))
                    .setPositiveButton(
                        cRes.getCustomString("send_loan_app_screen_button")
                            .uppercase(),
                        { _, _ -> submitForm(form) })
                    .setNegativeButton("BACK", null)
                    .show()
            }
        } else {
            errorDialog
                ?.takeIf { it.isShowing }
                ?.dismiss()

            errorDialog = this.showNotConnectedDialog()
        }
    }

    /**
     * Recomputed on every read from the view model; it is null until handleResponse stores a loan
     * app.
     */
    private val loanAppID: LoanId?
        get() = loanAppViewModel.getLoanApp()?.getLoanId()

    /**
     * True when the current phase is below the completed count. For example, phase 1 with 2
     * completed phases gives true, while phase 2 with 2 completed gives false.
     */
    private fun isInProgress(): Boolean {
        val app = loanAppViewModel.getLoanApp()
        return null != app && getFormViewModel().getPhase() < app.getCompletedPhaseCount()
    }

    private fun onLoanAppUpdated(loanApp: LoanApp) {
        // The final review page is enabled only when the current phase has not been completed.
        setShowFinalReviewPage(!isInProgress())
    }

    private fun submitForm(form: Form) {
        // A completed phase is re-saved, and firstElement keeps only the first emission. Any other
        // phase is submitted together with its phase number.
        val observer = if (isInProgress()) {
            loadingDialog = LoadingDialog.showWithMessage(this, R.string.progress_saving)
            loanAppsRepo.saveLoanForm(loanAppID, form).firstElement()
        } else {
            loadingDialog = LoadingDialog.showWithMessage(this, R.string.progress_submitting)
            loanAppsRepo.submitLoanApp(loanAppID, getFormViewModel().getPhase(), form)
        }

        submitting = true

        // On success, the route depends on the returned app. With phased apps disabled, the user
        // goes to the home activity with a feedback banner. If phases remain, for example 1 of 3
        // completed, the user goes to the gateway at BEGIN. Otherwise the screen just closes.
        val obs = observer.subscribe({
            loadingDialog
                ?.takeIf { it.isShowing }
                ?.dismiss()

            if (!userPermissions.isPhasedLoanAppEnabled()) {
                startActivity(
                    Intent(
                        this,
                        loanActivityResolver.getActivityClass()
                    ).apply {
                        putExtra("show_feedback_banner", true)
                    }
                )
            } else if (it.getLoanApp().getCompletedPhaseCount() < it.getLoanApp().getPhaseCount()) {
                //
                // There are more phases to process.
                //
                startActivity(
                    Intent(this, Short1003GatewayActivity::class.java).apply {
                        putExtra(
                            "LAYOUT_TYPE",
                            LoanStatusFragment.LayoutType.BEGIN
                        )
                        putExtra(
                            "abstract_loan_id",
                            it.getLoanApp().getLoanId()
                        )
                        putExtra("phase_number", it.getLoanApp().getPhaseNumber())
                    }
                )
            }
            // Every success path closes this screen.
            finish()
            submitting = false
        }, Consumer(::handleSubmissionError), Action(::handleEmptySubmissionResponse))

        addDisposable(obs)
    }

    /**
     * Clears submitting so that eligibility changes can lock the screen again. The stack trace is
     * logged only when an error is present.
     */
    private fun handleSubmissionError(error: Throwable?) {
        submitting = false
        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()
        error?.let { t ->
            t.printStackTrace()
            logUtils.logError(t)
        }
        Toast.makeText(
            this,
            getString(R.string.error_sending_application),
            Toast.LENGTH_SHORT
        ).show()
    }

    private fun handleEmptySubmissionResponse() {
        handleSubmissionError(null)
    }

    /**
     * Every load failure is shown as the not-connected dialog, whatever the cause, and replaces
     * any visible error dialog.
     */
    private fun handleLoanError(throwable: Throwable) {
        throwable.printStackTrace()

        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()

        errorDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()

        errorDialog = this.showNotConnectedDialog()
    }

    private fun handleResponse(response: LoanAppResponse) {
        loadingDialog
            ?.takeIf { it.isShowing }
            ?.dismiss()
        // Embedded apps leave this screen. The phase_number extra is forwarded only when the
        // caller supplied one, together with the loan id.
        if (response.getLoanApp().isEmbedded()) {
            //
            // Shuttle the user into embedded mode.
            //
            Intent(this, EmbeddedLoanAppActivity::class.java).apply {
                if (intent.hasExtra("phase_number")) {
                    putExtra(
                        "phase_number",
                        intent.getIntExtra("phase_number", 0)
                    )
                }
                putExtra("abstract_loan_id", response.getLoanApp().getLoanId())
                startActivity(this)
            }
            finish()
        } else {
            // The server's phase is used only when the caller did not pass phase_number.
            if (!intent.hasExtra("phase_number")) {
                getFormViewModel().setPhase(response.getLoanApp().getPhaseNumber())
            }
            // The loan app is stored before the form is handed on, so that loanAppID and
            // isInProgress can read it afterwards.
            loanAppViewModel.updateLoanApp(response.getLoanApp())
            //
            // Now call the superclass.
            //
            super.onFormLoaded(response.getForm())
        }
    }

    /**
     * Shows a toast, then fetches the loan app again. On completion the screen closes and, if loan
     * home is enabled, the home route is launched. On error the screen only closes.
     */
    private fun showLoanLocked() {
        val msg = getString(R.string.loan_app_locked)
        UiUtils.toastLongText(this, msg)
        addDisposable(
            loanAppsRepo.getLoanApp(loanId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action {
                    finish()
                    if (userPermissions.isLoanHomeEnabled()) {
                        loanActivityResolver.launch(this)
                    }
                }, Consumer<Throwable> { finish() })
        )
    }
}
