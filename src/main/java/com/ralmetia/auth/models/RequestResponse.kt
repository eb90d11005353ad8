/*
 * Decodes a lookup reply: parser reads the "experts" array through expertParser, and converter
 * gives that parser to RetrofitConverters so a response body becomes a RequestResponse.
 */
package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/** The loan officers found by a lookup (lo_lookup.json) or listed for a group app. */
data class RequestResponse(val experts: List<Expert> = emptyList()) {
    companion object {
        private val expertParser: (JSONObject) -> Expert = {
            val name = JsonUtils.getString(it, "name")
            val email = JsonUtils.getString(it, "email")
            Expert(
                name,
                email,
                JsonUtils.getStringOrNull(it, "photo_url") ?: JsonUtils.getString(it, "photoUrl"),
                JsonUtils.getString(it, "activation_code"),
                listOf(name.lowercase(), email.lowercase())
            )
        }
        val parser: (JSONObject) -> RequestResponse = { RequestResponse(JsonUtils.getConvertedList(it, "experts", expertParser)) }
        val converter: Converter<ResponseBody, RequestResponse> = RetrofitConverters.responseConverter(parser)
    }
}
