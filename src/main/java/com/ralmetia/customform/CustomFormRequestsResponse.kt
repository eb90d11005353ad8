/*
 * Turns a JSON response body into a CustomFormRequestsResponse: CONVERTER hands the body to
 * RetrofitConverters with the private parser object, and the parser builds the request list from
 * the body's JSON.
 */
package com.ralmetia.customform

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.common.util.getConvertedList
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class CustomFormRequestsResponse(val requests: List<CustomFormRequest>) {
    companion object {
        val CONVERTER: Converter<ResponseBody, CustomFormRequestsResponse> = RetrofitConverters.responseConverter(
                CustomFormRequestsResponseParser)
    }

    private object CustomFormRequestsResponseParser : (JSONObject) -> CustomFormRequestsResponse {
        /**
         * Each entry of the "form_requests" array is converted with CustomFormRequest.fromJson.
         */
        override fun invoke(json: JSONObject) = CustomFormRequestsResponse(
                json.getConvertedList(
                        "form_requests",
                        CustomFormRequest.fromJson))
    }
}
