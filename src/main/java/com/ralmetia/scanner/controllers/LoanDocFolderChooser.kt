/*
 * Shows a dialog where the user picks a loan document folder, then hands that folder to a callback
 * the caller supplies. Callers go through the companion. `show` first asks for a loan through
 * `LoanChooserDialog`, and `showDocPicker` first asks for one from a labelled list. Either way it
 * then builds the chooser, stores the callback, puts the loan id in arguments and shows it.
 * `onCreateDialog` injects dependencies, and `init` loads folders for that loan, or for the
 * signed-in app user's contact, into a list ending with an "Other" row. The callback lives only in
 * memory, so a chooser rebuilt without one closes at once in `onCreate`.
 */
package com.ralmetia.scanner.controllers

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import borrower.context.BorrowerContextRepository
import com.ralmetia.GlobalApplication
import com.ralmetia.ViewIds
import com.ralmetia.auth.controllers.BorrowerContextPickerActivity
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.contacts.Contact
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.core.controllers.SNBaseDialogFragment
import com.ralmetia.loans.client.AppResources.R
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.LoanDocsRepository
import com.ralmetia.proto.BorrowerContext
import com.ralmetia.di.database.ScreenInjector
import com.ralmetia.customstrings.CustomStringProvider
import com.ralmetia.util.MapValueParser
import com.ralmetia.util.TextListAdapter
import com.ralmetia.util.UiUtils
import com.ralmetia.util.ViewUtils
import com.ralmetia.util.maybeOf
import com.ralmetia.util.scheduleMain
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Besides building the dialog, the class is an insets listener whose handler, on API 30 and up,
 * reduces the insets it passes on to the keyboard insets alone.
 */
class LoanDocFolderChooser : SNBaseDialogFragment(), OnApplyWindowInsetsListener {
    /**
     * Set only on the instance, never in arguments, so it does not survive the fragment being
     * re-made; null means nobody waits for a folder.
     */
    private var folderCallback: ((LoanDocFolder) -> Unit)? = null

    companion object {
        /**
         * Works in two steps: the loan chooser reports a map from loan source to picked id, and
         * only then is a folder chooser built for that loan. A map with neither key gives a null
         * id, so `init` takes the app-user path or the empty path.
         */
        fun show(manager: FragmentManager, callback: (LoanDocFolder) -> Unit) {
            registerResultListener(manager) { map: Map<LoanSource, LoanId?> ->
                LoanDocFolderChooser().run {
                    folderCallback = callback
                    // Falls back to the loan app id when no loan id was picked
                    val loanId = map[LoanSource.LOAN] ?: map[LoanSource.LOAN_APP]
                    // Only the id travels in arguments, under the key that `init` reads back with
                    // `getParcelable`.
                    arguments =
                        bundleOf(
                            "abstract_loan_id" to loanId,
                        )
                    show(manager, "LoanDocFolderChooser")
                }
            }
        }

        /**
         * Delegates to `LoanChooserDialog`, which calls back with the picked ids.
         */
        private fun registerResultListener(
            manager: FragmentManager,
            callback: (Map<LoanSource, LoanId?>) -> Unit,
        ) = LoanChooserDialog.show(manager, callback)

        /**
         * Each loan gets a label, either its status text or its loan number, and the user picks
         * one. The picked loan's `loanInfo` becomes the chooser's loan id, and a null pick gives a
         * null id.
         */
        fun showDocPicker(
            manager: FragmentManager,
            listMaybe: Maybe<List<AbstractLoan>>,
            shouldGetStatus: Boolean,
            callback: (LoanDocFolder) -> Unit,
        ) = showPicker(
            manager,
            R.string.select_a_destination,
            listMaybe.map { loanList ->
                loanList.mapIndexed { index, loan ->
                    if (shouldGetStatus) {
                        // Index is zero-based, so the third loan in the list is passed 3.
                        loan.getStatusText(index + 1) to loan
                    } else {
                        loan.loanNumber to loan
                    }
                }
            },
        ) { loan: AbstractLoan? ->
            LoanDocFolderChooser().run {
                folderCallback = callback
                arguments =
                    bundleOf(
                        "abstract_loan_id" to loan?.loanInfo,
                    )
                show(manager, "LoanDocFolderChooser")
            }
        }

        /**
         * Forwards the title, items and listener to `ListPickerHost`, with null in the slot
         * between the title and the items.
         */
        private fun showPicker(
            manager: FragmentManager,
            titleResId: Int,
            maybeItems: Maybe<List<Pair<String, AbstractLoan?>>>,
            onPickListener: (AbstractLoan?) -> Unit,
        ) = ListPickerHost.show(
            manager,
            titleResId,
            null,
            maybeItems,
            onPickListener,
        )
    }

    /**
     * All injected fields are filled by `inject`, which `onCreateDialog` calls before `init` reads
     * them. Reading one earlier throws `UninitializedPropertyAccessException`.
     */
    @Inject lateinit var loanRequestUtils: LoanDocsRepository

    @Inject lateinit var userPermissions: UserPermissions

    @Inject lateinit var contactsRepository: ContactRepository2

    @Inject lateinit var sessionStorage: SessionStorage

    @Inject lateinit var cRes: CustomStringProvider

    @Inject lateinit var app: GlobalApplication

    /**
     * Starts as the proto default and is replaced inside `init`'s coroutine before the header
     * reads it.
     */
    private var borrowerContext: BorrowerContext = BorrowerContext.getDefaultInstance()

    override fun inject(component: ScreenInjector) {
        component.injectLoanDocFolderChooser(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A chooser the system re-makes has no callback to take a folder, so it closes.
        if (folderCallback == null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Injection happens here, so the fields are ready right before `init` uses them.
        inject(GlobalApplication.appComponent)
        val activity = requireActivity()
        return init(activity)
    }

    /**
     * Builds the layout, starts the folder load and returns one of two AlertDialogs. Both the
     * load's subscription and the borrower context coroutine write into this layout after the
     * dialog has been returned.
     */
    private fun init(activity: FragmentActivity): Dialog {
        // The host activity's window keeps fitting the system bars. Older versions resize it for the
        // soft keyboard.
        if (Build.VERSION.SDK_INT < 30) {
            activity.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }
        // App users with the loan_context permission get the layout with the borrower context header
        val layout =
            if (userPermissions.isAppUser && userPermissions.checkPermission("loan_context")) {
                activity.layoutInflater.inflate(
                    R.layout.loan_doc_folder_chooser_with_context,
                    null,
                ) as LinearLayout
            } else {
                activity.layoutInflater.inflate(
                    R.layout.chooser,
                    null,
                ) as LinearLayout
            }

        // Both layouts must contain these two ids, since the views are used without a null check.
        val progressBar = layout.findViewById<ProgressBar>(R.id.list_loading_indicator)
        val recyclerView = layout.findViewById<RecyclerView>(R.id.list_recycler_view)
        recyclerView.layoutManager =
            LinearLayoutManager(
                activity,
            )
        // A VERTICAL divider decoration draws lines between the vertically stacked items.
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                recyclerView.context,
                DividerItemDecoration.VERTICAL,
            ),
        )

        // Null when the companion stored no id, which selects one of the two fallbacks below.
        val loanId = arguments?.getParcelable<LoanId>("abstract_loan_id")
        val contactReference = sessionStorage.getContactInfo()
        // Three sources: with a loan id, the docs of the loan that `loadLoan` returns; without
        // one, an app user's folders found through their contact; otherwise an empty list.
        val maybeList: Maybe<List<LoanDocFolder>> =
            if (loanId != null) {
                loanRequestUtils.loadLoan(loanId, true).map { loan ->
                    loan.loanDocs
                }
            } else if (userPermissions.isAppUser) {
                // Cached contact first, then the network one; the first successful result wins
                val maybeContact =
                    if (contactReference.guid.isBlank()) {
                        // A blank guid means there is no contact to look up. The Maybe completes
                        // empty, which the subscription below treats as an empty folder list.
                        Maybe.empty<Contact>()
                    } else {
                        contactsRepository.getContact<Contact>(contactReference, true)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    }
                // `flatMap` runs only when a contact is emitted, so an empty contact Maybe stays
                // empty.
                maybeContact.flatMap { loanRequestUtils.fetchAppUserDocs(it) }
            } else {
                maybeOf(emptyList())
            }
        // `defaultIfEmpty` turns every empty Maybe into an empty list, so the success branch
        // covers all no-data cases and the error branch only failures.
        val disposable =
            maybeList
                .defaultIfEmpty(emptyList())
                .scheduleMain()
                .subscribe(
                    { list: List<LoanDocFolder> ->
                        val filteredList = mutableListOf<LoanDocFolder>()
                        // Folders whose guid contains "other" are dropped before the single
                        // "Other" row is appended. For example, "Tax" (guid t1), "Misc" (guid
                        // other-1) and "Bank" (guid b1) give Bank, Tax, then Other.
                        filteredList.addAll(list.sortedBy { it.name }.filter { !it.guid.contains("other") })

                        ViewUtils.hide(progressBar)
                        filteredList.sortedBy { it.name }
                        // Partner users without loan doc visibility, or an empty folder list,
                        // get a folder for the loan itself without choosing
                        if (userPermissions.isPartner &&
                            !MapValueParser.isTruthyValue(
                                cRes.getCustomString("are_loan_docs_visible_for_partner"),
                            ) ||
                            filteredList.isEmpty()
                        ) {
                            // Copied to a local so the null check and the call see the same value.
                            val callback = folderCallback
                            if (callback != null) {
                                callback(
                                    when (loanId?.loanSource) {
                                        // The folder carries the id in the field matching its
                                        // source. With no id, as on the app-user path, an empty
                                        // folder is delivered.
                                        LoanSource.LOAN -> LoanDocFolder(loanID = loanId)
                                        LoanSource.LOAN_APP -> LoanDocFolder(loanAppID = loanId)
                                        else -> LoanDocFolder()
                                    },
                                )
                            }
                            dismiss()
                        }
                        // Added after filtering and sorting, so Other is the last row.
                        filteredList.add(LoanDocFolder(name = "Other"))
                        ViewUtils.show(recyclerView)

                        // Rows are labelled by folder name. A tap closes the dialog first, then
                        // delivers that folder.
                        recyclerView.adapter =
                            TextListAdapter(
                                context = requireContext(),
                                list = filteredList.map { it.name to it },
                                callback = { loanDocFolder: LoanDocFolder ->
                                    dismiss()
                                    folderCallback?.invoke(loanDocFolder)
                                },
                            )
                    },
                    { error ->
                        ViewUtils.hide(progressBar)
                        UiUtils.toastShortResId(activity, R.string.select_a_folder)
                        // The error is reported only after the toast is shown.
                        logUtils.reportException(error)
                    },
                )
        addDisposable(disposable)

        // App users with the loan_context permission see the borrower context header,
        // everyone else gets the titled chooser dialog
        if (userPermissions.isAppUser) {
            if (userPermissions.checkPermission("loan_context")) {
                // The borrower context is read in a coroutine, and the title and subtitle
                // checks run inside it once the context has loaded.
                lifecycleScope.launch {
                    // `first()` suspends until the flow emits one context and uses only that
                    // value, so later context changes do not update this header.
                    borrowerContext =
                        BorrowerContextRepository.getInstance(app).borrowerContextFlow.first()

                    // Borrower Context title
                    if (borrowerContext.sideMenuTitle.isNotEmpty()) {
                        layout.findViewById<ConstraintLayout>(ViewIds.borrower_context).findViewById<TextView>(
                            ViewIds.borrower_context_title,
                        ).text = borrowerContext.sideMenuTitle
                    } else {
                        ViewUtils.hide(
                            layout.findViewById<ConstraintLayout>(ViewIds.borrower_context).findViewById<TextView>(
                                ViewIds.borrower_context_title,
                            ),
                        )
                    }

                    // Borrower Context Subtitle
                    if (borrowerContext.sideMenuSubtitle.isNotEmpty()) {
                        layout.findViewById<ConstraintLayout>(ViewIds.borrower_context).findViewById<TextView>(
                            ViewIds.borrower_context_subtitle,
                        ).text = borrowerContext.sideMenuSubtitle
                    } else {
                        ViewUtils.hide(
                            layout.findViewById<ConstraintLayout>(ViewIds.borrower_context).findViewById<TextView>(
                                ViewIds.borrower_context_subtitle,
                            ),
                        )
                    }
                }

                // Tapping the borrower context opens the context picker
                layout.findViewById<ConstraintLayout>(ViewIds.borrower_context).setOnClickListener {
                    // This path closes the chooser without delivering a folder and opens the
                    // picker with a back arrow shown.
                    dismiss()
                    logUtils.logEvent("CONTEXT_PICKER_scanner_wrong_loan")
                    activity.startActivity(
                        Intent(
                            layout.context,
                            BorrowerContextPickerActivity::class.java,
                        ).also { it.putExtra("show_back_arrow", true) },
                    )
                }

                // No title here, because the borrower context header sits at the top of the layout
                // instead.
                val dialog =
                    AlertDialog.Builder(activity)
                        .setView(layout)
                        .setNegativeButton(R.string.basic_cancel) { _, _ ->
                            dismiss()
                        }.create()

                // Requests that the soft keyboard be shown when this dialog's window comes up.
                dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

                return dialog
            }
        }

        // Reached by app users without loan_context and by all other users, with the plain chooser
        // layout and a title.
        val dialog =
            AlertDialog.Builder(activity)
                .setTitle(R.string.what_type_of_doc)
                .setView(layout)
                .setNegativeButton(R.string.basic_cancel) { _, _ ->
                    dismiss()
                }.create()

        dialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)

        return dialog
    }

    /**
     * On API 30 and up, when a view and its keyboard insets are available, the view's margins are
     * set to the keyboard insets and only those insets are returned. For example, a keyboard 800
     * px tall gives a bottom margin of 800. In any other case the incoming insets pass through
     * unchanged.
     */
    override fun onApplyWindowInsets(
        v: View?,
        insets: WindowInsetsCompat,
    ): WindowInsetsCompat {
        if (Build.VERSION.SDK_INT >= 30) {
            // `rootWindowInsets` is null while the view is detached, which falls through to
            // returning the incoming insets.
            val imeInsets = v?.rootWindowInsets?.getInsets(WindowInsets.Type.ime())
            if (v != null && imeInsets != null) {
                (v.layoutParams as ViewGroup.MarginLayoutParams).setMargins(imeInsets.left, imeInsets.top, imeInsets.right, imeInsets.bottom)
                v.layoutParams = v.layoutParams // Trigger a layout update
                // The built insets set only the ime type, so system bar insets are not passed on
                // to children.
                val imeOnlyInsets: WindowInsets = WindowInsets.Builder().setInsets(WindowInsets.Type.ime(), imeInsets).build()
                return WindowInsetsCompat.toWindowInsetsCompat(imeOnlyInsets)
            }
        }
        return insets
    }
}
