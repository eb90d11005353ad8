package com.ralmetia.auth.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * The two-factor methods the server offers (for example SMS or email), in display order.
 */
data class AuthMethods(val methods: List<AuthMethod> = emptyList()) {

    data class AuthMethod(val label: String = "", val type: String = "")

    /** The method shown at [index], or null when there is none. */
    fun getMethod(index: Int): AuthMethod? = methods.getOrNull(index)

    companion object {
        /** Reads "methods", each with the "label" shown and the "type" sent back to request a code. */
        val parser: (JSONObject) -> AuthMethods = { json ->
            AuthMethods(JsonUtils.getConvertedList(json, "methods") { AuthMethod(JsonUtils.getString(it, "label"), JsonUtils.getString(it, "type")) })
        }
        val converter: Converter<ResponseBody, AuthMethods> = RetrofitConverters.responseConverter(parser)
    }
}
