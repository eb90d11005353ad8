/*
 * Shows a loan's requested documents, custom forms and disclosure assignments in a vertical list
 * and sends each tap to the matching screen. The arguments bundle built by newInstance is read in
 * onCreate into assignmentViewModel (loan id, restricted view, pending reload) and into local
 * header and gateway flags. onViewCreated connects the RecyclerView to docsAdapter and observes
 * the view model's items and status text, and onResume starts loadData. Each adapter click goes to
 * one of the three openDialog overloads, which open an activity or a bottom sheet depending on
 * userPermissions. Assignment actions end in onActionSelected, which loads the assignment and then
 * opens a PDF viewer, an e-sign screen, a two-factor dialog, a contact sheet, or a scan or upload
 * flow.
 */
package com.ralmetia.loans.client.fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.lazyWrapper
import com.ralmetia.util.openLink
import com.ralmetia.util.safeSetValue
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.core.views.SNProgressBar
import com.ralmetia.forms.controllers.CustomFormRequestActivity
import com.ralmetia.forms.controllers.FormRequestBottomSheet
import com.ralmetia.customform.CustomFormRequest
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.activities.DocUploadActivity
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.dialogs.LoanDocumentSheet
import com.ralmetia.loans.client.loandetail.LoanDetailViewModel
import com.ralmetia.loans.client.loandetail.RequestsAdapter
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.FormItem
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactParser
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import javax.inject.Inject

/**
 * Implements the listener interfaces of the form-request and disclosure-assignment bottom sheets,
 * which this fragment shows on its childFragmentManager.
 */
class RequestedDocsFragment : LoanDocumentsFragment(), FormRequestBottomSheet.Listener, DisclosureAssignmentBottomSheet.ActionListener {

    /**
     * Activity-scoped view model, shared with the host activity; the only use here is setting its
     * error flag at the end of bindToData.
     */
    private val viewModel: LoanDetailViewModel by activityViewModels()

    /**
     * Set only on the esign path while the assignment loads; dismissed on success, or by
     * handleLoadError and onDestroy if it is still showing.
     */
    private var loadingDialog: Dialog? = null
    @Inject
    lateinit var cRes: CustomStringProvider
    @Inject
    lateinit var assignmentsProvider: AssignmentService
    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    /**
     * Both flags come from arguments in onCreate; onViewCreated uses them to decide which of the
     * header, the two progress bars and the scroll view are visible.
     */
    private var showHeader : Boolean = false
    private var showGatewayFragment: Boolean = false

    /**
     * Fallback folder for request clicks that carry no folder; it is assigned in bindToData only
     * when usesDocUploadScreen is true, and stays null otherwise.
     */
    private var currentFolder: LoanDocFolder? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    /**
     * After the base handling, a still-visible esign loading dialog is closed so a failed load
     * does not leave the spinner on screen.
     */
    override fun handleLoadError(throwable: Throwable?) {
        super.handleLoadError(throwable)
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    /**
     * Uses request code 4; if the fragment is not attached, context is null and nothing is
     * launched.
     */
    override fun startCustomForm(req: CustomFormRequest) {
        val context = context
        if (context != null) {
            val intent = Intent(context, CustomFormRequestActivity::class.java)
            intent.putExtra("REQUEST_GUID", req.guid)
            startActivityForResult(intent, 4)
        }
    }

    override fun onFolderSelected(folder: LoanDocFolder) = viewDoc(folder.unwrap(),false)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val args = arguments
        if (args != null) {
            // The key matches the one newInstance writes; it is absent when no loanRequest was
            // given, which leaves loanRequest unchanged.
            val loanId = args.getParcelable<LoanId>("abstract_loan_id")
            if (loanId != null) {
                assignmentViewModel.loanRequest = loanId
            }
            showHeader = args.getBoolean("SHOW_HEADER")
            showGatewayFragment = args.getBoolean("SHOW_GATEWAY_FRAGMENT")
        }
        if (arguments != null) {
            // The containsKey check leaves restrictedView unchanged when newInstance got
            // forCurrentUser = null, because the key is then never written.
            if (requireArguments().containsKey("FOR_CURRENT_USER_PARAM")) {
                assignmentViewModel.restrictedView = arguments?.getBoolean("FOR_CURRENT_USER_PARAM") ?:false
            }
        }
        // Falls back to false when there are no arguments at all.
        assignmentViewModel.reloadPending = arguments?.getBoolean("force_loan_reload", false) ?:false
    }


    override fun onDestroy() {
        val dialog = loadingDialog
        if (dialog != null && dialog.isShowing) {
            dialog.dismiss()
        }
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): FrameLayout? {
        // The layout root must be a FrameLayout, or the cast throws ClassCastException.
        return inflater.inflate(R.layout.requested_docs, container, false) as FrameLayout
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, including on return from the activities started
        // here.
        assignmentViewModel.loadData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //recycler view
        val layoutManager = LinearLayoutManager(requireContext())
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        val requestedDocs: RecyclerView = requireView().findViewById(ViewIds.requested_docs)
        requestedDocs.itemAnimator = null
        requestedDocs.layoutManager = layoutManager
        requestedDocs.adapter = docsAdapter
        // NESTED_SCROLL = true means the list sits inside a scrolling parent, so its own nested
        // scrolling is turned off.
        if (arguments?.getBoolean("NESTED_SCROLL") == true) {
            requestedDocs.isNestedScrollingEnabled = false
        }

        // The child LoanStatusFragment reads the loanRequest set in onCreate, so this must run
        // after onCreate has parsed the arguments.
        if (showGatewayFragment) {
            childFragmentManager.beginTransaction().replace(
                R.id.loan_app_fragment_container,
                LoanStatusFragment.Factory
                    .newInstance(
                        loanAppId = assignmentViewModel.loanRequest
                    )
            ).commit()

        }

        val requestedDocView = requireView().findViewById<View>(ViewIds.requested_docs_header)
        if (!showHeader) {
            ViewUtils.hide(requestedDocView)
        } else {
            ViewUtils.show(requestedDocView)
            val loanDocText = requestedDocView.findViewById<TextView>(ViewIds.requested_docs_label)
            // newInstance always writes HEADER_TEXT, but a null value reads back as null, so the
            // custom "requested_docs_term" string is used.
            val defaultHeader = arguments?.getString("HEADER_TEXT") ?: cRes.getCustomString("requested_docs_term")
            loanDocText.text = defaultHeader
            val statusText = requestedDocView.findViewById<TextView>(ViewIds.requested_docs_status)
            // Until the view model emits a non-null status, the ellipsis string is shown.
            assignmentViewModel.statusText.observe(viewLifecycleOwner, Observer { text ->
                statusText.text = text?:getString(R.string.ellipsis)
            })
        }
        // Example: showHeader = true and showGatewayFragment = false shows the header spinner,
        // hides the gateway spinner and shows the scroll view. With showGatewayFragment = true,
        // the gateway spinner shows and the scroll view stays hidden until bindToData runs.
        requireView().findViewById<SNProgressBar>(ViewIds.requested_docs_progress)
            .visibility = if (showHeader && !showGatewayFragment) View.VISIBLE else View.GONE

        requireView().findViewById<SNProgressBar>(ViewIds.progress)
            .visibility = if (showGatewayFragment) View.VISIBLE else View.GONE

        requireView().findViewById<NestedScrollView>(ViewIds.nested_scroll_view)
            .visibility = if (showGatewayFragment)  View.GONE else View.VISIBLE

        // Each emission rebinds the full list.
        assignmentViewModel.items.observe(viewLifecycleOwner, Observer {
            requests -> bindToData(requests)
        })
    }

    /**
     * Ends the loading state by hiding both spinners and showing the scroll view, chooses
     * currentFolder, then pushes the list to the adapter and scrolls back to the top.
     */
    private fun bindToData(requests: List<FormItem>) {
        ViewUtils.hide(requireView().findViewById<SNProgressBar>(ViewIds.requested_docs_progress))
        ViewUtils.hide(requireView().findViewById<SNProgressBar>(ViewIds.progress))
        ViewUtils.show(requireView().findViewById<NestedScrollView>(ViewIds.nested_scroll_view))

        if ( userPermissions.usesDocUploadScreen()) {
            // Takes the first DocRequest whose folder guid contains "other". For example, guids
            // [a, b-other, c-other] give the b-other folder.
            currentFolder = requests.filterIsInstance<FormItem.DocRequest>().firstOrNull(){ it.loanDocFolder.guid.contains("other") }?.loanDocFolder
            if (currentFolder == null) {
                // the loan status is read, but every status gets the same placeholder folder
                assignmentViewModel.loanRequest?.loanSource?.ordinal
                // The placeholder copies only the loanAppID and loanID of the last DocRequest's
                // folder; if there is no DocRequest, both are null.
                val lastFolder = requests.filterIsInstance<FormItem.DocRequest>().lastOrNull()?.loanDocFolder
                currentFolder = LoanDocFolder(loanAppID = lastFolder?.loanAppID, loanID = lastFolder?.loanID)
            }
        }

        docsAdapter.updateRequests(requests)
        val requestedDocs: RecyclerView = requireView().findViewById(ViewIds.requested_docs)
        (requestedDocs.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(0, 0)
        viewModel.error.safeSetValue(true)
    }


    /**
     * Turns an action type into the startActivityForResult request code, with -1 for any other
     * type. In the code shown it is reached only for print (7), view (5), accept (6) and esign
     * (8).
     */
    private fun mapActionToCode(actionOption: ActionOption): Int {
        return when(actionOption.type) {
            "accept" -> 6
            "custom_form_request" -> 10
            "upload" -> 1
            "view" -> 5
            "esign" -> 8
            "print" -> 7
            "upload_disclosure_doc" -> 9
            else -> -1 //means ignore
        }

    }

    /**
     * Each click callback goes to the openDialog overload for its type. A request click can pass a
     * null folder, which openDialog treats as adding a new document.
     */
    val docsAdapter : RequestsAdapter by lazyWrapper { RequestsAdapter(
            context = requireContext(),
            loan = assignmentViewModel.loanRequest,
            onRequestClick = { folder -> openDialog(folder) },
            onFormClick = { openDialog(it!!) },
            onDisclosureClick = { openDialog(it!!) }
    )}

    /**
     * Passes the force flag through, unlike onResume, which calls loadData with no argument.
     */
    override fun refresh(forceRefresh: Boolean) {
        assignmentViewModel.loadData(forceRefresh)
    }

    private fun openDialog(req: CustomFormRequest) {
        // The form opens directly only when it is editable, not yet completed, and the permission
        // allows it; otherwise the form-request bottom sheet is shown.
        if (req.allowChanges && !req.completed && userPermissions.opensActionsDirectly()) {
            startCustomForm(req)
        } else {
            FormRequestBottomSheet.factory.show(childFragmentManager, assignmentViewModel.loanRequest, req)
        }
    }

    private fun openDialog(assignment: Assignment) {
        // Stored on the view model before either branch runs.
        assignmentViewModel.selectedAssignment = assignment
        // A single action option with the direct-open permission runs straight away. Otherwise the
        // disclosure bottom sheet is shown, and this fragment is its ActionListener.
        if (assignment.actionOptions.size == 1  && userPermissions.opensActionsDirectly()) {
            onActionSelected(assignment,assignment.actionOptions.first())
        } else {
            DisclosureAssignmentBottomSheet.factory.createAndShow(
                fm = childFragmentManager,
                id = assignmentViewModel.loanRequest,
                assignment = assignment
            )
        }
    }

    private fun openDialog(folder: LoanDocFolder?) {
        // addNewDoc is true only when the click had no folder and a fallback exists; in that case
        // f becomes currentFolder.
        val addNewDoc = folder == null && currentFolder != null
        val f = if (folder == null) currentFolder else folder
        assignmentViewModel.apply {
            documentName = f?.id
            folderName = f?.name
        }
        // f != folder holds only when folder is null and currentFolder is not null. Example: a
        // null click with currentFolder set and the document-sheet permission opens the sheet with
        // currentFolder unwrapped if it is wrapped, or with null otherwise.
        if (userPermissions.usesDocumentSheet() && f != folder) {
            val doc = if (currentFolder?.isWrapped == true) currentFolder?.unwrap() else null
            LoanDocumentSheet.factory.show(childFragmentManager, assignmentViewModel.loanRequest, doc)
        } else if ( userPermissions.usesDocUploadScreen()) {
            // The folder and loan id are nested in a bundle under "fragment_args", not placed
            // directly on the intent; either one is left out when it is null.
            val intent = Intent(activity, DocUploadActivity::class.java)
            val bundle = Bundle()
            bundle.putBoolean("isAddNewDoc", addNewDoc)
            if (f != null) {
                bundle.putParcelable("loan_doc_folder", f)
            }
            if (assignmentViewModel.loanRequest != null) {
                bundle.putParcelable("loan_id", assignmentViewModel.loanRequest)
            }
            intent.putExtra("fragment_args", bundle)
            startActivity(intent)
        }
        else {
            // Used when neither permission applies; a null f passes null to the sheet.
            LoanDocumentSheet.factory.show(childFragmentManager, assignmentViewModel.loanRequest, f?.unwrap())
        }
    }


    /**
     * Dispatches on the option's type; a type not listed here does nothing.
     */
    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
        when (actionOption.type) {
            "print", "view", "accept" -> {
                // The subscription goes to addViewModelDisposable, and a load failure goes to
                // handleLoadError.
                assignmentsProvider
                    .loadAssignment(assignment)
                    .subscribe({ a ->
                        if (a.twoFactorNeeded) {
                            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                            intent.putExtra("assignment", assignment)
                            intent.putExtra("actionOption", actionOption)
                            intent.putExtra("origin", 100)
                            startActivityForResult(intent, 11)
                        } else {
                            val url = a.url
                            val intent = Intent(requireContext(), PdfViewerActivity::class.java)
                            intent.putExtra("URL_EXTRA", url)
                            intent.putExtra("URL_DIRECT", true)
                            // Accept mode turns sharing off and acceptance on; print and view turn
                            // sharing on and acceptance off.
                            if (actionOption.type == "accept") {
                                intent.putExtra("ALLOW_SHARE", false)
                                intent.putExtra("ACCEPT_EXTRA", true)
                            } else {
                                intent.putExtra("ALLOW_SHARE", true)
                                intent.putExtra("ACCEPT_EXTRA", false)
                            }
                            startActivityForResult(intent, mapActionToCode(actionOption))
                        }
                    }, {
                        err -> handleLoadError(err)
                    }).let {
                        addViewModelDisposable(it)
                    }
            }
            "esign" -> {
                // Only the esign path shows a loading dialog while the assignment loads.
                loadingDialog = LoadingDialog.factory.showLoadingRes(requireContext(), R.string.disclosures_loading_esign)
                assignmentsProvider
                    .loadAssignment(assignment)
                    .subscribe({ a ->
                        loadingDialog?.dismiss()
                        if (a.twoFactorNeeded) {
                            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                            intent.putExtra("assignment", assignment)
                            intent.putExtra("actionOption", actionOption)
                            intent.putExtra("origin", 100)
                            startActivityForResult(intent, 11)
                        } else if (a.urlType == "docmagic") {
                            val link = ContactLink(
                                url = a.url,
                                external = true
                            )
                            requireActivity().openLink(link = link, useCustomTab = false)
                        } else {
                            val intent = Intent(requireContext(), EsignActivity::class.java)
                            intent.putExtra("esign_url", a.url)
                            intent.putExtra("title", assignment.label)
                            startActivityForResult(intent, mapActionToCode(actionOption))
                        }
                    }, { err ->
                        handleLoadError(err)
                    }).let {
                        addViewModelDisposable(it)
                    }
            }
            "scan", "scan_disclosure_doc" -> {
                scanDoc(assignment)
            }
            "upload", "upload_disclosure_doc" -> {
                uploadDoc(assignment)
            }
            "contact" -> {
                // A usable contact reference is preferred; otherwise the whole assignee is shown,
                // and a null assignee shows nothing.
                val to = assignment.assignee
                val ref = to?.reference
                if (ref != null && ContactParser.isUsable(ref)) {
                    ContactBottomSheet.forReference(ref).show(childFragmentManager, "ContactBottomSheet")
                } else {
                    to?.let {
                        ContactBottomSheet.forContact(it).show(childFragmentManager, "ContactBottomSheet")
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Every key is written except abstract_loan_id and FOR_CURRENT_USER_PARAM, which are
         * written only when non-null, so onCreate can leave the matching view-model fields
         * unchanged when they are missing.
         */
        fun newInstance(
                        loanRequest:LoanId?=null,
                        forCurrentUser: Boolean?=null,
                        nestedScroll: Boolean=false,
                        forceReloadPending: Boolean = false,
                        showHeader: Boolean = false,
                        showGatewayFragment: Boolean = false,
                        headerText: String? = null
        ): RequestedDocsFragment {
            return RequestedDocsFragment().apply {
                    val bundle = Bundle()
                    if (loanRequest != null) {
                        bundle.putParcelable("abstract_loan_id", loanRequest)
                    }
                    bundle.putBoolean("force_loan_reload",forceReloadPending)
                    if (forCurrentUser != null) {
                        bundle.putBoolean("FOR_CURRENT_USER_PARAM", forCurrentUser)
                    }
                    bundle.putBoolean("NESTED_SCROLL", nestedScroll)
                    bundle.putBoolean("SHOW_HEADER", showHeader)
                    bundle.putBoolean("SHOW_GATEWAY_FRAGMENT", showGatewayFragment)
                    bundle.putString("HEADER_TEXT", headerText)
                    arguments = bundle
            }
        }
    }


}
