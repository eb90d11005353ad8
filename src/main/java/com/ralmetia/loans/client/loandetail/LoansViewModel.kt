/*
 * Builds the loan and loan app lists for the loan screens, each with a title that carries its
 * filtered count. For each list, a MediatorLiveData merges the shared search term with that list's
 * filter map into a Query. switchMap then runs a local search for the term and filters the result
 * on IO, which also updates the title. Refreshes go through loansPuller, either forced or only
 * when stale. Its item, error and loading streams are handed to the UI per source.
 */
package com.ralmetia.loans.client.loandetail

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.ralmetia.GlobalApplication
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.loans.client.data.LoanAppsRepository
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.LoanSyncManager
import com.ralmetia.loans.client.model.ListItem
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanFilter
import com.ralmetia.loans.client.model.LoanSource2
import com.ralmetia.loans.client.util.LoanFilterRepository
import com.ralmetia.loans.client.util.LoanFilterSorter
import com.ralmetia.loans.client.util.LoanFilterStore
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.util.JsonUtils.getString
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.livedata.transform
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class LoansViewModel(app: Application) : SNBaseViewModel(app), CoroutineScope {
    @Inject lateinit var loansRepo: LoanRepository2
    @Inject lateinit var loanAppsRepo: LoanAppsRepository
    @Inject lateinit var loansPuller: LoanSyncManager
    @Inject lateinit var serviceClients: ServiceClients
    @Inject lateinit var filtersCache: LoanFilterStore
    @Inject lateinit var filtersRepo: LoanFilterRepository
    @Inject lateinit var filterService: LoanFilterSorter

    /**
     * Coroutines launched from this scope run on the main thread under a SupervisorJob, so one
     * failed child does not cancel the others. The getter reads job on each access, which happens
     * after init has run.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Main

    private val job: Job = SupervisorJob()
    /**
     * Search term shared by both lists. A filter change reuses its current value, read as empty
     * while it is unset.
     */
    private val searchQuery = MutableLiveData<String>()
    /**
     * Title text per source. init seeds it with the plain title, and each transform replaces it
     * with the title plus the filtered count.
     */
    private val loanAppsQuery = MutableLiveData<String>()
    private val loansQuery = MutableLiveData<String>()

    // Emits a new query whenever either the search term or the filters change
    private val loansState by lazy {
        MediatorLiveData<Query>().apply {
            fun filterModified(filters: Map<String, LoanFilter>) =
                Query(searchQuery.value.orEmpty(), filters)

            // A new search term is paired with the cached loan filters, and a filter change is
            // paired with the current term, so either kind of change yields a complete Query.
            val searchSource = Transformations.map(searchQuery) { query -> Query(query, filtersCache.loanFilters) }
            val filterSource = Transformations.map(filtersRepo.primaryFilters, ::filterModified)
            addSource(searchSource, LoansQueryObserver(this))
            addSource(filterSource, LoansFiltersObserver(this))
        }
    }

    /**
     * Merges the same way as loansState, but over the loan app filters: secondaryFilters from the
     * repository and loanAppFilters from the cache.
     */
    private val loanAppsState by lazy {
        MediatorLiveData<Query>().apply {
            fun filterModified(filters: Map<String, LoanFilter>) =
                Query(searchQuery.value.orEmpty(), filters)

            val searchSource = Transformations.map(searchQuery) { query -> Query(query, filtersCache.loanAppFilters) }
            val filterSource = Transformations.map(filtersRepo.secondaryFilters, ::filterModified)
            addSource(searchSource, LoanAppsQueryObserver(this))
            addSource(filterSource, LoanAppsFiltersObserver(this))
        }
    }

    val loans: LiveData<List<Loan3>> by lazy {
        // switchMap drops the previous search's LiveData whenever a new Query arrives, so only
        // results for the latest term and filters reach observers. Because it is lazy, the whole
        // chain is built on first access.
        Transformations.switchMap(loansState) { q ->
            loansRepo.searchLocalLoans(q.searchTerm).transform(viewModelScope) { transformLoans(it, q) }
        }
    }

    val loanApps: LiveData<List<LoanApp>> by lazy {
        Transformations.switchMap(loanAppsState) { q ->
            loansRepo.searchLoanSummaries(q.searchTerm).transform(viewModelScope) { transformLoanApps(it, q) }
        }
    }

    /**
     * Holds the flag of the most recent refresh call, including the non-forced calls made when a
     * transform sees an empty result.
     */
    var isForceReload = false
        private set

    init {
        loanAppsQuery.safeSetValue(getString(LoanSource2.LOAN_APPS.titleRes))
        loansQuery.safeSetValue(getString(LoanSource2.LOANS.titleRes))
        GlobalApplication.appComponent.inject(this)
    }

    fun observeLoans(source: LoanSource2): LiveData<List<ListItem>> = loansPuller.getLoans(source)
    fun observeErrors(source: LoanSource2): LiveData<Throwable> = loansPuller.getError(source)
    fun observeLoading(source: LoanSource2): LiveData<Boolean> = loansPuller.isLoading(source)
    fun getQueryFor(source: LoanSource2): LiveData<String> = when(source) {
        LoanSource2.LOANS -> loansQuery
        LoanSource2.LOAN_APPS -> loanAppsQuery
    }

    /**
     * postValue lets this be called from any thread. The value reaches the mediators later, on the
     * main thread.
     */
    fun setSearchQuery(queryString: String = "") {
        searchQuery.postValue(queryString)
    }

    /** Starts loading: an empty search makes the loan lists emit, and stale sources are refreshed. */
    fun loadLoans() {
        setSearchQuery()
        LoanSource2.values().forEach { refresh(it, false) }
    }

    fun refresh(source: LoanSource2, forceReload: Boolean) {
        isForceReload = forceReload
        if (forceReload) loansPuller.refresh(source) else loansPuller.refreshIfStale(source)
    }

    private suspend fun transformLoanApps(list: List<LoanApp>, query: Query): List<LoanApp> = withContext(IO) {
        // An empty local result triggers a non-forced refresh, which also resets isForceReload to
        // false.
        if (list.isNullOrEmpty()) refresh(LoanSource2.LOAN_APPS, false)
        val filtered = filterService.applyFilters(list, query.filters)
        // For example, if 3 items remain after filtering, the posted title is the source title
        // followed by " (3)".
        loanAppsQuery.postValue("${getString(LoanSource2.LOAN_APPS.titleRes)} (${filtered.size})")
        filtered
    }

    private suspend fun transformLoans(list: List<Loan3>, query: Query): List<Loan3> = withContext(IO) {
        if (list.isNullOrEmpty()) refresh(LoanSource2.LOANS, false)
        val filtered = filterService.applyFilters(list, query.filters)
        loansQuery.postValue("${getString(LoanSource2.LOANS.titleRes)} (${filtered.size})")
        filtered
    }

    /**
     * Pairs a search term with a filter map. The mediators emit it, and switchMap reacts to it.
     */
    private data class Query(
        val searchTerm: String,
        val filters: Map<String, LoanFilter>
    )

    /**
     * Each of the four observers only forwards the mapped Query into its mediator; they differ in
     * type alone.
     */
    private class LoanAppsQueryObserver(val mediator: MediatorLiveData<Query>) : Observer<Query> {
        override fun onChanged(t: Query) {
            mediator.safeSetValue(t)
        }
    }

    private class LoanAppsFiltersObserver(val mediator: MediatorLiveData<Query>) : Observer<Query> {
        override fun onChanged(t: Query) {
            mediator.safeSetValue(t)
        }
    }
    private class LoansQueryObserver(val mediator: MediatorLiveData<Query>) : Observer<Query> {
        override fun onChanged(t: Query) {
            mediator.safeSetValue(t)
        }
    }

    private class LoansFiltersObserver(val mediator: MediatorLiveData<Query>) : Observer<Query> {
        override fun onChanged(t: Query) {
            mediator.safeSetValue(t)
        }
    }
}
