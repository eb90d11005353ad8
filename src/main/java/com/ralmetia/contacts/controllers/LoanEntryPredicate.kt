/*
 * Keeps only loans that are LoanEntry instances when filtering a stream of AbstractLoan values.
 */
package com.ralmetia.contacts.controllers

import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanEntry
import io.reactivex.functions.Predicate

object LoanEntryPredicate : Predicate<AbstractLoan> {
    override fun test(it: AbstractLoan): Boolean {
        return it is LoanEntry
    }
}
