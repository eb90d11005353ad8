/*
 * Shows one loan document folder with its title, its status, its list of documents and action
 * buttons to scan, send a file or request documents. The fragment reads the folder, loan id and
 * add-new flag from its arguments in onViewCreated. The assignment view model then delivers form
 * items to bindToData, which picks a folder and rebuilds the screen through refreshContent.
 * loanDocFolder is shared state that bindToData and refreshContent can replace. openUploadActivity
 * attaches the folder menu to the host DocUploadActivity, and onStop clears it. progressDialog
 * records whether the saving dialog is showing.
 */
package com.ralmetia.loans.client.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralmetia.ViewIds
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.ui.dialog.ConfirmationDialog
import com.ralmetia.ui.dialog.LoadingDialog
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.notConnectedMessage
import com.ralmetia.util.isConnected
import com.ralmetia.util.UiUtils.toastLongText
import com.ralmetia.loans.client.activities.DocUploadActivity
import com.ralmetia.loans.client.model.DocStatus
import com.ralmetia.loans.client.model.FormItem
import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.scanner.controllers.DocNameChooserDialog
import javax.inject.Inject
import kotlin.math.roundToInt

class DocUploadFragment : LoanDocumentsFragment() {

    @Inject
    lateinit var loanService: LoanService

    /**
     * Starts as the argument folder. bindToData replaces it with a matching folder from new data,
     * and refreshContent builds it from loanId when it is null and the user has a scanner.
     */
    private var loanDocFolder: LoanDocFolder? = null
    /**
     * Keeps the argument folder's guid so reloaded data can be matched to it even after
     * loanDocFolder has been replaced.
     */
    private var folderName: String? = null
    private var loanId: LoanId? = null
    /**
     * When true, refreshContent skips the title, the status and the document list, and it may add
     * a request button.
     */
    private var addNewDoc = false
    /**
     * Non-null exactly while a saving dialog created here is showing.
     */
    private var progressDialog: LoadingDialog? = null

    companion object Factory {
        fun newInstance(args: Bundle): DocUploadFragment {
            val fragment = DocUploadFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The view is inflated without a parent so its margins come from the params below. This needs
     * the fragment's view to exist, because requireView throws otherwise.
     */
    private fun addActionButton(iconResId: Int, textResId: Int, listener: () -> Unit) {
        val v = layoutInflater.inflate(R.layout.doc_upload_button, null)
        v.findViewById<FloatingActionButton>(ViewIds.fab).apply {
            setImageResource(iconResId)
            setColorFilter(ContextCompat.getColor(requireContext(), R.color.main_fg))
            setOnClickListener { listener() }
        }
        v.findViewById<TextView>(ViewIds.button_text).setText(textResId)

        val parent = requireView().findViewById<LinearLayout>(ViewIds.action_buttons)
        val params = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // Converts 10dp to pixels; for example, a density of 2.0 gives 20px on each side.
            val margin = (10 * resources.displayMetrics.density).roundToInt()
            leftMargin = margin
            topMargin = margin
            rightMargin = margin
            bottomMargin = margin
        }
        parent.addView(v, params)
    }

    private fun canRequestDocuments(): Boolean {
        return userPermissions.canRequestDocuments()
    }

    /** Opens the document request screen for the folder's loan, or else for its loan app. */
    private fun requestDocs(folder: LoanDocFolder?) {
        val intent = android.content.Intent(requireContext(), com.ralmetia.scanner.controllers.DocRequestActivity::class.java)
        // Prefers the loan's guid. putExtra returns the non-null intent, so the loan app guid is
        // added only when the loan id is missing or has no guid. If neither has one, the activity
        // starts with neither extra.
        folder?.loanID?.takeIf { it.hasGuid }?.let { intent.putExtra("loan_guid", it.id) }
            ?: folder?.loanAppID?.takeIf { it.hasGuid }?.let { intent.putExtra("loan_app_guid", it.id) }
        startActivityForResult(intent, 12)
    }

    private fun hasScanner(): Boolean {
        return userPermissions.hasPermission("user_has_scanner")
    }

    override fun inject(appComponent: ScreenInjector) {
        appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.doc_upload_fragment, container, false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This flag lets onViewCreated show the dialog again after recreation.
        if (progressDialog != null) {
            outState.putBoolean("show_progress", true)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        // onStop clears the folder menu, so it is attached again each time the fragment starts.
        openUploadActivity()
        if (assignmentViewModel.canEdit) {
            // The flag is cleared before the reload, so it triggers a single forced refresh.
            assignmentViewModel.canEdit = false
            refresh(true)
        }
    }

    /**
     * Clears the folder menu on the host so it does not outlive this screen.
     */
    override fun onStop() {
        super.onStop()
        (activity as DocUploadActivity).resetFolderMenu()
    }

    private fun showSavingDialog() {
        // A dialog that is already showing is kept, so no second one is left on screen
        if (progressDialog != null) return
        // The dialog is made non-cancelable, so it stays until dismissSavingDialog runs on a
        // loading-finished event or on new items.
        progressDialog = LoadingDialog(requireContext(), R.string.progress_saving).also { dialog ->
            dialog.show()
            dialog.setCancelable(false)
        }
    }

    private fun dismissSavingDialog() {
        progressDialog?.dismiss()
        progressDialog = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog covers the first load and is dismissed when loading emits false or items
        // arrive.
        showSavingDialog()

        loanDocFolder = arguments?.getParcelable("loan_doc_folder")
        folderName = loanDocFolder?.guid
        loanId = arguments?.getParcelable("loan_id")
        addNewDoc = arguments?.getBoolean("isAddNewDoc") == true

        view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_to_refresh).setOnRefreshListener { refresh(true) }

        // Sets the loan before the observers and loadData, so the view model works on this loan.
        assignmentViewModel.loanRequest = loanId
        assignmentViewModel.items.observe(viewLifecycleOwner, ::bindToData)
        assignmentViewModel.loading.observe(viewLifecycleOwner, { isLoading ->
            view.findViewById<SwipeRefreshLayout>(ViewIds.swipe_to_refresh).isRefreshing = isLoading
            if (!isLoading) dismissSavingDialog()
        })

        // Draws the screen from the argument folder before any data arrives.
        refreshContent()

        // A deleted folder ends the host activity, and a removed document forces a reload.
        assignmentViewModel.folderDeleted.observe(viewLifecycleOwner, { activity?.finish() })
        assignmentViewModel.documentRemoved.observe(viewLifecycleOwner, { refresh(true) })

        // An unforced load happens here only when there is no loan id and the folder has no
        // non-blank loan app id.
        if (loanId == null && loanDocFolder?.loanAppID?.id.isNullOrBlank()) {
            assignmentViewModel.loadData()
        }

        openUploadActivity()

        if (savedInstanceState?.getBoolean("show_progress") == true) {
            showSavingDialog()
        }
    }

    /**
     * Uses the nullable view, so a call made while there is no view still starts the load.
     */
    override fun refresh(forceReload: Boolean) {
        view?.findViewById<SwipeRefreshLayout>(ViewIds.swipe_to_refresh)?.isRefreshing = true
        assignmentViewModel.loadData(forceReload)
    }

    private fun bindToData(list: List<FormItem>) {
        requireView().findViewById<SwipeRefreshLayout>(ViewIds.swipe_to_refresh).isRefreshing = false
        dismissSavingDialog()

        // Prefer the folder this screen was opened for, else fall back to the "other" folder
        val docRequests = list.filterIsInstance<FormItem.DocRequest>()
        // If folderName is "abc" and no guid equals it, the first folder whose guid contains
        // "other" is used. If neither is found, loanDocFolder keeps its current value.
        val matching = docRequests.find { it.loanDocFolder.guid == folderName }
            ?: docRequests.find { it.loanDocFolder.guid.contains("other") }

        matching?.let { loanDocFolder = it.loanDocFolder }
        openUploadActivity()
        refreshContent()
    }

    private fun showFolderMenu(v: View) {
        PopupMenu(requireContext(), v).apply {
            // Items 13 and 14 are matched in the click listener below.
            menu.add(0, 13, 0, getString(R.string.delete))
            menu.add(0, 14, 0, getString(R.string.rename))
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    13 -> showDeleteConfirmation()
                    14 -> showRenameDialog()
                }
                // Returning true marks every click as handled.
                true
            }
            show()
        }
    }

    private fun showDeleteConfirmation() {
        ConfirmationDialog.showConfirmation(childFragmentManager,
            R.string.delete_folder_confirmation, confirmRes = R.string.delete
        ) {
            // Does nothing when the fragment has no context, and shows a toast instead of deleting
            // while offline.
            context?.let { ctx ->
                if (!ctx.isConnected) {
                    toastLongText(ctx, ctx.notConnectedMessage)
                } else {
                    assignmentViewModel.deleteFolder(loanDocFolder?.guid.orEmpty())
                }
            }
        }
    }

    private fun showRenameDialog() {
        // Only the chosen name from the callback is used for the rename.
        DocNameChooserDialog.showDocNameChooserForFolder(
            childFragmentManager,
            loanDocFolder?.name.orEmpty(),
            true
        ) { name, _, _ ->
            assignmentViewModel.renameFolder(loanDocFolder?.guid.orEmpty(), name)
        }
    }

    /**
     * Only configures the host's folder menu. With no folder it logs an error and leaves the menu
     * unchanged.
     */
    private fun openUploadActivity() {
        if (loanDocFolder == null) {
            logUtils.logError(Throwable("Loan doc folder is null"))
            return
        }

        // A guid of "x_other" ends with "other", so the menu is reset. A null guid makes null ==
        // false evaluate to false, so the menu is also reset.
        if (canRequestDocuments() && loanDocFolder?.guid?.endsWith("other") == false) {
            (activity as DocUploadActivity).setFolderMenuListener { showFolderMenu(it) }
        } else {
            (activity as DocUploadActivity).resetFolderMenu()
        }
    }

    private fun refreshContent() {
        // Clears the old buttons so repeated calls do not stack duplicates.
        requireView().findViewById<LinearLayout>(ViewIds.action_buttons).removeAllViews()

        if (!addNewDoc) {
            loanDocFolder?.let {
                requireView().findViewById<TextView>(ViewIds.doc_upload_title).text = it.name
                // For example, a non-blank message is combined with the status string through
                // doc_status_format; a blank message shows the status string alone.
                requireView().findViewById<TextView>(ViewIds.doc_upload_status).text =
                    if (it.status_message.isNotBlank())
                        getString(R.string.doc_status_format, it.status_string, it.status_message)
                    else it.status_string
            }
        }

        if (hasScanner()) {
            // Builds a folder that holds only loanId, chosen by its source. Any other source, or
            // no loanId, leaves the folder null.
            if (loanDocFolder == null) {
                loanDocFolder = when (loanId?.loanSource) {
                    LoanSource.LOAN -> LoanDocFolder(loanID = loanId)
                    LoanSource.LOAN_APP -> LoanDocFolder(loanAppID = loanId)
                    else -> null
                }
            }

            addActionButton(R.drawable.ic_photo_camera_black_24dp, R.string.doc_scan) {
                // The add-new case wins over the others. The "other" test ignores case and needs
                // the whole guid to equal it, unlike the endsWith and contains checks elsewhere. A
                // null guid gives "DOCS_take_picture".
                val event = if (addNewDoc) "DOCS_add_new_take_picture" else if (loanDocFolder?.guid.equals("other", true)) "DOCS_other_take_picture" else "DOCS_take_picture"
                scanDoc(loanDocFolder, event)
                logUtils.logEvent(event)
            }

            addActionButton(R.drawable.ic_file_upload_white_24dp, R.string.doc_send_file) {
                val event = if (addNewDoc) "DOCS_add_new_send_file" else if (loanDocFolder?.guid.equals("other", true)) "DOCS_other_send_file" else "DOCS_send_file"
                uploadDoc(loanDocFolder, event)
                logUtils.logEvent(event)
            }

            if (addNewDoc && canRequestDocuments()) {
                addActionButton(R.drawable.ic_add_circle_outline_black_24dp, R.string.doc_request) {
                    requestDocs(loanDocFolder)
                }
            }
        }

        if (!addNewDoc) {
            // A new adapter is built on each call. A null folder gives an empty list.
            val docs = loanDocFolder?.loanDocs ?: emptyList()
            requireView().findViewById<RecyclerView>(ViewIds.doc_list).apply {
                setHasFixedSize(true)
                layoutManager = LinearLayoutManager(activity)
                adapter = DocListAdapter(docs)
            }
        }
    }

    inner class DocListAdapter(private val dataset: List<LoanDoc>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = layoutInflater.inflate(R.layout.doc_list_item, parent, false)
            // The holder keeps no fields, so each bind looks up its views again.
            return object : RecyclerView.ViewHolder(v) {}
        }

        override fun getItemCount() = dataset.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, stableIndex: Int) {
            val item = dataset[stableIndex]
            val v = holder.itemView

            v.findViewById<TextView>(ViewIds.filename).text = item.name
            v.findViewById<TextView>(ViewIds.status).text = item.status.key.trim()

            // Rejected documents can always be opened
            val canView = item.can_view || item.status == DocStatus.REJECTED
            // A rejected document counts as having a URL even when image_url is blank, so its row
            // is always clickable.
            val hasUrl = !item.image_url.isNullOrBlank() || item.status == DocStatus.REJECTED

            if (canView && hasUrl) {
                ViewUtils.show(v.findViewById<ImageView>(ViewIds.view_icon))
                v.setOnClickListener { onDocumentSelected(item) }
            } else {
                ViewUtils.hide(v.findViewById<ImageView>(ViewIds.view_icon))
                // Clears the listener so a recycled row does not open the previous item.
                v.setOnClickListener(null)
            }
        }
    }
}
