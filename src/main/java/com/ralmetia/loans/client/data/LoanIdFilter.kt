package com.ralmetia.loans.client.data

import com.ralmetia.loans.client.model.LoanId as AbstractLoanID
import io.reactivex.functions.Predicate

/**
 * Passes every ID unless requireOnline (a forced refresh) is set, then only while the app is offline, so a refresh online skips the cached copy.
 */
class LoanIdFilter(private val repository: LoanRepository2, private val requireOnline: Boolean) : Predicate<AbstractLoanID> {
    override fun test(it: AbstractLoanID): Boolean = !requireOnline || !repository.app.isConnected
}
