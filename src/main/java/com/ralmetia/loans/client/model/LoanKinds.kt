package com.ralmetia.loans.client.model

/** A loan (local or remote), as opposed to a loan application; its row opens the loan's summary sheet. */
typealias LoanSummary = Loan3

/** A loan entry among AbstractLoans: a local or remote loan, not a loan application. */
typealias LoanEntry = Loan3
