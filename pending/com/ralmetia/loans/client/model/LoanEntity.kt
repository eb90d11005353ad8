package com.ralmetia.loans.client.model

/**
 * A stored row of the loan table: [abstractLoan] is kept whole; an [id] of -1 lets the store
 * assign one.
 */
data class LoanEntity(val id: Int, val abstractLoan: AbstractLoan)
