/*
 * Converts the generated-letter payload between JSON and EmailResponse. The parser reads it from
 * response bodies, and requestConverter writes one back out as a map for a request body.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A generated letter (letter_email_parameters): the PDF, base64-encoded, and the email it is sent
 * with. loanDocGuid is the letter's document on the loan.
 */
data class EmailResponse(
    val pdf: String = "",
    val subject: String = "",
    val text: String = "",
    val cc: List<String> = emptyList(),
    val loanDocGuid: String? = null
) {
    companion object {
        /**
         * Subject and body are read from email_subject and email_body first. They fall back to
         * subject and text when those keys are missing.
         */
        val parser: (JSONObject) -> EmailResponse = {
            EmailResponse(
                JsonUtils.getString(it, "pdf"),
                JsonUtils.getStringOrNull(it, "email_subject") ?: JsonUtils.getString(it, "subject"),
                JsonUtils.getStringOrNull(it, "email_body") ?: JsonUtils.getString(it, "text"),
                JsonUtils.getStringList(it, "cc"),
                JsonUtils.getStringOrNull(it, "loan_doc_guid")
            )
        }
        val converter: Converter<ResponseBody, EmailResponse> = RetrofitConverters.responseConverter(parser)
        val requestConverter = RetrofitConverters.requestConverter<EmailResponse> {
            // Written under the fallback keys subject and text, which the parser still reads. This
            // lets a written letter be parsed back into these fields.
            mapOf("pdf" to it.pdf, "subject" to it.subject, "text" to it.text, "cc" to it.cc, "loan_doc_guid" to it.loanDocGuid)
        }
    }
}
