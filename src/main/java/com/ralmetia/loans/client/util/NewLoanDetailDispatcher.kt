/*
 * Routes a tapped loan-detail row to the screen, dialog or network request it stands for. The
 * public dispatch method is the only entry point. It first stores the host activity's first
 * fragment as the document handler, then picks a private handler by the row's DetailItem subtype.
 * Each handler reads fields from its row, builds an Intent or bottom sheet, or subscribes to a
 * service call whose disposable is handed to the activity. Results come back to NewMyLoanActivity
 * through the request codes passed to startActivityForResult.
 */
package com.ralmetia.loans.client.util

import android.content.Intent
import android.os.Parcelable
import android.view.View
import com.ralmetia.analytics.stats.AnalyticsTracker
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.borrowerTasks.controllers.BorrowerTaskActivity
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactParser
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.EmbeddedLoanAppActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.dialogs.LoanDocumentSheet
import com.ralmetia.loans.client.dialogs.StartLoanAppDialog
import com.ralmetia.loans.client.fragments.LoanDocumentsFragment
import com.ralmetia.loans.client.fragments.NewLoanDetailsFragment
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.DetailItem
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.pdf.PdfViewerFragment2
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.UiUtils
import com.ralmetia.util.openLink
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * Handles clicks on the [DetailItem]s shown in [NewMyLoanActivity] by delegating to the matching action.
 */
class NewLoanDetailDispatcher(private val serviceProvider: ServiceClients, private val logUtils : AnalyticsTracker,
                              private val loanRequestUtils: LoanDocsRepository, private val assignmentProvider: AssignmentService,
                              private val permission: UserPermissions) {

    /**
     * Replaced on every dispatch call with the activity's current first fragment. It is read only
     * by handleDocUpload, so that method must run through dispatch; otherwise the lateinit field
     * is unset and reading it throws.
     */
    private lateinit var docHandler: DocumentActionListener


    private fun launchBorrowerTask(activity : NewMyLoanActivity, detail : DetailItem.BorrowerTaskDetail) {
        // The row's route is the only data BorrowerTaskActivity gets. It is started without a
        // request code, so no result comes back.
        val intent = Intent(activity, BorrowerTaskActivity::class.java)
        intent.putExtra("route", detail.route)
        activity.startActivity(intent)
    }

    // Request code used when starting the activity for this action
    private fun mapActionCode(actionOption : ActionOption) : Int {
        // Any type not listed gives -1, for example "contact" or "scan". It is only called from
        // the esign branch and the accept/view/print branch, which give 8 and 6, 5 or 7.
        return when {
            actionOption.type == "upload" -> 1
            actionOption.type == "view" -> 5
            actionOption.type == "accept" -> 6
            actionOption.type == "print" -> 7
            actionOption.type == "esign" -> 8
            actionOption.type == "upload_disclosure_doc" -> 9
            actionOption.type == "custom_form_request" -> 10
            else -> -1
        }
    }


    /**
     * The progress bar is shown before the call and hidden in both the success and the error
     * callback, so it never stays visible after the request ends.
     */
    private fun requestWithLoading(activity : NewMyLoanActivity, detail : DetailItem.GrantOrRevokeAccessDetail) {
        val bar = activity.findViewById<SNProgressBar>(com.ralmetia.R.id.newMyLoanActivity_loading)
        bar.visibility = View.VISIBLE
        // The service takes a grant flag, so revoke = true sends false and revoke = false sends
        // true.
        activity.subscribeDisposable(serviceProvider.service.createLoanAccessRequest(detail.loanId, !detail.revoke)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                bar.visibility = View.GONE
                // The response must carry a "request_link" entry holding a String; the cast to
                // String fails on any other value type.
                val requestUrl = response.getValue("request_link") as String
                // The link opens in the app's web view with the request code from resources, so
                // its result comes back to the activity's onActivityResult.
                activity.openLink(requestUrl, null, false, false, activity.resources.getInteger(R.integer.webview_request_code))
            },
            { error ->
                bar.visibility = View.GONE
                activity.showError(error)
            }))
    }

    /**
     * Toggles the row's expanded flag in place and tells the activity to redraw the matching
     * state.
     */
    private fun toggleGroup(activity : NewMyLoanActivity, detail : DetailItem.GroupDetail) {
        if (detail.expanded){
            detail.expanded = false
            // The folder name is whatever follows the first "group" in the id, e.g. "group12"
            // gives "12". An id without "group" is passed whole, and a null id gives "".
            val folder = detail.groupId?.substringAfter("group") ?: ""
            activity.showFragmentDetail(folder)
        } else {
            detail.expanded = true
            // toList hands the activity a snapshot of the group's items, so later changes to
            // detail.items don't alter the list already shown.
            activity.updateFragmentList(detail.groupId ?: "", detail.items.toList())
        }
    }

    /**
     * Handles a disclosure assignment inline only when it has exactly one action option. Zero or
     * several options open DisclosureAssignmentBottomSheet, with a null loanId becoming "".
     */
    private fun handleDisclosureAssignment(activity : NewMyLoanActivity, detail : DetailItem.LoanTaskDetail) {
        // A row without an assignment is ignored.
        val assignment = detail.assignment ?: return
        if (assignment.actionOptions.size == 1) {
            val option = assignment.actionOptions.first()
            when (option.type){
                "contact" -> {
                    val contact = assignment.assignee
                    val link = contact?.link
                    // The assignee's link is preferred when ContactParser accepts it. Otherwise
                    // the sheet is built from the contact itself, and with no assignee nothing is
                    // shown.
                    if (link != null && ContactParser.isUsable(link))
                        ContactBottomSheet.factory.createWithLink(link)
                            .show(activity.supportFragmentManager, "ContactBottomSheet")
                    else if (contact != null)
                        ContactBottomSheet.factory.createWithContact(contact)
                            .show(activity.supportFragmentManager, "ContactBottomSheet")
                }
                "upload", "upload_disclosure_doc" -> {
                    // Upload and scan are done by the first fragment only when it is a
                    // LoanDocumentsFragment. The safe cast makes any other fragment a silent
                    // no-op.
                    val fragment = activity.supportFragmentManager.fragments.first() as? LoanDocumentsFragment
                    fragment?.uploadDoc(assignment)
                }
                "scan", "scan_disclosure_doc" -> {
                    val fragment = activity.supportFragmentManager.fragments.first() as? LoanDocumentsFragment
                    fragment?.scanDoc(assignment)
                }
                "esign" -> {
                    // The loading dialog is shown while the assignment URL loads and is dismissed
                    // in the success callback.
                    val dialog = LoadingDialog.factory.showLoadingRes(activity, R.string.disclosures_loading_esign)
                    activity.subscribeDisposable(assignmentProvider.loadAssignment(assignment)
                        .subscribe({ urlResponse ->
                            dialog.dismiss()
                            // When two-factor auth is needed, no URL is opened. The assignment and
                            // option go to TwoFactorAuthDialog instead, started with request code
                            // 11.
                            if (!urlResponse.twoFactorNeeded) {
                                // Any urlType but "docmagic" opens in EsignActivity for result
                                // with request code 8 (the "esign" mapping). A "docmagic" URL is
                                // opened as an external link instead.
                                if (urlResponse.urlType != "docmagic") {
                                    val intent = Intent(activity, EsignActivity::class.java)
                                    intent.putExtra("esign_url", urlResponse.url)
                                    intent.putExtra("title", assignment.title)
                                    val code = mapActionCode(option)
                                    activity.startActivityForResult(intent, code)
                                } else
                                    activity.openLink(ContactLink(url = urlResponse.url, external = true), false)
                            } else {
                                val intent = Intent(activity, TwoFactorAuthDialog::class.java)
                                intent.putExtra("assignment", assignment)
                                // The cast to Parcelable selects the Parcelable overload of
                                // putExtra, so the option travels in the Intent.
                                intent.putExtra("actionOption", option as Parcelable)
                                intent.putExtra("origin", 103)
                                activity.startActivityForResult(intent, 11)
                            }
                        }, {error -> activity.showError(error)}))
                }
                "accept", "view", "print" -> {
                    // Unlike the esign branch, this load shows no loading dialog.
                    activity.subscribeDisposable(assignmentProvider.loadAssignment(assignment)
                        .subscribe({ urlResponse ->
                            if (!urlResponse.twoFactorNeeded) {
                                val intent = Intent(activity, PdfViewerActivity::class.java)
                                intent.putExtra("URL_EXTRA", urlResponse.url)
                                intent.putExtra("URL_DIRECT", true)
                                // Only "accept" turns off sharing and turns on the accept control.
                                // "view" and "print" allow sharing without accepting.
                                if (option.type == "accept") {
                                    intent.putExtra("ALLOW_SHARE", false)
                                    intent.putExtra("ACCEPT_EXTRA", true)
                                } else {
                                    intent.putExtra("ALLOW_SHARE", true)
                                    intent.putExtra("ACCEPT_EXTRA", false)
                                }
                                // Request code 6 for accept, 5 for view and 7 for print, as given
                                // by mapActionCode.
                                activity.startActivityForResult(intent, mapActionCode(option))
                            } else {
                                val intent = Intent(activity, TwoFactorAuthDialog::class.java)
                                intent.putExtra("assignment", assignment)
                                intent.putExtra("actionOption", option as Parcelable)
                                intent.putExtra("origin", 103)
                                activity.startActivityForResult(intent, 11)
                            }
                        }, {error -> activity.showError(error)}))
                }
            }
        } else
            DisclosureAssignmentBottomSheet.factory.createAndShow(activity.supportFragmentManager, LoanId(LoanSource.LOAN, detail.loanId ?: ""), assignment)
    }

    /**
     * Opens the loan application for the header row, passing both its loanAppId and its loanId.
     */
    private fun showMessage(activity : NewMyLoanActivity, detail : DetailItem.HeaderDetail) = activity.openLoanApplication(detail.loanAppId, detail.loanId)

    /**
     * Only CREATE_NEW_LOAN_APP does anything; every other button action is ignored.
     */
    private fun handleCreateLoanApp(activity : NewMyLoanActivity, detail : DetailItem.ButtonDetail) {
        when (detail.action) {
            DetailItem.ButtonDetail.Action.CREATE_NEW_LOAN_APP -> {
                // With no loans yet, the embedded loan-app flow starts directly in multi-loan
                // mode. Otherwise StartLoanAppDialog lets the user choose how to start.
                if (activity.loanListEmpty)
                    activity.startActivity(
                        Intent(
                            activity,
                            EmbeddedLoanAppActivity::class.java
                        ).putExtra("for_multi_loan_app", true)
                    )
                else
                    StartLoanAppDialog.factory.createDialog(activity).show()
            }
            else -> {}
        }
    }

    private fun handleAssignmentAction(activity : NewMyLoanActivity, detail : DetailItem.LoanTaskDetail) {
        // loanId wins when present, so a row with both ids is treated as a loan. With neither,
        // null is passed to LoanDocumentSheet.
        val abstractLoanId = detail.loanId?.let { LoanId(LoanSource.LOAN, it) } ?:
            detail.loanAppId?.let { LoanId(LoanSource.LOAN_APP, it) }
        // Task types not listed fall through to the empty else branch and do nothing.
        when (detail.taskType) {
            DetailItem.LoanTaskDetail.LoanTaskType.DISCLOSURE_ASSIGNMENT -> handleDisclosureAssignment(activity, detail)

            DetailItem.LoanTaskDetail.LoanTaskType.ADD_TASK -> {
                LoanDocumentSheet.factory.show(activity.supportFragmentManager, abstractLoanId, null)
            }

            DetailItem.LoanTaskDetail.LoanTaskType.LOAN_DOC_FOLDER -> {
                // The folder is opened by its request guid and title, with whichever loan ids the
                // row has.
                activity.openFolder(detail.requestGuid, detail.title, detail.loanId, detail.loanAppId)
            }

            DetailItem.LoanTaskDetail.LoanTaskType.LOAN_DOC -> {
                val loanDoc = detail.loanDoc
                // A null loanDoc also takes this branch, since null != true. fetchPackageById then
                // receives a null guid, and the sheet is shown for the fetched package.
                if (loanDoc?.can_view != true) {
                    // This subscription is passed to subscribeDisposable but has no observeOn,
                    // so its callbacks run on whatever scheduler the repository emits on.
                    activity.subscribeDisposable(loanRequestUtils.fetchPackageById(loanDoc?.guid).subscribe( { pkg ->
                        LoanDocumentSheet.factory.show(activity.supportFragmentManager, pkg.loanID, pkg)
                    }, { error -> activity.showError(error)}))
                } else if (loanDoc.status === DocStatus.REJECTED && permission.isAppUser()){
                    // A rejected document shown to an app user opens in an in-activity
                    // PdfViewerFragment2. The fragment is added to the back stack, so Back returns
                    // to the details list.
                    val transaction = activity.supportFragmentManager.beginTransaction()
                    transaction.replace(R.id.new_loan_details_fragment_container,
                        PdfViewerFragment2.create(loanDoc))
                    transaction.addToBackStack("")
                    transaction.commit()
                } else {
                    // Every other viewable document opens in PdfViewerActivity for result with
                    // request code 3. The reject control is offered only when
                    // permission.isServicer is true.
                    val intent = Intent(activity, PdfViewerActivity::class.java)
                    intent.putExtra("URL_EXTRA", loanDoc.imageUrl)
                    intent.putExtra("LOAN_DOC_GUID", loanDoc.guid)
                    intent.putExtra("LOAN_DOC_ID", loanDoc.id)
                    intent.putExtra("REJECT_EXTRA", permission.isServicer)
                    intent.putExtra("URL_DIRECT", true)

                    activity.startActivityForResult(intent, 3)
                }
            }
            DetailItem.LoanTaskDetail.LoanTaskType.CONTINUE_LOAN_APP -> {
                val intent = Intent(activity, EmbeddedLoanAppActivity::class.java)
                // A null loanAppId is sent as "", so the embedded activity always receives a
                // LoanId.
                intent.putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, detail.loanAppId ?: ""))
                activity.startActivity(intent)
            }

            DetailItem.LoanTaskDetail.LoanTaskType.CUSTOM_FORM_REQUEST -> {
                val intent = Intent(activity, CustomFormRequestActivity::class.java)
                // CustomFormRequestActivity gets only the request guid and is started without
                // expecting a result.
                intent.putExtra("REQUEST_GUID", detail.requestGuid)
                activity.startActivity(intent)
            }
            else -> {}
        }
    }
    
    /**
     * Opens the loan details for the progress row's loanId.
     */
    private fun handleNotice(activity : NewMyLoanActivity, detail: DetailItem.LoanProgressDetail) = activity.openLoanDetails(detail.loanId)

    private fun requestLoanAccess(activity : NewMyLoanActivity, detail: DetailItem.RequestInfoDetail) {
        // A null loanId is sent as "". Success shows a toast on the main thread. A failure is only
        // printed and logged to analytics, with nothing shown to the user.
        serviceProvider.service.requestLoanAccessForLoan(detail.loanId ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                UiUtils.toastLongText(activity, activity.getString(R.string.loan_bottom_sheet_successfully_requested_access))
            }, {
                it.printStackTrace()
                logUtils.logError(it)
            })
    }

    private fun handleLoanAppOpen(activity : NewMyLoanActivity, detail: DetailItem.LoanAppStatusDetail) {
        // A null, empty or blank loanAppId starts a new application, the same flow as
        // CREATE_NEW_LOAN_APP. Any other value resumes that application.
        if (detail.loanAppId.isNullOrBlank()) {
            if (activity.loanListEmpty)
                activity.startActivity(
                    Intent(activity, EmbeddedLoanAppActivity::class.java)
                        .putExtra("for_multi_loan_app", true)
                )
            else
                StartLoanAppDialog.factory.createDialog(activity).show()
        } else {
            val intent = Intent(activity, EmbeddedLoanAppActivity::class.java)
            intent.putExtra("abstract_loan_id", LoanId(LoanSource.LOAN_APP, detail.loanAppId ?: ""))
            activity.startActivity(intent)
        }
    }

    private fun handleDocUpload(activity: NewMyLoanActivity, detail: DetailItem.UploadButtonsDetail){
        // The first fragment supplies the folder name and must be a NewLoanDetailsFragment,
        // because the hard cast throws for any other type. A null folderName becomes "".
        val fragment = activity.supportFragmentManager.fragments.first() as NewLoanDetailsFragment
        val folderName = fragment.folderName ?: ""
        // takePicture is checked first, so a row with both flags only scans. A row with neither
        // flag does nothing.
        if (detail.takePicture) {
            // Missing guid, loanAppId or loanId become "", so LoanDocFolder always gets non-null
            // values.
            val category = LoanDocFolder(
                    name = folderName,
                    guid = detail.docGuid ?: "",
                    loanAppID = LoanId(LoanSource.LOAN_APP, detail.loanAppId ?: ""),
                    loanID = LoanId(LoanSource.LOAN, detail.loanId ?: ""))

            // The scan is delegated to the handler captured in dispatch, tagged with an analytics
            // event name and the row's page.
            docHandler.scanDoc(category, "DOCS_add_new_take_picture", detail.analyticsPage)

        } else if (detail.sendFile) {
            val category = LoanDocFolder(
                    name = folderName,
                    guid = detail.docGuid ?: "",
                    loanAppID = LoanId(LoanSource.LOAN_APP, detail.loanAppId ?: ""),
                    loanID = LoanId(LoanSource.LOAN, detail.loanId ?: ""))

            // The same folder data goes to uploadDoc, with the send-file analytics event.
            docHandler.uploadDoc(category, "DOCS_add_new_send_file", detail.analyticsPage)
        }
    }

    /**
     * Requires the activity to have at least one fragment, and the first one must implement
     * DocumentActionListener. first() throws on an empty list, and the as cast throws on any other
     * type.
     */
    fun dispatch(context : NewMyLoanActivity, newLoanDetail : DetailItem)
    {
        // The first fragment in the activity handles document scans and uploads.
        docHandler = context.supportFragmentManager.fragments.first() as DocumentActionListener

        // One handler per DetailItem subtype; a subtype not listed here is ignored.
        when (newLoanDetail) {
            is DetailItem.HeaderDetail -> showMessage(context, newLoanDetail)
            is DetailItem.LoanAppStatusDetail -> handleLoanAppOpen(context, newLoanDetail)
            is DetailItem.LoanProgressDetail -> handleNotice(context, newLoanDetail)
            is DetailItem.GroupDetail -> toggleGroup(context, newLoanDetail)
            is DetailItem.LoanTaskDetail -> handleAssignmentAction(context, newLoanDetail)
            is DetailItem.RequestInfoDetail -> requestLoanAccess(context, newLoanDetail)
            is DetailItem.GrantOrRevokeAccessDetail -> requestWithLoading(context, newLoanDetail)
            is DetailItem.ButtonDetail -> handleCreateLoanApp(context, newLoanDetail)
            is DetailItem.UploadButtonsDetail -> handleDocUpload(context, newLoanDetail)
            is DetailItem.BorrowerTaskDetail -> launchBorrowerTask(context, newLoanDetail)
        }
    }
}
