/*
 * Splits a filter response into one wrapper for loans and one for loan applications. The parser
 * fills them from the "loans" and "loan_applications" objects, getFilters picks one by source, and
 * toMap writes both back under the same keys.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.common.util.getObject
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class CustomLoanFiltersResponse(
    val loanFilters: CustomLoanFilterWrapper? = CustomLoanFilterWrapper(),
    val loanAppFilters: CustomLoanFilterWrapper? = CustomLoanFilterWrapper(),
) {

    companion object {
        val parser: (JSONObject) -> CustomLoanFiltersResponse = {
            CustomLoanFiltersResponse(
                loanAppFilters = it.getObject(key = "loan_applications", parser = CustomLoanFilterWrapper.parser),
                loanFilters = it.getObject(key = "loans", parser = CustomLoanFilterWrapper.parser),
            )
        }
        val converter: Converter<ResponseBody, CustomLoanFiltersResponse> = converterFor(parser)
    }

    /**
     * The when has no else branch, so it must name every LoanSource2 value to compile.
     */
    fun getFilters(source: LoanSource2): CustomLoanFilterWrapper? {
        return when (source) {
            LoanSource2.LOANS -> loanFilters
            LoanSource2.LOAN_APPS -> loanAppFilters
        }
    }

    /**
     * A null wrapper becomes a null map value, which is why the value type is Any?.
     */
    fun toMap(): Map<String, Any?> {
        return mapOf(
            "loan_applications" to loanAppFilters?.toMap(),
            "loans" to loanFilters?.toMap(),
        )
    }
}
