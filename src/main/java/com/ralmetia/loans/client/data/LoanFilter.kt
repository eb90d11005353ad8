package com.ralmetia.loans.client.data

import com.ralmetia.loans.client.model.AbstractLoan
import io.reactivex.functions.Predicate

/**
 * Passes every loan unless requireOnline (a forced refresh) is set, then only while the app is offline, so a refresh online skips the cached copy.
 */
class LoanFilter(private val repository: LoanRepository2, private val requireOnline: Boolean) : Predicate<AbstractLoan> {
    override fun test(it: AbstractLoan): Boolean = !requireOnline || !repository.app.isConnected
}
