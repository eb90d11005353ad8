/*
 * Pairs a LoanApp with its Form, both parsed from one response body. The "loan_app" object goes
 * through LoanApp.parser, and an empty Form() stands in when JsonUtils yields no "form".
 */
package com.ralmetia.loans.client.model

import com.ralmetia.customform.Form
import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** A loan application together with the form that edits it. */
data class LoanAppResponse(val loanApp: LoanApp, val form: Form) {
    /**
     * The data class properties already compile to getLoanApp() and getForm(), so these functions
     * need other JVM names.
     */
    @JvmName("loanAppOf") fun getLoanApp(): LoanApp = loanApp
    @JvmName("formOf") fun getForm(): Form = form

    companion object {
        private val parser: (JSONObject) -> LoanAppResponse = {
            LoanAppResponse(LoanApp.parser(JsonUtils.getJsonObject(it, "loan_app")), JsonUtils.getObject(it, "form", Form.fromJson) ?: Form())
        }
        val converter: Converter<ResponseBody, LoanAppResponse> = RetrofitConverters.responseConverter(parser)
    }
}
