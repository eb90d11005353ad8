/*
 * Serializes a requirement request for Retrofit; toSerializedMap renames message to notes and the
 * two flags to send_notification and send_email.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters

data class LoanRequirementRequest(private val name: String, private val message: String, private val sendPush: Boolean, private val sendEmail: Boolean) {

    companion object {
        val requestConverter = RetrofitConverters.requestConverter(LoanRequirementRequest::toSerializedMap)
    }

    fun toSerializedMap(): Map<String, Any> {
        return mapOf("name" to name, "notes" to message, "send_notification" to sendPush, "send_email" to sendEmail)
    }
}
