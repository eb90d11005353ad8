/*
 * Stamps a loan ID onto every folder in the list and then onto each document in that folder. The
 * folders are changed in place and the same list is returned, so calls can be chained.
 */
package com.ralmetia.loans.client.loanutil

import com.ralmetia.loans.client.model.LoanDocFolder
import com.ralmetia.loans.client.model.LoanId

fun List<LoanDocFolder>.addLoanAppID(loanId: LoanId): List<LoanDocFolder> {
    forEach { loanDocFolder ->
        loanDocFolder.loanAppID = loanId
        loanDocFolder.loanDocs.addLoanAppID(loanId)
    }
    return this
}

fun List<LoanDocFolder>.addLoanID(loanId: LoanId): List<LoanDocFolder> {
    forEach { loanDocFolder ->
        loanDocFolder.loanID = loanId
        loanDocFolder.loanDocs.addLoanID(loanId)
    }
    return this
}
