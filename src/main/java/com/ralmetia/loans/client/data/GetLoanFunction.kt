/*
 * A function object that looks up a loan by its ID through LoanRepository.getLoan, so it can be
 * passed wherever a function type is expected.
 */
package com.ralmetia.loans.client.data

import com.ralmetia.loans.client.model.AbstractLoan
import com.ralmetia.loans.client.model.LoanId as AbstractLoanID
import io.reactivex.Maybe

class GetLoanFunction(private val receiver: LoanRepository) :
    (AbstractLoanID) -> Maybe<AbstractLoan> {
    override fun invoke(p1: AbstractLoanID): Maybe<AbstractLoan> {
        return receiver.getLoan(p1)
    }
}
