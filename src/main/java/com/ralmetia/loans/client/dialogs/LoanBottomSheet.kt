/*
 * Shows a bottom sheet with one loan's summary and the actions the current user may take on it.
 * newInstance stores the loan id and a summary flag in the arguments. On every resume, refresh
 * asks the view model to load the loan, and the abstractLoan observer set in onCreate passes each
 * result to bind. bind rebuilds the whole sheet from that loan: texts, visibility, badges and
 * click listeners, chosen by user permissions and loan flags. Taps launch activities or other
 * sheets. View lookups go through a per-view cache that onDestroyView empties, and a separate
 * branch picker dialog uses BranchAdapter.
 */
package com.ralmetia.loans.client.dialogs

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.utils.EnvironmentManager
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.ObjectUtils
import com.ralmetia.util.StringUtils
import com.ralmetia.common.util.hide
import com.ralmetia.common.util.inflate
import com.ralmetia.util.inflateLayout
import com.ralmetia.util.isTruthyValue
import com.ralmetia.util.setAdditionalBorrowers
import com.ralmetia.common.util.setMargin
import com.ralmetia.util.setTextForName
import com.ralmetia.common.util.show
import com.ralmetia.util.UiUtils.toastLongText
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.contacts.controllers.TabbedContactsActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.eligibility.model.RateInfo
import com.ralmetia.loans.client.activities.AppraisalsActivity
import com.ralmetia.loans.client.activities.DynamicLetterWebViewActivity
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanDetailsActivity
import com.ralmetia.loans.client.activities.LoanListActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.activities.RelatedContactsMainActivity
import com.ralmetia.loans.client.activities.RequestedDocsActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.appresources.R
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.loans.client.util.MenuDrawableHelper
import com.ralmetia.pricing.controllers.OBActivity
import com.ralmetia.underwriting.views.AUSActivity
import com.ralmetia.underwriting.views.AUSFindingsActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import java.text.NumberFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Overrides injectComponent, refresh and clearViewCache from VoaBottomSheet, and calls orderVoa,
 * showProcessingVoaOrder and addDisposable, which it does not declare itself.
 */
class LoanBottomSheet : VoaBottomSheet() {

    companion object {

        /**
         * Stores the id under "abstract_loan_id" and the flag under "SHOW_SUMMARY", the keys that
         * refresh and bind read back. The sheet is shown only when a fragment manager is passed;
         * with null the caller gets back an unshown sheet.
         */
        fun newInstance(fragmentManager: FragmentManager?, loanID: LoanId, showSummary: Boolean = true): LoanBottomSheet {
            val sheet = LoanBottomSheet()
            val bundle = Bundle()
            bundle.putParcelable("abstract_loan_id", loanID)
            bundle.putBoolean("SHOW_SUMMARY", showSummary)
            sheet.arguments = bundle
            fragmentManager?.let {
                sheet.show(it, "LoanBottomSheet")
            }
            return sheet
        }

        /**
         * Both checks compare key and value. An entry whose value changed under the same key
         * therefore counts as a different item, so the list removes and inserts it instead of
         * rebinding it in place.
         */
        val diffCallback: DiffUtil.ItemCallback<Map.Entry<String, String>> = object : DiffUtil.ItemCallback<Map.Entry<String, String>>() {
            override fun areItemsTheSame(oldItem: Map.Entry<String, String>, newItem: Map.Entry<String, String>): Boolean {
                return oldItem.key == newItem.key && oldItem.value == newItem.value
            }

            override fun areContentsTheSame(oldItem: Map.Entry<String, String>, newItem: Map.Entry<String, String>): Boolean {
                return oldItem.key == newItem.key && oldItem.value == newItem.value
            }

        }
    }

    /**
     * Scoped to this fragment through viewModels(). It supplies the loan, the dynamic letters and
     * the servicer and requested-docs counts that onCreate and bind observe.
     */
    private val viewModel: LoanBottomSheetViewModel by viewModels()

    @Inject lateinit var prefs: SettingsStore
    @Inject lateinit var envCache: EnvironmentManager
    @Inject lateinit var logUtils: AnalyticsTracker
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var snServiceProvider: ServiceClients
    @Inject lateinit var sessionStorage: SessionStorage
    @Inject lateinit var loanUtils: LoanService
    @Inject lateinit var cRes: CustomStringProvider
    @Inject lateinit var app: GlobalApplication

    /**
     * Both are lateinit and set only by initFormatters in onCreateView. bind reads currencyFormat,
     * so a bind before the view exists would throw UninitializedPropertyAccessException.
     */
    private lateinit var currencyFormat: NumberFormat
    private lateinit var percentFormat: NumberFormat

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        app.initialize()

        initFormatters()

        // With no activity attached, the method returns null and no view exists. Any later
        // findCachedView call would then fail in requireView.
        activity?.let { activity ->
            return activity.inflateLayout(R.layout.loan_bottom_sheet)
        }
        return null
    }

    private fun initFormatters() {
        // Two fraction digits at most means 1250.567 is shown as "$1,250.57". The percent format
        // pins both bounds to 2, so 0.055 becomes "5.50%".
        currencyFormat = NumberFormat.getCurrencyInstance(Locale.US)
        currencyFormat.maximumFractionDigits = 2
        percentFormat = NumberFormat.getPercentInstance(Locale.US)
        percentFormat.minimumFractionDigits = 2
        percentFormat.maximumFractionDigits = 2
    }

    /**
     * The callback receives the tapped entry's key parsed as an Int, not the row position. Every
     * key must therefore be a numeric string. The row tap dismisses the dialog before calling
     * back, and Cancel only closes it.
     */
    fun buildBranchPickerDialog(channels: Map<String, String>, callback: (i: Int) -> Unit) {
        val context = requireActivity()
        val list = LayoutInflater.from(context.applicationContext).inflate(R.layout.ob_business_channels_list, null, false) as RecyclerView
        val dialog = AlertDialog.Builder(requireContext())
                .setTitle("Select a Branch")
                .setNegativeButton(R.string.basic_cancel) { _, _ -> }
                .setView(list)
                .show()
        // The dialog is already showing when the layout manager and adapter are attached. The list
        // fills in once the adapter is set.
        list.layoutManager = LinearLayoutManager(requireContext())
        val adapter = BranchAdapter(requireContext()) { index ->
            dialog.dismiss()
            callback.invoke(index)
        }
        // Rows follow the map's entry iteration order, so the caller's map type decides the order
        // of the list.
        adapter.submitList(channels.entries.toMutableList())
        list.adapter = adapter
    }

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectLoanBottomSheet(this)
    }

    /**
     * Partners see loan documents only when the custom string "are_loan_docs_visible_for_partner"
     * passes isTruthyValue. Every other user gets true.
     */
    private fun canViewLoanDocs(): Boolean {
        return if (userPermissions.isPartner()) {
            isTruthyValue(cRes.getCustomString("are_loan_docs_visible_for_partner"))
        } else {
            true
        }
    }

    /**
     * Maps a view id to the view found in the current hierarchy, so repeated binds skip
     * findViewById. Entries become stale when the view is recreated, which is why onDestroyView
     * clears the map.
     */
    private val viewCache = mutableMapOf<Int, View>()
    private fun <T : View> findCachedView(id: Int): T {
        var v = viewCache[id]
        if (v == null) {
            // requireView throws IllegalStateException if the fragment has no view. A found view
            // is cached for every later call with the same id.
            v = requireView().findViewById(id)
            viewCache[id] = v
        }
        // The requested type T is not checked here. Asking for the wrong view class fails with
        // ClassCastException where the caller uses the result.
        @Suppress("UNCHECKED_CAST")
        return v as T
    }

    /**
     * Runs on every loan emission, so it must leave the sheet right whatever the previous loan
     * showed. Most rows set visibility in both branches for that reason. Click listeners capture
     * this loan object, so taps use the data from the latest bind. A null loan closes the sheet.
     */
    fun bind(loan: Loan?) {
        loan ?: run {
            dismiss()
            return
        }

        // Only partners holding "view_dynamic_letters_from_mobile_loan" get the loading
        // placeholder and a letters fetch. Everyone else sees the action list right away.
        if (userPermissions.isPartner()) {
            if (userPermissions.hasPermission("view_dynamic_letters_from_mobile_loan")) {
                hide(findCachedView<LinearLayout>(ViewIds.loan_actions))
                show(findCachedView<LinearLayout>(ViewIds.loan_actions_loading))
                viewModel.getDynamicLetters(loan.id)
                // Removing the old observer first keeps repeated binds from stacking observers
                // that would each rerun this block.
                viewModel.loanList.removeObservers(this)
                viewModel.loanList.observe(this) { letters ->
                    show(findCachedView<LinearLayout>(ViewIds.loan_actions))
                    hide(findCachedView<LinearLayout>(ViewIds.loan_actions_loading))
                    // A non-empty letter list adds a single "view letters" row, not one row per
                    // letter. An empty or null list hides the container.
                    if (letters != null && letters.isNotEmpty()) {
                        findCachedView<LinearLayout>(ViewIds.view_dynamic_letters_container).let { container ->
                            container.removeAllViews()
                            show(container)
                            val letterView = View.inflate(context, R.layout.view_dynamic_letter, null)
                            val letterViewText = letterView.findViewById<TextView>(R.id.view_dynamic_letter_tv)
                            letterViewText.text = getString(R.string.loan_dynamic_letter_view_letters)
                            letterView.setOnClickListener {
                                val intent = Intent(context, DynamicLetterWebViewActivity::class.java).apply {
                                    // The route is the current environment name, then
                                    // "/letters/loan/", then the loan guid.
                                    putExtra("route", envCache.getCurrentEnvName() + "/letters/loan/" + loan.id.guid)
                                }
                                startActivity(intent)
                            }
                            container.addView(letterView)
                        }
                    } else {
                        hide(findCachedView<LinearLayout>(ViewIds.view_dynamic_letters_container))
                    }
                }
            } else {
                hide(findCachedView<LinearLayout>(ViewIds.loan_actions_loading))
                show(findCachedView<LinearLayout>(ViewIds.loan_actions))
            }
        } else {
            hide(findCachedView<LinearLayout>(ViewIds.loan_actions_loading))
            show(findCachedView<LinearLayout>(ViewIds.loan_actions))
        }

        findCachedView<LinearLayout>(ViewIds.dismiss_action).setOnClickListener {
            dismiss()
        }

        // A name is used only when the matching borrower object exists. Otherwise it is empty,
        // even if the loan carries a name string.
        var borrowerName = loan.borrower?.let { loan.borrowerName } ?: ""
        var coBorrowerName = loan.coBorrower?.let { loan.coBorrowerName } ?: ""
        // Splitting on spaces and dropping trailing empty tokens makes "Ann " count as one token,
        // so a single name with a trailing space is not treated as having a surname.
        val bTokens = borrowerName.split(" ").dropLastWhile { it.isEmpty() }
        val cbTokens = coBorrowerName.split(" ").dropLastWhile { it.isEmpty() }

        // When both names have at least two tokens and their last tokens match ignoring case, the
        // borrower keeps only the first word. For example, "Ann Lee" and "Bob LEE" become "Ann"
        // and "Bob LEE", shown as "Ann & Bob LEE".
        if (bTokens.size > 1 && cbTokens.size > 1 && bTokens[bTokens.size - 1].equals(cbTokens[cbTokens.size - 1], ignoreCase = true)) {
            borrowerName = borrowerName.substring(0, borrowerName.indexOf(" "))
        }

        val finalName: String
        if (borrowerName.isEmpty() && coBorrowerName.isEmpty()) {
            finalName = getString(R.string.loan_bottom_sheet_no_name)
        } else {
            // Each name goes through ellipsizeAt with 24. The " & " joiner and the co-borrower are
            // appended only when isMeaningful accepts the co-borrower name, and the result is
            // trimmed.
            finalName = (StringUtils.ellipsizeAt(borrowerName, 24) + if (StringUtils.isMeaningful(coBorrowerName)) " & " + StringUtils.ellipsizeAt(coBorrowerName, 24) else "").trim()
        }

        val title = getString(R.string.loan_for, finalName)
        setTextForName(findCachedView<TextView>(ViewIds.borrower_names), title)

        // The rate-lock icon is also appended to this container further down, so with no
        // milestones the icon is hidden along with it.
        if (loan.milestones?.isNotEmpty() == true) {
            findCachedView<LinearLayout>(ViewIds.milestone_container).visibility = View.VISIBLE
        } else {
            findCachedView<LinearLayout>(ViewIds.milestone_container).visibility = View.GONE
        }

        val loanAmount = loan.loanAmount
        // The raw amount string is written first and then reformatted in place by
        // formatCurrencyText. For example, "250000" becomes "$250,000.00".
        if (StringUtils.isMeaningful(loanAmount)) {
            findCachedView<TextView>(ViewIds.loan_amount).visibility = View.VISIBLE
            findCachedView<TextView>(ViewIds.loan_amount_label).visibility = View.VISIBLE
            val v = findCachedView<TextView>(ViewIds.loan_amount)
            v.text = loanAmount
            formatCurrencyText(v, currencyFormat)
        } else {
            findCachedView<TextView>(ViewIds.loan_amount).visibility = View.GONE
            findCachedView<TextView>(ViewIds.loan_amount_label).visibility = View.GONE
        }

        val loanProgram = loan.loanProgram
        findCachedView<TextView>(ViewIds.loan_program).visibility = View.VISIBLE
        findCachedView<TextView>(ViewIds.loan_program_label).visibility = View.VISIBLE
        // A blank program shows "N/A". The row and its label are always visible.
        if (loanProgram.isBlank()) {
            findCachedView<TextView>(ViewIds.loan_program).text = "N/A"
        } else {
            findCachedView<TextView>(ViewIds.loan_program).text = loanProgram
        }

        // A missing flag or missing arguments count as true, matching the default in newInstance.
        val showSummary = arguments?.getBoolean("SHOW_SUMMARY", true) == true
        if (showSummary) {
            findCachedView<ConstraintLayout>(ViewIds.loan_details_row).let {
                it.visibility = View.VISIBLE
                it.setOnClickListener {
                    // The permission is read at tap time, so a change after binding still picks
                    // the right screen.
                    val multiLoanApps = userPermissions.hasPermission("multi_loan_apps_enabled")
                    if (multiLoanApps) {
                        val intent = Intent(activity, NewMyLoanActivity::class.java).apply {
                            putExtra("AppUserGuid", loan.appUser?.contactId?.guid)
                            putExtra("loanGuid", loan.id.guid)
                        }
                        startActivity(intent)
                    } else {
                        val intent = Intent(activity, LoanDetailsActivity::class.java).apply {
                            putExtra("abstract_loan_id", loan.id)
                            // PARENT tells the details screen which host opened it: "CONTACTS",
                            // "LOANS", or null for any other activity.
                            putExtra("PARENT", when (activity) {
                                is TabbedContactsActivity -> "CONTACTS"
                                is LoanListActivity -> "LOANS"
                                else -> null
                            })
                        }
                        startActivity(intent)
                    }
                }
            }
        } else {
            findCachedView<ConstraintLayout>(ViewIds.loan_details_row).visibility = View.GONE
        }

        // Only servicing loans touch this row and its badges. For other loans their visibility is
        // left as it already was.
        if (loan.isServicingLoan) {
            findCachedView<LinearLayout>(ViewIds.servicer_tasks_action).apply {
                // Visibility depends on canViewLoanDocs, but the listener is set either way.
                visibility = if(canViewLoanDocs()) View.VISIBLE else View.GONE
                setOnClickListener {
                    val intent = Intent(activity, RequestedDocsActivity::class.java).apply {
                        putExtra("abstract_loan_id", loan.id)
                        putExtra("FOR_CURRENT_USER_PARAM", true)
                    }
                    startActivity(intent)
                }
            }

            hide(findCachedView<TextView>(ViewIds.servicer_tasks_notification_count))
            viewModel.firstCount.removeObservers(this)
            // The badge shows only for a count of 1 or more. Null or 0 hides it.
            viewModel.firstCount.observe(this) { count ->
                if (count != null && count >= 1) {
                    show(findCachedView<TextView>(ViewIds.servicer_tasks_notification_count))
                    findCachedView<TextView>(ViewIds.servicer_tasks_notification_count).text = count.toString()
                } else {
                    hide(findCachedView<TextView>(ViewIds.servicer_tasks_notification_count))
                }
            }

            hide(findCachedView<TextView>(ViewIds.servicer_tasks_status))
            viewModel.firstCountText.removeObservers(this)
            // Any emission shows the status line. A null status shows the ellipsis string.
            viewModel.firstCountText.observe(this) { status ->
                show(findCachedView<TextView>(ViewIds.servicer_tasks_status))
                findCachedView<TextView>(ViewIds.servicer_tasks_status).text = status ?: getString(R.string.ellipsis)
            }
        }

        findCachedView<TextView>(ViewIds.requested_docs_label).text = cRes.getCustomString("requested_docs_term")
        if (canViewLoanDocs()) {
            // If docs exist, the row is shown. If none exist, it is hidden when the loan marks
            // docs hidden or the user lacks "user_has_scanner", and shown otherwise.
            if (loan.requestedDocs.isEmpty()) {
                if (loan.requestedDocsHidden) {
                    hide(findCachedView<LinearLayout>(ViewIds.requested_docs_action))
                } else if (!userPermissions.hasPermission("user_has_scanner")) {
                    hide(findCachedView<LinearLayout>(ViewIds.requested_docs_action))
                } else {
                    showRequestedDocs(loan)
                }
            } else {
                showRequestedDocs(loan)
            }
        } else {
            hide(findCachedView<LinearLayout>(ViewIds.requested_docs_action))
        }

        if (loan.canViewCredit) {
            findCachedView<TextView>(ViewIds.view_credit_action).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val intent = Intent(activity, CreditReportsActivity::class.java).apply {
                        // The credit reports screen may offer ordering only when the loan also
                        // allows ordering credit.
                        putExtra("ALLOW_ORDER", loan.canOrderCredit)
                        putExtra("abstract_loan_id", loan.id)
                    }
                    startActivity(intent)
                    logUtils.recordStatKey("LOAN_view_credit_reports")
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.view_credit_action).visibility = View.GONE
        }

        // The three VOA rows are exclusive by counts: any processing order hides both other rows.
        // Pending reviews with nothing processing show the review row. Orders with no pending or
        // processing ones show the plain viewer. For example, pending 2 and processing 0 shows
        // only the review row with badge "2".
        if (loan.hasVoaOrders && loan.processingVoaOrderCount == 0 && loan.pendingVoaReviewCount == 0) {
            findCachedView<TextView>(ViewIds.view_voa_orders).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val intent = Intent(activity, VOAViewerActivity::class.java).apply {
                        putExtra("ALLOW_VOA_REVIEW", false)
                        putExtra("VOA_REFRESH_PAIR", VOARefreshPair(
                                loanId = loan.id
                        ))
                    }
                    startActivity(intent)
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.view_voa_orders).visibility = View.GONE
        }

        if (loan.pendingVoaReviewCount > 0 && loan.processingVoaOrderCount == 0) {
            findCachedView<TextView>(ViewIds.voa_review_count).text = loan.pendingVoaReviewCount.toString()

            findCachedView<LinearLayout>(ViewIds.review_pending_voa_orders).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val intent = Intent(activity, VOAViewerActivity::class.java).apply {
                        putExtra("ALLOW_VOA_REVIEW", true)
                        putExtra("VOA_REFRESH_PAIR", VOARefreshPair(
                                loanId = loan.id
                        ))
                    }
                    // Only the review path is started for a result, with request code 222. The
                    // plain viewer path uses startActivity.
                    startActivityForResult(intent, 222)
                }
            }
        } else {
            findCachedView<LinearLayout>(ViewIds.review_pending_voa_orders).visibility = View.GONE
        }
        if (loan.processingVoaOrderCount > 0) {
            findCachedView<LinearLayout>(ViewIds.processing_voa_order).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // This row opens showProcessingVoaOrder with the loan id instead of launching
                    // an activity.
                    showProcessingVoaOrder(VOARefreshPair(
                            loanId = loan.id
                    ))
                }
            }
        } else {
            findCachedView<LinearLayout>(ViewIds.processing_voa_order).visibility = View.GONE
        }

        if (loan.canViewAppraisals) {
            findCachedView<LinearLayout>(ViewIds.appraisals_action).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    val intent = Intent(activity, AppraisalsActivity::class.java).apply {
                        putExtra("abstract_loan_id", loan.id)
                    }
                    startActivity(intent)
                    logUtils.recordStatKey("LOAN_appraisals")
                }
            }
            val appraisalCount = loan.appraisalNotificationCount
            // The appraisal badge shows only for counts above 0, and only when the appraisals row
            // itself is visible.
            if (appraisalCount > 0) {
                val appraisalCountView = findCachedView<TextView>(ViewIds.appraisals_notification_count)
                appraisalCountView.text = appraisalCount.toString()
                appraisalCountView.visibility = View.VISIBLE
            } else {
                findCachedView<TextView>(ViewIds.appraisals_notification_count).visibility = View.GONE
            }
        } else {
            findCachedView<LinearLayout>(ViewIds.appraisals_action).visibility = View.GONE
        }

        // letter generation
        val hasPrequalPermission = userPermissions.hasPermission("user_has_prequal")
        // Both the user permission and the loan flag are needed. The button label comes from
        // getTermLabel("prequal") inside the send-letter string.
        if (hasPrequalPermission && loan.canSendPrequalLetter) {
            findCachedView<TextView>(ViewIds.prequal_action).apply {
                visibility = View.VISIBLE
                text = getString(
                    R.string.loan_bottom_sheet_send_letter,
                    loanUtils.getTermLabel("prequal")
                )
                setOnClickListener {
                    val intent = Intent(activity, LetterGenerationMainActivity::class.java).apply {
                        putExtra("letter_type", "prequal")
                        putExtra("abstract_loan_id", loan.id)
                    }
                    startActivity(intent)
                    logUtils.recordStatKey("LOAN_generate_prequal_letter")
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.prequal_action).visibility = View.GONE
        }

        val hasPreapprovalPermission = userPermissions.hasPermission("user_has_pre_approval")
        // Same rule as the prequal row, with the "pre_approval" permission, loan flag, term label
        // and letter type.
        if (hasPreapprovalPermission && loan.canSendPreApprovalLetter) {
            findCachedView<TextView>(ViewIds.pre_approval_action).apply {
                visibility = View.VISIBLE
                text = getString(
                    R.string.loan_bottom_sheet_send_letter,
                    loanUtils.getTermLabel("pre_approval")
                )
                setOnClickListener {
                    val intent = Intent(activity, LetterGenerationMainActivity::class.java).apply {
                        putExtra("letter_type", "pre_approval")
                        putExtra("abstract_loan_id", loan.id)
                    }
                    startActivity(intent)
                    logUtils.recordStatKey("LOAN_generate_preapproval_letter")
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.pre_approval_action).visibility = View.GONE
        }

        val vendor = prefs.getStringOrDefault(PrefKey.PRICING_VENDOR)
        // The pricing row is shown whenever the stored vendor is non-null. The vendor is
        // lowercased with the default locale before titleize builds the "pricing by" label.
        if (vendor != null) {
            findCachedView<TextView>(ViewIds.ob_action).apply {
                show(this)
                text = getString(R.string.pricing_by, StringUtils.titleize(vendor.lowercase(Locale.getDefault())))
                setOnClickListener {
                    startPricingActivity(loan)
                }
            }
        } else {
            hide(findCachedView<TextView>(ViewIds.ob_action))
        }

        if (loan.canOrderCredit) {
            findCachedView<TextView>(ViewIds.order_credit_action).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // Each tap records two stat keys, one before and one after starting the order
                    // screen.
                    logUtils.recordStatKey("CREDIT_order_from_loan")
                    val intent = Intent(activity, CreditOrderActivity::class.java).apply {
                        putExtra("abstract_loan_id", loan.id)
                    }
                    startActivity(intent)
                    logUtils.recordStatKey("LOAN_order_credit_report")
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.order_credit_action).visibility = View.GONE
        }

        // Needs both the "hasVoa" permission and the loan's canOrderVoa flag. The tap goes to
        // orderVoa with the loan id.
        if (userPermissions.hasPermission("hasVoa") && loan.canOrderVoa) {
            findCachedView<TextView>(ViewIds.order_voa).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    orderVoa(VOARefreshPair(
                            loanId = loan.id
                    ))
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.order_voa).visibility = View.GONE
        }

        // With neither an app user nor a borrower, there is no one to message and the row is
        // hidden.
        if (loan.appUser == null && loan.borrower == null) {
            findCachedView<TextView>(ViewIds.send_message_action).visibility = View.GONE
        } else {
            findCachedView<TextView>(ViewIds.send_message_action).apply {
                visibility = View.VISIBLE

                // The app user wins over the borrower. That path opens the contact sheet by
                // contact id, and the borrower path opens it by loan id.
                if (loan.appUser != null) {
                    text = getString(R.string.loan_bottom_sheet_contact_person, loan.appUser?.fullName)
                    setOnClickListener {
                        loan.appUser?.let {
                            val contactSheet = ContactBottomSheet.newInstance(it.contactId)
                            contactSheet.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                            dismiss()
                        }
                    }
                } else if (loan.borrower != null) {
                    var prospectName = loan.borrower?.fullName ?: ""
                    // An empty or missing borrower name falls back to the default borrower label.
                    if (prospectName.isEmpty()) {
                        prospectName = getString(R.string.loan_bottom_sheet_default_borrower_name)
                    }
                    text = getString(R.string.loan_bottom_sheet_contact_person, prospectName)
                    setOnClickListener {
                        // false and 0 select the borrower; the co-borrower row below passes true
                        // and 0 for the same loan.
                        val contactSheet = ContactBottomSheet.newInstance(loan.id, false, 0)
                        contactSheet.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                        dismiss()
                    }
                }
            }
        }

        // Looked up through the dialog, not the cache, so this can be null. The listener is
        // attached with ?. for that reason.
        val relatedContactsAction = dialog?.findViewById<TextView>(R.id.related_contacts_action)
        if (userPermissions.isServicer) {
            if (userPermissions.hasPermission("edit_loan_related_contacts_on_mobile")) {
                show(relatedContactsAction)
                relatedContactsAction?.setOnClickListener {
                    val intent = Intent(requireContext(), RelatedContactsMainActivity::class.java).apply {
                        putExtra("LOAN_GUID", loan.id.guid)
                    }
                    startActivity(intent)
                }
            } else {
                hide(relatedContactsAction)
            }
        } else {
            hide(relatedContactsAction)
        }

        // With more than one pair, the additional-borrowers row replaces the co-borrower message
        // row. For example, pair 0 with a borrower and co-borrower plus pair 1 with a borrower
        // only counts 1 + 1 = 2: the first pair's borrower is skipped, but every co-borrower
        // counts.
        if (loan.borrowerPairs.size > 1) {
            findCachedView<TextView>(ViewIds.additional_borrower_action).visibility = View.VISIBLE
            var count = 0
            for (pair in loan.borrowerPairs) {
                if (pair.index > 0 && pair.borrower != null) {
                    count++
                }
                if (pair.coBorrower != null) {
                    count++
                }
            }
            findCachedView<TextView>(ViewIds.additional_borrower_action).apply {
                setAdditionalBorrowers(this, count)
                setOnClickListener {
                    val sheet = AdditionalBorrowerSheet.newInstance(loan.id)
                    sheet.show(requireActivity().supportFragmentManager, "AdditionalBorrowersBottomSheet")
                    dismiss()
                }
            }
        } else if (loan.coBorrower != null) {
            findCachedView<TextView>(ViewIds.send_message_coborrower_action).apply {
                visibility = View.VISIBLE

                // An empty or missing co-borrower name falls back to the default co-borrower
                // label.
                var coprospectName = loan.coBorrower?.fullName ?: ""
                if (coprospectName.isEmpty()) {
                    coprospectName = getString(R.string.loan_bottom_sheet_default_coborrower_name)
                }
                text = getString(R.string.loan_bottom_sheet_contact_person, coprospectName)
                setOnClickListener {
                    val contactSheet = ContactBottomSheet.newInstance(loan.id, true, 0)
                    contactSheet.show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                    dismiss()
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.send_message_coborrower_action).visibility = View.GONE
        }

        findCachedView<LinearLayout>(ViewIds.milestone_container).let { milestoneContainer ->
            milestoneContainer.removeAllViews()
            loan.milestones?.forEachIndexed { index, m ->
                val v = inflate(milestoneContainer, R.layout.milestone_container)
                val mc = v.findViewById<TextView>(R.id.milestone_letter)
                val ml = v.findViewById<View>(R.id.milestone_left_line)
                val mr = v.findViewById<View>(R.id.milestone_right_line)
                // The first milestone drops its left connector line, and the last one its right,
                // so the line runs only between milestone circles.
                if (index == 0) {
                    hide(ml)
                } else if(index == loan.milestones?.lastIndex) {
                    hide(mr)
                }
                // Shows only the first character of the milestone name, so every name must be
                // non-empty or substring throws.
                mc.text = m.name.substring(0, 1)
                // Completed milestones get the complete drawable with white text. Others get the
                // incomplete drawable with primary-color text.
                mc.background = MenuDrawableHelper.getDrawable(
                    requireActivity(),
                    if (m.isComplete) R.drawable.sn_milestone_complete
                    else R.drawable.sn_milestone_incomplete
                )
                activity?.let { mc.setTextColor(ContextCompat.getColor(
                    it,
                    if (m.isComplete) R.color.sn_color_white
                    else R.color.sn_color_primary
                )) }
                milestoneContainer.addView(v)
            }
        }

        // rate locks
        val lockInfo = loan.lockLoanId
        // Needs the loan's canLockRate flag plus a non-null, valid lock id. The row is found
        // through the dialog, so a missing dialog just skips it.
        if (loan.canLockRate && lockInfo != null && lockInfo.isValid) {
            dialog?.findViewById<TextView>(ViewIds.lock_rate_action)?.let { show(it) }
            dialog?.findViewById<TextView>(ViewIds.lock_rate_action)?.setOnClickListener {
                // Opens the loan app sheet with the lock info through the activity's fragment
                // manager, then closes this sheet.
                LoanAppBottomSheet.newInstance(activity?.supportFragmentManager, lockInfo)
                dismiss()
            }
        } else {
            dialog?.findViewById<TextView>(ViewIds.lock_rate_action)?.let { hide(it) }
        }

        // "du_enabled" wins and opens AUSActivity. Otherwise, with the findings permission and
        // existing findings, the findings row or the "unavailable" note shows depending on
        // canRequestDu.
        if (userPermissions.hasPermission("du_enabled")) {
            findCachedView<TextView>(ViewIds.desktop_underwriter_action).let {
                show(it)
                it.setOnClickListener {
                    launchDesktopUnderwriter(loan.id.guid, loan.canRequestDu)
                }
            }
        } else if (userPermissions.hasPermission("view_du_findings_enabled") && loan.hasDuFindings) {
            if (loan.canRequestDu) {
                findCachedView<TextView>(ViewIds.du_findings_action).let {
                    show(it)
                    hide(findCachedView<TextView>(ViewIds.du_findings_unavailable))
                    it.setOnClickListener {
                        logUtils.recordStatKey("AUS_attempt_view_du_findings_report")
                        launchAusFindings(loan.id.guid, loan.canRequestDu)
                    }
                }
            } else {
                hide(findCachedView<TextView>(ViewIds.du_findings_action))
                show(findCachedView<TextView>(ViewIds.du_findings_unavailable))
            }
        } else {
            hide(findCachedView<TextView>(ViewIds.du_findings_action))
            hide(findCachedView<TextView>(ViewIds.du_findings_unavailable))
        }

        // If the loan is locked, the countdown comes from rateExpirationTime with a locked icon.
        // Otherwise obRateInfo picks locked, pending or unlocked. With no rate info, or rate lock
        // disabled, the "no rate lock" text and an unlocked icon are shown.
        if (loan.isRateLockEnabled) {
            if (loan.isRateLocked) {
                val date = StringUtils.parseDate(loan.rateExpirationTime)
                // An unparseable expiration still gets the locked icon, but no countdown text.
                date?.also { showRateLockCountdown(it) }
                addRateLockIcon(loan)
            } else if(loan.obRateInfo != null) {
                when (loan.obRateInfo?.status) {
                    RateInfo.LockStatus.LOCKED -> {
                        addRateLockIcon(loan)
                        loan.obRateInfo?.rateLockExpirationDate?.also { showRateLockCountdown(it) }
                    }
                    RateInfo.LockStatus.PENDING -> {
                        addRateLockIcon(loan, RateInfo.LockStatus.PENDING)
                        loan.obRateInfo?.rateLockExpirationDate?.also { showRateLockCountdown(it, RateInfo.LockStatus.PENDING) }
                    }
                    else -> {
                        addRateLockIcon(loan, RateInfo.LockStatus.UNLOCKED)
                    }
                }
            } else {
                findCachedView<TextView>(ViewIds.rate_lock_status).let {
                    it.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
                    show(it)
                }

                addRateLockIcon(loan, RateInfo.LockStatus.UNLOCKED)
            }
        } else {
            findCachedView<TextView>(ViewIds.rate_lock_status).let {
                it.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
                show(it)
            }

            addRateLockIcon(loan, RateInfo.LockStatus.UNLOCKED)
        }

        // status
        val statusText = loan.currentMilestone?.name ?: ""
        // A completed current milestone uses the completed status format. A missing milestone
        // gives a blank name, which hides both status lines.
        val formatId = if( loan.currentMilestone?.isComplete == true) R.string.loan_status_format_completed else R.string.loan_status_format
        if (statusText.isBlank()) {
            hide(findCachedView<TextView>(ViewIds.loan_status))
            hide(findCachedView<TextView>(ViewIds.loan_file_update))
        } else {
            show(findCachedView<TextView>(ViewIds.loan_status))
            findCachedView<TextView>(ViewIds.loan_status).text = context?.getString(formatId, statusText)

            show(findCachedView<TextView>(ViewIds.loan_file_update))
            findCachedView<TextView>(ViewIds.loan_file_update).text = context?.getString(R.string.loan_file_update_format, loan.lastUpdated)
        }

        // Both texts are set on every bind, even when the rows end up hidden.
        findCachedView<TextView>(ViewIds.loan_info_access_message).text = cRes.getCustomString("loan_info_access_message")
        findCachedView<TextView>(ViewIds.loan_info_access_button).text = cRes.getCustomString("loan_info_access_button")

        if (loan.canRequestAccess) {
            findCachedView<TextView>(ViewIds.loan_info_access_message).visibility = View.VISIBLE
            findCachedView<TextView>(ViewIds.loan_info_access_button).apply {
                visibility = View.VISIBLE
                setOnClickListener {
                    // The request runs asynchronously and its result is delivered on the main
                    // thread. Success toasts only if an activity is still attached, and failures
                    // are printed and logged without user feedback.
                    val disposable = snServiceProvider.service.requestLoanAccessForLoan(loan.id.guid)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({
                                activity?.also {
                                    toastLongText(it, it.getString(R.string.loan_bottom_sheet_successfully_requested_access))
                                }
                            }, {
                                it.printStackTrace()
                                logUtils.logError(it)
                            })
                    // The subscription is handed to addDisposable from the base sheet.
                    addDisposable(disposable)
                }
            }
        } else {
            findCachedView<TextView>(ViewIds.loan_info_access_message).visibility = View.GONE
            findCachedView<TextView>(ViewIds.loan_info_access_button).visibility = View.GONE
        }
    }

    /**
     * The row is shown and its target chosen at tap time. With multi-loan apps it opens the loan
     * screen on its requested-docs view without bottom navigation. Otherwise it opens
     * RequestedDocsActivity for the loan, not limited to the current user.
     */
    private fun showRequestedDocs(loan: Loan) {
        show(findCachedView<LinearLayout>(ViewIds.requested_docs_action))
        findCachedView<LinearLayout>(ViewIds.requested_docs_action).setOnClickListener {
            val multiLoanApps = userPermissions.hasPermission("multi_loan_apps_enabled")
            if (multiLoanApps) {
                val intent = Intent(activity, NewMyLoanActivity::class.java).apply {
                    putExtra("loanGuid", loan.id.guid)
                    putExtra("AppUserGuid", loan.appUser?.contactId?.guid)
                    putExtra("requestedDocs", true)
                    putExtra("showBottomNav", false)
                }
                startActivity(intent)
            } else {
                val intent = Intent(activity, RequestedDocsActivity::class.java).apply {
                    putExtra("abstract_loan_id", loan.id)
                    putExtra("FOR_CURRENT_USER_PARAM", false)
                }
                startActivity(intent)
            }
        }

        // As with the other counts, the old observer is removed first so repeated binds don't add
        // duplicates. A null status shows the ellipsis string.
        viewModel.secondCountText.removeObservers(this)
        viewModel.secondCountText.observe(this) { userIsPreparingDocs ->
            show(findCachedView<TextView>(ViewIds.requested_docs_status))
            findCachedView<TextView>(ViewIds.requested_docs_status).text = userIsPreparingDocs ?: getString(R.string.ellipsis)
        }
    }

    /**
     * A locked loan passes its expiration, and a locked or pending obRateInfo passes that info,
     * both flagged to show lock details. Any other loan passes its id and borrower name for a new
     * lock.
     */
    fun startPricingActivity(loan: Loan, businessChannel: Int? = null) {
        val intent = Intent(activity, OBActivity::class.java).apply {
            if (loan.isRateLocked) {
                putExtra("already locked, show lock details", true)
                putExtra("RATE_EXPIRATION_DATE", StringUtils.getTypeFromDate(loan.rateExpirationTime))
            } else {
                if (ObjectUtils.isTruthy(loan.obRateInfo) && (loan.obRateInfo?.status == RateInfo.LockStatus.LOCKED || loan.obRateInfo?.status == RateInfo.LockStatus.PENDING)) {
                    putExtra("already locked, show lock details", true)
                    putExtra("OB_RATE_INFO", loan.obRateInfo)
                } else {
                    putExtra("abstract_loan_id", loan.id)
                    putExtra("RATE_LOCK_BORROWER_NAME", loan.borrowerName)
                }
            }

            // BUSINESS_CHANNEL, possibly null, and force_new are added in every case.
            putExtra("BUSINESS_CHANNEL", businessChannel)
            putExtra("force_new", true)
        }
        startActivity(intent)
    }

    /**
     * Same extras as launchAusFindings: aus type, loan guid and canRequestDu. Only the target
     * activity differs.
     */
    private fun launchDesktopUnderwriter(loanGuid: String, canRequestDu: Boolean) {
        val intent = Intent(context, AUSActivity::class.java).apply {
            putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
            putExtra("LOAN_GUID", loanGuid)
            putExtra("CAN_REQUEST_DU", canRequestDu)
        }
        startActivity(intent)
    }

    private fun launchAusFindings(loanGuid: String, canRequestDu: Boolean) {
        val intent = Intent(context, AUSFindingsActivity::class.java).apply {
            putExtra("AUS_TYPE", "DESKTOP_UNDERWRITER")
            putExtra("LOAN_GUID", loanGuid)
            putExtra("CAN_REQUEST_DU", canRequestDu)
        }
        startActivity(intent)
    }

    /**
     * Builds a white square icon of the indicator size with a small margin and a black tint.
     * Locked shows a lock, pending a clock arrow, anything else an unlock icon. Each call appends
     * one more icon, so the container must be cleared first, as the milestone loop in bind does.
     */
    private fun addRateLockIcon(loan: Loan, status: RateInfo.LockStatus = RateInfo.LockStatus.LOCKED) {
        val iconImg = ImageView(activity)

        val size = resources.getDimension(R.dimen.rate_lock_indicator_size).toInt()
        iconImg.layoutParams = ConstraintLayout.LayoutParams(size, size)
        iconImg.setMargin(resources.getDimension(R.dimen.element_spacing_small).toInt())

        iconImg.setBackgroundColor(Color.WHITE)
        iconImg.setColorFilter(Color.BLACK)

        val drawable = MenuDrawableHelper.getDrawable(requireContext(), when (status) {
            RateInfo.LockStatus.LOCKED -> R.drawable.sn_icon_lock
            RateInfo.LockStatus.PENDING -> R.drawable.sn_icon_time_arrow
            else -> R.drawable.sn_icon_unlock
        })
        iconImg.setImageDrawable(drawable)
        findCachedView<LinearLayout>(ViewIds.milestone_container).addView(iconImg)
    }

    private fun showRateLockCountdown(date: Date, status: RateInfo.LockStatus = RateInfo.LockStatus.LOCKED) {
        // Milliseconds from now to the date, divided by a day's 86,400,000 ms, truncated toward
        // zero. 36 hours left gives 1 day. 20 hours, or a past date, gives 0 or less and shows the
        // "no rate lock" text.
        val millis = date.time - Calendar.getInstance().time.time
        val days = (millis / 86400000L).toInt()
        findCachedView<TextView>(ViewIds.rate_lock_status).let {
            it.visibility = View.VISIBLE
            if (days > 0) {
                when (status) {
                    // The count is passed both as the plural quantity and as the format argument,
                    // so "1 day" and "3 days" pick the right form.
                    RateInfo.LockStatus.LOCKED -> it.text = resources.getQuantityString(R.plurals.loan_bottom_sheet_lock_days_remaining, days, days)
                    RateInfo.LockStatus.PENDING -> it.text = resources.getQuantityString(R.plurals.loan_bottom_sheet_pending_lock_days_remaining, days, days)
                    else -> it.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
                }
            } else {
                it.text = resources.getString(R.string.loan_bottom_sheet_no_rate_lock)
            }
        }

    }

    private fun formatCurrencyText(currencyView: TextView, formatter: NumberFormat?) {
        var viewText = currencyView.text.toString()
        // Trimming with it <= ' ' also strips control characters, so text of only those counts as
        // blank.
        if (viewText.trim { it <= ' ' } == "" || viewText == ".") viewText = "0"

        try {
            val viewDouble = parseAmount(viewText).toDouble()

            // The check is by reference identity with currencyFormat. Any other formatter takes
            // the percent path, which divides by 100, so "5.5" shows "5.50%".
            if (formatter === currencyFormat) {
                currencyView.text = formatter.format(viewDouble)
            } else {
                currencyView.text = percentFormat.format(viewDouble / 100)
            }
        } catch (e2: NumberFormatException) {
            currencyView.text = formatter?.format(0.0)
            e2.printStackTrace()
        }

    }

    fun parseAmount(string: String): String {
        return try {
            string.replace("$", "")
                    .replace(",", "")
                    .replace("%", "").let {
                        if (it != "") it else "0"
                    }
        } catch (e: Exception) {
            "0"
        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Reloads on every resume without forcing, so returning from any launched screen rebinds the
     * sheet once the view model emits.
     */
    override fun onResume() {
        super.onResume()
        refresh(false)
    }

    /**
     * A missing loan id closes the sheet. Otherwise loading is delegated to the view model, whose
     * abstractLoan result reaches bind through the observer from onCreate.
     */
    override fun refresh(forceReload: Boolean) {
        val loanID = arguments?.getParcelable<LoanId>("abstract_loan_id")
        if (loanID == null) {
            dismiss()
        } else {
            viewModel.loadLoan(loanID, forceReload)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Observed with the fragment as owner, so bind runs only while the fragment is started,
        // which comes after onCreateView has set up the formatters and view.
        viewModel.abstractLoan.observe(this) { bind(it) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops cached views from the destroyed hierarchy so the next view creation looks them up
        // again.
        clearViewCache()
    }

    /**
     * Lists branch entries, showing each value as the row text and reporting the key as an Int on
     * tap. Entries are compared with diffCallback.
     */
    class BranchAdapter(private val context: Context, val callback: (i: Int) -> Unit) : ListAdapter<Map.Entry<String, String>, RecyclerView.ViewHolder>(diffCallback) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Inflated without a parent, so the row gets default layout params rather than ones
            // from the list.
            val view = View.inflate(context, android.R.layout.simple_list_item_1, null)
            return BranchViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            holder.itemView.findViewById<TextView>(android.R.id.text1).text = getItem(position).value
            // The item is looked up again at tap time and its key parsed with toInt. A non-numeric
            // key throws NumberFormatException.
            holder.itemView.setOnClickListener { callback.invoke(getItem(position).key.toInt()) }
        }

        class BranchViewHolder(view: View) : RecyclerView.ViewHolder(view)

    }
}
