/*
 * Loads one loan application by the id stored in the fragment arguments and fills a bottom sheet
 * with action rows. Each row is shown or hidden from the application's flags and the user's
 * permissions. onResume calls refresh, which cancels any earlier load and subscribes to the
 * repository. The result is delivered on the main thread to populateLoanApp, and a load error
 * dismisses the sheet. populateLoanApp wires each visible row to start an activity or open another
 * sheet or dialog, logging analytics events for some. onDestroyView cancels the pending load, so
 * no callback touches the view after it is gone.
 */
package com.ralmetia.loans.client.dialogs

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.ralmetia.ViewIds
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.credit.controllers.CreditOrderActivity
import com.ralmetia.credit.controllers.CreditReportsActivity
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.loans.client.activities.LetterGenerationMainActivity
import com.ralmetia.loans.client.activities.LoanAppHistoryActivity
import com.ralmetia.loans.client.activities.VOAViewerActivity
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.VOARefreshPair
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.StringUtils
import com.ralmetia.util.ViewUtils
import javax.inject.Inject

/**
 * Overrides refresh and injectComponent from VoaBottomSheet, and calls the inherited orderVoa and
 * showProcessingVoaOrder for the VOA rows.
 */
class LoanAppBottomSheet : VoaBottomSheet() {
    /**
     * The lateinit fields below are filled by injectComponent through the ScreenInjector; reading
     * one before injection throws.
     */
    @Inject
    lateinit var loanUtils: LoanService

    @Inject
    lateinit var loanAppsRepo: LoanAppsRepository

    @Inject
    lateinit var appLogger: AppLogger

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var logUtils: AnalyticsTracker

    /**
     * Read once, on first use, from the arguments; missing arguments or a missing key give false.
     * When true, the continue/view row is hidden.
     */
    private val isNested by lazy { arguments?.getBoolean("NESTED", false) ?: false }
    /**
     * Combined with forceReload by OR in refresh, so when true every refresh forces a reload,
     * including the one from onResume.
     */
    private val isInitialReload by lazy { arguments?.getBoolean("INITIAL_RELOAD", false) ?: false }

    /**
     * Set true by the order VOA action and reset to false by the contact action.
     */
    private var voaOrderMode = false

    /**
     * Holds the current load subscription, so that a new refresh cancels the previous one and
     * onDestroyView cancels the last.
     */
    private var loadDisposable: Disposable? = null

    companion object Factory {
        /**
         * Arguments are set before show, so the lazy flags see them. The sheet is only shown when
         * a fragment manager is given; otherwise the caller must show the returned instance.
         */
        fun newInstance(
            fragmentManager: FragmentManager?,
            loanAppID: LoanId,
            nested: Boolean = false,
            initialReload: Boolean = false
        ): LoanAppBottomSheet {
            return LoanAppBottomSheet().apply {
                arguments = Bundle().apply {
                    // refresh reads this key back to know which loan application to load.
                    putParcelable("abstract_loan_id", loanAppID)
                    putBoolean("NESTED", nested)
                    putBoolean("INITIAL_RELOAD", initialReload)
                }
                if (fragmentManager != null)
                    show(fragmentManager, "LoanAppBottomSheet")
            }
        }
    }

    /**
     * Does nothing when either the dialog or the loan application is null. It relies on view!!,
     * which holds because the subscription that calls it is disposed in onDestroyView.
     */
    private fun populateLoanApp(dialog: Dialog?, loanApp: LoanApp?) {
        if (dialog != null && loanApp != null) {
            view!!.findViewById<LinearLayout>(ViewIds.close_layout).setOnClickListener { this.dismiss() }
            val string = getString(R.string.application_for, StringUtils.resolveResourceString(loanApp.programType, requireContext()))
            view!!.findViewById<TextView>(ViewIds.line_title).text = string.trim()
            view!!.findViewById<TextView>(ViewIds.line_subtitle).text = loanApp.subtitle
            // Three cases: continue when the app can continue, is not submitted and the sheet is
            // not nested; view when only the nesting test passes; hidden when nested. For example,
            // canContinue true with isSubmitted true and not nested takes the view branch.
            if (loanApp.canContinue && !loanApp.isSubmitted && !isNested) {
                // Opens the continue screen at the app's phase number and then dismisses this
                // sheet.
                val onContinue: (View) -> Unit = {
                    val intent = Intent(activity, loanApp.continueActivityClass)
                    intent.putExtra("abstract_loan_id", loanApp.loanInfo)
                    intent.putExtra("phase_number", loanApp.phaseNumber)
                    intent.putExtra("IS_LOAN_APP_DETAILS", false)
                    startActivity(intent)
                    this@LoanAppBottomSheet.dismiss()
                }

                view!!.findViewById<View>(ViewIds.loan_app_details_row).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).visibility = View.VISIBLE
                // The same handler is attached to both the row and its action text, so either one
                // triggers it.
                view!!.findViewById<View>(ViewIds.loan_app_details_row).setOnClickListener(ViewClickAdapter(onContinue))
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).setOnClickListener(ViewClickAdapter(onContinue))

                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).setText(R.string.continue_loan_application)
            } else if (!isNested) {
                // view loan app
                val onView: (View) -> Unit = {
                    val intent = Intent(activity, loanApp.viewActivityClass)
                    intent.putExtra("abstract_loan_id", loanApp.loanInfo)
                    startActivityForResult(intent, 123)
                }
                // Unlike continue, the view action uses request code 123 and does not dismiss, so
                // the sheet stays open and onResume reloads it on return.
                view!!.findViewById<View>(ViewIds.loan_app_details_row).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).visibility = View.VISIBLE
                view!!.findViewById<View>(ViewIds.loan_app_details_row).setOnClickListener(ViewClickAdapter(onView))
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).setOnClickListener(ViewClickAdapter(onView))
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).setText(R.string.view_loan_application)
            } else {
                view!!.findViewById<View>(ViewIds.loan_app_details_row).visibility = View.GONE
                view!!.findViewById<TextView>(ViewIds.view_loan_app_action).visibility = View.GONE
            }

            // Shown only when a loan id exists and it is desktop underwriter eligible. If the
            // activity is null, LoanBottomSheet.newInstance gets a null manager and shows nothing,
            // yet this sheet still dismisses.
            if (loanApp.loanId != null && loanApp.loanId.isDesktopUnderwriterEligible) {
                ViewUtils.show(view!!.findViewById(ViewIds.view_loan_action))
                view!!.findViewById<TextView>(ViewIds.view_loan_action).setOnClickListener {
                    LoanBottomSheet.newInstance(
                        activity?.supportFragmentManager,
                        loanApp.loanId
                    )
                    this@LoanAppBottomSheet.dismiss()
                }
            } else {
                ViewUtils.hide(view!!.findViewById(ViewIds.view_loan_action))
            }

            // The history action appears only when the application has at least one history entry.
            if (loanApp.loanHistory.isNotEmpty()) {
                view!!.findViewById<TextView>(ViewIds.view_loan_app_history_action).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.view_loan_app_history_action).setOnClickListener {
                    this@LoanAppBottomSheet.logUtils.logEvent("LOAN_APP_view_history")
                    val intent = Intent(this@LoanAppBottomSheet.activity, LoanAppHistoryActivity::class.java)
                    intent.putExtra("abstract_loan_id", loanApp.loanInfo)
                    startActivity(intent)
                }
            } else {
                view!!.findViewById<TextView>(ViewIds.view_loan_app_history_action).visibility = View.GONE
            }

            // Credit reports can be viewed only for a locked application, while ordering (below)
            // depends on isEditable; the two checks are independent.
            if (loanApp.isLocked) {
                view!!.findViewById<TextView>(ViewIds.loan_app_view_credit_action).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.loan_app_view_credit_action).setOnClickListener {
                    val intent = Intent(this@LoanAppBottomSheet.activity, CreditReportsActivity::class.java)
                    intent.putExtra("abstract_loan_id", loanApp.loanInfo)
                    startActivity(intent)
                    this@LoanAppBottomSheet.logUtils.logEvent("LOAN_view_credit_reports")
                }
            } else {
                view!!.findViewById<TextView>(ViewIds.loan_app_view_credit_action).visibility = View.GONE
            }

            if (loanApp.isEditable) {
                view!!.findViewById<TextView>(ViewIds.loan_app_order_credit_action).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.loan_app_order_credit_action).setOnClickListener {
                    val intent = Intent(this@LoanAppBottomSheet.activity, CreditOrderActivity::class.java)
                    intent.putExtra("abstract_loan_id", loanApp.loanInfo)
                    startActivity(intent)
                    this@LoanAppBottomSheet.logUtils.logEvent("LOAN_order_credit_report")
                    // One order click logs two analytics events, in this order.
                    this@LoanAppBottomSheet.logUtils.logEvent("CREDIT_order_from_loan_app")
                }
            } else {
                view!!.findViewById<TextView>(ViewIds.loan_app_order_credit_action).visibility = View.GONE
            }
            // pre-qual
            val isPreQualAllowed = userPermissions.checkPermission("user_has_prequal") && loanApp.isPrequalAllowed
            // A letter row needs both the user permission and the application's own flag; either
            // false hides it.
            setupLetterAction(loanApp, isPreQualAllowed, view!!.findViewById(ViewIds.prequal_action), "prequal", "LOAN_APP_generate_prequal_letter")

            // pre-approval
            val isPreApprovalAllowed = userPermissions.checkPermission("user_has_pre_approval") && loanApp.isPreApprovalAllowed
            setupLetterAction(loanApp, isPreApprovalAllowed, view!!.findViewById(ViewIds.pre_approval_action), "pre_approval", "LOAN_APP_generate_preapproval_letter")

            // The read-only VOA viewer needs no processing and no pending orders. For example,
            // with pending 2 and processing 0 this row is hidden and the review row below shows
            // "2".
            if (loanApp.isVoaEnabled && loanApp.processingVoaCount == 0 && loanApp.pendingVoaCount == 0 && loanApp.documentType != null) {
                view!!.findViewById<TextView>(ViewIds.view_voa_orders).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.view_voa_orders).setOnClickListener {
                    val intent = Intent(activity, VOAViewerActivity::class.java)
                    intent.putExtra("ALLOW_VOA_REVIEW", false)
                    intent.putExtra("VOA_REFRESH_PAIR", VOARefreshPair(loanApp.loanInfo))
                    startActivity(intent)
                }
            } else {
                view!!.findViewById<TextView>(ViewIds.view_voa_orders).visibility = View.GONE
            }

            // The review row shows the pending count and needs processing to be zero and a
            // document type to be present.
            if (loanApp.pendingVoaCount > 0 && loanApp.processingVoaCount == 0 && loanApp.documentType != null) {
                view!!.findViewById<TextView>(ViewIds.voa_review_count).text = loanApp.pendingVoaCount.toString()
                view!!.findViewById<View>(ViewIds.review_pending_voa_orders).visibility = View.VISIBLE
                view!!.findViewById<View>(ViewIds.review_pending_voa_orders).setOnClickListener {
                    val intent = Intent(activity, VOAViewerActivity::class.java)
                    intent.putExtra("ALLOW_VOA_REVIEW", true)
                    intent.putExtra("VOA_REFRESH_PAIR", VOARefreshPair(loanApp.loanInfo))
                    // Review can change order state, so it is started for a result with request
                    // code 222.
                    startActivityForResult(intent, 222)
                }
            } else {
                view!!.findViewById<View>(ViewIds.review_pending_voa_orders).visibility = View.GONE
            }

            // The processing row ignores documentType. Whenever processing is above zero, both
            // rows above are hidden, because each of them needs processing to be zero.
            if (loanApp.processingVoaCount > 0) {
                view!!.findViewById<View>(ViewIds.processing_voa_order).visibility = View.VISIBLE
                view!!.findViewById<View>(ViewIds.processing_voa_order).setOnClickListener { showProcessingVoaOrder(VOARefreshPair(loanApp.loanInfo)) }
            } else {
                view!!.findViewById<View>(ViewIds.processing_voa_order).visibility = View.GONE
            }

            // contact borrower
            val documentType = loanApp.documentType
            if (documentType == null) {
                view!!.findViewById<TextView>(ViewIds.loan_app_send_message_action).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(ViewIds.loan_app_send_message_action).visibility = View.VISIBLE

                // A blank display name falls back to the default borrower label before formatting
                // the contact text.
                var displayName: CharSequence = documentType.displayName
                if (displayName.isEmpty()) {
                    displayName = getString(R.string.loan_bottom_sheet_default_borrower_name)
                }
                view!!.findViewById<TextView>(ViewIds.loan_app_send_message_action).text = getString(
                    R.string.loan_bottom_sheet_contact_person,
                    displayName
                )
                view!!.findViewById<TextView>(ViewIds.loan_app_send_message_action).setOnClickListener {
                    // Resets voaOrderMode, opens the contact sheet on the activity's fragment
                    // manager and closes this one. requireActivity throws if the fragment is
                    // detached.
                    this@LoanAppBottomSheet.voaOrderMode = false
                    ContactBottomSheet.newInstance(documentType.id)
                        .show(requireActivity().supportFragmentManager, "ContactBottomSheet")
                    this@LoanAppBottomSheet.dismiss()
                }
            }

            // Return loan app...
            if (!loanApp.isReturnable) {
                view!!.findViewById<TextView>(ViewIds.return_loan_app_action).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(ViewIds.return_loan_app_action).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.return_loan_app_action).setOnClickListener {
                    // The return dialog opens on top of this sheet without dismissing it.
                    RejectLoanAppDialog.newInstance(loanApp.loanInfo).show(requireActivity().supportFragmentManager, "ReturnLoanAppDialog")
                }
            }

            // Delete loan app...
            if (!loanApp.isDeletable) {
                view!!.findViewById<TextView>(ViewIds.delete_loan_app_action).visibility = View.GONE
            } else {
                view!!.findViewById<TextView>(ViewIds.delete_loan_app_action).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.delete_loan_app_action).setOnClickListener {
                    // Shows the delete dialog, logs the event and then dismisses this sheet.
                    DeleteLoanAppDialog.create(loanApp.loanInfo).show(requireActivity().supportFragmentManager, "DeleteLoanAppDialog")
                    this@LoanAppBottomSheet.logUtils.logEvent("LOAN_delete_application")
                    this@LoanAppBottomSheet.dismiss()
                }
            }

            // Ordering needs the hasVoa permission, an orderable and submitted application, and a
            // document type.
            if (userPermissions.checkPermission("hasVoa") && loanApp.isVoaOrderable && loanApp.isSubmitted && loanApp.documentType != null) {
                view!!.findViewById<TextView>(ViewIds.order_voa).visibility = View.VISIBLE
                view!!.findViewById<TextView>(ViewIds.order_voa).setOnClickListener {
                    voaOrderMode = true
                    orderVoa(VOARefreshPair(loanApp.loanInfo))
                }
            } else {
                view!!.findViewById<TextView>(ViewIds.order_voa).visibility = View.GONE
            }
        }
    }

    /**
     * Shared by the pre-qual and pre-approval rows. The label comes from the term label for
     * letterType, and a click opens letter generation with that type and the loan info, then logs
     * eventName.
     */
    private fun setupLetterAction(loan: AbstractLoan, allowed: Boolean, actionTextView: TextView, letterType: String, eventName: String) {
        if (allowed) {
            actionTextView.visibility = View.VISIBLE
            actionTextView.text = getString(R.string.loan_bottom_sheet_send_letter, loanUtils.getTermLabel(letterType))
            actionTextView.setOnClickListener {
                val intent = Intent(activity, LetterGenerationMainActivity::class.java)
                intent.putExtra("letter_type", letterType)
                intent.putExtra("abstract_loan_id", loan.loanInfo)
                startActivity(intent)
                logUtils.logEvent(eventName)
            }
        } else {
            actionTextView.visibility = View.GONE
        }
    }

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectLoanAppBottomSheet(this)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return activity?.layoutInflater?.inflate(R.layout.loan_app_bottom_sheet, null)
    }

    /**
     * Runs every time the sheet becomes visible again, so returning from a launched activity
     * re-reads the data. The reload is not forced unless isInitialReload is set.
     */
    override fun onResume() {
        super.onResume()
        refresh(forceReload = false)
    }

    override fun refresh(forceReload: Boolean) {
        // With no loan id in the arguments, nothing is loaded and the sheet keeps its inflated
        // defaults.
        val loanID = arguments?.getParcelable<LoanId>("abstract_loan_id")

        if (loanID != null) {
            // Disposing first keeps only one load in flight, so a slower earlier result cannot
            // overwrite a newer one.
            loadDisposable?.dispose()
            // Any load error dismisses the sheet instead of showing a partial view.
            loadDisposable = loanAppsRepo.getLoanApp2(loanID, forceReload || isInitialReload)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { loanApp -> populateLoanApp(dialog, loanApp) },
                    { dismiss() } // error
                )
        }
    }

    override fun onDestroyView() {
        // Disposed before super so the subscription cannot call populateLoanApp once the view is
        // gone.
        loadDisposable?.dispose()
        loadDisposable = null
        super.onDestroyView()
    }
}
