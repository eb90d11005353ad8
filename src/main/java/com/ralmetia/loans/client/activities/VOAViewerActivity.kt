/*
 * Shows a VOA report as a list of accounts and, depending on intent flags, report state and a user
 * permission, offers approve, upgrade, refine or refresh actions on it. onCreate reads the flags
 * and gets the report from the view model, from intent extras or through
 * LoanOrderService.fetchAccountDetails. setupAccountViews then builds the adapter and picks one of
 * three button layouts. Each row's checkbox feeds the adapter's clickStream, and accountSelected
 * consumes it to keep the accounts selection and the button states up to date. Server calls show a
 * blocking LoadingDialog whose message id survives recreation; submit success and any fetch or
 * submit failure finish the activity, while a refresh keeps it open.
 */
package com.ralmetia.loans.client.activities

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.DateUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.formatCurrency
import com.ralmetia.common.util.orZero as unboxOrZero
import com.ralmetia.core.controllers.SNBaseActivity
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.loandetail.VOAViewModel
import com.ralmetia.loans.client.model.VOAAccount
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.model.VOAResponse
import com.ralmetia.loans.client.util.LoanOrderService
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.Date
import javax.inject.Inject

/**
 * Activity to view / submit a VOA Report
 * persists its model to a view model.
 */
class VOAViewerActivity : SNBaseActivity() {
    // FIELDS
    @Inject lateinit var voaUtils: LoanOrderService
    @Inject lateinit var dataStore: SettingsStore
    /**
     * Read once from the ALLOW_VOA_REVIEW extra; true selects the review layout with submit and
     * refine buttons and logs a review request instead of a view request.
     */
    private var allowVoaReview: Boolean = false
    /**
     * Key passed to fetchAccountDetails and to every order call; when null, onCreate skips the
     * fetch and shows whatever the view model holds.
     */
    private var refreshPair: VOARefreshPair? = null
    /**
     * At most one dialog is kept, because showProgressDialog dismisses the previous one before
     * replacing it.
     */
    private var progressDialog: LoadingDialog? = null
    /**
     * String resource id of the visible dialog, or null when none; onSaveInstanceState saves it so
     * onCreate can reopen the same dialog after recreation.
     */
    private var progressMessage: Int? = null
    //Accounts currently selected by the user
    private var accounts: MutableList<VOAAccount> = ArrayList()

    override fun inject(appComponent: ScreenInjector){
        appComponent.injectVOAViewerActivity(this)
    }

    /**
     * Holds the report across configuration changes, which lets onCreate skip the network fetch
     * when hasVoa is already set.
     */
    private val viewModel: VOAViewModel by viewModels()

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.fadein, R.anim.fadeout)
        setContentView(R.layout.voa_viewer)
        //Add toolbar
        val router = createRouter()
        router.setTitle(R.string.voa_page_title)
        router.setBackClickToFinish()
        router.applyToolbar()
        //Setup
        allowVoaReview = intent.getBooleanExtra("ALLOW_VOA_REVIEW", false)
        refreshPair = intent.getParcelableExtra("VOA_REFRESH_PAIR")

        if (allowVoaReview){
            logUtils.logEvent("VOA_REVIEW_REQUEST")
        }
        else {
            logUtils.logEvent("VOA_VIEW_REQUEST")
        }

        findViewById<View>(ViewIds.voa_close_button).setOnClickListener { finish() }
        // Submit is shown only in review mode; refine starts hidden and appears only once
        // accountSelected sees an unchecked account.
        findViewById<View>(ViewIds.voa_submit_button).setVisibility(if (allowVoaReview) View.VISIBLE else View.GONE)
        findViewById<View>(ViewIds.voa_refine_button).setVisibility(View.GONE)

        //Restore previous progress dialog, if we're currently submitting
        if (savedInstanceState != null) {
            // -1 means no dialog was showing; any other value is a string id written by
            // onSaveInstanceState.
            val progressMessageIfSet = savedInstanceState.getInt("progress_message", -1)
            if (progressMessageIfSet != -1) {
                showProgressDialog(progressMessageIfSet)
            }
        }

        //When launched from the activity feed, build the response from the individual extras
        if (intent.getBooleanExtra("from_activity_feed", false)){
            // This runs on every creation, so after recreation the view model's report is replaced
            // by one rebuilt from the same extras.
            viewModel.voa = VOAResponse(intent.getSerializableExtra("accounts") as List<VOAAccount>, intent.getStringExtra("orderGuid"), voaType = intent.getStringExtra("voaType"))

        }

        //Fetch the latest details for this order, unless the view model already has them or there is no refresh pair
        if (viewModel.hasVoa || refreshPair == null) {
            setupAccountViews()
            return
        }

        // The dialog blocks input until the fetch ends; on success the fetched report replaces the
        // view model's report and the views are built, and on failure handleError closes the
        // activity.
        showProgressDialog(R.string.progress_loading)
        addDisposable(voaUtils.fetchAccountDetails(refreshPair!!)
                .subscribe({ voa ->
                    hideProgressDialog()
                    viewModel.voa = voa
                    setupAccountViews()
                }
                ) { throwable -> handleError(throwable) })

    }

    /**
     * Builds a fresh adapter from the current report and chooses the review layout when
     * allowVoaReview is set, else the refresh layout when canRefine holds, else the view-only
     * layout. It runs again after every fetch, so each call resets the selection and subscribes to
     * the new adapter's clicks.
     */
    private fun setupAccountViews() {
        val recyclerView = findViewById<RecyclerView>(ViewIds.voa_to_review_accounts)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = VOAViewerAdapter(this, viewModel.voa, allowVoaReview, canRefine(), isRefineRefreshEnabled())
        if (allowVoaReview) {
            findViewById<View>(ViewIds.voa_button_layout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.voa_refresh_button).visibility = View.GONE
            findViewById<View>(ViewIds.voa_review_button_layout).visibility = View.VISIBLE
            // Must run after the adapter is set, since it casts recyclerView.adapter to
            // VOAViewerAdapter.
            subscribeToAccountClicks()
            val refineButton = findViewById<Button>(ViewIds.voa_refine_button)
            refineButton.setupButton {
                ConfirmationDialog.factory.showConfirmation(supportFragmentManager, R.string.voa_confirm_refine_message, confirmRes = R.string.voa_confirm_refine_yes, cancelRes = R.string.voa_confirm_refine_no) {
                    showProgressDialog(R.string.progress_saving)
                    logUtils.logEvent("VOA_REFINE_REQUEST")

                    // Sends only the accounts still selected, so the refined order covers the
                    // subset the user kept checked.
                    voaUtils.submitOrder(viewModel.voa.orderGuid!!, refreshPair, accounts)
                            .subscribe({ onSubmitSuccess() }) { throwable -> handleError(throwable) }
                }
            }

            // For a lite report the submit button becomes an upgrade action that calls deleteOrder
            // instead of approving.
            if (viewModel.voa.isLite) {
                val upgradeButton = findViewById<Button>(ViewIds.voa_submit_button)
                upgradeButton.setText(R.string.voa_upgrade_report)
                upgradeButton.setupButton {
                    ConfirmationDialog.factory.showConfirmation(supportFragmentManager, R.string.voa_confirm_upgrade_message, confirmRes = R.string.voa_confirm_approve_yes, cancelRes = R.string.voa_confirm_approve_no) {
                        showProgressDialog(R.string.progress_saving)
                        logUtils.logEvent("VOA_UPGRADE_REQUEST")

                        voaUtils.deleteOrder(viewModel.voa.orderGuid!!, refreshPair)
                                .subscribe({ onSubmitSuccess() }) { throwable -> handleError(throwable) }
                    }
                }

            } else {
                val approveButton = findViewById<Button>(ViewIds.voa_submit_button)
                approveButton.setText(R.string.voa_submit_report)
                approveButton.setupButton {
                    ConfirmationDialog.factory.showConfirmation(supportFragmentManager, R.string.voa_confirm_approve_message, confirmRes = R.string.voa_confirm_approve_yes, cancelRes = R.string.voa_confirm_approve_no) {
                        showProgressDialog(R.string.progress_submitting)
                        logUtils.logEvent("VOA_SUBMIT_REQUEST")

                        // Approval passes only the order id and refresh pair, not the current
                        // selection.
                        voaUtils.removeOrder(viewModel.voa.orderGuid!!, refreshPair)
                                .subscribe({ onSubmitSuccess() }) { throwable -> handleError(throwable) }
                    }
                }
            }
        } else if (canRefine()) {
            // layout for refreshing reports
            findViewById<View>(ViewIds.voa_button_layout).visibility = View.VISIBLE
            findViewById<View>(ViewIds.voa_refresh_button).visibility = View.VISIBLE
            findViewById<View>(ViewIds.voa_review_button_layout).visibility = View.GONE
            val refreshButton = findViewById<Button>(ViewIds.voa_refresh_button)
            // With the refine-refresh permission the rows show checkboxes, so the selection has to
            // be tracked in this layout too.
            if (isRefineRefreshEnabled()) {
                subscribeToAccountClicks()
            }
            // Refresh is offered only when at least one account has no error, the report is not
            // waiting on a newer refresh, and, with the permission, at least one account is
            // selected. Example: three accounts with one error-free, ready after refreshed and no
            // permission gives an enabled button.
            if (!allAccountsValid() && !isReorderNeeded() && !isRefreshBlocked()) {
                refreshButton.setupButton {
                    ConfirmationDialog.factory.showConfirmation(supportFragmentManager, R.string.refresh_voa_confirmation, confirmRes = R.string.confirm) {
                        showProgressDialog(R.string.progress_submitting)
                        logUtils.logEvent("VOA_REFRESH_REQUEST")
                        voaUtils.submitOptionalOrder(viewModel.voa.orderGuid!!, refreshPair, accounts)
                                .subscribe({ onRefreshSubmitSuccess() }) { throwable -> refreshHandleError(throwable) }
                    }
                }
            } else {
                // A null listener both dims and disables the button and clears any listener left
                // from an earlier setup.
                refreshButton.setupButton(null)
            }
        } else {
            // layout for viewing a report without review or refresh actions
            findViewById<View>(ViewIds.voa_button_layout).visibility = View.GONE
        }
    }

    /**
     * Enabled only when the report's account count, passed through unboxOrZero, is above zero and
     * a listener is given; otherwise it is dimmed to half opacity and disabled. The listener is
     * set either way, so passing null clears the old one.
     */
    private fun Button.setupButton(onClickListener: ((View) -> Unit)?) {
        val isValidButton: Boolean = viewModel.voa.accounts?.size.unboxOrZero() > 0 && onClickListener != null
        if (isValidButton) {
            alpha = 1f
            isEnabled = true
        } else {
            alpha = 0.5f
            isEnabled = false
        }
        setOnClickListener(onClickListener)
    }

    //Updates the buttons when an account is checked/unchecked
    private fun accountSelected(accountPair: Pair<VOAAccount, Boolean>) {
        // Relies on accounts starting as the full list from subscribeToAccountClicks. Example with
        // three accounts: unchecking one leaves two, so in review mode submit hides and refine
        // shows; checking it again brings the count back to three, equal to the report's count, so
        // submit shows and refine hides.
        if (accountPair.second) {
            //Add the account to the list
            accounts.add(accountPair.first)
            val accountsSize = accounts.count()
            // When the report's account list is null the count is null and never equals the
            // selection size.
            if (accountsSize == viewModel.voa.accounts?.count()) {
                findViewById<View>(ViewIds.voa_submit_button).visibility = View.VISIBLE
                findViewById<View>(ViewIds.voa_refine_button).visibility = View.GONE
            }
        } else {
            //Remove the account from the list by id
            accounts = accounts.filter { account -> account.id != accountPair.first.id }.toMutableList()
            // Outside review mode an uncheck changes only the clickable and alpha state set below.
            if (allowVoaReview) {
                findViewById<View>(ViewIds.voa_submit_button).visibility = View.GONE
                findViewById<View>(ViewIds.voa_refine_button).visibility = View.VISIBLE
            }
        }
        // Only isClickable and alpha change here, not isEnabled, so this is applied over what
        // setupButton set. The refresh button is dimmed only when the permission lets rows be
        // checked, while a non-empty selection restores all three buttons.
        if (accounts.isEmpty()) {
            findViewById<View>(ViewIds.voa_submit_button).isClickable = false
            findViewById<View>(ViewIds.voa_refine_button).isClickable = false
            if (isRefineRefreshEnabled()) {
                findViewById<View>(ViewIds.voa_refresh_button).isClickable = false
            }
            findViewById<View>(ViewIds.voa_submit_button).alpha = 0.5f
            findViewById<View>(ViewIds.voa_refine_button).alpha = 0.5f
            if (isRefineRefreshEnabled()) {
                findViewById<View>(ViewIds.voa_refresh_button).alpha = 0.5f
            }
        } else {
            findViewById<View>(ViewIds.voa_submit_button).isClickable = true
            findViewById<View>(ViewIds.voa_refine_button).isClickable = true
            findViewById<View>(ViewIds.voa_refresh_button).isClickable = true
            findViewById<View>(ViewIds.voa_submit_button).alpha = 1f
            findViewById<View>(ViewIds.voa_refine_button).alpha = 1f
            findViewById<View>(ViewIds.voa_refresh_button).alpha = 1f
        }
    }

    //Resets the selection to all accounts and subscribes to the outgoing account click stream of the adapter
    private fun subscribeToAccountClicks() {
        // Selection starts as every account, which matches the adapter's checkboxes, which the
        // layout checks by default; accountSelected then adds on check and removes on uncheck
        // from this full list.
        accounts = viewModel.voa.accounts?.toMutableList() ?: ArrayList()
        val recyclerView = findViewById<RecyclerView>(ViewIds.voa_to_review_accounts)
        // Tied to the activity's disposables; each setupAccountViews call adds one subscription
        // for its new adapter.
        addDisposable((recyclerView.adapter as VOAViewerAdapter).clickStream.subscribe(this::accountSelected))
    }

    /**
     * Both report flags must be set for the refresh layout.
     */
    private fun canRefine(): Boolean{
        return viewModel.voa.allowRefresh && viewModel.voa.refreshable
    }

    private fun isRefineRefreshEnabled(): Boolean{
        // The same permission shows row checkboxes in the adapter and lets an empty selection
        // block refresh.
        return userPermissions.hasPermission("refine_refreshed_reports_enabled")
    }

    private fun isRefreshBlocked(): Boolean{
        // Blocks only with the permission; without it the selection is not consulted.
        return isRefineRefreshEnabled() && accounts.count() <= 0
    }

    //True when every account has a refresh error
    private fun allAccountsValid(): Boolean{
        // Returns false at the first account whose accountError is null or empty; a null account
        // list returns true, which keeps refresh disabled. Example: errors "x", "", "y" return
        // false at the second account.
        viewModel.voa.accounts?.let{
            accountList -> accountList.forEach{
            account ->
            if(account.accountError == null || account.accountError!!.isEmpty())
                return false
            }
        }
        return true
    }

    //True when the report was refreshed after it was last ready
    private fun isReorderNeeded(): Boolean{
        var isNeeded = false
        // Example: refreshed at 10:00 and ready at 9:00 gives true; refreshed set with ready null
        // also gives true; refreshed null always gives false.
        if(viewModel.voa.reportRefreshedAt != null){
            if(viewModel.voa.reportReadyAt == null || viewModel.voa.reportRefreshedAt!!.after(viewModel.voa.reportReadyAt)){
                isNeeded = true
            }
        }
        return isNeeded
    }

    /**
     * Sets RESULT_OK so the caller can tell the order was acted on, then closes.
     */
    private fun onSubmitSuccess() {
        hideProgressDialog()
        Toast.makeText(this@VOAViewerActivity, R.string.voa_submit_report_success_message, Toast.LENGTH_SHORT).show()
        setResult(Activity.RESULT_OK)
        finish()
    }

    /**
     * Unlike submit, the activity stays open: the report is fetched again and the views rebuilt,
     * which resets the selection to every account.
     */
    private fun onRefreshSubmitSuccess() {
        hideProgressDialog()
        Toast.makeText(this@VOAViewerActivity, R.string.voa_refresh_report_success_message, Toast.LENGTH_SHORT).show()
        showProgressDialog(R.string.progress_loading)
        // The fetch is tracked with addDisposable so it is released with the activity, like the
        // fetch started in onCreate.
        addDisposable(voaUtils.fetchAccountDetails(refreshPair!!)
                .subscribe({ voa ->
                    hideProgressDialog()
                    viewModel.voa = voa
                    setupAccountViews()
                }
                ) { throwable -> handleError(throwable) })
    }

    /**
     * Every fetch and order failure closes the activity after the toast, returning the user to the
     * caller.
     */
    private fun handleError(e: Throwable) {
        hideProgressDialog()
        e.printStackTrace()
        Toast.makeText(this@VOAViewerActivity, R.string.voa_submit_report_error_message, Toast.LENGTH_LONG).show()
        logUtils.logError(e)
        finish()
    }

    /**
     * Used for refresh submission only; the activity stays open with its current views and
     * selection.
     */
    private fun refreshHandleError(e: Throwable) {
        hideProgressDialog()
        e.printStackTrace()
        Toast.makeText(this@VOAViewerActivity, R.string.voa_submit_report_error_message, Toast.LENGTH_LONG).show()
        logUtils.logError(e)
    }

    /**
     * The id is stored before showing so a save during the call restores the same message; the
     * dialog is made non-cancelable so back cannot dismiss it mid-call.
     */
    private fun showProgressDialog(text: Int) {
        progressMessage = text
        progressDialog?.dismiss()
        progressDialog = LoadingDialog(this, text)
        if (progressDialog != null) {
            progressDialog!!.show()
            progressDialog!!.setCancelable(false)
        }
    }

    private fun hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog!!.dismiss()
        }
        // Clearing progressMessage stops a later save from restoring a dialog that is already
        // closed.
        progressDialog = null
        progressMessage = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a showing dialog is recorded; a missing key reads back as -1 in onCreate.
        if (progressMessage != null) {
            outState.putInt("progress_message", progressMessage!!)
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * Holds the report and the flags fixed at creation, and reports checkbox changes as a stream
     * of account and checked-state pairs.
     */
    class VOAViewerAdapter
    (
            private val context: Context,
            private val voa: VOAResponse,
            private val isReview: Boolean,
            private val canRefineFlag: Boolean,
            private val refreshEnabled: Boolean
    ) : RecyclerView.Adapter<AccountViewHolder>() {

        // A null account list shows zero rows.
        private val accountList = voa.accounts ?: emptyList()
        private val inflater = LayoutInflater.from(context)
        // Each bound checkbox pushes into this subject; clickStream exposes it through hide() so
        // subscribers can only observe, not emit.
        private val onClickSubject = PublishSubject.create<Pair<VOAAccount, Boolean>>()
        val clickStream: Observable<Pair<VOAAccount, Boolean>>
            get() = onClickSubject.hide()


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AccountViewHolder {
            val view = inflater.inflate(R.layout.voa_review_line, parent, false)
            // The holder gets the report for its lite flag, dates and order guid.
            return AccountViewHolder(view, context, voa)
        }

        override fun onBindViewHolder(holder: AccountViewHolder, position: Int) {
            holder.bind(accountList, position, isReview, canRefineFlag, refreshEnabled, onClickSubject::onNext)
        }

        override fun getItemCount(): Int = accountList.size
    }

    class AccountViewHolder(private val view: View, val context: Context, val voa: VOAResponse) : RecyclerView.ViewHolder(view) {

        /**
         * Sets every view on each bind, because holders are reused for other positions.
         */
        fun bind(accounts: List<VOAAccount>, position: Int, isReview: Boolean, canRefine: Boolean, refreshEnabled: Boolean, clicker: (Pair<VOAAccount, Boolean>) -> Unit) {
            val account = accounts[position]
            val accountCheckBox = view.findViewById<CheckBox>(ViewIds.voa_account_checkbox)
            // && binds tighter than ||, so the checkbox shows in review mode for non-lite reports,
            // or whenever refreshEnabled is set. Example: review, lite and no refresh gives
            // hidden; view-only with refresh gives shown.
            if (isReview && !voa.isLite || refreshEnabled){
                ViewUtils.show(accountCheckBox)
            }
            else {
                ViewUtils.hide(accountCheckBox)
            }
            // Replaced on each bind so a reused holder reports its current account.
            accountCheckBox.setOnCheckedChangeListener { _, isChecked ->
                clicker(Pair<VOAAccount, Boolean>(account, isChecked))
            }

            val institutionLabel = view.findViewById<TextView>(ViewIds.institution_name)
            // The institution header shows only on the first row of each run of equal
            // institutions, so rows stay grouped only if the list arrives sorted by institution.
            // The label is hidden on rows that are not the first of a run, so a recycled holder
            // does not keep showing a stale header.
            if (position <= 0 || accounts[position - 1].institution != account.institution) {
                ViewUtils.show(institutionLabel)
                institutionLabel.text = account.institution
            } else {
                ViewUtils.hide(institutionLabel)
            }

            val accountTitle = view.findViewById<TextView>(ViewIds.account_title)
            accountTitle.text = account.name
            val accountType = view.findViewById<TextView>(ViewIds.account_type)
            accountType.text = account.type
            val accountNumber = view.findViewById<TextView>(ViewIds.account_number)
            accountNumber.text = account.number
            val accountValue = view.findViewById<TextView>(ViewIds.account_amount)
            accountValue.text = account.balance.formatCurrency()

            //If there is not an error for the particular VOAAccount
            if(account.accountError == null || account.accountError!!.isEmpty()) {
                val refreshErrorView = view.findViewById<ImageView>(ViewIds.voa_refresh_error_icon)
                ViewUtils.hide(refreshErrorView)

                view.findViewById<LinearLayout>(ViewIds.account_layout).setOnClickListener {
                    val intent = Intent(this.context, VOAAccountDetailsActivity::class.java)
                    intent.putExtra("ACCOUNT", account)
                    intent.putExtra("IS_LITE", voa.isLite)
                    this.context.startActivity(intent)
                }

                val refreshStatus = view.findViewById<TextView>(ViewIds.voa_updated_status_message)
                //Update date label
                when {
                    voa.reportRefreshedAt == null -> {
                        refreshStatus.text = getResourceString(R.string.voa_update_status_ordered) + ":\n" + formatDateLabel(voa.reportReadyAt)
                    }
                    voa.reportReady && !voa.reportRefreshedAt!!.after(voa.reportReadyAt) -> {
                        refreshStatus.text = getResourceString(R.string.voa_update_status_reordered) + ":\n" + formatDateLabel(voa.reportReadyAt)
                    }
                    else -> {
                        refreshStatus.text = getResourceString(R.string.voa_update_status_pending) + ":\n" + formatDateLabel(voa.reportRefreshedAt)
                    }
                }
                //Gray out and disable accounts whose refreshed data is still pending
                if(canRefine && !isReview) {
                    // A row is pending when a refresh exists and the report is not ready: the
                    // amount becomes pending text, the arrow goes invisible but keeps its space,
                    // and the row is disabled.
                    if (voa.reportRefreshedAt == null || voa.reportReady) {
                        accountValue.text = account.balance.formatCurrency()
                        accountValue.setTextColor(ContextCompat.getColor(accountValue.context, R.color.black))
                        refreshStatus.setTextColor(ContextCompat.getColor(this.context, R.color.black))
                        ViewUtils.show(view.findViewById<AppCompatImageView>(ViewIds.arrow_image))
                        // Restores colors, arrow and enabled state that a reused holder may keep
                        // from an earlier pending row.
                        view.isEnabled = true
                    } else {
                        accountValue.text = getResourceString(R.string.voa_amount_pending)
                        accountValue.setTextColor(ContextCompat.getColor(accountValue.context, R.color.gray))
                        refreshStatus.setTextColor(ContextCompat.getColor(this.context, R.color.gray))
                        val disabledArrow = view.findViewById<AppCompatImageView>(ViewIds.arrow_image)
                        ViewUtils.invisible(disabledArrow)
                        view.isEnabled = false
                    }
                }
            }
            //There is an error for the particular VOAAccount
            else{
                val refreshErrorIcon = view.findViewById<ImageView>(ViewIds.voa_refresh_error_icon)
                ViewUtils.show(refreshErrorIcon)
                // The status line is hidden because the error icon takes its place.
                ViewUtils.hide(view.findViewById<TextView>(ViewIds.voa_updated_status_message))

                view.findViewById<LinearLayout>(ViewIds.account_layout).setOnClickListener {
                    val intent = Intent(this.context, VOARefreshErrorPage::class.java)
                    intent.putExtra("VOA_REFRESH_ERROR", account.accountError)
                    // The order guid goes with the error so the error page can refer to the order.
                    intent.putExtra("ORDER_GUID", voa.orderGuid)
                    this.context.startActivity(intent)
                }
            }
        }


        /**
         * Today and yesterday become relative words; other dates are formatted by DateUtils and
         * upper-cased; null gives an empty string, so the label ends after the colon and line
         * break.
         */
        private fun formatDateLabel(date: Date?): String {
            return when {
                date == null -> {
                    ""
                }
                DateUtils.isToday(date) -> {
                    getResourceString(R.string.today)
                }
                DateUtils.isYesterday(date) -> {
                    getResourceString(R.string.yesterday)
                }
                else -> {
                    DateUtils.formatDate(date).uppercase()
                }
            }
        }

        private fun getResourceString(id: Int): String {
            return context.resources.getString(id)
        }

    }

}
