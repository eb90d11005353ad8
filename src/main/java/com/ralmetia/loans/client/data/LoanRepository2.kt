/*
 * Coordinates loan data across four stores: an in-memory loan cache, an in-memory form cache, the
 * disk repository (LoanRepository) and the network service. Lookups go through findLoan, which
 * tries memory, then disk, then the network, and stops at the first loan it finds. A network
 * result is saved to disk, and the loan that the save emits is then put into memory. Deletes and
 * clears act on the memory caches and the disk repository, and clearCaches also clears the paging
 * metadata.
 */
package com.ralmetia.loans.client.data

import androidx.lifecycle.LiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.api.client.ServiceClients
import com.ralmetia.cache.KeyedEntityCache
import com.ralmetia.cache.ResponseCache
import com.ralmetia.core.data.SettingsStore
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanId as AbstractLoanID
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.Loan3.LocalLoan
import com.ralmetia.loans.client.model.Loan3.RemoteLoan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanAppResponse
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.model.LoanSource2
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class LoanRepository2(internal val app: GlobalApplication,
                      internal val prefs: SettingsStore,
                      val cache: LoanRepository,
                      val inMemoryLoanCache: KeyedEntityCache,
                      private val inMemoryFormCache: ResponseCache,
                      private val pagedLoansHistory: LoansMetaStore,
                      private val snServiceProvider: ServiceClients,
                      loansPuller: LoanSyncManager) {

    private val fetchLoanRequests: MutableMap<AbstractLoanID, Maybe<out AbstractLoan>> = mutableMapOf()

    /**
     * Chooses the network call from the ID's loanSource; LOAN_APP goes through fetchLoanApp, so
     * the form for that loan is cached as well.
     */
    fun fetchLoan(loanId: AbstractLoanID): Maybe<out AbstractLoan> {
        return when (loanId.loanSource) {
            LoanSource.LOAN -> fetchLocalLoan(loanId)
            LoanSource.REMOTE_LOAN -> fetchRemoteLoan(loanId)
            LoanSource.LOAN_APP -> fetchLoanApp(loanId)
        }
    }

    /**
     * Fetches the loan by GUID, saves it to disk, emits the loan that saveLoanAsync returns and
     * stores that loan in memory.
     */
    private fun fetchLocalLoan(loanId: AbstractLoanID): Maybe<LocalLoan> {
        return snServiceProvider.service.getLoan(loanId.guid)
                .flatMap(InsertLocalLoanFunction(cache))
                .doOnSuccess(StoreLocalLoanFunction(inMemoryLoanCache))
    }

    /**
     * Uses the same fetch, save and store chain as fetchLocalLoan, applied to remote loans.
     */
    private fun fetchRemoteLoan(loanId: AbstractLoanID): Maybe<RemoteLoan> {
        return snServiceProvider.service.getRemoteLoan(loanId.guid)
                .flatMap(InsertRemoteLoanFunction(cache))
                .doOnSuccess(StoreRemoteLoanFunction(inMemoryLoanCache))
    }

    /**
     * Memory, then disk, then network, as LoanService.loadLoan does; the first loan of type [T]
     * found is emitted, looked up on the io scheduler (the disk cache may not be read on the main
     * thread). A null id completes empty.
     */
    inline fun <reified T : AbstractLoan> getAbstractLoan(loanId: AbstractLoanID?, requireOnline: Boolean): Maybe<T> =
        findLoan(loanId, requireOnline).ofType(T::class.java)

    @PublishedApi
    internal fun findLoan(loanId: AbstractLoanID?, requireOnline: Boolean): Maybe<AbstractLoan> {
        if (loanId == null) return Maybe.empty()
        // If the cache returns null, this Maybe completes empty and the lookup moves on to disk.
        val inMemory = Maybe.fromCallable<AbstractLoan> { inMemoryLoanCache[loanId.guid] }
            .filter(LoanFilter(this, requireOnline))
        // Starting the chain from the ID lets the filter skip the disk read; when the disk has the
        // loan, it is copied into memory.
        val onDisk = Maybe.just(loanId)
            .filter(LoanIdFilter(this, requireOnline))
            .flatMap { cache.getLoan(it) }
            .doOnSuccess { inMemoryLoanCache.put(it) }
        // concat subscribes to each source only after the previous one completes empty, and
        // firstElement stops at the first loan. Example: with requireOnline true while connected,
        // both filters fail, so only the network is used; with requireOnline false and a memory
        // hit, neither disk nor network is used.
        return Maybe.concat<AbstractLoan>(inMemory, onDisk, fetchLoan(loanId)).firstElement().subscribeOn(Schedulers.io())
    }

    fun deleteLoan(id: AbstractLoanID): Completable {
        // The memory entries are removed as soon as this method is called, but the disk delete
        // runs only when the returned Completable is subscribed.
        inMemoryLoanCache.remove(id.guid)
        inMemoryFormCache.remove(id.guid)
        return cache.deleteLoan(id)
    }

    fun clearCaches() {
        inMemoryLoanCache.clear()
        inMemoryFormCache.clear()
        // Clears the paging metadata for every LoanSource2 value before the disk repository is
        // wiped.
        for (source in LoanSource2.values()) {
            pagedLoansHistory.clearMeta(source)
        }
        cache.clearAll()
    }

    /**
     * Writes to disk first and puts into memory only the loan that the save emits; an empty or
     * failed save leaves memory unchanged.
     */
    fun <T : AbstractLoan> saveLoan(loan: T) : Maybe<T> {
        return cache.saveLoanAsync(loan)
                .doOnSuccess { inMemoryLoanCache.put(it) }
    }

    /**
     * A null ID sends a null GUID to requestLoanApp.
     */
    fun fetchLoanApp(loanId: AbstractLoanID?): Maybe<LoanApp> =
            snServiceProvider.service.requestLoanApp(loanId?.guid)
                    .doOnSuccess {
                        // The form is keyed by the loan GUID, the same key that deleteLoan
                        // removes.
                        inMemoryFormCache.put(it.loanApp.loanInfo.guid, it.form)
                        // The loan app goes into memory before the isCacheable check, so a loan
                        // app that is not cacheable is still held in memory but never saved to
                        // disk.
                        inMemoryLoanCache.put(it.loanApp)
                    }
                    .map(ExtractLoanMapper)
                    .flatMap { if (it.isCacheable) cache.saveLoanAsync(it) else Maybe.just(it) }

    fun searchLoanSummaries(query: String): LiveData<List<LoanApp>> =
            cache.searchLoanApps(query)

    fun searchLocalLoans(query: String): LiveData<List<Loan3>> =
            cache.searchLoans(query)

    /**
     * Adapts saveLoanAsync for use in the flatMap step of fetchLocalLoan.
     */
    private class InsertLocalLoanFunction(private val receiver: LoanRepository) :
            (LocalLoan) -> Maybe<LocalLoan> {

        override fun invoke(p1: LocalLoan): Maybe<LocalLoan> {
            return receiver.saveLoanAsync(p1)
        }
    }

    /**
     * Puts each fetched local loan into the in-memory cache; it is used by doOnSuccess.
     */
    private class StoreLocalLoanFunction(private val receiver: KeyedEntityCache) :
            (AbstractLoan) -> Unit {

        override fun invoke(p1: AbstractLoan) {
            return receiver.put(p1)
        }
    }

    /**
     * Takes the loan app out of a response; the form has already been cached by then.
     */
    private object ExtractLoanMapper : Function<LoanAppResponse, LoanApp> {
        override fun apply(it: LoanAppResponse): LoanApp = it.loanApp
    }

    /**
     * The remote-loan counterpart of InsertLocalLoanFunction.
     */
    private class InsertRemoteLoanFunction(private val receiver: LoanRepository) :
            (RemoteLoan) -> Maybe<RemoteLoan> {

        override fun invoke(p1: RemoteLoan): Maybe<RemoteLoan> {
            return receiver.saveLoanAsync(p1)
        }
    }

    /**
     * The remote-loan counterpart of StoreLocalLoanFunction.
     */
    private class StoreRemoteLoanFunction(private val receiver: KeyedEntityCache) :
            (AbstractLoan) -> Unit {

        override fun invoke(p1: AbstractLoan) {
            return receiver.put(p1)
        }
    }


}
