/*
 * Loan document screen actions: viewing, deleting, renaming, rejecting, scanning and uploading
 * loan documents, and handling the results of the activities it starts. Folder-based upload and
 * scan calls first store the chosen folder and app user, which the later activity result reads to
 * build the document to send. Shared state sits in the activity-scoped LoanRequestViewModel: the
 * loan request, contact, selected assignment, folder name and last viewed document id. Request
 * codes tie each started activity to its handling branch in onActivityResult, and most branches
 * end in refresh(true).
 */
package com.ralmetia.loans.client.fragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.model.ContactItem
import com.ralmetia.contacts.ContactReference
import com.ralmetia.contacts.ContactType
import com.ralmetia.core.controllers.ActivityCallbacks
import com.ralmetia.core.controllers.SNAppCompatActivity
import com.ralmetia.core.controllers.SNBaseFragment
import com.ralmetia.core.controllers.FragmentContainerActivity
import com.ralmetia.core.data.PrefKey
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.customform.FormRequest
import com.ralmetia.forms.controllers.CustomFormRequestSenderActivity
import com.ralmetia.loans.client.R
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.dialogs.RejectLoanDialog
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanRequestViewModel
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.DocumentActionListener
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragment2
import com.ralmetia.scan.DocData
import com.ralmetia.scanner.controllers.DocMessageDialog
import com.ralmetia.scanner.controllers.DocNameChooserDialog
import com.ralmetia.scanner.controllers.DocRequestActivity
import com.ralmetia.scanner.controllers.DocSendActivity
import com.ralmetia.scanner.utils.ScannerUtils
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.ui.dialog.SnackbarHelper
import com.ralmetia.util.UiUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import javax.inject.Inject

/**
 * Subclasses supply refresh and the concrete screen; this base routes DocumentActionListener
 * callbacks to dialogs and activities and turns their results into view model calls or refreshes.
 */
abstract class LoanDocumentsFragment : SNBaseFragment(), DocumentActionListener, ActivityCallbacks {
    @Inject
    lateinit var scannerUtils: ScannerUtils

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var prefs: SettingsStore

    /**
     * Written only by the folder-based uploadDoc and scanDoc and never cleared here, so a later
     * assignment upload or scan can still see the folder picked earlier.
     */
    private var selectedFolder: LoanDocFolder? = null
    /**
     * Written only by the folder-based uploadDoc; when set, the scanned file is sent to that app
     * user instead of the view model's contact.
     */
    private var appUserGuid: String? = null

    /**
     * Activity-scoped, so fragments in the same activity share the selected assignment, folder
     * name and document name across these calls.
     */
    protected val assignmentViewModel by activityViewModels<LoanRequestViewModel>()

    override fun openDocument(doc: LoanDoc) {
        viewDoc(doc, true)
    }

    /**
     * Despite the callback's name, this opens the name chooser and renames the document to the
     * chosen name.
     */
    override fun onDocumentDeleted(doc: LoanDoc) {
        DocNameChooserDialog.showDocNameChooser(childFragmentManager, doc.name) { name, _, _ ->
            assignmentViewModel.renameDocument(doc.guid, name)
        }
    }

    /**
     * Despite the callback's name, this asks for delete confirmation.
     */
    override fun onDocumentOpened(doc: LoanDoc) {
        confirmDelete(doc.guid)
    }

    /**
     * Passes doc.id, not the guid, to the reject dialog.
     */
    override fun onDocumentShared(doc: LoanDoc) {
        showRejectDialog(doc.id)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        when (requestCode) {
            2, 4 -> {
                if (resultCode == Activity.RESULT_OK) refresh(true)
            }
            // Code 1 is a plain PDF pick and 9 an assignment pick, both started by uploadDoc.
            1, 9 -> {
                if (resultCode == Activity.RESULT_OK && resultData != null) {
                    val assignment = if (requestCode == 9) assignmentViewModel.selectedAssignment else null
                    // With neither a folder nor an assignment there is no target, so the user
                    // picks a folder first and the send continues from the chooser callback.
                    if (selectedFolder == null && assignment == null) {
                        DocNameChooserDialog.showFolderChooser(childFragmentManager, userPermissions) { _, folder, _ ->
                            sendScannedFile(resultData, resultCode, assignment, folder)
                        }
                    } else {
                        sendScannedFile(resultData, resultCode, assignment, selectedFolder)
                    }
                }
            }
            5, 6, 7, 10 -> {
                refresh(true)
            }
            8 -> {
                if (resultCode == Activity.RESULT_OK) {
                    refresh(true)
                }
            }
            // Code 3 is the PDF viewer from viewDoc: 400 asks for a rejection reason for the
            // document stored in documentName, and 600 refreshes the list.
            3 -> {
                if(resultCode == 400) {
                    showRejectDialog(assignmentViewModel.documentName)
                } else if(resultCode == 600) {
                    refresh(true)
                }
            }
            11 -> {
                // The action result goes to a fragment that takes the sheet's actions
                // (RequestedDocsFragment, NewLoanDetailsFragment). A missing extra drops the
                // result quietly.
                if(resultCode == Activity.RESULT_OK && resultData != null && this is DisclosureAssignmentBottomSheet.ActionListener) {
                    val assignment = resultData.getParcelableExtra<Assignment>("assignment") ?: return
                    val actionOption = resultData.getParcelableExtra<ActionOption>("actionOption") ?: return
                    onActionSelected(assignment, actionOption)
                }
            }
            // Code 12 comes from DocRequestActivity, started by onDocumentViewed; a successful
            // request shows a snackbar with a hide action.
            12 -> {
                if (resultCode == Activity.RESULT_OK) {
                    val snackbar = SnackbarHelper.showSnackbar(
                        requireView(),
                        getString(R.string.send_request_success),
                        resources.getDrawable(R.drawable.sn_icon_check_circle, null),
                        5000
                    )

                    snackbar?.let { snack ->
                        snack.setAction(getString(R.string.snackbar_hide)) {
                            snack.dismiss()
                        }
                        snack.show()
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as SNAppCompatActivity).subscribeToEvent("REFRESH_LOAN_DOCS") {
            refresh(true)
        }

        // When a removal succeeds for a user with multi-loan access, the host activity finishes
        // with result 600, the same code the viewer branch above treats as a refresh.
        assignmentViewModel.documentRemoved.observe(
            viewLifecycleOwner,
            Observer { wasRemoved: Boolean ->
                if (wasRemoved && userPermissions.hasMultiLoanAccess()) {
                    activity?.setResult(600)
                    activity?.finish()
                }
            })
    }

    /**
     * App users inside a FragmentContainerActivity see the PDF in place; everyone else gets
     * PdfViewerActivity under code 3, with allowReject passed as REJECT_EXTRA.
     */
    protected fun viewDoc(doc: LoanDoc, allowReject:Boolean) {
        val activity = activity
        if(userPermissions.isAppUser() && activity is FragmentContainerActivity) {
            activity.navigateTo(PdfViewerFragment2.create(doc))
        } else {
            // Kept so a 400 result from the viewer can reopen the reject dialog for this document.
            assignmentViewModel.documentName = doc.id
            context?.let {

                val intent = Intent(it, PdfViewerActivity::class.java)
                intent.putExtra("URL_EXTRA", "/app_api/v1/view_doc/loan_doc/${doc.guid}")
                intent.putExtra("LOAN_DOC_GUID", doc.guid)
                intent.putExtra("REJECT_EXTRA", allowReject)
                startActivityForResult(intent, 3)
            }
        }
    }

    /**
     * Rejection reaches the view model only when the dialog reports approval; cancelling does
     * nothing.
     */
    private fun showRejectDialog(docGuid: String?) {
        RejectLoanDialog.launcher.show(childFragmentManager, docGuid) { approved, rejectionText ->
            if(approved) {
                assignmentViewModel.rejectDocument(docGuid, rejectionText)
            }
        }
    }

    /**
     * Builds DocData for the picked PDF, imports it through ScannerUtils and opens DocSendActivity
     * under code 2, whose OK result refreshes the list.
     */
    private fun sendScannedFile(
        data: Intent,
        resultCode: Int,
        assignment: Assignment?,
        folder: LoanDocFolder?
    ) {
        val ctx = requireContext()
        val docData = DocData.create(folder)

        // Naming: an assignment sets both its guid and its label as the name; without one, a
        // non-empty stored folder name becomes the name, otherwise DocData keeps whatever
        // create(folder) set.
        if (assignment == null) {
            val folderName = assignmentViewModel.folderName
            if (!folderName.isNullOrEmpty()) {
                docData.docName = folderName
            }
        } else {
            docData.assignmentGuid = assignment.guid
            docData.docName = assignment.label
        }

        docData.setContact(
            if(appUserGuid == null) {
                assignmentViewModel.contact
            } else {
                ContactItem.Contact(ContactReference(ContactType.APP_USER, appUserGuid ?: ""))
            }
        )


        // The subscription is registered through addDisposable; non-PDF files and locked files get
        // their own toasts, and any other error is logged before a generic toast.
        addDisposable(scannerUtils.importPdfResult(ctx, data, resultCode, docData)
            .subscribe({ passData ->
                val intent = Intent(context, DocSendActivity::class.java)
                passData.addTo(intent)
                startActivityForResult(intent, 2)
            }) { throwable ->
                if (throwable is ScannerUtils.NotAPdfException) {
                    context?.let { UiUtils.toastShortText(it, getString(R.string.file_must_be_pdf)) }
                } else if (throwable is SecurityException) {
                    context?.let { UiUtils.toastShortText(it, getString(R.string.cant_send_locked_doc)) }
                } else {
                    logUtils.logError(throwable)
                    context?.let { UiUtils.toastShortText(it, getString(R.string.problem_loading_file)) }
                }
            })
    }


    /**
     * The contact is the view model's contact reference unless an app user guid is given, which
     * then becomes an APP_USER reference.
     */
    private fun launchScanner(docName: String?, assignmentId: String? = null, appUserGuid: String? = null) {
        val contact = if(appUserGuid == null)
            assignmentViewModel.contact?.reference
        else {
            ContactReference(ContactType.APP_USER, appUserGuid)
        }

        com.ralmetia.scanner.controllers.ScanTypeDialog.launch(childFragmentManager, docName ?: "", contact, assignmentId = assignmentId, folder = selectedFolder)
        // Set after the scan dialog launches so the view model knows a reload is pending.
        assignmentViewModel.reloadPending = true
    }

    open fun scanToFolder(folder: LoanDocFolder?) {
        logUtils.logEvent("SCAN_from_loan")
        // The chosen name goes to DocMessageDialog as the folder name; loanRequest must already be
        // set, or the non-null assertion throws.
        DocNameChooserDialog.showDocNameChooser(childFragmentManager, folder?.name ?: "") { name, _, _ ->
            DocMessageDialog.newInstance(childFragmentManager, assignmentViewModel.loanRequest!!, assignmentViewModel.contact, foldername = name)
        }
    }


    fun scanDoc(assignment: Assignment, appUserGuid: String? = null) {
        launchScanner(assignment.label, assignment.guid, appUserGuid)
    }

    /**
     * Stores the event under CURRENT_DOC_UPLOAD_EVENT; the store's putOrClearString decides what
     * it keeps.
     */
    private fun saveUploadEvent(event: String) {
        prefs.putOrClearString(PrefKey.CURRENT_DOC_UPLOAD_EVENT, event)
    }

    fun uploadDoc(assignment: Assignment? = null) {
        logUtils.logEvent("SCAN_chose_send_file")

        // The request code carries whether this is an assignment upload. onActivityResult reads
        // code 9 as "use the selected assignment", which is this one.
        assignment?.let { assignmentViewModel.selectedAssignment = it }
        val code = if(assignment == null) {
            1
        } else {
            9
        }
        startActivityForResult(scannerUtils.createPdfPickerIntent(), code)
    }

    /**
     * Connectivity is checked only after the user confirms; when offline the removal is skipped
     * and a long toast is shown.
     */
    fun confirmDelete(docGuid: String) {
        ConfirmationDialog.factory.showConfirmation(
            childFragmentManager, R.string.delete_doc_confirmation, confirmRes = R.string.delete
        ) {
            context?.let {
                if( !it.isConnected) {
                    UiUtils.toastLongText(it, it.notConnectedMessage)
                } else {
                     assignmentViewModel.removeDocument(docGuid)
                }
            }
        }
    }

    /**
     * Stores folder and app user for the result handler, then starts a plain upload under code 1.
     */
    override fun uploadDoc(folder: LoanDocFolder?, event: String, appUserGuid: String?) {
        selectedFolder = folder
        this.appUserGuid = appUserGuid

        // Example: with multi-loan access and a folder that is not rejected, folderName becomes
        // null, so the sent document keeps DocData's default name; without multi-loan access, or
        // with a rejected folder, the folder's name is used.
        assignmentViewModel.folderName = if(!userPermissions.hasMultiLoanAccess() || folder?.isRejected != false) {
            folder?.name
        } else {
            null
        }
        saveUploadEvent(event)
        uploadDoc()
    }

    /**
     * Unlike the folder upload, this leaves appUserGuid unchanged and passes the guid straight to
     * launchScanner.
     */
    override fun scanDoc(folder: LoanDocFolder?, event: String, appUserGuid: String?) {
        selectedFolder = folder
        launchScanner(folder?.name, appUserGuid = appUserGuid)
        saveUploadEvent(event)
    }

    override fun onDocumentViewed(doc: LoanDoc?) {
        logUtils.logEvent("SCAN_from_loan")

        val intent = Intent(requireContext(), DocRequestActivity::class.java)
        // Loans and loan applications send their id under distinct keys and return early; any
        // other source, or no loan request, falls through to send the contact's guid as
        // app_user_guid.
        when (assignmentViewModel.loanRequest?.loanSource) {
            LoanSource.LOAN -> {
                intent.putExtra("loan_guid", assignmentViewModel.loanRequest?.id)
                startActivityForResult(intent, 12)
                return
            }
            LoanSource.LOAN_APP -> {
                intent.putExtra("loan_app_guid", assignmentViewModel.loanRequest?.id)
                startActivityForResult(intent, 12)
                return
            }
            else -> {}
        }

        val guid = assignmentViewModel.contactLiveData.value?.reference?.guid
        intent.putExtra("app_user_guid", guid)
        startActivityForResult(intent, 12)

    }

    /**
     * Starts the form sender under code 10; that branch refreshes on any result code.
     */
    override fun onError(formType: FormRequest) {
        val intent = Intent(requireContext(), CustomFormRequestSenderActivity::class.java)
        intent.putExtra("FORM_TYPE", formType)
        intent.putExtra("abstract_loan_id", assignmentViewModel.loanRequest)
        startActivityForResult(intent, 10)
    }

    /**
     * Only fills an empty loanRequest, so a loan already set in the view model is never replaced.
     */
    override fun onDocumentUpdated(loanID: LoanId) {
        if(assignmentViewModel.loanRequest == null) {
            assignmentViewModel.loanRequest = loanID
        }
    }

}
