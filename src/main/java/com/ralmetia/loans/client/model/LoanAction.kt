package com.ralmetia.loans.client.model

/** The loan (by id and kind) that a list row opens when tapped. */
data class LoanAction(val id: String, val source: LoanSource)
