package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * A signed-in session as the server sends it (/app_api/v1/user, or the authenticated_data of a
 * sign-in step): flat values (token, names, contact ids, feature flags ...) that SessionStorage
 * keeps as they are, plus the user object.
 */
class Session(
    val values: MutableMap<String, Any?> = mutableMapOf(),
    val user: SessionUser? = null
) {
    val token: String? get() = values["token"]?.toString()

    /** The server's message when it refused the session. */
    val error: String? get() = values["error"]?.toString()?.takeIf { it.isNotBlank() }

    fun isValid(): Boolean = values["success"] != false && !token.isNullOrBlank()

    /** The values stored by SessionStorage, the user object excepted. */
    fun toFields(): Map<String, Any?> = values

    companion object {
        val parser: (JSONObject) -> Session = { json ->
            Session(
                json.keys().asSequence().filter { it != "user" }
                    .associateWith { key -> json.opt(key).takeUnless { it == JSONObject.NULL } }.toMutableMap(),
                JsonUtils.getObject(json, "user", SessionUser.PARSER)
            )
        }
        val converter: Converter<ResponseBody, Session> = RetrofitConverters.responseConverter(parser)
    }
}
