/*
 * Runs a vendor-driven loan pricing flow inside a navigation graph, using whichever of two view
 * models matches the pricing vendor stored in settings. onCreate reads the vendor and the loan
 * extras, wires the toolbar to the nav controller, then opens rate details, starts a rate-lock
 * product search, or starts the search form. Fragments call back into the public methods, which
 * start a view-model job, show a cancellable progress dialog and watch stateLiveData until a
 * matching PendingStatus arrives and triggers navigation. The loanId, borrowerName and
 * businessChannel values from the intent are shared across the steps. pricingVendor must be set
 * before any vendor-dependent property is read.
 */
package com.ralmetia.pricing.controllers

import android.app.Dialog
import android.os.Bundle
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.get
import androidx.navigation.ui.setupActionBarWithNavController
import com.ralmetia.ViewIds
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.Form
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.eligibility.model.FeeList
import com.ralmetia.eligibility.model.Lender
import com.ralmetia.eligibility.model.ProductGroup
import com.ralmetia.eligibility.model.Quote
import com.ralmetia.forms.controllers.FormFragment
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.util.isConnected
import com.ralmetia.util.isTruthy
import com.ralmetia.util.showNotConnectedDialog
import io.reactivex.Single
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class OBActivity : SNBaseActivity() {
    //region Dependencies
    /**
     * Injected
     */
    lateinit var prefs: SettingsStore

    /**
     * Injected Loan Utils
     */
    lateinit var loanUtils: LoanService

    /**
     * Both models are created lazily. The Optimal Blue model is also called directly by the
     * rate-lock, compliance, restart and quote-text steps whatever the vendor is.
     */
    private val optimalBlueModel by viewModels<OBViewModel> { defaultViewModelProviderFactory }

    private val mortechModel by viewModels<MortechViewModel> { defaultViewModelProviderFactory }
    //endregion

    private lateinit var navController: NavController

    /**
     * Replaced only through showProgressDialog, which dismisses the previous dialog first, so only
     * one progress dialog is tracked at a time.
     */
    private var progressDialog: LoadingDialog? = null

    /**
     * Set only by checkConnection to the not-connected dialog. It is dismissed by dismissDialogs
     * and before it is replaced.
     */
    private var activeDialog: Dialog? = null

    /**
     * Assigned in onCreate. Reading isOptimalBlue or any vendor-routed property before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pricingVendor: Lender

    //region SNBaseActivity inject
    override fun inject(appComponent: ScreenInjector) {
        appComponent.injectOBActivity(this)
    }
    //endregion

    //region Optimal Blue
    private var loanId: LoanId? = null
    private var borrowerName: String? = null
    private var businessChannel: Int? = null
    /**
     * Starts as a placeholder so that cancelAndRestart can cancel it even when startRateLock never
     * ran. startRateLock replaces it with the product search job.
     */
    private var pricingJob: Job = SupervisorJob()
    //endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing preference throws here. Lender.valueOf also throws IllegalArgumentException
        // for a name that matches no constant.
        prefs.getStringOrDefault(PrefKey.PRICING_VENDOR)?.let {
            pricingVendor = Lender.valueOf(it)
        } ?: throw Exception("Error parsing pricing vendor")
        setContentView(R.layout.ob_activity)

        LoadingDialog.factory.showLoading(this)

        // The safe cast turns an extra of any other type into null, and null leads onCreate to the
        // search path.
        loanId = intent.extras?.get("abstract_loan_id") as? LoanId
        borrowerName = intent.extras?.getString("RATE_LOCK_BORROWER_NAME")
        // -1 is the absent marker. With no extra, getIntExtra returns -1, which is mapped to null,
        // so the models receive null rather than -1.
        businessChannel =
            intent.getIntExtra("BUSINESS_CHANNEL", -1).let { if (it == -1) null else it }

        navController = Navigation.findNavController(this, R.id.ob_fragment_container)

        val toolbar = findViewById<Toolbar?>(ViewIds.toolbar)
        setSupportActionBar(toolbar)

        setupActionBarWithNavController(navController)

        // Relabels the quote destination for the vendor, so this has to run after pricingVendor is
        // assigned.
        navController.graph[R.id.OBQuoteFragment].let {
            it.label = if (isOptimalBlue) {
                getString(R.string.ob_pricing_label)
            } else {
                getString(R.string.pricing_mortech_label)
            }
        }

        // Runs on every destination change. The up arrow is shown only for topLevelIds, and back
        // works only inside flowIds. Any other destination, such as OBRateLockResultFragment,
        // blocks both system back and up.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            invalidateOptionsMenu()
            supportActionBar?.setDisplayHomeAsUpEnabled(destination.id in topLevelIds)
            setBackEnabled(destination.id in flowIds)
        }

        when {
            // This check comes first, so the lock-details path wins even when a loan id and the
            // locking permission are present.
            intent.extras?.getBoolean("already locked, show lock details").isTruthy() -> {
                navigateToRateDetails()
            }
            loanId != null && userPermissions.hasPermission("rate_locking_enabled") -> {
                // Start rate lock
                startRateLock()
            }
            else -> {
                // start search
                startSearch()
            }
        }

        // Registered for the whole activity lifetime. It runs alongside the temporary observers
        // that showProgress adds, so a single state can reach both.
        observeRateLockState()
    }

    /**
     * While OBExtraFieldsFragment is current, returning false leaves the item unhandled here.
     * Otherwise the up arrow goes through onBackPressed, so backEnabled gates it too.
     */
    override fun onOptionsItemSelected(item: MenuItem) =
        if (currentFragment() is OBExtraFieldsFragment) {
            false
        } else {
            when (item.itemId) {
                android.R.id.home -> {
                    onBackPressed()
                    true
                }
                else -> super.onOptionsItemSelected(item)
            }
        }

    private var backEnabled = true

    fun setBackEnabled(enabled: Boolean) {
        backEnabled = enabled
    }

    override fun onBackPressed() {
        if (backEnabled) super.onBackPressed()
    }

    /**
     * Entry point to the search flow.
     * Starts the search for the configured pricing vendor.
     */
    fun startSearch(requestEdit: Boolean = false) {
        // Any Lender value other than these two returns without navigating.
        when (pricingVendor) {
            Lender.OPTIMAL_BLUE -> {
                startOptimalBlueSearch(requestEdit)
            }
            Lender.MORTECH -> {
                startMortechSearch(requestEdit)
            }
            else -> return
        }
    }

    /**
     * Start OB search
     *
     * Start building the search form
     */
    private fun startOptimalBlueSearch(requestEdit: Boolean) {
        // Editing from search needs both the caller's request and the push permission. When either
        // is missing, loanId is cleared after navigating. After that, submitFormUpdate falls back
        // to startSearch, canLockRate is false, and navigateToPending and submitCustomForm do
        // nothing.
        val pushLOSFieldsEnabled =
            requestEdit && userPermissions.hasPermission("push_updates_to_los_enabled")
        showProgressDialog()
        // Called before loanId may be cleared, so the form request still receives the loan.
        val job = optimalBlueModel.getSearchForm(true, loanId)
        progressDialog?.setOnCancelListener {
            job.cancel()
        }
        navController.navigate(
            R.id.OBSearchFragment,
            bundleOf("CAN_EDIT_FROM_SEARCH" to pushLOSFieldsEnabled)
        )
        if (!pushLOSFieldsEnabled) {
            loanId = null
        }
    }

    /**
     * The old dialog is dismissed before the new one is created. A null or empty message shows the
     * plain loading dialog; otherwise the text is shown.
     */
    private fun showProgressDialog(message: String? = null) {
        LoadingDialog.factory.dismissDialog(progressDialog)
        progressDialog = if (message.isNullOrEmpty()) {
            LoadingDialog.factory.showLoading(this)
        } else {
            LoadingDialog.factory.showLoadingMessage(this, message)
        }
    }

    /**
     * Mortech always navigates with editing off and always drops loanId afterwards. loadRates
     * receives the loan's id before it is cleared.
     */
    private fun startMortechSearch(requestEdit: Boolean) {
        showProgressDialog()
        val job = mortechModel.loadRates(loanId = loanId?.id)
        progressDialog?.setOnCancelListener {
            job.cancel()
        }

        navController.navigate(
            R.id.OBSearchFragment,
            bundleOf("CAN_EDIT_FROM_SEARCH" to false)
        )
        loanId = null
    }

    /**
     * Does nothing without a loan id. The job is kept in pricingJob so that cancelAndRestart can
     * stop it.
     */
    private fun startRateLock() {
        loanId?.let { id ->
            pricingJob = optimalBlueModel.productSearch(id.id, businessChannel = businessChannel)
        }
    }

    /**
     * Observes the pricing state and shows a dialog for error and message events.
     */
    private fun observeRateLockState() {
        // stateLiveData is resolved once here, for the vendor set in onCreate.
        stateLiveData.observe(this, Observer { state ->
            when (state) {
                is PendingStatus.Error -> showPricingError(state)
                is PendingStatus.Message -> showMessageDialog(state.label(), state.message())
                else -> {}
            }
        })
    }

    /**
     * View scenarios only cancels pricingJob, reloads the search form with forceNew true, then
     * starts the search. The negative button only closes the dialog.
     */
    private fun showPricingError(error: PendingStatus.Error) {
        dismissDialogs()
        val errorBuilder = AlertDialog.Builder(this)
        errorBuilder.setTitle(error.title() ?: getString(R.string.err))
        errorBuilder.setMessage(error.message() ?: getString(R.string.error_completing_request))
        errorBuilder.setPositiveButton(getString(R.string.ob_view_scenarios_only)) { _, _ ->
            cancelAndRestart(true)
            startSearch()
        }
        errorBuilder.setNegativeButton(R.string.retry) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }

        errorBuilder.create().show()
    }

    /**
     * Same positive action as the error dialog, but the negative button and cancelling the dialog
     * (for example with back) both close the activity.
     */
    private fun showMessageDialog(label: String, message: String) {
        dismissDialogs()
        val errorBuilder = AlertDialog.Builder(this)
        errorBuilder.setTitle(label)
        errorBuilder.setMessage(message)
        errorBuilder.setPositiveButton(getString(R.string.ob_view_scenarios_only)) { _, _ ->
            cancelAndRestart(true)
            startSearch()
        }
        errorBuilder.setNegativeButton(R.string.basic_cancel) { _, _ ->
            finish()
        }
        errorBuilder.setOnCancelListener {
            finish()
        }

        errorBuilder.create().show()
    }

    private fun navigateToScenarioCompliance() {
        navController.navigate(R.id.ob_scenario_to_compliance)
    }

    private fun navigateToComplianceRequest() {
        navController.navigate(
            R.id.ob_compliance_to_request,
            bundleOf("RATE_LOCK_BORROWER_NAME" to borrowerName)
        )
    }

    private fun navigateToScenarioRequest() {
        navController.navigate(
            R.id.ob_scenario_to_request,
            bundleOf("RATE_LOCK_BORROWER_NAME" to borrowerName)
        )
    }

    /**
     * Shows the message, hides the keyboard and attaches the listener only while this progress
     * dialog exists. Dismissing the dialog detaches the listener, and cancelling it also cancels
     * the job. Because this is LiveData, a listener added while a state is already held receives
     * that state immediately. The default text needs pricingVendor.
     */
    private fun showProgress(
        stateChangeListener: Observer<PendingStatus>,
        job: Job,
        searchText: String =
            getString(R.string.progress_pricing, pricingVendor.text)
    ) {
        showProgressDialog(searchText)
        hideKeyboard()
        stateLiveData.observe(this, stateChangeListener)
        progressDialog?.setOnDismissListener {
            stateLiveData.removeObserver(stateChangeListener)
        }
        progressDialog?.setOnCancelListener {
            stateLiveData.removeObserver(stateChangeListener)
            job.cancel()
        }
    }

    private fun currentFragment(): Fragment =
        UiUtils.getCurrentFragment(supportFragmentManager)

    //region Fragment Methods
    //region OBInitialSearchFragment

    /**
     * Submits the search form to get quotes
     */
    fun submitForm(form: Form) {
        // Both vendors navigate on Quote or QuoteLoaded. navigateToQuote closes the progress
        // dialog before changing destination.
        val job = if (isOptimalBlue) {
            optimalBlueModel.submitQuoteForm(form)
        } else {
            mortechModel.searchProducts(form)
        }
        showProgress(Observer {
            when (it) {
                is PendingStatus.Quote -> navigateToQuote()
                is PendingStatus.QuoteLoaded -> navigateToQuote()
                else -> {}
            }
        }, job)
    }

    /**
     * Trigger for the interactive form update
     */
    fun updateSearchText(quoteText: CharSequence) {
        // Always sent to the Optimal Blue model, whatever the vendor.
        optimalBlueModel.updateQuote(quoteText.toString())
    }

    fun goBack() {
        onBackPressed()
    }

    fun getQuoteSingle() = optimalBlueModel.getIneligibleProducts()
    //end region

    //region OBExtraFieldsFragment

    fun navigateToExtraInfo(missingLOSFields: Boolean) {
        showProgressDialog()
        // Passes whether LOS fields are missing and whether the user may push updates. The
        // progress dialog shown above is not tied to any job.
        navController.navigate(
            R.id.ob_initial_search_to_extra_info,
            bundleOf(
                "MISSING_LOS_FIELDS" to missingLOSFields,
                "UPDATE_LOS_FIELDS_ENABLED" to userPermissions.hasPermission("push_updates_to_los_enabled")
            )
        )
    }

    // endregion

    //region OBScenarioComplianceFragment

    /**
     * Loads the compliance questions, then navigates to the compliance
     * questions or straight to the rate lock request
     */
    fun requestPricing() {
        // The progress dialog is dismissed after every delivered state, whether or not it caused
        // navigation.
        val job = optimalBlueModel.getComplianceQuestions(businessChannel)
        showProgress(Observer {
            when (it) {
                is PendingStatus.ScenarioCompliance -> navigateToScenarioCompliance()
                is PendingStatus.ScenarioRequest -> navigateToScenarioRequest()
                else -> {}
            }
            progressDialog?.dismiss()
        }, job)
    }

    /**
     * Submits the answered compliance questions form
     */
    fun submitCustomForm(customForm: Form) {
        // The local loanId shadows the property. Without a loan id this returns without a request
        // or a dialog.
        val loanId = loanId?.id ?: return
        showProgress(Observer {
            when (it) {
                is PendingStatus.ComplianceRequest -> navigateToComplianceRequest()
                else -> {}
            }
            progressDialog?.dismiss()
        }, optimalBlueModel.submitComplianceQuestions(
            customForm.generateOutputJSON().toString(),
            loanId,
            businessChannel
        ))
    }

    fun getLoanLiveData() = optimalBlueModel.complianceFormData

    fun getFormLiveData() = optimalBlueModel.productFormData

    //end region

    //region OBQuoteFragment
    fun submitFormUpdate(form: Form) {
        // Without a loan id the search is restarted instead of resubmitting the edited form.
        loanId?.let { id ->
            showProgress(Observer {
                when (it) {
                    is PendingStatus.Quote -> navigateToQuote()
                    is PendingStatus.QuoteLoaded -> navigateToQuote()
                    else -> {}
                }
            }, optimalBlueModel.productSearch(
                id.id,
                false,
                form.generateOutputJSON().toString(),
                businessChannel
            ))
        } ?: startSearch()
    }

    /**
     * These getters check the vendor again on every read and return that model's LiveData.
     */
    val quoteLiveData get() = if (isOptimalBlue) optimalBlueModel.quoteData else mortechModel.quote
    val productLiveData get() = if (isOptimalBlue) optimalBlueModel.selectedRateData else mortechModel.product
    val stateLiveData get() = if (isOptimalBlue) optimalBlueModel.errorEventsData else mortechModel.state

    val pricingLiveData
        get() = if (isOptimalBlue) {
            optimalBlueModel.searchFormData
        } else {
            mortechModel.customForm
        }

    val selectedRateLockStatus: ProductGroup?
        get() = if (isOptimalBlue) {
            optimalBlueModel.getSelectedProduct()
        } else {
            mortechModel.getProductDetails()
        }

    /**
     * Mortech gets an immediately emitted empty fee list rather than a request.
     */
    fun getFeeDetails(quote : Quote, productId: String) = when {
        isOptimalBlue -> optimalBlueModel.getFees(quote, productId)
        else -> Single.just(FeeList(listOf()))
    }

    /**
     * The selection is stored in the vendor's model before navigating, so the scenario screen
     * reads the chosen product.
     */
    fun selectScenario(productIndex: Int, scenarioIndex: Int) {
        if (isOptimalBlue) {
            optimalBlueModel.selectProduct(productIndex, scenarioIndex)
        } else {
            mortechModel.selectProduct(productIndex, scenarioIndex)
        }
        navController.navigate(R.id.ob_quote_to_scenario)
    }

    fun navigateToQuoteFromSearch() {
        navController.navigate(R.id.ob_initial_search_to_quote)
    }

    fun navigateToIneligible() {
        navController.navigate(R.id.ob_quote_to_ineligible)
    }

    val isPushUpdatesEnabled: Boolean
        get() = userPermissions.hasPermission("push_updates_to_los_enabled")

    val isOptimalBlue: Boolean
        get() = pricingVendor == Lender.OPTIMAL_BLUE

    val progressLiveData
        get() = optimalBlueModel.doFakeProgress()

    private fun navigateToQuote() {
        dismissProgress()
        navController.navigate(R.id.OBQuoteFragment)
    }

    private fun navigateToRateDetails() {
        // Pops the current destination first, so details replaces it on the back stack.
        navController.popBackStack()
        navController.navigate(R.id.OBRateDetailsFragment)
    }

    /**
     * A missing selected product counts as available. For example, with a loan id, the permission
     * and no selection, the result is true; once loanId has been cleared it is false.
     */
    val canLockRate: Boolean
        get() = loanId != null &&
            userPermissions.hasPermission("rate_locking_enabled") &&
            (selectedRateLockStatus?.available ?: true)
    //endregion

    //region OBRateLockRequestFragment
    /**
     * Initiate a rate lock request and show the pending screen
     */
    fun navigateToPending() {
        // Navigates to the pending screen before requesting the lock. Without a loan id nothing
        // happens.
        loanId?.let {
            navController.navigate(
                R.id.OBPendingFragment,
                bundleOf("IS_RATE_LOCK" to true)
            )
            optimalBlueModel.lockRate(it.id)
        }
    }

    /**
     * If the lock was rejected or timed out, restart the pricing
     * with the data entered on the search form; otherwise finish
     *
     * @param error
     */
    fun handleRateLockError(error: PendingStatus.RateLockError?) {
        // Only Rejected or Timeout with a stored Optimal Blue search form resubmits. submitForm
        // then replaces this dialog with its own progress dialog. A null error, any other error,
        // or no stored form closes the activity.
        if (error is PendingStatus.Rejected || error is PendingStatus.Timeout) {
            val form = optimalBlueModel.searchFormData.value
            if (form != null) {
                showProgressDialog(getString(R.string.progress_pricing, pricingVendor.text))
                submitForm(form)
            } else {
                finish()
            }
        } else {
            finish()
        }
    }
    //endregion

    //region OBRateLockResultFragment

    /**
     * Show the rate lock error result
     *
     * @param error
     */
    fun navigateToRateLockResult(error: PendingStatus.RateLockError) {
        // bundleOf accepts the error only if its type is one Bundle supports, such as Parcelable
        // or Serializable; otherwise it throws IllegalArgumentException.
        navController.navigate(
            R.id.OBRateLockResultFragment,
            bundleOf("RATE_LOCK_SUCCESS" to false, "RATE_LOCK_ERROR" to error)
        )
    }

    /**
     * Done with this activity
     */
    fun finishFlow() {
        finish()
    }

    fun cancelFlow() {
        finish()
    }
    //endregion

    //region OBPendingFragment

    /**
     * Show lock success
     *
     * @param status
     */
    fun navigateToLockedSuccess(status: PendingStatus.Locked) {
        // Both success routes use the same action and are told apart by RATE_LOCK_PERIOD versus
        // RATE_LOCK_PENDING.
        navController.navigate(
            R.id.ob_pending_to_success,
            bundleOf("RATE_LOCK_SUCCESS" to true, "RATE_LOCK_PERIOD" to status.period())
        )
    }

    fun navigateToPendingSuccess() {
        navController.navigate(
            R.id.ob_pending_to_success,
            bundleOf("RATE_LOCK_SUCCESS" to true, "RATE_LOCK_PENDING" to true)
        )
    }

    /**
     * Starts a new load on every read, and loanId may already be null after a search cleared it.
     */
    val loanInfoObservable
        get() = loanUtils.loadLoan(loanId, true)

    //endregion

    //endregion

    fun getFormFragment(): FormFragment? = currentFragment() as? FormFragment

    /**
     * forceNew defaults to the force_new extra. Cancelling pricingJob first stops a running
     * product search. This only reloads the Optimal Blue search form without navigating, so
     * callers such as the error dialogs follow it with startSearch.
     */
    fun cancelAndRestart(forceNew: Boolean = intent.getBooleanExtra("force_new", false)) {
        pricingJob.cancel()
        showProgressDialog()
        hideKeyboard()
        val job = optimalBlueModel.getSearchForm(forceNew, loanId)
        progressDialog?.setOnCancelListener {
            job.cancel()
        }
    }

    fun dismissDialogs() {
        dismissProgress()
        LoadingDialog.factory.dismissDialog(activeDialog)
    }

    fun dismissProgress() {
        LoadingDialog.factory.dismissDialog(progressDialog)
    }

    /**
     * When offline, any earlier not-connected dialog is replaced and false is returned so that the
     * caller can stop.
     */
    fun checkConnection(): Boolean = if (!this.isConnected) {
        LoadingDialog.factory.dismissDialog(activeDialog)
        activeDialog = this.showNotConnectedDialog()
        false
    } else {
        true
    }

    companion object {
        private val topLevelFragmentIds = listOf(
            R.id.OBExtraFieldsFragment,
            R.id.OBQuoteFragment,
            R.id.OBIneligibleProductsFragment,
            R.id.OBScenarioFragment,
            R.id.OBRateLockRequestFragment,
            R.id.OBRateDetailsFragment
        )
        val topLevelIds
            get() = topLevelFragmentIds

        /**
         * Includes every top-level id, so back works wherever the up arrow is shown. It also
         * covers the pending, search and compliance questions screens, which have no up arrow.
         */
        private val flowFragmentIds = listOf(
            R.id.OBPendingFragment,
            R.id.OBSearchFragment,
            R.id.OBComplianceQuestionsFragment,
            *topLevelFragmentIds.toTypedArray()
        )
        val flowIds
            get() = flowFragmentIds
    }
}
