package com.ralmetia.loans.client.models

/** The stored status of a loan application, under the name the status screen uses. */
typealias AbstractLoanState = com.ralmetia.loans.client.model.LoanAppStatus
