/*
 * Passes only loans that are Loan3 instances; loadLoan pairs it with ofType(Loan3) before taking
 * the first element.
 */
package com.ralmetia.loans.client.dialogs

import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.Loan3
import io.reactivex.functions.Predicate

internal object LoanInstanceFilter : Predicate<AbstractLoan> {
    override fun test(it: AbstractLoan): Boolean = it is Loan3
}
