/*
 * Holds the status string of a save response; the converter reads the response body as JSON and
 * builds the object through the private parser.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getStringValue
import com.ralmetia.common.util.responseConverter
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class LoanAppSaveResponse(
    val status: String
) {
    companion object {
        private val parser: (JSONObject) -> LoanAppSaveResponse = {
            LoanAppSaveResponse(it.getStringValue("status"))
        }

        val converter: Converter<ResponseBody, LoanAppSaveResponse> = responseConverter(parser = parser)
    }
}
