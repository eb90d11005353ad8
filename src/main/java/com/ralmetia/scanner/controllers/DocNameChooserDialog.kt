/*
 * Shows a dialog where the user picks or types a document name or a folder name, with a filterable
 * list of loan folders and recommended document types beneath the text field. The companion entry
 * points first open a loan chooser, then build this fragment with the chosen loan IDs in its
 * arguments and a result handler in a field. createDialog reads those arguments, loads folders
 * from one of three sources and recommendations from their repository, and feeds both into one
 * shared adapter that the text field filters. submitDocName matches the final name against the
 * adapter's data, closes the dialog and passes the name and any matches to the handler.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.util.ViewUtils
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contact.sharing.ProfileLoader
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.loans.client.model.CombinedLoanRequests
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanDocsRepository
import com.ralmetia.loans.client.util.LoanService
import com.ralmetia.scan.ScanFilter
import com.ralmetia.scanner.utils.RecommendationRepository
import io.reactivex.functions.Action
import io.reactivex.functions.Function
import javax.inject.Inject

class DocNameChooserDialog :
    SNBaseDialogFragment(),
    OnApplyWindowInsetsListener {

    @Inject
    lateinit var loanUtils: LoanService

    @Inject
    lateinit var loanRequestUtils: LoanDocsRepository

    @Inject
    lateinit var userPermissions: UserPermissions

    @Inject
    lateinit var cRes: CustomStringProvider

    @Inject
    lateinit var docRecommendationProvider: RecommendationRepository

    @Inject
    lateinit var profileLoader: ProfileLoader

    @Inject
    lateinit var contactsRepository: ContactRepository2

    @Inject
    lateinit var sessionStorage: SessionStorage



    /**
     * Built on first access, which happens inside createDialog once an activity is attached. It
     * holds the folders, recommendations and current filter state that submitDocName reads later.
     */
    private val lazyAdapter by lazy { SuggestionsAdapter(requireActivity(), cRes) }

    private lateinit var search: EditText

    /**
     * Held only in memory, not in the arguments Bundle. It receives the entered name plus the
     * matched folder and recommendation, and either match may be null.
     */
    private var resultHandler: ((String, LoanDocFolder?, ScanFilter?) -> Unit)? = null


    override fun inject(component: ScreenInjector) {
        component.inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A chooser the system re-makes has no handler to take a name, so it closes.
        if (resultHandler == null) dismiss()
    }

    /**
     * Argument keys read here are DOC_NAME, FOLDER, NON_EDITABLE, SELECTED_LOAN and
     * SELECTED_LOAN_APP. A missing key gives an empty name or a false flag.
     */
    private fun createDialog(activity: FragmentActivity): Dialog {
        // On R and later the dialog window draws behind system bars and keyboard insets are handled in
        // onApplyWindowInsets. Older versions let the window resize when the keyboard opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        val fragmentView = activity.layoutInflater
            .inflate(
                R.layout.doc_name_chooser,
                null
            ) as LinearLayout

        // Sends inset changes for the root layout to onApplyWindowInsets, which turns keyboard
        // insets into margins.
        ViewCompat.setOnApplyWindowInsetsListener(fragmentView, this)

        search = fragmentView.findViewById(R.id.doc_name_text)

        val docName = arguments?.getString("DOC_NAME") ?: ""
        if (arguments?.getBoolean("FOLDER") == true) {
            search.hint = getString(R.string.enter_folder_name)
        }

        val nonEditable = arguments?.getBoolean("NON_EDITABLE") ?: false

        if (nonEditable) {
            ViewUtils.makeReadOnly(search)
        }

        search.setText(docName)
        // Puts the cursor after the prefilled text; for "Invoice" the selection index is 7.
        search.setSelection(docName.length)



        val dropDown = fragmentView.findViewById<ExpandableListView>(R.id.doc_name_dropdown)
        dropDown.setGroupIndicator(null)


        dropDown.setAdapter(lazyAdapter)
        // i is the group position and i1 the child position. Returning true marks the click as
        // handled. In editable mode setText fires the TextWatcher below, so the list is filtered
        // by the picked name.
        dropDown.setOnChildClickListener { _, _, i, i1, _ ->
            val child = lazyAdapter.getChild(i, i1)

            // A non-editable chooser submits the picked name right away
            if (nonEditable) {
                if (child is ScanFilter) {
                    submitDocName(child.value)
                } else if (child is String) {
                    submitDocName(child.toString())
                }
            } else {
                if (child is ScanFilter) {
                    search.setText(child.value)
                } else if (child is String) {
                    search.setText(child.toString())
                }
            }

            true
        }


        val contact = sessionStorage.getContactInfo()
        val loan = arguments?.getParcelable<LoanId>("SELECTED_LOAN")
        val loanApp = arguments?.getParcelable<LoanId>("SELECTED_LOAN_APP")
        // Folders come from the selected loan app, else the selected loan, else the user's own contact
        val folders = when {
            // Both mappers return the loanDocs of the loaded CombinedLoanRequests.
            loanApp != null -> loanRequestUtils.loadLoan(loanApp).map(LoanFoldersMapper)
            loan != null ->
                loanUtils.loadLoan(loan).flatMap {
                    loanRequestUtils.loadLoanDetails(
                        it,
                        false
                    )
                }
                    .map(LoanAppFoldersMapper)
            else -> contactsRepository.getContact<Contact.Contact>(contact, false).flatMap {
                    loanRequestUtils.fetchAppUserDocs(it)
                }
        }

        // On error only logging happens, and the adapter keeps whatever folders it already had.
        // The adapter is filled on the main thread (a user's own folders arrive on the network's).
        folders.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe({ lazyAdapter.setFolders(it) }) {
            logUtils.logError(it)
            it.printStackTrace()
        }

        val progress = fragmentView.findViewById<ProgressBar>(R.id.progress_bar)
        progress.visibility = View.VISIBLE

        // The progress bar is hidden on success, on error and on completion, whichever comes
        // first.
        docRecommendationProvider.getRecommendations(false)
            .map {
                // Each emitted list gets one extra entry, "Other", at the end, so a catch-all type
                // is offered next to the recommendations.
                it.toMutableList().apply { add(ScanFilter(value = getString(R.string.other))) }.toList()
            }
            .subscribe(
                {
                    lazyAdapter.setRecommendations(it)
                    ViewUtils.hide(progress)
                },
                {
                    it.printStackTrace()
                    logUtils.logError(it)
                    ViewUtils.hide(progress)
                },
                ProgressHideAction(progress)
            )

        // Only afterTextChanged is used. Empty text restores the full list instead of filtering
        // with an empty string.
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                if (!editable.isNullOrEmpty()) {
                    lazyAdapter.filter.filter(editable)
                } else {
                    lazyAdapter.resetFilter()
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }
        })


        // FOLDER takes priority over NON_EDITABLE when choosing the title, and the plain name
        // title is the fallback.
        val builder = AlertDialog.Builder(activity)
            .setTitle(
                if (arguments?.getBoolean("FOLDER") == true) {
                    R.string.send_doc_choose_doc_folder
                } else if (nonEditable) {
                    R.string.send_doc_choose_doc_type
                } else {
                    R.string.send_doc_choose_doc_name
                }
            )
            .setView(fragmentView)
            .setNegativeButton(R.string.basic_cancel) { _, _ ->
                dismiss()
            }


        // The OK button's real handler is set once the dialog is shown
        if (!nonEditable) {
            // The placeholder listener only makes AlertDialog create the button. Its real click
            // handler is attached after show, which replaces the default dismiss-on-click
            // behaviour, so an empty name leaves the dialog open.
            builder.setPositiveButton(R.string.basic_ok, EmptyClickListener)
        }

        val dialog = builder.create()

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Turning off decor fitting lets inset events reach onApplyWindowInsets instead of
            // being consumed by the window.
            dialog.window?.setDecorFitsSystemWindows(false)
        }

        // Asks for the keyboard to be visible as soon as the dialog opens.
        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)


        if (!nonEditable) {
            // getButton returns the button only after the dialog is shown, so the handler is
            // attached in the show listener.
            dialog.setOnShowListener { dialogInterface ->
                (dialogInterface as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE)
                    .setOnClickListener { submitDocName(search.text.toString()) }
            }
        }

        return dialog
    }

    /**
     * Completion callback for the recommendations stream, used when it completes without emitting.
     */
    private class ProgressHideAction(private val progress: ProgressBar?) : Action {
        @Throws(Exception::class)
        override fun run() {
            ViewUtils.hide(progress)
        }
    }

    /**
     * An empty name shows a toast and returns without closing the dialog. Otherwise a folder is
     * chosen: first the one whose name equals docName ignoring case, then the first whose guid
     * contains "other" in any case, else null. Only filteredFolders, as narrowed by the current
     * text, are searched. For example, "tax returns" matches a folder named "Tax Returns". The
     * recommendation is matched by value, also ignoring case. The dialog is dismissed before the
     * handler runs.
     */
    fun submitDocName(docName: String) {
        if (docName.isEmpty()) {
            Toast.makeText(
                activity,
                getString(R.string.must_choose_doc_name),
                Toast.LENGTH_SHORT
            )
                .show()
            return
        }

        val folder =
            lazyAdapter.filteredFolders.firstOrNull { docName.equals(it.name, true) }
                ?: lazyAdapter.filteredFolders.firstOrNull { it.guid.contains("other", true) }

        val recommendation =
            lazyAdapter.recommendations.firstOrNull { docName.equals(it.value, true) }

        dismiss()
        resultHandler?.invoke(docName, folder, recommendation)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection must come first because createDialog uses the injected repositories and
        // services.
        inject(GlobalApplication.appComponent)
        return createDialog(requireActivity())
    }

    /**
     * On R and later with keyboard insets present, the keyboard's left, top, right and bottom
     * insets become the view's margins. A keyboard 800 px tall gives a bottom margin of 800. The
     * returned insets then hold only the keyboard type. Below R, or when no insets or view are
     * available, the incoming insets are returned unchanged.
     */
    override fun onApplyWindowInsets(
        view: View?,
        insets: WindowInsetsCompat?
    ): WindowInsetsCompat? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val imeInsets = view?.rootWindowInsets?.getInsets(WindowInsets.Type.ime())
            if (imeInsets != null && view != null) {
                // apply the keyboard insets as margins of the view
                val lpToolbar = view.layoutParams as ViewGroup.MarginLayoutParams
                lpToolbar.setMargins(
                    imeInsets.left,
                    imeInsets.top,
                    imeInsets.right,
                    imeInsets.bottom
                )
                view.layoutParams = lpToolbar

                return WindowInsetsCompat.toWindowInsetsCompat(
                    WindowInsets.Builder()
                        .setInsets(WindowInsets.Type.ime(), imeInsets).build()
                )
            }
        }
        return insets
    }


    companion object {

        /**
         * Opens the loan chooser, and only its result creates this dialog. SELECTED_LOAN_APP is
         * stored only when the map has that key, while SELECTED_LOAN is stored even when its value
         * is null. createDialog falls through to the user's contact folders when both are null.
         */
        fun showDocNameChooser(
            manager: FragmentManager,
            currentName: String,
            handler: (String, LoanDocFolder?, ScanFilter?) -> Unit
        ) = showLoanPicker(manager) { loans ->
            val dialog = DocNameChooserDialog()
            dialog.resultHandler = handler
            val args = Bundle()
            args.putString("DOC_NAME", currentName)
            if (loans.containsKey(LoanSource.LOAN_APP)) {
                args.putParcelable("SELECTED_LOAN_APP", loans[LoanSource.LOAN_APP])
            }
            args.putParcelable("SELECTED_LOAN", loans[LoanSource.LOAN])
            dialog.arguments = args
            dialog.show(manager, "DocNameChooser")
        }

        /**
         * Same flow as showDocNameChooser, with the FOLDER flag added. When the flag is true, the
         * hint and title change to their folder versions.
         */
        fun showDocNameChooserForFolder(
            manager: FragmentManager,
            currentName: String,
            isEditFolder: Boolean,
            handler: (String, LoanDocFolder?, ScanFilter?) -> Unit
        ) = showLoanPicker(manager) { loans ->
            val dialog = DocNameChooserDialog()
            dialog.resultHandler = handler
            val args = Bundle()
            args.putString("DOC_NAME", currentName)
            args.putBoolean("FOLDER", isEditFolder)
            if (loans.containsKey(LoanSource.LOAN_APP)) {
                args.putParcelable("SELECTED_LOAN_APP", loans[LoanSource.LOAN_APP])
            }
            args.putParcelable("SELECTED_LOAN", loans[LoanSource.LOAN])
            dialog.arguments = args
            dialog.show(manager, "DocNameChooser")
        }


        /**
         * This path does not open the name dialog. With multi-loan access a LoanDocFolderChooser
         * is shown, and its folder is passed on with an empty name. Without that access, the
         * handler is called right away with an empty name and no folder or recommendation.
         */
        fun showFolderChooser(
            manager: FragmentManager,
            userPermissions: UserPermissions,
            handler: (String, LoanDocFolder?, ScanFilter?) -> Unit
        ) {
            if (userPermissions.hasMultiLoanAccess()) {
                LoanDocFolderChooser.show(manager) { folder -> handler("", folder, null) }
            } else {
                handler("", null, null)
            }
        }

        /**
         * The map passed back holds an entry per LoanSource, and its values may be null.
         */
        private fun showLoanPicker(
            fm: FragmentManager,
            resultHandler: (Map<LoanSource, LoanId?>) -> Unit
        ) = LoanChooserDialog.show(fm, resultHandler)

        /**
         * No-op listener whose only job is to make the positive button exist.
         */
        private object EmptyClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialogInterface: DialogInterface?, i: Int) = Unit
        }

        private object LoanFoldersMapper : Function<CombinedLoanRequests, List<LoanDocFolder>> {
            override fun apply(t: CombinedLoanRequests): List<LoanDocFolder> = t.loanDocs
        }

        private object LoanAppFoldersMapper : Function<CombinedLoanRequests, List<LoanDocFolder>> {
            override fun apply(t: CombinedLoanRequests): List<LoanDocFolder> = t.loanDocs
        }
    }

}
