/*
 * Shows one loan application, identified by a loan id from the launching intent, with its status
 * line, contact shortcut, review fragment and an options menu. Each resume loads the application
 * and its form from the repository. The result goes into two view models, and observing the loan
 * view model drives the header binding. If the application requires authentication, the load stops
 * and a passcode screen opens instead. Loading resumes only after that screen returns success. The
 * authentication flags and the loan id are saved and restored so a recreated screen keeps its
 * place in that flow.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ralmetia.ViewIds
import com.ralmetia.auth.controllers.PasscodeActivity
import com.ralmetia.auth.utils.AuthHelper
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.common.util.getDisplayableStatus
import com.ralmetia.util.initBottomNav
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.customform.CustomFormRequestsViewModel
import com.ralmetia.loans.client.dialogs.RejectLoanAppDialog
import com.ralmetia.loans.client.dialogs.RejectLoanAppDialog.ReturnListener
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.fragments.ReviewFragment
import com.ralmetia.loans.client.fragments.UploadCallback
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppViewModel
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.resources.R
import javax.inject.Inject

/**
 * Activity that displays details related to a loan application, including its status,
 * contact details, and the loan application review screen.
 */

class LoanAppDetailsActivity : SNBaseActivity(), UploadCallback,
        ReturnListener, ActivityCallbacks {
    /**
     * Set from the intent in onCreate, and possibly replaced by the saved copy when state is
     * restored.
     */
    private lateinit var loanAppId: LoanId
    /**
     * True once the passcode screen has returned success. Later loads skip the authentication
     * check while it stays true.
     */
    private var authResult = false
    /**
     * True while a passcode screen launched by this activity is open. It stops repeated loads from
     * stacking more passcode screens.
     */
    private var requestingAuth = false

    @Inject
    lateinit var coreData: SettingsStore

    @Inject
    lateinit var repo: LoanAppsRepository

    @Inject
    lateinit var authUtils: AuthHelper

    private val loanModel: CustomFormRequestsViewModel by viewModels()
    private val loanAppViewModel: LoanAppViewModel by viewModels()

    /**
     * forceReload is passed straight to the repository. Pull-to-refresh passes true, while resume
     * and post-authentication loads pass false.
     */
    private fun loadLoanApp(forceReload: Boolean) {
        addDisposable(repo.getLoanAppWithForm(loanAppId, forceReload)
                .subscribe({
                    // Ask for the passcode first when the loan app requires authentication
                    if (!authResult && it.loanApp.requiresAuthentication() && authUtils.isAuthenticationEnabled()) {
                        // The spinner is left running and nothing is bound; the load is retried
                        // from onActivityResult after a successful passcode.
                        requestAuthentication()
                    } else {
                        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.isRefreshing = false

                        // Updating the view model triggers the observer registered in onCreate,
                        // which calls bindLoanApp.
                        loanAppViewModel.updateLoanApp(it.loanApp)
                        loanModel.setForm(it.form)
                    }
                }, {
                    // Goes to the override below, which stops the spinner before the base class
                    // handles the error.
                    handleLoadError(it)
                }))
    }

    private fun requestAuthentication() {
        if (!requestingAuth) {
            requestingAuth = true

            val intent = Intent(this, PasscodeActivity::class.java)
            intent.putExtra("initialAuthenticationState",
                    PasscodeActivity.AuthState.AUTHENTICATION_REQUIRED.name)
            // Request code 33 must match the check in onActivityResult, or the authentication
            // result is never seen.
            intent.putExtra("authenticationResolve", 2)

            startActivityForResult(intent, 33)
        }
    }

    private fun showOptionsMenu(view: View, loanApp: LoanApp) {
        PopupMenu(this, view).also {
            if (loanApp.canEdit()) {
                it.menu.add(0, MENU_EDIT_LOAN_APP, 0, getString(R.string.edit_loan_application))
            }
            if (loanApp.canRequestRevision()) {
                it.menu.add(0, MENU_REQUEST_BORROWER_REVISION, 0,
                        getString(R.string.request_borrower_revision))
            }
            if (loanApp.canOrderCredit()) {
                it.menu.add(0, MENU_ORDER_CREDIT_REPORT, 0, getString(R.string.order_credit_report))
            }
            if (loanApp.canViewCreditReports()) {
                it.menu.add(0, MENU_VIEW_CREDIT_REPORT, 0, getString(R.string.view_credit_reports))
            }

            // The listener returns true for every item, so the click counts as handled even for an
            // unknown id.
            it.setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    // Goes through onResult with phase 0 and page 0, so the canMakeChanges check
                    // applies to editing too.
                    MENU_EDIT_LOAN_APP -> onResult(0, 0)
                    MENU_REQUEST_BORROWER_REVISION ->
                        RejectLoanAppDialog.newInstance(loanAppId)
                                .show(supportFragmentManager, "ReturnLoanAppDialog")
                    MENU_ORDER_CREDIT_REPORT -> {
                        val creditOrderIntent = Intent(this, CreditOrderActivity::class.java)
                        creditOrderIntent.putExtra("abstract_loan_id", loanApp.abstractLoanId())
                        startActivity(creditOrderIntent)
                    }
                    MENU_VIEW_CREDIT_REPORT -> {
                        val creditResultsIntent = Intent(this, CreditReportsActivity::class.java)
                        creditResultsIntent.putExtra("ALLOW_ORDER", loanApp.canOrderCredit())
                        creditResultsIntent.putExtra("abstract_loan_id", loanApp.abstractLoanId())
                        startActivity(creditResultsIntent)
                    }
                }
                return@setOnMenuItemClickListener true
            }
        }.show()
    }

    private fun bindLoanApp(loanApp: LoanApp) {
        // The container is hidden in onCreate, so the header appears only after the first loan
        // application is bound.
        ViewUtils.show(findViewById<LinearLayout>(ViewIds.line_container))
        // Rebinding replaces the listener, so the menu always reflects the latest LoanApp's
        // permissions.
        setOptionsClickListener(View.OnClickListener {
            showOptionsMenu(it, loanApp)
        })

        run {
            val status = loanApp.status().getDisplayableStatus(this)
            if (status.isNotEmpty()) {
                findViewById<TextView>(ViewIds.line_title).text = status
            } else {
                ViewUtils.hide(findViewById<TextView>(ViewIds.line_title))
            }

            val description = loanApp.description()
            if (description.isNotEmpty()) {
                findViewById<TextView>(ViewIds.line_subtitle).text = description
            } else {
                ViewUtils.hide(findViewById<TextView>(ViewIds.line_subtitle))
            }
        }

        // Clearing the click listener stops a stale contact from an earlier binding from staying
        // clickable.
        if (null == loanApp.contact()) {
            ViewUtils.hide(findViewById<ImageView>(ViewIds.contact_indicator))
            findViewById<LinearLayout>(ViewIds.line_container).setOnClickListener(null)
        } else {
            ViewUtils.show(findViewById<ImageView>(ViewIds.contact_indicator))
            findViewById<LinearLayout>(ViewIds.line_container).setOnClickListener {
                // The null check above ensures contact() is non-null here, provided it returns the
                // same value on each call.
                ContactBottomSheet.newInstance(loanApp.contact()!!.id())
                        .show(supportFragmentManager, "ContactBottomSheet")
            }
        }
    }

    override fun handleLoadError(t: Throwable?) {
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.isRefreshing = false

        super.handleLoadError(t)
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectLoanAppDetailsActivity(this)
    }

    override fun onLoanReturned(loanApp: LoanApp) {
        loanAppViewModel.updateLoanApp(loanApp)
    }

    /**
     * Only code 33 is handled here; every other request goes to the base class.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (33 == requestCode) {
            requestingAuth = false

            if (Activity.RESULT_OK == resultCode) {
                authResult = true
                // A passcode success reloads without forcing; authResult now lets loadLoanApp bind
                // the data.
                loadLoanApp(false)
            } else {
                authResult = false
                // A cancelled or failed passcode closes the screen, so the loan is never shown
                // without authentication.
                finish()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.loan_app_details)
        // FLAG_SECURE stops the window content from appearing in screenshots or on non-secure
        // displays.
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        // With no loan id in the intent, the rest of setup is skipped.
        loanAppId = intent.getParcelableExtra("abstract_loan_id") ?: return
        createRouter().run {
            setBackClickToFinish()
            setTitle(R.string.loan_app_details_title)
            applyToolbar()
        }

        // Mark the bottom nav item that matches the user as active
        if (userPermissions.canViewLoans()) {
            this.initBottomNav(R.id.loansBtn, R.id.loansBtnTxt)
        } else {
            this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)
        }

        ViewUtils.hide(findViewById<LinearLayout>(ViewIds.line_container))

        // Restore the saved state, keeping the intent's loan id if none was saved
        fun onRestoreInstanceState(savedInstanceState: Bundle?) {
            if (savedInstanceState == null) {
                return
            }
            // The saved id replaces the intent's id only when the intent's id reports hasGuid and
            // the bundle holds one.
            if (loanAppId.hasGuid) {
                savedInstanceState.getParcelable<LoanId>("abstract_loan_id")?.run {
                    loanAppId = this
                }
            }

            authResult = savedInstanceState.getBoolean("auth_result", false)

            // Restoring this flag stops a recreated activity from launching a second passcode
            // screen while the first is still open.
            requestingAuth = savedInstanceState.getBoolean("requesting_auth", false)
        }

        // Runs before the fragment and observer setup below, so they use the restored loan id.
        onRestoreInstanceState(savedInstanceState)

        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container).also {
            RefreshUtils.setup(it)
        }.setOnRefreshListener { loadLoanApp(true) }

        // The review fragment is added only when the fragment manager has not already restored it.
        if (supportFragmentManager.findFragmentByTag("LoanAppReviewFragment") == null) {
            ReviewFragment.newInstance(loanAppId)
                    .also { fragment ->
                        supportFragmentManager.beginTransaction().also {
                            it.add(R.id.loan_app_details, fragment, "LoanAppReviewFragment")
                        }.commit()
                    }
        }

        // Null values from the view model are ignored, so the header keeps its last binding.
        loanAppViewModel.observeLoanApp(this) { loanApp ->
            loanApp?.let {
                bindLoanApp(it)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Set the swipe-refresh spinning at the start
        findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)?.isRefreshing = true

        // Reloads on every resume without forcing, including the first start and each return from
        // other screens.
        loadLoanApp(false)
    }

    /**
     * These keys must match those read by the restore function in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("auth_result", authResult)
        outState.putBoolean("requesting_auth", requestingAuth)
        outState.putParcelable("abstract_loan_id", loanAppId)
        super.onSaveInstanceState(outState)
    }

    /**
     * Entry point for ActivityCallbacks; it reuses the same load path as resume and
     * pull-to-refresh.
     */
    override fun refresh(forceReload: Boolean) {
        loadLoanApp(forceReload)
    }

    override fun onResult(
            phaseNum: Int?,
            pageNum: Int) {
        // The view model decides whether editing is allowed. If not, a message is shown and
        // nothing is launched.
        if (loanAppViewModel.canMakeChanges()) {
            val intent = Intent(this, Short1003MainActivity::class.java)
            intent.putExtra("page_number", pageNum)
            // The phase extra is added only when phaseNum is non-null; the page number is always
            // sent.
            phaseNum?.let {
                intent.putExtra("phase_number", it)
            }
            intent.putExtra("abstract_loan_id", loanAppId)
            startActivity(intent)
        } else {
            UiUtils.showMessage(this, getString(R.string.cannot_make_changes))
        }
    }

    /**
     * Item ids for the options menu. The same constants are used to add items and to match clicks,
     * so each value must stay unique.
     */
    companion object {
        private const val MENU_EDIT_LOAN_APP = 11

        private const val MENU_REQUEST_BORROWER_REVISION = 12

        private const val MENU_ORDER_CREDIT_REPORT = 14

        private const val MENU_VIEW_CREDIT_REPORT = 15
    }
}
