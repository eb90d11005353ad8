/*
 * Pairs an email subject and body with Retrofit converters both ways: responses are parsed from
 * the JSON keys subject and body, and requests are written as a map with the same keys.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.common.util.readString
import org.json.JSONObject

data class LetterEmailResponse(val subject: String, val body: String) {

    companion object {
        private val jsonParser = { jsonObject: JSONObject -> LetterEmailResponse(jsonObject.readString("subject"), jsonObject.readString("body")) }
        val responseConverter = RetrofitConverters.responseConverter(jsonParser)
        val requestConverter = RetrofitConverters.requestConverter<LetterEmailResponse> { mapOf("subject" to it.subject, "body" to it.body) }
    }
}
