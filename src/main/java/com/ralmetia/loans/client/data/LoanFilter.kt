package com.ralmetia.loans.client.data

import com.ralmetia.loans.client.model.AbstractLoan
import io.reactivex.functions.Predicate

/**
 * Passes every loan unless requireOnline is set.
 */
class LoanFilter(private val repository: LoanRepository2, private val requireOnline: Boolean) : Predicate<AbstractLoan> {
    override fun test(it: AbstractLoan): Boolean = !requireOnline || repository.app.isConnected
}
