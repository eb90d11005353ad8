/*
 * Loads a loan for the custom form screen, trying the memory cache, then the disk cache, then the
 * network, and keeps the first Loan3 it finds. Its borrower pairs are flattened into
 * SelectedBorrower rows and published through LiveData, which the screen observes and reads by
 * index. When the user submits chosen rows, their loanBorrowerGuid values go to the request
 * repository. loadForm must run before submitRequests, because it sets the lateinit formType and
 * loanID.
 */
package com.ralmetia.customform

import android.app.Application
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.ralmetia.GlobalApplication
import com.ralmetia.nav.AppLogger
import com.ralmetia.util.debug
import com.ralmetia.util.maybeOf
import com.ralmetia.util.safeSetValue
import com.ralmetia.core.controllers.SNBaseViewModel
import com.ralmetia.core.data.PrefKey
import com.ralmetia.customform.cache.RequestRepository
import com.ralmetia.loans.client.app.R
import com.ralmetia.loans.client.data.ConsumerFunctionAdapter
import com.ralmetia.loans.client.data.FunctionAdapter
import com.ralmetia.loans.client.data.GetLoanFunction
import com.ralmetia.loans.client.data.LastLoanSaver
import com.ralmetia.loans.client.data.LoanFilter
import com.ralmetia.loans.client.data.LoanIdFilter
import com.ralmetia.loans.client.data.LoanRepository2
import com.ralmetia.loans.client.data.StoreLoanFunction
import com.ralmetia.loans.client.model.BorrowerPair
import com.ralmetia.loans.client.model.Loan3
import com.ralmetia.loans.client.model.LoanBorrower
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class CustomFormViewModel(app: Application) : SNBaseViewModel(app) {
    @Inject lateinit var customFormRequestsRepository: RequestRepository
    @Inject lateinit var loansRepository: LoanRepository2
    @Inject lateinit var toaster: AppLogger
    lateinit var formType: FormRequest
    private lateinit var loanID: LoanId
    /**
     * One row per person. A borrower and the co-borrower of the same pair share the same pairID.
     */
    data class SelectedBorrower(
        val pairID: String,
        val isCoBorrower: Boolean,
        val borrower: LoanBorrower
    )
    /**
     * Stays null until the first load succeeds. Until then the getters below return null, 0 or an
     * empty list.
     */
    private val selectedBorrowers = MutableLiveData<List<SelectedBorrower>>()

    /**
     * A pair with both people gives two rows with the same pairID, the borrower first
     * (isCoBorrower=false) and the co-borrower second. A null person is skipped, and a null pairId
     * becomes "".
     */
    private fun BorrowerPair.buildBorrowers(): List<SelectedBorrower> = buildList {
        borrower?.let { b ->
            add(SelectedBorrower(this@buildBorrowers.pairId ?: "", false, b))
        }
        coBorrower?.let { b ->
            add(SelectedBorrower(this@buildBorrowers.pairId ?: "", true, b))
        }
    }

    fun loadForm(formType: FormRequest, loanID: LoanId) {
        this.formType = formType
        // Keeps the ID as passed, not the resolved one, so submitRequests uses the caller's ID
        // even when the fallback below is used.
        this.loanID = loanID
        // Without a valid ID, fall back to the last loan that was opened
        val resolvedLoanID = if (loanID.hasGuid) {
            loanID
        } else {
            // If no last-loan guid is stored, the lookup runs with an empty guid.
            LoanId(LoanSource.LOAN, loansRepository.prefs.getStringOrDefault(PrefKey.LAST_LOAN_GUID) ?: "")
        }

        val memoryMaybe = maybeOf(loansRepository.inMemoryLoanCache[resolvedLoanID.guid])
            .filter(LoanFilter(loansRepository, false))
        memoryMaybe.debug("LOAN_RETRIEVED", "FROM MEMORY")

        // Runs only if LoanIdFilter accepts the ID. A loan read from disk is put into the
        // in-memory cache, so the next call finds it in the first source.
        val diskMaybe = Maybe.just(resolvedLoanID)
            .filter(LoanIdFilter(loansRepository, false))
            .flatMap(FunctionAdapter(GetLoanFunction(loansRepository.cache)))
            .doOnSuccess(ConsumerFunctionAdapter(StoreLoanFunction(loansRepository.inMemoryLoanCache)))
        diskMaybe.debug("LOAN_RETRIEVED", "FROM DISK")

        val networkMaybe = loansRepository.fetchLoan(resolvedLoanID)
        networkMaybe.debug("LOAN_RETRIEVED", "FROM NETWORK")

        // Maybe.concat subscribes to each source only after the previous one completes empty, and
        // firstElement stops after the first Loan3. So the network is only queried when neither
        // cache yields a Loan3, and a non-Loan3 result falls through to the next source.
        val disposable = Maybe.concat(memoryMaybe, diskMaybe, networkMaybe)
            .filter { it is Loan3 }
            .cast(Loan3::class.java)
            .firstElement()
            .doOnSuccess(LastLoanSaver(loansRepository))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loan ->
                val list = mutableListOf<SelectedBorrower>()
                loan.borrowerPairs.forEach { b ->
                    list.addAll(b.buildBorrowers())
                }
                selectedBorrowers.safeSetValue(list)
            }, {
                // Failures are only logged, and any previously published list stays in place.
                Timber.e(it)
            })
        addDisposable(disposable)
    }

    fun observeBorrowers(owner: LifecycleOwner, obs: Observer<List<SelectedBorrower>>) {
        selectedBorrowers.observe(owner, obs)
    }

    /**
     * Returns a cold Completable: nothing is sent until the caller subscribes, and the toast
     * appears only on success.
     */
    fun submitRequests(selected: List<SelectedBorrower>): Completable {
        val contactGuids: Array<String> = selected.map { it.borrower.loanBorrowerGuid }.toTypedArray()
        return customFormRequestsRepository.submitBorrowerForms(formType.value, loanID, arrayOf(*contactGuids))
            .doOnComplete(Action {
                toaster.showToast(app.getString(R.string.requests_sent))
        })
    }

    /**
     * Returns null both for an index out of range and before any list has loaded.
     */
    fun getBorrowerAt(index: Int): SelectedBorrower? = selectedBorrowers.value?.getOrNull(index)

    val borrowerCount: Int
        get() = selectedBorrowers.value?.size ?: 0

    fun getBorrowers(): List<SelectedBorrower> = selectedBorrowers.value ?: emptyList()

    /**
     * Injection runs in the constructor, so the injected lateinit repositories are set before
     * loadForm can be called.
     */
    init {
        GlobalApplication.appComponent.inject(this)
    }
}
