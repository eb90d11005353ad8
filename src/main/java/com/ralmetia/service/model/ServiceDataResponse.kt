package com.ralmetia.service.model

import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

/** A service reply whose payload sits under "data"; null when the body has no data object. */
data class ServiceDataResponse(val data: JSONObject?) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json: JSONObject -> ServiceDataResponse(json.optJSONObject("data")) }
    }
}
