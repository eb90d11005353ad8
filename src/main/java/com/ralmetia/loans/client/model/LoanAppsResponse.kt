/*
 * Wraps the list of loan applications found under "loan_apps", parsing each entry with
 * LoanApp.parser. The parser is private, so outside code gets the parsed list through the
 * converter.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.common.util.getConvertedList
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class LoanAppsResponse(
    val loanApps: List<LoanApp>,
) {

    companion object {
        private val parser: (JSONObject) -> LoanAppsResponse = {
            LoanAppsResponse(
                loanApps = it.getConvertedList(key = "loan_apps", parser = LoanApp.parser),
            )
        }
        val converter: Converter<ResponseBody, LoanAppsResponse> = converterFor(parser)
    }
}
