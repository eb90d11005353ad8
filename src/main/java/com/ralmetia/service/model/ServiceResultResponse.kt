package com.ralmetia.service.model

import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

/** A service reply that carries one "result" value as text; null when the body has none. */
data class ServiceResultResponse(val result: String?) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json: JSONObject ->
            ServiceResultResponse(if (json.isNull("result")) null else json.get("result").toString())
        }
    }
}
