/*
 * Holds a message text with optional loan and loan-application ids; the companion converter maps
 * them to message, loan_app_id and loan_id keys, and null ids stay null values.
 */
package com.ralmetia.device

import com.ralmetia.h.converters.RetrofitConverters

data class MessageRequest(
    val loanGuid: String? = null,
    val loanAppGuid: String? = null,
    val message: String = ""
) {
    companion object {
        val converter =
            RetrofitConverters.requestConverter { r: MessageRequest ->
                mapOf(
                    "message" to r.message,
                    "loan_app_id" to r.loanAppGuid,
                    "loan_id" to r.loanGuid
                )
            }
    }
}
