/*
 * Runs the loans screen. It sets up the toolbar according to permissions, loads loans and loan-app
 * items through view models, and places a fragment in the primary container once loading is done.
 * refresh raises loansLoading and appLoading and clears loanApps. The loans observer and the
 * observeLoans item observer each clear their own flag, and the loading observer tracks
 * progressing. All three then call showLoansFragment, which does nothing until every flag is
 * false. onStart starts each refresh, forcing a reload when a stored flag or an intent extra asks
 * for one.
 */
package com.ralmetia.loans.client.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.PopupMenu
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.common.util.hide
import com.ralmetia.util.initBottomNav
import com.ralmetia.util.initComplianceFooter
import com.ralmetia.util.initSideNav
import com.ralmetia.common.util.show
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.FlagSetting
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.fragments.LoanDetailsFragment
import com.ralmetia.loans.client.fragments.LoanStatusFragment
import com.ralmetia.loans.client.loandetail.LoanDetailViewModel
import com.ralmetia.loans.client.loandetail.LoansViewModel
import com.ralmetia.loans.client.loandetail.MultiLoanAppViewModel
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.ListItem
import com.ralmetia.loans.client.model.Loan3 as Loan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanSource2 as LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.buildLoanItems
import com.ralmetia.loans.client.util.createLoanScreen
import com.ralmetia.loans.client.util.PicassoImageLoader
import kotlinx.android.synthetic.main.my_loan_activity.*
import kotlin.math.max

class MyLoanActivity : SNBaseActivity(), ActivityCallbacks {
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectMyLoanActivity(this)
    }

    lateinit var profileProvider: ProfileLoader

    lateinit var picassoUtils: PicassoImageLoader

    lateinit var prefs: SettingsStore

    lateinit var permissions: UserPermissions

    /**
     * Set in onStart from the stored flag or the intent extra, passed to refresh, then reset, so a
     * forced reload applies to one start only.
     */
    private var forceReloadRequested = false

    private val loanListModel: MultiLoanAppViewModel by viewModels()

    private val loanModel: LoansViewModel by viewModels()

    private val feedbackModel: LoanDetailViewModel by viewModels()

    /**
     * Gates for showLoansFragment and showLoanApp. The two loading flags are raised by refresh and
     * cleared by their observers, and progressing mirrors observeLoading.
     */
    private var loansLoading = false
    private var appLoading = false
    private var progressing = false
    /**
     * Set only by showLoading. While it is 0, the minimum-time check in hideLoading always passes.
     */
    private var loadStartedAt: Long = 0L

    /**
     * Fixed source that keys every observeLoans, observeErrors, observeLoading and refresh call on
     * loanModel.
     */
    private val loanSource: LoanSource = LoanSource.LOANS
    /**
     * Items handed to newInstanceWithDetails when there is more than one loan. It is cleared on
     * each refresh and refilled by both loan observers.
     */
    private var loanApps = mutableListOf<ListItem>()
    private lateinit var loans: List<AbstractLoan>

    private var profileId: String? = null

    private var pendingCount: Int = 0

    companion object {
        private const val MIN_LOADING_TIME_MS = 500L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)

        setContentView(R.layout.my_loan_activity)

        // The preference value is passed through resolveResourceString before it is used as the
        // toolbar title in every branch below.
        val title = StringUtils.resolveResourceString(prefs.getStringOrDefault(PrefKey.MY_LOAN_SCREEN_TITLE), this)
        this.initBottomNav(R.id.myLoanBtn, R.id.myLoanBtnTxt)

        // Stores the contact id and builds the side nav and compliance footer from the profile.
        // The error and completion callbacks are empty, so a failed load leaves them unset.
        addViewModelDisposable(
            profileProvider.loadCurrentProfile(false).subscribe({ profile ->
                profileId = profile.contactID.value
                this.initSideNav(profile)
                this.initComplianceFooter(profile, picassoUtils, logUtils)
            }, { }, { })
        )

        // Only app users with multi-loan apps enabled get the options button that opens
        // showAddLoanMenu. Every other case gets a title-only toolbar.
        if (permissions.checkPermission("multi_loan_apps_enabled")) {
            if (permissions.isAppUser()) {
                // Show the plus icon for adding a new loan app.
                createRouter().apply {
                    setTitleText(title)
                    setOptionsClickListener { showAddLoanMenu(it) }
                    applyToolbar()
                }
                // Replaces the options button icon with the plus drawable after applyToolbar has
                // built the toolbar.
                toolbar_widget.findViewById<ImageButton>(ViewIds.optionsButton).setImageDrawable(
                    resources.getDrawable(
                        R.drawable.sn_icon_plus_circle,
                        null
                    )
                )
            } else {
                createRouter().apply {
                    setTitleText(title)
                    applyToolbar()
                }
            }
        } else {
            // No plus icon without multiple loan apps.
            createRouter().apply {
                setTitleText(title)
                applyToolbar()
            }
        }

        swipe_container.apply {
            RefreshUtils.setup(this)
            setOnRefreshListener { this@MyLoanActivity.refresh(true) }
        }

        // Only one loans source is observed, chosen by the same permission, and both set the
        // lateinit loans list before showLoansFragment reads it.
        if (permissions.checkPermission("multi_loan_apps_enabled")) {
            loanListModel.loanAppsList.observe(this) { loanList: List<AbstractLoan> ->
                if (!loansLoading) {
                    return@observe
                }
                this.loans = loanList
                // Inserted at index 0, so loan items come before the observeLoans items whichever
                // observer fires first.
                loanApps.addAll(0, buildLoanItems(this, loanList))
                loansLoading = false
                showLoansFragment()
            }
        } else {
            loanModel.loans.observe(this) { loanList: List<Loan> ->
                if (!loansLoading) {
                    return@observe
                }
                this.loans = loanList
                // While loading is still reported as in progress, showLoansFragment keeps waiting
                // on the progressing flag.
                loansLoading = false
                showLoansFragment()


                // Observers are removed before re-observing because this block runs on every loans
                // emission. Without the removal, each reload would stack another loanApps
                // observer.
                if (permissions.hasMultiLoanAccess()) {
                    loanModel.loanApps.removeObservers(this)
                    loanModel.loanApps.observe(this) { loanApp ->
                        if (loans.size >= 1 && loanApp.size == 1) {
                            showLoanApp(loanApp.first())
                        }
                    }
                }
            }
        }

        // Ignores emissions outside a refresh, so stale items are not appended twice to loanApps.
        loanModel.observeLoans(loanSource).observe(this) { items ->
            if (!appLoading) {
                return@observe
            }
            loanApps.addAll(items)
            appLoading = false
            showLoansFragment()
        }

        // Stops the swipe spinner before reporting, so a failed refresh does not leave it
        // spinning.
        loanModel.observeErrors(loanSource).observe(this) {
            swipe_container.isRefreshing = false
            reportError(it)
        }

        loanModel.observeLoading(loanSource).observe(this) { isLoading ->
            if (my_loan_progress.visibility != View.VISIBLE) {
                swipe_container.isRefreshing = isLoading
            }
            progressing = isLoading
            showLoansFragment()
        }
        loanModel.loadLoans()

        // Removes the feedback fragment already in the container once the banner has been seen.
        // This happens only when NPS collection is permitted.
        if (permissions.checkPermission("collectNpsOnMobile")) {
            supportFragmentManager.findFragmentById(R.id.provide_feedback_container)?.let {
                if (prefs.getFlag(FlagSetting.HAS_SEEN_FEEDBACK_BANNER)) {
                    supportFragmentManager.beginTransaction().remove(it).commit()
                }
            }
        }

        // Each loading emission adds one pending task, and each error removes one. When the count
        // reaches 0, hideLoading is scheduled.
        feedbackModel.loading.observe(this) { isLoading ->
            if (isLoading) {
                updatePendingCount(pendingCount + 1)
            }
        }

        feedbackModel.error.observe(this) { isError ->
            if (isError) {
                updatePendingCount(pendingCount - 1)
            }
        }
    }

    private fun showAddLoanMenu(view: View) {
        PopupMenu(this, view).apply {
            // Item id 12 is matched by the click listener below. The listener returns true for
            // every item, so the click is always consumed.
            menu.add(
                0,
                12,
                0,
                resources.getString(R.string.new_loan_app)
            )
            setOnMenuItemClickListener {
                when (it.itemId) {
                    12 -> startActivity(
                        Intent(
                            this@MyLoanActivity,
                            EmbeddedLoanAppActivity::class.java
                        ).putExtra("for_multi_loan_app", true)
                    )
                }

                true
            }
            show()
        }
    }

    /**
     * Takes the new count, not a delta, and clamps it at 0. For example, an error at count 0 gives
     * -1, which becomes 0. The hide runs after 250 ms only if no new load has raised the count
     * meanwhile.
     */
    private fun updatePendingCount(countChange: Int) {
        pendingCount = max(0, countChange)
        if (pendingCount == 0) {
            UiUtils.postToHandler(this, 250) {
                if (pendingCount == 0) {
                    hideLoading()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        @Suppress("DEPRECATION")
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
    }

    override fun onStart() {
        super.onStart()
        // The stored flag is cleared as soon as it is read, so it forces a single reload.
        if (prefs.getFlag(FlagSetting.FORCE_DOCUMENT_REFRESH)) {
            forceReloadRequested = true
            prefs.setFlag(FlagSetting.FORCE_DOCUMENT_REFRESH, false)
        }
        if (!forceReloadRequested) {
            forceReloadRequested = intent.getBooleanExtra("force_loan_reload", false)
        }
        refresh(forceReloadRequested)
        forceReloadRequested = false
    }

    private fun showLoading() {
        loadStartedAt = System.currentTimeMillis()
        footer_extras_include.alpha = 0f
        emptyView.hide()
        my_loan_progress.show()
    }

    private fun hideLoading() {
        // Keep the loading state visible for at least MIN_LOADING_TIME_MS.
        if (System.currentTimeMillis() < loadStartedAt + MIN_LOADING_TIME_MS) {
            UiUtils.postToHandler(this, MIN_LOADING_TIME_MS) {
                hideLoading()
            }
            return
        }

        footer_extras_include.alpha = 1f
        emptyView.show()
        my_loan_progress.hide()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Returning from the webview request always forces a reload. Other results go to the base
        // class.
        if (requestCode == resources.getInteger(R.integer.webview_request_code)) {
            refresh(true)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun showLoanApp(loanApp: LoanApp) {
        // Same gates as showLoansFragment, so the app fragment is never swapped in mid-load or
        // while the activity is stopped.
        if (loansLoading || appLoading || progressing) {
            return
        }

        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Only swap fragments while the activity is at least started.
            return
        }

        hideLoading()

        supportFragmentManager.beginTransaction().apply {
            replace(
                R.id.loan_app_fragment_container,
                LoanStatusFragment.newInstance(loanAppId = loanApp.loanAppId)
            )
        }.commit()
    }

    private fun showLoansFragment() {
        if (loansLoading || appLoading || progressing) {
            return
        }
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            // Only swap fragments while the activity is at least started.
            return
        }
        // The loading view is hidden here, after the minimum loading time has passed.
        hideLoading()

        supportFragmentManager.beginTransaction().apply {
            // With 0 loans, the loan screen is built without loan info. With 1 loan, a local or
            // remote loan gets the details fragment and a LoanApp gets the loan screen, while any
            // other type gets an empty Fragment. With more than one, the combined loanApps list is
            // shown.
            val fragment = when (loans.size) {
                0 -> createLoanScreen(permissions, null, loanModel.isForceReload)
                1 -> {
                    val loan = loans.first()
                    when (loan) {
                        is Loan.LocalLoan, is Loan.RemoteLoan -> LoanDetailsFragment.newInstance(
                            loans.first().loanInfo,
                            true,
                            loanModel.isForceReload
                        )
                        is LoanApp ->
                            createLoanScreen(
                                permissions,
                                loans.first().loanInfo,
                                loanModel.isForceReload
                            )
                        else -> Fragment()
                    }
                }
                else -> LoanDetailsFragment.newInstanceWithDetails(
                    loanApps,
                    true,
                    loanModel.isForceReload
                )
            }
            replace(
                R.id.primary_fragment_container,
                fragment
            )
        }.commit()
        // Both events are logged each time the fragment is replaced, including on every refresh.
        logUtils.logEvent("my_loan_displayed")
        logUtils.logEvent("LOAN_my_loan_view")
    }

    override fun refresh(forceReload: Boolean) {
        // Flags are raised and the list is cleared before the requests, so the observers accept
        // only the results of this refresh.
        loansLoading = true
        appLoading = true
        loanApps.clear()
        loanListModel.refreshLoansAndLoanApps(forceReload)
        loanModel.refresh(loanSource, forceReload)
    }
}
