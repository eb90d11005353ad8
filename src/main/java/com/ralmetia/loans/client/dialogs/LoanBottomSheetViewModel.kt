/*
 * Loads one loan for a bottom sheet and publishes it, its disclosure counts and its dynamic
 * letters through LiveData. loadLoan resolves the loan id and tries memory, then disk, then
 * network. It posts the first Loan3 on the main thread, and only then calls fetchLoanRequests.
 * handleLoanRequests turns that result into raw counts and formatted count texts.
 * getDynamicLetters runs on its own as a coroutine GraphQL query, and Rx subscriptions are
 * registered through addDisposable.
 */
package com.ralmetia.loans.client.dialogs

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.apollographql.apollo.coroutines.await
import com.ralmetia.GlobalApplication
import com.ralmetia.auth.utils.UserPermissions
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.debug
import com.ralmetia.util.maybeOf
import com.ralmetia.util.safeSetValue
import com.ralmetia.common.util.tryLaunch
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.data.ConsumerFunctionAdapter
import com.ralmetia.loans.client.data.FunctionAdapter
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanFilter
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.CombinedLoanRequests
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.DynamicLetter as LoanLetter
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.resources.R
import com.ralmetia.loans.client.util.LoanDocsRepository
import unnamed.DynamicLettersForLoanQuery
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class LoanBottomSheetViewModel(app: Application) : SNBaseViewModel(app) {
    @Inject lateinit var snServiceProvider: ServiceClients
    @Inject lateinit var loansRepository: LoanRepository2
    @Inject lateinit var userPermissions: UserPermissions
    @Inject lateinit var loanRequestUtils: LoanDocsRepository

    init {
        GlobalApplication.appComponent.inject(this)
    }

    /**
     * Holds the loan chosen by loadLoan; it is set to null when loading fails.
     */
    private val loanLiveData = MutableLiveData<Loan3>()
    private val loanListLiveData = MutableLiveData<List<LoanLetter>>()
    private val firstCountLiveData = MutableLiveData<Int>()
    private val secondCount = MutableLiveData<Int>()
    /**
     * Both count texts start as the ellipsis string and keep it until the first loan requests
     * arrive.
     */
    private val firstCountTextLiveData = createPlaceholderText()
    private val secondCountTextLiveData = createPlaceholderText()

    /**
     * Publishes counts from a CombinedLoanRequests result. Each text passes two numbers to
     * basic_divided_count: the counted items and all items for that role, both computed for
     * whether the user is an app user.
     */
    private fun handleLoanRequests(requests: CombinedLoanRequests) {
        firstCountLiveData.safeSetValue(requests.pendingCoBorrowerDisclosures)
        secondCount.safeSetValue(requests.pendingPrimaryDisclosures)
        firstCountTextLiveData.safeSetValue(app.getString(R.string.basic_divided_count,
                requests.countItemsForBorrower(userPermissions.isAppUser()),
                requests.countAllItemsForBorrower(userPermissions.isAppUser())))
        secondCountTextLiveData.safeSetValue(app.getString(R.string.basic_divided_count,
                requests.countItemsForCoBorrower(userPermissions.isAppUser()),
                requests.countAllItemsForCoBorrower(userPermissions.isAppUser())))
    }

    private fun createPlaceholderText(): MutableLiveData<String> = MutableLiveData<String>().apply {
        value = app.getString(R.string.ellipsis)
    }

    /**
     * Loads request data for the loan, honouring forceReload, and hands it to handleLoanRequests.
     * On error the failure is only logged, so the texts keep their previous values.
     */
    private fun fetchLoanRequests(loanID: LoanId, forceReload: Boolean) {
        val loanRequests = loanRequestUtils.loadLoan(loanID, forceReload)
        val subscription = loanRequests
                .subscribe(ActionConsumer {
                    handleLoanRequests(it)
                }, ActionConsumer(ErrorLogger))
        addDisposable(subscription)
    }

    // Memory first, then disk, then network; the first Loan3 found is used.
    fun loadLoan(loanID: LoanId, forceReload: Boolean) {
        // A loan id without a guid falls back to the guid stored under LAST_LOAN_GUID, as a
        // LOAN-source id.
        val toBeLoaded = when {
            loanID.hasGuid -> loanID
            else -> LoanId(LoanSource.LOAN, loansRepository.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: "")
        }
        // Memory source: the cached entry for the guid, if there is one, further filtered by
        // LoanFilter with forceReload.
        val inMemoryMaybe = maybeOf(loansRepository.inMemoryLoanCache[toBeLoaded.guid]).filter(LoanFilter(loansRepository, forceReload))
        inMemoryMaybe.debug("LOAN_RETRIEVED", "FROM MEMORY")
        // Disk source: once LoanIdFilter passes the id, it reads from the repository cache and
        // copies a hit into the in-memory cache, so the next call finds it in memory.
        val fromDiskMaybe = Maybe.just(toBeLoaded)
                .filter(LoanIdFilter(loansRepository, forceReload))
                .flatMap(FunctionAdapter(GetLoanFunction(loansRepository.cache)))
                .doOnSuccess(ConsumerFunctionAdapter(StoreLoanFunction(loansRepository.inMemoryLoanCache)))
        fromDiskMaybe.debug("LOAN_RETRIEVED", "FROM DISK")
        val retrieveFromNetworkMaybe = loansRepository.fetchLoan(toBeLoaded)
        retrieveFromNetworkMaybe.debug("LOAN_RETRIEVED", "FROM NETWORK")
        // concat subscribes to each source only after the previous one completes, and firstElement
        // disposes the chain after the first Loan3. A hit in memory therefore means disk and
        // network are never queried.
        val highestPriorityToLowestSources = Maybe.concat(inMemoryMaybe, fromDiskMaybe, retrieveFromNetworkMaybe)
        // If no source yields a Loan3, the chain completes empty, which neither consumer below
        // handles, so loanLiveData keeps its previous value. LastLoanSaver runs before the switch
        // to the main thread.
        val firstMatchOnly = highestPriorityToLowestSources
                .filter(LoanInstanceFilter)
                .ofType(Loan3::class.java)
                .firstElement()
                .doOnSuccess(LastLoanSaver(loansRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterSuccess { fetchLoanRequests(toBeLoaded, forceReload) }
        // doAfterSuccess fires after this consumer, so request counts are fetched only once the
        // loan has been published. On error the loan is cleared to null for observers.
        val subscription = firstMatchOnly.subscribe(Consumer { loanLiveData.safeSetValue(it) }, Consumer {
            Timber.e(it)
            loanLiveData.safeSetValue(null)
        })
        addDisposable(subscription)
    }

    /**
     * Read-only views of the private LiveData fields.
     */
    val abstractLoan: LiveData<Loan3>
        get() = loanLiveData

    val secondCountText: LiveData<String>
        get() = secondCountTextLiveData
    val firstCountText: LiveData<String>
        get() = firstCountTextLiveData

    /**
     * loanListMutable and loanList expose the same LiveData object, this one writable.
     */
    val loanListMutable: MutableLiveData<List<LoanLetter>>
        get() = loanListLiveData

    val firstCount: LiveData<Int>
        get() = firstCountLiveData

    val loanList: LiveData<List<LoanLetter>>
        get() = loanListLiveData

    /**
     * Queries dynamic letter artifacts for the loan on the IO dispatcher and publishes one
     * LoanLetter per artifact guid. A null id does nothing, missing data publishes null, and
     * failures go to reportError.
     */
    fun getDynamicLetters(loanId : LoanId?) {
        if (loanId == null) return
        tryLaunch(Dispatchers.IO, {
            val q = snServiceProvider.apolloClient.query(DynamicLettersForLoanQuery(loanId.guid))
            val resp = q.await()
            val artifacts = resp.data?.dynamicLetterArtifacts
            val newData = artifacts?.map{artifact-> LoanLetter(artifact.guid)}
            loanListMutable.safeSetValue(newData)
        }, { reportError(it) })
    }
}
