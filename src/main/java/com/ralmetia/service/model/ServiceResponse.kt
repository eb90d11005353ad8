package com.ralmetia.service.model

import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

/** A plain service reply: whether the call succeeded, and the server's message if it sent one. */
data class ServiceResponse(val success: Boolean, val message: String?) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json: JSONObject ->
            ServiceResponse(json.optBoolean("success", false), json.optString("message").takeIf { json.has("message") })
        }
    }
}
