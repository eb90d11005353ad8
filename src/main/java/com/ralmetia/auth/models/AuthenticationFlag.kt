/*
 * Builds an AuthenticationFlag from a JSON object through PARSER, reading "enabled" and passing
 * false to JsonUtils as its fallback.
 */
package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils

/**
 * Class representing a flag for authentication.
 */
data class AuthenticationFlag(val enabled: Boolean = false) {

    companion object {

        val PARSER = RetrofitConverters.responseConverter { json ->
            AuthenticationFlag(
                JsonUtils.getBoolean(json, "enabled", false)
            )
        }
    }
}
