package com.ralmetia.loans.client.model

/** Older name of [Loan3], kept by the callers that import it. */
typealias Loan = Loan3
