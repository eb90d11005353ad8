/*
 * Holds a payload to save, with an optional loan app id.
 */
package com.ralmetia.loans.client.model

data class LoanAppSaveRequest(
        val loanAppId: String? = null,
        val payload: String
)
