/*
 * Holds a URL and an include-header flag read from a JSON response, with include_header falling
 * back to false through getBoolean's default argument.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as jsonResponseConverter
import com.ralmetia.util.JsonUtils.getBoolean
import com.ralmetia.util.JsonUtils.getString
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class LoanAppUrlResponse(
    val url: String = "",
    val includeHeader: Boolean = false
) {
    companion object {
        /**
         * Private, so callers reach it only through converter, which must stay declared below it.
         */
        private val fromJson: (json: JSONObject) -> LoanAppUrlResponse = {
            LoanAppUrlResponse(
                url = getString(it, "url"),
                includeHeader = getBoolean(it, "include_header", false)
            )
        }

        val converter: Converter<ResponseBody, LoanAppUrlResponse> = jsonResponseConverter(fromJson)
    }
}
