/*
 * Set loanAppID or loanID on every document in place, then return the same list so calls can be
 * chained.
 */
package com.ralmetia.loans.client.loanutil

import com.ralmetia.loans.client.model.LoanDoc
import com.ralmetia.loans.client.model.LoanId

fun List<LoanDoc>.addLoanAppID(loanId: LoanId): List<LoanDoc> {
    forEach { loanDoc -> loanDoc.loanAppID = loanId }
    return this
}

fun List<LoanDoc>.addLoanID(loanId: LoanId): List<LoanDoc> {
    forEach { loanDoc -> loanDoc.loanID = loanId }
    return this
}
