/*
 * Loads one loan for the screen and publishes it through loanResults. A lookup in the in-memory
 * cache, a disk read and a network fetch are chained in that order, and the first loan found is
 * delivered on the main thread. Loans read from disk are also copied into the in-memory cache. The
 * injected repositories must be in place before loadLoan is called, and each call starts its own
 * subscription that feeds the same LiveData.
 */
package com.ralmetia.loans.client.dialogs

import android.annotation.SuppressLint
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.ralmetia.GlobalApplication
import com.ralmetia.util.debug
import com.ralmetia.util.maybeOf
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import com.ralmetia.loans.client.util.LoanDocsRepository
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

/**
 * A [ViewModel] to load a given [LoanId]
 */
class LoanDetailViewModel(app: Application) : SNBaseViewModel(app) {

    @Inject
    internal lateinit var storage: LoanDocsRepository

    @Inject
    internal lateinit var loansRepository: LoanRepository2

    init {
        // Injection runs during construction, so storage and loansRepository are set before any
        // caller can reach loadLoan.
        GlobalApplication.appComponent.injectLoanDetailViewModel(this)
    }

    /**
     * Only this class writes it; observers see the read-only loanResults view.
     */
    private val loanResult: MutableLiveData<Loan3> = MutableLiveData()

    val loanResults: LiveData<Loan3>
        get() = loanResult

    /**
     * @param forceReload if you want to force a reload from scratch, pass true
     */
    @SuppressLint("CheckResult")
    fun loadLoan(loanID: LoanId, forceReload: Boolean = false) {
        // Without a guid, the guid saved under LAST_LOAN_GUID is used, or an empty string if none
        // is saved.
        val safeLoanId = if (loanID.hasGuid) {
            loanID
        } else {
            // fall back to the last loan that was opened
            LoanId(LoanSource.LOAN, loansRepository.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: "")
        }
        // The cache is keyed by the loan id string, and the filter is given forceReload, so a
        // cached entry can be skipped on a forced reload.
        val memory = maybeOf(loansRepository.inMemoryLoanCache[safeLoanId.id])
                .filter(LoanFilter(loansRepository, forceReload))
        memory.debug("LOAN_RETRIEVED", "FROM MEMORY")

        val disk = Maybe.just(safeLoanId)
                .filter(LoanIdFilter(loansRepository, forceReload))
                .flatMap(GetLoanFunction(loansRepository.cache))
                .doOnSuccess(StoreLoanFunction(loansRepository.inMemoryLoanCache)) //here we store the loan in memory if it's retrieved from disk

        disk.debug("LOAN_RETRIEVED", "FROM DISK")
        val network = loansRepository.fetchLoan(safeLoanId)
        network.debug("LOAN_RETRIEVED", "FROM NETWORK")

        // Concat subscribes to each source only after the previous one completes empty, and
        // firstElement stops at the first loan. A memory hit therefore never subscribes to disk or
        // network.
        Maybe.concat(memory, disk, network)
                // the first source that yields a loan wins
                .filter { it is Loan3 }
                .ofType(Loan3::class.java)
                .firstElement()
                .doOnSuccess(LastLoanSaver(loansRepository))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loanResult::safeSetValue, Consumer {
                    Timber.e(it)
                    // Errors from any source post null, so observers must handle a missing loan.
                    loanResult.safeSetValue(null)
                })
                .also {
                    // Overlapping calls are not cancelled; whichever finishes last sets the value
                    // observers keep.
                    addDisposable(it)
                }
    }
}
