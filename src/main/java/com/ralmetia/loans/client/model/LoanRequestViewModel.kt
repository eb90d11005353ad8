/*
 * Loads the items a loan request screen lists and publishes them as LiveData: documents, form
 * requests and disclosure assignments. When loanRequest is set, loadData loads that loan.
 * Otherwise it uses the session contact: an app user's contact and document folders, or a
 * servicer's assignments. Each successful load ends in update or applyAssignments, which clear the
 * loading flag, set the "done of total" status text and replace the item list. Failures go through
 * handleLoadError. Document and folder actions call LoanDocsRepository, then raise a Boolean
 * LiveData flag, and some of them also reload.
 */
package com.ralmetia.loans.client.model

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.SessionStorage
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.util.safeSetValue
import com.ralmetia.contact.serialization.ContactRepository2
import com.ralmetia.contacts.Contact
import com.ralmetia.contacts.ContactType
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.AssignmentService
import com.ralmetia.loans.client.util.LoanDocsRepository
import com.ralmetia.loans.client.util.LoanService

/**
 * The lateinit dependencies are filled by the inject call in init, and that call has to run before
 * anything reads userPermissions.
 */
class LoanRequestViewModel(app: Application) : SNBaseViewModel(app) {
    lateinit var userPermissions: UserPermissions
    lateinit var loanRequestUtils: LoanDocsRepository
    lateinit var loanService: LoanService
    lateinit var assignmentProvider: AssignmentService
    lateinit var contactsRepository: ContactRepository2
    lateinit var sessionStorage: SessionStorage
    lateinit var toaster: AppLogger
    lateinit var requestRepository: RequestRepository
    lateinit var serviceClients: ServiceClients
    /**
     * When this is null, loadData takes the session-contact path. update replaces it with the
     * loaded loan's info, and applyAssignments resets it to null.
     */
    var loanRequest: LoanId? = null
    /**
     * Used as the default forceReload for loadData. It is cleared only after a load that publishes
     * items.
     */
    var reloadPending = false
    /**
     * Set from isAppUser in init. visibleItems reads it to choose which sections are shown.
     */
    var restrictedView = false
    private val loadingData = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = loadingData
    private val contact = MutableLiveData<Contact.AppUser>()
    var folderName: String? = null
    var documentName: String? = null
    var selectedAssignment: Assignment? = null
    var canEdit = false

    val contactLiveData: LiveData<Contact.AppUser> get() = contact

    val currentContact: Contact.AppUser? get() = contact.value

    private fun hasScannerPermission() = userPermissions.checkPermission("user_has_scanner")

    private fun updateLoading(status: Boolean) {
        // Posts only when the value changes, so observers don't get repeated identical loading
        // states.
        if(loadingData.value != status) {
            loadingData.safeSetValue(status)
        }
    }

    /**
     * On success this sets rejected and reloads without forcing. On failure it logs the error and
     * shows a toast; the list is not reloaded.
     */
    fun rejectDocument(id: String?, rejectionMessage: String) {
        loanRequestUtils.rejectLoan(loanRequest, id, rejectionMessage)
            .subscribe({
                rejected.safeSetValue(true)
                loadData(false)
            }, { err ->
                timber.log.Timber.e(err)
                toaster.showToast(app.getString(R.string.error_rejecting_document))
            })
            .addTo()
    }

    private val itemsData = MutableLiveData<List<FormItem>>()

    val items: LiveData<List<FormItem>> get() = itemsData

    /**
     * The default argument is read at call time, so a pending reload forces fresh data. Contact
     * types other than app user and servicer start no request.
     */
    fun loadData(forceReload: Boolean = reloadPending) {
        updateLoading(true)
        loanRequest?.let { loan ->
            loanRequestUtils.loadLoan(loan, forceReload)
                    .toSingle()
                    .subscribe(::update, ::handleLoadError)
                    .addTo()
        }?:let {
            val contactInfo = sessionStorage.getContactInfo()
            when(contactInfo.contactType) {
                ContactType.APP_USER -> {
                    // The two calls are chained: the contact is published first, then its folders
                    // are fetched. The combined value carries only loanDocs and appUser, so form
                    // requests and disclosures come out empty.
                    contactsRepository.getContact<Contact.AppUser>(contactInfo, forceReload)
                        .subscribe({ appUser ->
                            contact.safeSetValue(appUser)
                            loanRequestUtils.fetchAppUserDocs(appUser)
                                .subscribe({ loanDocs: List<LoanDocFolder> ->
                                    update(CombinedLoanRequests(loanDocs = loanDocs, appUser = appUser))
                                }, { handleLoadError(it) }).addTo()
                        }, { handleLoadError(it) }).addTo()

                }
                ContactType.SERVICER -> {
                    // Servicers get a flat list of assignments instead of loan data, so the result
                    // goes to applyAssignments rather than update.
                    assignmentProvider.getAssignments(forceReload)
                        .subscribe({ applyAssignments(it) }, this::handleLoadError).addTo()
                }
                else -> {}
            }


        }
    }


    /**
     * On success the reload starts before documentRemoved is set, and the success message uses the
     * error-style toast.
     */
    fun removeDocument(docGuid: String) {
        loanRequestUtils.removeDocument(loanRequest, docGuid)
                .subscribe({
                    toaster.showErrorToast(app.getString(R.string.document_removed))
                    loadData(false)
                    documentRemoved.value = true
                }, { error ->
                    timber.log.Timber.e(error)
                    toaster.showErrorToast(app.getString(R.string.problem_removing_document))
                })
            .addTo()
    }

    /**
     * Nothing is reloaded here; observers of folderDeleted decide what happens next.
     */
    fun deleteFolder(docFolderGuid: String) {
        loanRequestUtils.deleteDocFolder(docFolderGuid)
            .subscribe({
                folderDeleted.value = true
            }, { err ->
                timber.log.Timber.e(err)
                toaster.showToast(app.getString(R.string.problem_removing_folder))
            }).addTo()
    }

    /**
     * Calls renameDocFolder with the current loan and then reloads. Failures show a toast but are
     * not logged.
     */
    fun renameDocument(docGuid: String, name: String) {
        loanRequestUtils.renameDocFolder(loanRequest, docGuid, name)
            .subscribe({
                toaster.showErrorToast(app.getString(R.string.document_renamed))
                loadData(false)
            }, { error ->
                toaster.showErrorToast(app.getString(R.string.problem_renaming_document))
            })
            .addTo()
    }

    /**
     * Passes the folder guid and the new name to createDocFolder, then raises folderRenamed
     * without reloading.
     */
    fun renameFolder(docFolderGuid: String, name: String) {
        loanRequestUtils.createDocFolder(docFolderGuid, name)
            .subscribe({
                folderRenamed.value = true
            }, { err ->
                timber.log.Timber.e(err)
                toaster.showToast(app.getString(R.string.problem_renaming_folder))
            }).addTo()
    }

    private val statusTextData = MutableLiveData<String>()

    val statusText: LiveData<String> get() = statusTextData

    /**
     * These flags are only ever set to true here, and nothing in this class resets them.
     */
    val documentRemoved = MutableLiveData<Boolean>()

    val rejected = MutableLiveData<Boolean>()

    val folderDeleted = MutableLiveData<Boolean>()

    val folderRenamed = MutableLiveData<Boolean>()

    /** Set to true by a screen that changed the loan's documents and wants the details reloaded. */
    val reloadRequested = MutableLiveData<Boolean>()

    /**
     * With null data this still clears loading and shows a 0 of 0 status. The items, loanRequest
     * and reloadPending are left as they were.
     */
    private fun update(data: CombinedLoanRequests?) {
        updateLoading(false)
        // Both counts take the app-user flag. For example, 3 accessible items out of 5 fill the
        // basic_divided_count text with 3 and 5.
        val borrowerAccessible = data?.run {
            countItemsForBorrower(userPermissions.isAppUser())
        } ?: 0

        val totalCount = data?.run { countAllItemsForBorrower(userPermissions.isAppUser()) } ?: 0

        statusTextData.safeSetValue(
            app.getString(R.string.basic_divided_count, borrowerAccessible, totalCount)
        )

        data?.appUser?.let { contactData ->
            contact.safeSetValue(contactData)
            contact.notifyDataChanged()
        }


        val formRequests = data?.formRequests?.map { FormItem.FormRequest(it) } ?: emptyList()
        // Assignments are flattened across all packages. Two packages holding 1 and 2 co-borrower
        // assignments give 3 items.
        val coBorrowerDisclosures = data?.disclosurePackages?.flatMap { toWrap ->
            toWrap.coBorrowerAssignments.map { FormItem.DisclosureRequest(it) }
        } ?: emptyList()
        val borrowerDisclosures = data?.disclosurePackages?.flatMap { toWrap ->
            toWrap.borrowerAssignments.map { FormItem.DisclosureRequest(it) }
        } ?: emptyList()
        val pendingDocRequests = data?.loanDocs?.map { FormItem.DocRequest(it) } ?: emptyList()

        // Only a Loan3 can make the footer appear through its allowed form requests; any other
        // loan type counts as none.
        val hasFormRequests = when(val loan = data?.loan) {
            is Loan3 -> {
                loan.allowableFormRequests.isNotEmpty()
            }
            else -> {
                false
            }
        }
        // The footer is shown when the user can scan or the loan allows form requests
        val footer = if (!hasScannerPermission() && !hasFormRequests) {
            emptyList<FormItem.Footer>()
        } else {
            listOf(FormItem.Footer())
        }

        // Sections shown depend on the restricted view and whether the user is an app user
        fun visibleItems(): List<FormItem> {
            // Restricted app user: form requests, borrower disclosures, documents and footer.
            // Restricted non-app user: borrower disclosures only. Unrestricted app user:
            // co-borrower disclosures only. Otherwise: the full list with co-borrower disclosures.
            // Since init sets restrictedView from isAppUser, the first and last cases are the
            // defaults.
            return if(restrictedView) {
                if(userPermissions.isAppUser()) {
                    formRequests + borrowerDisclosures + pendingDocRequests + footer
                } else {
                    borrowerDisclosures
                }
            } else {
                if(userPermissions.isAppUser()) {
                    coBorrowerDisclosures
                } else {
                    formRequests + coBorrowerDisclosures + pendingDocRequests + footer
                }
            }
        }

        data?.let { requestData ->
            val visible = visibleItems()
            reloadPending = false
            // This becomes null when the data has no loan, as on the app-user path, so the next
            // loadData again goes through the session contact.
            loanRequest = requestData.loan?.loanInfo
            itemsData.safeSetValue(visible)
        }

    }

    /**
     * The status counts completed assignments. For example, 2 completed out of 5 gives 2 and 5.
     * Every assignment becomes a disclosure item, and loanRequest is cleared.
     */
    fun applyAssignments(assignments: List<Assignment>) {
        updateLoading(false)
        val complete = assignments.count { assignment -> assignment.isCompleted() }
        val total = assignments.size
        statusTextData.safeSetValue(
            app.getString(R.string.basic_divided_count, complete, total)
        )
        val assignmentItems = assignments.map { FormItem.DisclosureRequest(it) }
        reloadPending = false
        loanRequest = null
        itemsData.safeSetValue(assignmentItems)
    }

    /**
     * Calls the base handling first, then clears the loading flag so the screen stops showing
     * progress, and shows a toast.
     */
    override fun handleLoadError(error: Throwable) {
        super.handleLoadError(error)
        updateLoading(false)
        toaster.showToast(app.getString(R.string.problem_loading_loan))
    }

    init {
        GlobalApplication.appComponent.inject(this)
        // A placeholder status shown until the first load sets the counts.
        statusTextData.value = app.getString(R.string.ellipsis)
        // This has to come after the inject call, which fills userPermissions.
        restrictedView = userPermissions.isAppUser()
    }
}
