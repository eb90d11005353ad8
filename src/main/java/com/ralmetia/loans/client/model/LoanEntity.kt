package com.ralmetia.loans.client.model

/**
 * A stored row of the loan table: [abstractLoan] is kept whole; an [id] of -1 lets the store
 * assign one. [loanId] and [type] key the lookups, and [searchText] is the lowercase text searches
 * match against.
 */
data class LoanEntity(
    val id: Int,
    val abstractLoan: AbstractLoan,
    val loanId: String = abstractLoan.loanInfo.id,
    val type: Int = abstractLoan.loanType.id,
    val searchText: String = "${abstractLoan.displayName} ${abstractLoan.loanNumber}".lowercase()
)
