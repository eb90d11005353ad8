/*
 * Shows loan details or a folder's documents in a swipe-to-refresh list, and sends the user's
 * actions on assignments to PDF viewing, e-signing, scanning, upload or contact sheets.
 * newInstance sets the ids and mode flags. onSaveInstanceState and onCreate keep them across
 * recreation and hand the ids to NewLoanDetailsViewModel. reloadLoanDetails then starts one of
 * four view-model loads, chosen by mode. Each docs emission replaces the adapter's items, starts a
 * profile load that may append a footer item, and sets the host activity's toolbar title. Reloads
 * come from swipe, resume, borrower-context changes, folder renames and reload requests from the
 * assignment view model.
 */
package com.ralmetia.loans.client.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import borrower.context.BorrowerContextRepository
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.contacts.controllers.ContactBottomSheet
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.RefreshUtils
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import com.ralmetia.util.openLink
import com.ralmetia.util.scheduleMain
import com.ralmetia.contacts.ContactLink
import com.ralmetia.contacts.ContactParser
import com.ralmetia.data.model.LoProfileInfo
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.loans.client.activities.EsignActivity
import com.ralmetia.loans.client.activities.NewMyLoanActivity
import com.ralmetia.loans.client.dialogs.DisclosureAssignmentBottomSheet
import com.ralmetia.loans.client.loandetail.LoanDetailAdapter
import com.ralmetia.loans.client.loandetail.NewLoanDetailsViewModel
import com.ralmetia.loans.client.model.ActionOption
import com.ralmetia.loans.client.model.Assignment
import com.ralmetia.loans.client.model.DetailItem
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.loans.client.util.PicassoImageLoader
import com.ralmetia.pdf.PdfViewerActivity
import com.ralmetia.scanner.controllers.DocNameChooserDialog
import com.ralmetia.twoFactorAuth.controllers.TwoFactorAuthDialog
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Implements DisclosureAssignmentBottomSheet.ActionListener, so an action picked in that sheet
 * arrives in onActionSelected with its assignment.
 */
class NewLoanDetailsFragment : LoanDocumentsFragment(), DisclosureAssignmentBottomSheet.ActionListener {

    private var loanId: String? = null
    private var loanAppId: String? = null
    var loanType: String? = null
    var folderName: String? = null
    /**
     * The three mode flags are checked in reloadLoanDetails in the order loanMode, loanAppMode,
     * applicationMode; when all are false the plain loan-details load runs.
     */
    private var loanMode: Boolean = false
    private var loanAppMode: Boolean = false
    private var applicationMode: Boolean = false
    @Inject lateinit var loProfileProvider: ProfileLoader
    @Inject lateinit var picassoUtils: PicassoImageLoader
    @Inject lateinit var assignmentsProvider: AssignmentService
    @Inject lateinit var app: GlobalApplication

    lateinit var newLoanDetailsAdapter: LoanDetailAdapter
    private val viewModel: NewLoanDetailsViewModel by viewModels()

    private var borrowerId: String? = null
    /**
     * When true, the activity's activity_frame is hidden in onViewCreated; when false it is shown.
     */
    private var fullScreen: Boolean = true
    /**
     * Holds the disposal for the latest profile subscription, so each new docs emission and
     * onDestroyView can cancel the one before.
     */
    private var disposeProfileLoad: (() -> Unit)? = null

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring only happens when saved state exists; on first creation the values set by
        // newInstance stay. The keys must match those written in onSaveInstanceState, and
        // fullScreen falls back to true.
        savedInstanceState?.let {
            borrowerId = it.getString("borrowerId")
            loanId = it.getString("loanId")
            loanAppId = it.getString("loanAppId")
            loanType = it.getString("loanType")
            folderName = it.getString("folderName")
            loanMode = it.getBoolean("loanMode", false)
            loanAppMode = it.getBoolean("loanAppMode", false)
            applicationMode = it.getBoolean("applicationMode", false)
            fullScreen = it.getBoolean("fullScreen", true)
        }
        viewModel.setFolderId(borrowerId)
        viewModel.setLoanId(loanAppId)
        // Fields set by newInstance are plain properties, not arguments; they are written to the
        // saved state and read back above when the fragment is recreated.
        viewModel.setApplicationId(loanId)
        viewModel.setFolderName(loanType)
        // Observed with the fragment as owner rather than the view, so reload requests are
        // received even while no view exists; only a true value triggers a reload.
        assignmentViewModel.reloadRequested.observe(this, Observer {
            if (it) reloadLoanDetails()
        })
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.new_loan_details_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, and then clears the assignment view model's
        // pending-reload flag, since this reload covers it.
        reloadLoanDetails()
        assignmentViewModel.reloadPending = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val swipeContainer = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        RefreshUtils.setup(swipeContainer)
        // A swipe reloads; the spinner is stopped later in the docs observer, not here.
        swipeContainer.setOnRefreshListener {
            reloadLoanDetails()
        }

        if (fullScreen) {
            activity?.findViewById<FrameLayout?>(ViewIds.activity_frame)?.let { ViewUtils.hide(it) }
        } else {
            activity?.findViewById<FrameLayout?>(ViewIds.activity_frame)?.let { ViewUtils.show(it) }
        }

        val context = requireContext()
        newLoanDetailsAdapter = LoanDetailAdapter(context)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.setOrientation(RecyclerView.VERTICAL)
        layoutManager.setReverseLayout(false)
        requireView().findViewById<RecyclerView>(ViewIds.new_loan_details_recycler_view).run {
            this.layoutManager = layoutManager
            adapter = newLoanDetailsAdapter
        }
        // With the loan_context permission loaded and granted, the list follows the borrower
        // context stream. Without it, one reload runs at once.
        if(userPermissions.isLoaded() && userPermissions.hasPermission("loan_context")) {
            val borrowerContextRepository = BorrowerContextRepository.getInstance(app)
            // The observer is tied to viewLifecycleOwner, so it is removed with the view, and
            // every emission triggers a reload.
            this.lifecycleScope.launch {
                val borrowerContextLive = borrowerContextRepository.borrowerContextFlow.asLiveData()
                borrowerContextLive.observe(viewLifecycleOwner) { borrowerContext ->
                    when (borrowerContext.type) {
                        // A LOAN context puts its guid into the application id and clears the loan
                        // id. LOAN_APP does the reverse. Any other type keeps the ids and just
                        // reloads.
                        BorrowerContext.BorrowerContextType.LOAN -> {
                            viewModel.setApplicationId(borrowerContext.guid)
                            viewModel.setLoanId(null)
                            reloadLoanDetails()
                        }
                        BorrowerContext.BorrowerContextType.LOAN_APP -> {
                            viewModel.setLoanId(borrowerContext.guid)
                            viewModel.setApplicationId(null)
                            reloadLoanDetails()
                        }
                        else -> reloadLoanDetails()
                    }
                }
            }
        } else {
            reloadLoanDetails()
        }

        // Each emission replaces the whole item list, so any footer added earlier is gone until
        // the profile callback below adds it again.
        viewModel.docs.observe(viewLifecycleOwner) {
            val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
            swipeRefreshLayout.isRefreshing = false
            val list = it
            newLoanDetailsAdapter.items = list
            newLoanDetailsAdapter.notifyDataSetChanged()

            // The previous profile subscription is disposed before the new one starts, so at most
            // one profile load is live per view.
            val profileSingle = loProfileProvider.loadCurrentProfile(false).scheduleMain()
            disposeProfileLoad?.invoke()
            val profileLoad = profileSingle.subscribe(
                {profileInfo: LoProfileInfo ->
                    if (newLoanDetailsAdapter.items.any { item -> item is DetailItem.FooterDetail }.not() && !applicationMode) {
                        val list = newLoanDetailsAdapter.items
                        newLoanDetailsAdapter.items =
                            list +
                                    DetailItem.FooterDetail(
                                        profileInfo, picassoUtils, logUtils
                                    )
                        newLoanDetailsAdapter.notifyDataSetChanged()
                    }
                }, this::handleLoadError)
            disposeProfileLoad = { profileLoad.dispose() }
            // The host must be a NewMyLoanActivity, or the cast throws. In applicationMode the
            // title is folderName or empty, and the flag is true only for a non-null loanType
            // without "other". For example, "other_docs" gives false, "purchase" gives true, and
            // null gives false because null == false is false.
            if (loanMode) {
                (activity as NewMyLoanActivity).setToolbarTitle(getString(R.string.loan_progress), showLoanProgress = true)
            } else if (applicationMode) {
                (activity as NewMyLoanActivity).setToolbarTitle(folderName?: "", loanType?.contains("other") == false)
            } else {
                (activity as NewMyLoanActivity).setToolbarTitle("", false)
            }
        }

        // Any emission on loadingState, whatever its value, sends the activity back.
        viewModel.loadingState.observe(viewLifecycleOwner) {
            activity?.onBackPressed()
        }

        // A new folder name, for example after renameDocFolder, is stored for the toolbar and the
        // scanner dialog, and the list reloads.
        viewModel.folderNameLiveData.observe(viewLifecycleOwner) {
            this.folderName = it
            refresh(true)
        }

    }

    /**
     * Opens the document-name chooser preset with the current folder name, or empty when null; the
     * chosen name is passed to renameDocFolder, and the other callback values are ignored.
     */
    fun openScanner() {
        val fragmentManager = childFragmentManager
        DocNameChooserDialog.showDocNameChooserForFolder(fragmentManager, folderName.orEmpty(), true) { name, _, _ ->
            viewModel.renameDocFolder(name)
        }
    }

    /**
     * forceReload is ignored; every call reloads.
     */
    override fun refresh(forceReload: Boolean) {
        reloadLoanDetails()
    }

    /**
     * Only removes the item with this id from the view model's list.
     */
    fun openAssignment(id: String) {
        viewModel.removeDocById(id)
    }

    /**
     * Hands the documents to the view model, which places them after the item with
     * parentAssignmentId.
     */
    fun attachAssignments(parentAssignmentId: String, documents: List<DetailItem>) {
        viewModel.insertDocsAfterId(parentAssignmentId, documents)
    }

    // Request code used when starting the activity for an action type; -1 when none applies.
    private fun actionRequestCodeOf(option: ActionOption): Int {
        return when (option.type) {
            "view" -> 5
            "print" -> 7
            "esign" -> 8
            "upload" -> 1
            "upload_disclosure_doc" -> 9
            "accept" -> 6
            "custom_form_request" -> 10
            else -> -1
        }
    }

    /**
     * "accept", "view" and "print" open the assignment's URL in PdfViewerActivity. Accept turns
     * sharing off and acceptance on, while view and print do the opposite. The request code comes
     * from actionRequestCodeOf, for example 6 for accept. When two-factor is needed,
     * TwoFactorAuthDialog starts instead with request code 11, the assignment and the option.
     * Types not listed here do nothing.
     */
    override fun onActionSelected(assignment: Assignment, actionOption: ActionOption) {
        when (actionOption.type) {
            "accept", "view", "print" -> {
                assignmentsProvider.loadAssignment(assignment)
                    .subscribe({
                        assignmentResponse ->
                        if (!assignmentResponse.twoFactorNeeded) {
                            val url = assignmentResponse.url
                            val intent = Intent(requireContext(), PdfViewerActivity::class.java)
                            intent.putExtra("URL_EXTRA", url)
                            intent.putExtra("URL_DIRECT", true)
                            if(actionOption.type == "accept") {
                                intent.putExtra("ALLOW_SHARE", false)
                                intent.putExtra("ACCEPT_EXTRA", true)
                            } else {
                                intent.putExtra("ALLOW_SHARE", true)
                                intent.putExtra("ACCEPT_EXTRA", false)
                            }
                            startActivityForResult(intent, actionRequestCodeOf(actionOption))
                        } else {
                            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                            intent.putExtra("assignment", assignment)
                            intent.putExtra("actionOption", actionOption)
                            intent.putExtra("origin", 103)
                            startActivityForResult(intent, 11)
                        }
                }, this::handleLoadError)
                    .apply {
                        // The subscription is registered through addViewModelDisposable rather
                        // than left unowned.
                        addViewModelDisposable(this)
                    }
            }
            "scan_disclosure_doc" -> scanDoc(assignment)
            "scan" -> scanDoc(assignment)
            "upload" -> uploadDoc(assignment)
            "upload_disclosure_doc" -> uploadDoc(assignment)
            "esign" -> {
                // The loading dialog is dismissed on success and on error before handleLoadError.
                val pleaseWaitForAssignmentUrlDialog = LoadingDialog.factory.showLoadingRes(requireContext(),
                    R.string.disclosures_loading_esign)
                assignmentsProvider.loadAssignment(assignment)
                    .subscribe({
                        assignmentResponse ->
                        pleaseWaitForAssignmentUrlDialog.dismiss()
                        if (!assignmentResponse.twoFactorNeeded) {
                            // For the "docmagic" url type the link is opened through openLink as
                            // an external ContactLink. Any other type loads in EsignActivity
                            // titled with the assignment label, with request code 8 from
                            // actionRequestCodeOf.
                            when (assignmentResponse.urlType) {
                                "docmagic" -> {
                                    val contactLink = ContactLink(
                                        url = assignmentResponse.url,
                                        external = true,
                                    )
                                    requireActivity().openLink(contactLink, false)
                                }
                                else -> {
                                    val url = assignmentResponse.url
                                    val intent = Intent(requireContext(), EsignActivity::class.java)
                                    intent.putExtra("esign_url", url)
                                    intent.putExtra("title", assignment.label)
                                    startActivityForResult(intent, actionRequestCodeOf(actionOption))
                                }
                            }
                        } else {
                            // This is the same two-factor hand-off as the view branch, so after
                            // verification the same assignment and option are available to
                            // whatever handles request code 11.
                            val intent = Intent(requireContext(), TwoFactorAuthDialog::class.java)
                            intent.putExtra("assignment", assignment)
                            intent.putExtra("actionOption", actionOption)
                            intent.putExtra("origin", 103)
                            startActivityForResult(intent, 11)
                        }
                    }, { error: Throwable ->
                        pleaseWaitForAssignmentUrlDialog.dismiss()
                        handleLoadError(error)
                    })
                    .apply {
                        addViewModelDisposable(this)
                    }
            }
            "contact" -> {
                val link = assignment.assignee
                // Usable contact info on the assignee opens a contact sheet built from that info.
                // Otherwise any non-null assignee opens a sheet for the assignee itself. With no
                // assignee, nothing is shown.
                when {
                    link?.contactInfo != null && ContactParser.isUsable(link.contactInfo) -> {
                        val link = assignment.assignee?.contactInfo ?: return
                        val viewer = ContactBottomSheet.newInstanceForContact(link)
                        viewer.show(childFragmentManager, "ContactBottomSheet")
                    }
                    assignment.assignee != null -> {
                        val viewer = ContactBottomSheet.newInstance(assignment.assignee)
                        viewer.show(childFragmentManager, "ContactBottomSheet")
                    }
                }
            }
        }
    }

    fun reloadLoanDetails() {
        // Every reload first calls app.initialize and updateStoredLoansAndLoanApps before the
        // mode-specific load, and starts the spinner if a view exists. The docs observer stops it.
        app.initialize()
        viewModel.updateStoredLoansAndLoanApps()
        val swipeRefreshLayout = view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_container)
        swipeRefreshLayout?.isRefreshing = true
        // Only the first true flag counts. For example, loanMode and applicationMode both true run
        // loadLoanProgress.
        when {
            loanMode -> viewModel.loadLoanProgress()
            loanAppMode -> viewModel.loadRequestedDocs()
            applicationMode -> viewModel.loadDocsInFolder()
            else -> viewModel.loadLoanDetails()
        }
    }

    fun confirmDeleteFolder() {
        ConfirmationDialog.factory.showConfirmation(
            childFragmentManager,
            R.string.delete_folder_confirmation,
            confirmRes = R.string.delete
        ) {
            // The confirm action does nothing once the fragment has no context. When the device is
            // offline it shows the not-connected message and keeps the folder.
            val context = context
            if (context != null) {
                if (!context.isConnected) {
                    UiUtils.showMessage(context, context.notConnectedMessage)
                    return@showConfirmation
                }
                viewModel.removeDocFolder()
            }
        }
    }

    /**
     * Writes every value that onCreate reads back, under the same keys, because newInstance sets
     * plain properties that would otherwise be lost on recreation.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("borrowerId", borrowerId)
        outState.putString("loanId", loanId)
        outState.putString("loanAppId", loanAppId)
        outState.putString("loanType", loanType)
        outState.putString("folderName", folderName)
        outState.putBoolean("loanMode", loanMode)
        outState.putBoolean("loanAppMode", loanAppMode)
        outState.putBoolean("applicationMode", applicationMode)
        outState.putBoolean("fullScreen", fullScreen)
    }

    override fun onDestroyView() {
        // Cancels the pending profile load so its callback does not touch the adapter after the
        // view is gone, and clears the reference so the next view starts fresh.
        disposeProfileLoad?.invoke()
        disposeProfileLoad = null
        super.onDestroyView()
    }

    companion object {

        /**
         * Every parameter is optional. With the defaults, all mode flags are false and fullScreen
         * is true, which gives the plain loan-details load with the activity frame hidden.
         */
        fun newInstance(
            borrowerId: String? = null,
            loanId: String? = null,
            loanAppId: String? = null,
            loanType: String? = null,
            folderName: String? = null,
            loanMode: Boolean = false,
            loanAppMode: Boolean = false,
            applicationMode: Boolean = false,
            fullScreen: Boolean = true,
        ): NewLoanDetailsFragment {
            return NewLoanDetailsFragment().apply {
                this.borrowerId = borrowerId
                this.loanId = loanId
                this.loanAppId = loanAppId
                this.loanType = loanType
                this.folderName = folderName
                this.loanMode = loanMode
                this.loanAppMode = loanAppMode
                this.applicationMode = applicationMode
                this.fullScreen = fullScreen
            }
        }

    }

}
