/*
 * Holds the credit reports list read from a response, defaulting to empty, and exposes a converter
 * built from CreditReportsResponseParser that turns a ResponseBody into this type.
 */
package com.ralmetia.credit

import com.ralmetia.h.converters.RetrofitConverters
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class CreditReportsResponse @JvmOverloads constructor(
    val creditReports: List<CreditReport> = listOf()
) {

    companion object {

        private val parser: (JSONObject) -> CreditReportsResponse = CreditReportsResponseParser

        @JvmStatic
        val converter: Converter<ResponseBody, CreditReportsResponse> =
                RetrofitConverters.responseConverter(parser)
    }
}
