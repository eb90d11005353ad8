/*
 * Loads one of four GraphQL views of a loan into one observable DetailItem list, and edits that
 * list or its folder in place. Callers set the folder, loan and application ids and the folder
 * name first, because each query reads those fields when it runs. Each load converts its result
 * with its own converter and publishes it to docs, so the load that finishes last decides what
 * docs shows.
 */
package com.ralmetia.loans.client.loandetail

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.api.toInput
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.common.converters.toFolderDocItems
import com.ralmetia.common.converters.toLoanDetailItems
import com.ralmetia.common.converters.toLoanProgressItems
import com.ralmetia.common.converters.toRequestedDocItems
import com.ralmetia.nav.AppLogger
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.util.notifyDataChanged
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.model.DetailItem
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanDocsRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.await
import unnamed.LoanDetailsLoanDocFolderQuery
import unnamed.LoanDetailsQuery
import unnamed.LoanDetailsMilestonesQuery
import unnamed.LoanDetailsDocsQuery

class NewLoanDetailsViewModel(app: Application) : SNBaseViewModel(app) {

    init {
        // Fills the @Inject fields below, including the setter-injected toaster, during
        // construction, so any method can use them once the constructor returns.
        GlobalApplication.appComponent.inject(this)
    }

    @Inject
    lateinit var loanRequestUtils: LoanDocsRepository

    @set:Inject
    lateinit var toaster: AppLogger

    @Inject
    lateinit var loanAppsRepository: LoanAppsRepository

    @Inject
    lateinit var snServiceProvider: ServiceClients

    @Inject
    lateinit var userPermissions: UserPermissions

    /**
     * These four values are read at call time by the loads and the folder actions; changing them
     * does not reload anything.
     */
    private var folderId: String? = null
    private var loanId: String? = null
    private var applicationId: String? = null
    private var folderName: String? = null

    /**
     * Shared by all four loads and by the local insert and remove edits, so each of them replaces
     * whatever the others last published.
     */
    private val mutableDocs = MutableLiveData<List<DetailItem>>()
    val docs: LiveData<List<DetailItem>> = mutableDocs
    /**
     * Set to true only after a folder delete completes; it is not changed on failure.
     */
    val loadingState = MutableLiveData<Boolean>()
    val folderNameLiveData = MutableLiveData<String>()

    fun loadLoanDetails() {
        // The first block runs the query on Dispatchers.IO and publishes the converted items. The
        // second block handles a thrown error: it reports it and publishes an empty list, so stale
        // items from an earlier load are cleared.
        this@NewLoanDetailsViewModel.tryLaunch(Dispatchers.IO, {
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(
                this@NewLoanDetailsViewModel.snServiceProvider.apolloClient
                .query(LoanDetailsQuery(folderId.toInput(), applicationId.toInput(), loanId.toInput())).await()
            .toLoanDetailItems()
            )

        }, {
            this@NewLoanDetailsViewModel.reportError(it)
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(emptyList<DetailItem>())
            this@NewLoanDetailsViewModel.mutableDocs.notifyDataChanged()
        })
    }

    fun loadRequestedDocs() {
        this@NewLoanDetailsViewModel.tryLaunch(Dispatchers.IO, {
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(
                this@NewLoanDetailsViewModel.snServiceProvider.apolloClient
                .query(LoanDetailsDocsQuery(folderId.toInput(), (applicationId ?: "").toInput())).await()
            .toRequestedDocItems()
            )

        }, {
            this@NewLoanDetailsViewModel.reportError(it)
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(emptyList<DetailItem>())
            this@NewLoanDetailsViewModel.mutableDocs.notifyDataChanged()
        })
    }

    fun loadLoanProgress() {
        this@NewLoanDetailsViewModel.tryLaunch(Dispatchers.IO, {
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(
                this@NewLoanDetailsViewModel.snServiceProvider.apolloClient
                .query(LoanDetailsMilestonesQuery(folderId.toInput(), (applicationId ?: "").toInput())).await()
            .toLoanProgressItems()
            )

        }, {
            this@NewLoanDetailsViewModel.reportError(it)
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(emptyList<DetailItem>())
            this@NewLoanDetailsViewModel.mutableDocs.notifyDataChanged()
        })
    }

    fun loadDocsInFolder() {
        this@NewLoanDetailsViewModel.tryLaunch(Dispatchers.IO, {
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(
                this@NewLoanDetailsViewModel.snServiceProvider.apolloClient
                .query(LoanDetailsLoanDocFolderQuery(folderName.toInput(), folderId.toInput(), loanId.toInput(), applicationId.toInput())).await()
            .toFolderDocItems()
            )

        }, {
            this@NewLoanDetailsViewModel.reportError(it)
            this@NewLoanDetailsViewModel.mutableDocs.safeSetValue(emptyList<DetailItem>())
            this@NewLoanDetailsViewModel.mutableDocs.notifyDataChanged()
        })
    }

    fun removeDocFolder() {
        tryLaunch(Dispatchers.IO, {
            // The delete is awaited, so loadingState changes only after it completes. A null
            // folderName is sent as an empty string.
            loanRequestUtils.deleteDocFolder(folderName ?: "").await()
            loadingState.safeSetValue(true)
        }, {
            // On failure, the error is logged and a toast is shown; docs and loadingState stay
            // unchanged.
            timber.log.Timber.e(it)
            toaster.showToast(app.getString(R.string.problem_removing_folder))
        })
    }

    fun removeDocById(id: String) {
        val newDocs: MutableList<DetailItem> = mutableListOf()
        newDocs.addAll(mutableDocs.value.orEmpty())
        // Works on a copy, so the list observers already hold is not mutated. Every item with a
        // matching id is removed, and an unknown id leaves the list as it was.
        newDocs.removeAll { it.id == id }
        mutableDocs.safeSetValue(newDocs)
        mutableDocs.notifyDataChanged()
    }

    fun renameDocFolder(name: String) {
        tryLaunch(Dispatchers.IO, {
            // The stored folderName is passed as the first argument and the new name as the
            // second. Only folderNameLiveData gets the new name; the folderName field keeps its
            // value until setFolderName is called.
            loanRequestUtils.createDocFolder(folderName ?: "", name).await()
            folderNameLiveData.safeSetValue(name)
        }, {
            timber.log.Timber.e(it)
            toaster.showToast(app.getString(R.string.problem_renaming_folder))
        })
    }

    // Inserts the given docs right after the item with the given id.
    fun insertDocsAfterId(id: String, newDocs: List<DetailItem>) {
        val docsList = mutableListOf<DetailItem>()
        docsList.addAll(mutableDocs.value.orEmpty())
        val index = docsList.indexOfFirst { it.id == id }
        // With [a, b, c] and id b, index is 1, so the new docs go in at position 2. If no item
        // matches, index is -1 and the docs go in at position 0.
        docsList.addAll(index + 1, newDocs)
        mutableDocs.safeSetValue(docsList)
        mutableDocs.notifyDataChanged()
    }

    fun updateStoredLoansAndLoanApps() {
        // Only app users trigger the refresh. updateStoredLoans is awaited first, so
        // getMultiLoanApps runs only after it completes, on Dispatchers.Default.
        if (userPermissions.isAppUser()) {
            tryLaunch(Dispatchers.Default) {
                loanAppsRepository.updateStoredLoans().await()
                loanAppsRepository.getMultiLoanApps()
            }
        }
    }

    /**
     * Plain accessors for the four query values; none of them starts a load.
     */
    fun getFolderId(): String? {
        return folderId
    }

    fun setFolderId(folderId: String?) {
        this.folderId = folderId
    }

    fun getFolderName(): String? {
        return folderName
    }

    fun setFolderName(folderName: String?) {
        this.folderName = folderName
    }

    fun getLoanId(): String? {
        return loanId
    }

    fun setLoanId(loanId: String?) {
        this.loanId = loanId
    }

    fun getApplicationId(): String? {
        return applicationId
    }

    fun setApplicationId(applicationId: String?) {
        this.applicationId = applicationId
    }
}
