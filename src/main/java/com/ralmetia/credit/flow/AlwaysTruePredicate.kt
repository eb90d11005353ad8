/*
 * Accepts every loan; the loan lookup in CreditOrderFlow filters with it before casting.
 */
package com.ralmetia.credit.flow

import com.ralmetia.loans.client.model.AbstractLoan
import io.reactivex.functions.Predicate

object AlwaysTruePredicate : Predicate<AbstractLoan> {

    override fun test(it: AbstractLoan) = true

}
