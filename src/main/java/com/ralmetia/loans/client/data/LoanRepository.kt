/*
 * Wraps the loan DAO so callers work with AbstractLoan subclasses instead of LoanEntity rows,
 * converting through LoanEntity.abstractLoan on the way out and toEntity on the way in. Reads
 * return LiveData mapped with Transformations.map, so observers get converted lists each time the
 * DAO's LiveData emits. Writes either run on the calling thread or are wrapped in Rx types that
 * subscribe on the io scheduler. Plain loans are stored under the LOAN and REMOTE_LOAN type ids,
 * and loan apps under LOAN_APP.
 */
package com.ralmetia.loans.client.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan
import com.ralmetia.loans.client.model.LoanApp
import com.ralmetia.loans.client.model.LoanEntity
import com.ralmetia.loans.client.model.LoanId
import com.ralmetia.loans.client.model.LoanResponse
import com.ralmetia.loans.client.model.LoanSource
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.util.Locale

class LoanRepository(private val loansDAO: LoanDao) {
    // Spaces become LIKE wildcards so every word of the query can match separately
    private fun toSearchPatternOf(query: String) = "%$query%".replace(' ', '%').lowercase(Locale.getDefault())

    /**
     * Rows are filtered twice: the DAO selects by type id, and filterIsInstance then drops any row
     * whose abstractLoan is not a LoanApp.
     */
    fun loanAppsLive(): LiveData<List<LoanApp>> = loanAppsLive(loansDAO.getLiveByType(LoanSource.LOAN_APP.id))

    private fun loanAppsLive(data: LiveData<List<LoanEntity>>): LiveData<List<LoanApp>> =
        Transformations.map(data) { toLoanList(it).filterIsInstance<LoanApp>() }

    fun loansLive(): LiveData<List<Loan>> =
        loansLive(loansDAO.getLiveByTypes(listOf(LoanSource.LOAN.id, LoanSource.REMOTE_LOAN.id)))

    private fun loansLive(data: LiveData<List<LoanEntity>>): LiveData<List<Loan>> =
        Transformations.map(data) { toLoanList(it).filterIsInstance<Loan>() }

    /**
     * A query "Red Car" becomes "%red%car%", matching text that contains both words in that order;
     * a blank query skips searching and returns the full live list.
     */
    fun searchLoanApps(query: String): LiveData<List<LoanApp>> =
        if (query.isBlank()) loanAppsLive() else loanAppsLive(loansDAO.searchLive(toSearchPatternOf(query), LoanSource.LOAN_APP.id))

    fun searchLoans(query: String): LiveData<List<Loan>> = if (query.isBlank()) loansLive() else
        loansLive(loansDAO.searchByTypes(toSearchPatternOf(query), listOf(LoanSource.LOAN.id, LoanSource.REMOTE_LOAN.id)))

    /**
     * onErrorComplete turns any failure of the delete into completion, so subscribers never see an
     * error.
     */
    fun deleteLoan(id: LoanId): Completable = Completable.create {
        loansDAO.deleteById(id.id)
        it.onComplete()
    }
        .subscribeOn(Schedulers.io())
        .onErrorComplete()

    /**
     * The lookup uses both the id string and its source type id, so a row with the same id under
     * another type is not returned.
     */
    fun getLoan(id: LoanId): Maybe<AbstractLoan> =
        abstractLoans(loansDAO.getById(id.id, id.loanSource.id))

    private fun abstractLoans(entity: Maybe<LoanEntity>): Maybe<AbstractLoan> = entity.map(LoanEntity::abstractLoan)

    fun getLoansByTypes(types: List<LoanSource>): List<AbstractLoan> = toLoanList(loansDAO.getByTypes(types.map { it.id }))

    private fun toLoanList(loans: List<LoanEntity>) = loans.map { it.abstractLoan }

    /**
     * storeLoans runs on an io thread once subscribed; its result is discarded, and only
     * completion or error reaches the caller.
     */
    fun saveLoansAsync(loans: List<AbstractLoan>): Completable = Single.just(loans).subscribeOn(Schedulers.io())
        .map { storeLoans(it) }.ignoreElement()

    /**
     * Emits the same loan instance it was given, after the insert has finished on an io thread.
     */
    fun <T : AbstractLoan> saveLoanAsync(loan: T): Maybe<T> = Maybe.fromCallable {
        loansDAO.insertLoan(toEntity(loan))
        loan
    }.subscribeOn(Schedulers.io())

    /**
     * Deletes both loan kinds before inserting, in one transaction, so loans absent from the
     * response are removed and no observer sees the table empty between; loan apps are left untouched.
     */
    fun replaceLoans(response: LoanResponse) {
        // Borrowed loans are placed before owned loans in the inserted list.
        loansDAO.replaceByTypes(listOf(LoanSource.LOAN.id, LoanSource.REMOTE_LOAN.id),
            toEntities(response.borrowedLoans) + toEntities(response.ownedLoans))
    }

    fun storeLoans(loans: List<AbstractLoan>) = loansDAO.insertLoans(toEntities(loans))

    private fun toEntities(loans: List<AbstractLoan>) = loans.map {
        toEntity(it)
    }

    private fun toEntity(loan: AbstractLoan): LoanEntity {
        return LoanEntity(-1, loan)
    }

    /**
     * Unlike deleteLoan, errors thrown by replaceLoans reach the subscriber.
     */
    fun saveResponseAsync(response: LoanResponse): Completable = Single.just(response)
        .subscribeOn(Schedulers.io())
        .map { replaceLoans(it) }
        .ignoreElement()

    /**
     * Passing null makes clearLoans delete every row, loan apps included.
     */
    fun clearAll() {
        clearLoans(null)
    }

    /**
     * Runs synchronously on the calling thread, so callers must already be off the main thread.
     */
    fun deleteByTypes(types: List<LoanSource>) {
        loansDAO.deleteByTypes(types.map { it.id })
    }

    /**
     * Subscribes itself and returns at once, while the delete runs later on an io thread. Errors
     * are dropped, so callers can neither wait for the delete nor learn that it failed.
     */
    fun clearLoans(type: LoanSource?) {
        Completable.fromAction {
            if (type == null) {
                loansDAO.deleteAll()
            } else {
                loansDAO.deleteByType(type.id)
            }
        }.subscribeOn(Schedulers.io()).onErrorComplete().subscribe()
    }
}
