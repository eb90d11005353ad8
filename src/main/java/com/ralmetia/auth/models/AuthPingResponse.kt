/*
 * Holds the current state string from an auth ping response, with a Retrofit converter built from
 * its JSON parser.
 */
package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class AuthPingResponse(val currentState: String = "") {

    private object AuthPingResponseParser : (JSONObject) -> AuthPingResponse {

        override fun invoke(json: JSONObject): AuthPingResponse {
            return AuthPingResponse(JsonUtils.getString(json, "current_state"))
        }
    }

    companion object {

        private val PARSER = AuthPingResponseParser
        /**
         * Must stay below PARSER, because companion properties initialise in declaration order;
         * above it, the converter would receive a PARSER that is still null.
         */
        val converter: Converter<ResponseBody, AuthPingResponse> =
                RetrofitConverters.responseConverter(PARSER)
    }
}
