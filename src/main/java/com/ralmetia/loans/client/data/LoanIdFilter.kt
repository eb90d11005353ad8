package com.ralmetia.loans.client.data

import com.ralmetia.loans.client.model.LoanId as AbstractLoanID
import io.reactivex.functions.Predicate

/**
 * Passes every ID unless requireOnline is set, then only while the app is online.
 */
class LoanIdFilter(private val repository: LoanRepository2, private val requireOnline: Boolean) : Predicate<AbstractLoanID> {
    override fun test(it: AbstractLoanID): Boolean = !requireOnline || repository.app.isConnected
}
