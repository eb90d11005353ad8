package com.ralmetia.loans.client.model

/** A document request for a loan is one class, LoanRequirementRequest; callers also name it LoanRequirement. */
typealias LoanRequirement = LoanRequirementRequest
