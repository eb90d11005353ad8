/*
 * Carries a message, a loan app id and a phase for a return request. requestConverter turns it
 * into a map with snake_case keys, so loanAppId is sent as loan_app_id.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.requestConverter

data class LoanAppReturnRequest(
        val message: String = "",
        val loanAppId: String = "",
        val phase: Int = 0
) {
    companion object {
        val requestConverter = requestConverter { request: LoanAppReturnRequest ->
            mapOf(
                    "message" to request.message,
                    "loan_app_id" to request.loanAppId,
                    "phase" to request.phase
            )
        }
    }
}
