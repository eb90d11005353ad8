/*
 * Wraps the status string of a VOA order response, parsed from the body's JSON by the private
 * parser behind the converter; status is mutable and defaults to empty.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.getStringValue
import com.ralmetia.common.util.responseConverter
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class VOAOrderResponse(
    var status: String = ""
) {
    companion object {
        private val parser: (JSONObject) -> VOAOrderResponse = {
            VOAOrderResponse(
                it.getStringValue("status")
            )
        }

        val converter: Converter<ResponseBody, VOAOrderResponse> = responseConverter(parser = parser)
    }
}
