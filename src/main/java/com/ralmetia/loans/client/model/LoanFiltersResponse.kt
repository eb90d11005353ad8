package com.ralmetia.loans.client.model

/** The custom loan filter definitions are one class, CustomLoanFiltersResponse; callers also name it LoanFiltersResponse. */
typealias LoanFiltersResponse = CustomLoanFiltersResponse
