/*
 * Shows a bottom sheet describing one custom form request, which is looked up by its guid from the
 * repository each time the sheet resumes. Callers use show or newInstance, which pack the guid and
 * loan id into the arguments and display the sheet at once. refresh then fills the dialog's views
 * from the loaded request. Tapping the loan-document or allow-changes action reports to a
 * FormRequestListener found on the host activity or a fragment, and then dismisses the sheet.
 */
package com.ralmetia.forms.controllers

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.nav.AppLogger
import com.ralmetia.common.util.hide
import com.ralmetia.util.lazyWrapper
import com.ralmetia.common.util.show
import com.ralmetia.core.context.SNBottomSheet
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import javax.inject.Inject

class FormRequestBottomSheet : SNBottomSheet() {

    @Inject
    lateinit var formRequestsRepo: RequestRepository
    @Inject
    lateinit var toaster: AppLogger

    /**
     * Read lazily from the arguments on first use. newInstance stores it only when a non-null form
     * request is given, so the sheet must be created with one, or the non-null assertion throws
     * when refresh first reads it.
     */
    private val requestGuid by lazyWrapper {
        arguments?.getString(REQUEST_GUID)!!
    }

    // Looks for the listener on the host activity, then the parent fragment, then the activity's first fragment.
    private fun findListener() = activity as? FormRequestListener
        ?: parentFragment as? FormRequestListener
        ?: activity?.supportFragmentManager?.fragments?.firstOrNull() as? FormRequestListener

    override fun injectComponent(appComponent: ScreenInjector) {
        appComponent.injectFormRequestBottomSheet(this)
    }

    /**
     * Builds the BottomSheetDialog by hand and inflates the layout with no parent, so the views
     * that refresh looks up live in this dialog rather than in a fragment view.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = BottomSheetDialog(requireContext())
        dialog.setContentView(LayoutInflater.from(requireContext()).inflate(R.layout.custom_form_request_bottom_sheet, null))
        dialog.show()
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // Every resume reloads with forceReload false, and each load's subscription is registered
        // through addDisposable.
        refresh(forceReload = false)
    }

    /**
     * Does nothing until the dialog exists. The success callback first hides every optional view
     * and then shows only those the request's flags call for, so a repeat load never leaves
     * earlier views visible. For example, with completed true, hasCoborrower false,
     * completedLoanDoc null and allowChanges true, it shows the borrower status, the divider and
     * the allow-changes action, while the co-borrower status and loan-doc action stay hidden.
     */
    override fun refresh(forceReload: Boolean) {
        dialog?.let {
            addDisposable(formRequestsRepo.getRequest(requestGuid, forceReload).subscribe({ formRequest ->
                it.findViewById<TextView>(ViewIds.request_label).text = formRequest.name
                it.findViewById<TextView>(ViewIds.request_status).text = getString(R.string.form_requests_request_status, formRequest.status)
                it.findViewById<TextView>(ViewIds.borrower_accepted_status).hide()
                it.findViewById<TextView>(ViewIds.coborrower_accepted_status).hide()
                it.findViewById<TextView>(ViewIds.view_loan_doc).hide()
                it.findViewById<TextView>(ViewIds.allow_changes).hide()
                it.findViewById<View>(ViewIds.divider_1).hide()
                if (formRequest.completed) {
                    it.findViewById<TextView>(ViewIds.borrower_accepted_status).show()
                    it.findViewById<TextView>(ViewIds.borrower_accepted_status).text = formRequest.borrowerResource
                    if (formRequest.hasCoborrower) {
                        it.findViewById<TextView>(ViewIds.coborrower_accepted_status).show()
                        it.findViewById<TextView>(ViewIds.coborrower_accepted_status).text = formRequest.coBorrowerResource
                    }
                }
                // The divider is shown when either action below is present, and it appears once
                // even if both are.
                if (formRequest.completedLoanDoc != null) {
                    it.findViewById<View>(ViewIds.divider_1).show()
                    it.findViewById<TextView>(ViewIds.view_loan_doc).show()
                    it.findViewById<TextView>(ViewIds.view_loan_doc).setOnClickListener {
                        // The listener is looked up when the user taps, not when the view is
                        // bound. If neither the activity nor any fragment checked implements it,
                        // the tap only dismisses the sheet.
                        findListener()?.onLoanRequested(formRequest.completedLoanDoc.toLoanApp())
                        dismiss()
                    }
                }
                if (formRequest.allowChanges) {
                    it.findViewById<View>(ViewIds.divider_1).show()
                    it.findViewById<TextView>(ViewIds.allow_changes).show()
                    it.findViewById<TextView>(ViewIds.allow_changes).setOnClickListener {
                        findListener()?.onRequestSelected(formRequest)
                        dismiss()
                    }
                }
            }, { e ->
                toaster.showErrorToast(getString(R.string.problem_loading_request))
                // A failed load is reported by toast and log and then closes the sheet, so the
                // user never sees a sheet with unfilled views.
                timber.log.Timber.e(e)
                dismiss()
            }, {
                // The completion callback also dismisses the sheet, so a source that completes
                // ends the sheet just as an error does.
                dismiss()
            }))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        private const val REQUEST_GUID = "REQUEST_GUID"
        private const val TAG = "FORM_REQUEST_BOTTOM_SHEET"

        /**
         * Returns the companion itself, so callers can reach show and newInstance through factory.
         */
        val factory: Companion get() = this

        fun show(manager: FragmentManager, loanId: LoanId?, formRequest: CustomFormRequest?) = newInstance(manager, loanId, formRequest)

        /**
         * Creates the sheet and also shows it with the manager under TAG, so one call is enough to
         * display it; show is only another name for this. Null arguments are skipped rather than
         * stored.
         */
        fun newInstance(manager: FragmentManager, loanId: LoanId?, formRequest: CustomFormRequest?): FormRequestBottomSheet {
            val bottomSheet = FormRequestBottomSheet()
            val bundle = Bundle()
            formRequest?.let { bundle.putString(REQUEST_GUID, it.guid) }
            loanId?.let { bundle.putParcelable("abstract_loan_id", it) }
            bottomSheet.arguments = bundle
            bottomSheet.show(manager, TAG)
            return bottomSheet
        }
    }

    /** The listener as the requested-docs screen names its callbacks: fill the form, view the folder. */
    interface Listener : FormRequestListener {
        fun startCustomForm(req: CustomFormRequest)
        fun onFolderSelected(folder: LoanDocFolder)
        /**
         * These default implementations forward to the screen's own callback names, so an
         * implementer only writes startCustomForm and onFolderSelected.
         */
        override fun onRequestSelected(item: CustomFormRequest) = startCustomForm(item)
        /**
         * A null folder is dropped, since onFolderSelected takes a non-null folder.
         */
        override fun onLoanRequested(folder: LoanDocFolder?) { if (folder != null) onFolderSelected(folder) }
    }

    /**
     * The sheet reports through these callbacks. findListener checks the activity first, so an
     * activity implementation wins over a fragment's.
     */
    interface FormRequestListener {
        fun onRequestSelected(item: CustomFormRequest)
        fun onLoanRequested(folder: LoanDocFolder?)
    }
}
