/*
 * Holds the activation code from a lookup response, with a Retrofit converter that reads the
 * response body through the private JSON parser.
 */
package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class ActivationLookup(val activationCode: String = "") {

    private object ActivationLookupParser : (JSONObject) -> ActivationLookup {
        override fun invoke(json: JSONObject): ActivationLookup {
            return ActivationLookup(
                    JsonUtils.getString(json, "activation_code")
            )
        }
    }

    companion object {

        /**
         * Built once when the companion object initialises and reused for every response.
         */
        val converter: Converter<ResponseBody, ActivationLookup> =
                RetrofitConverters.responseConverter(ActivationLookupParser)
    }
}
