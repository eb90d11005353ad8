package com.ralmetia.loans.client.model

/** Older name of [Loan3], kept by the callers that import it. */
typealias Loan = Loan3

/** Top-level names of [Loan3]'s two kinds, for the callers that import them directly. */
typealias LocalLoan = Loan3.LocalLoan
typealias RemoteLoan = Loan3.RemoteLoan
