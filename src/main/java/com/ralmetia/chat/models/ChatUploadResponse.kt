package com.ralmetia.chat.models

import com.ralmetia.h.converters.RetrofitConverters
import org.json.JSONObject

/** The uploaded chat attachment; its guid goes into the message draft. */
data class ChatUploadResponse(val guid: String) {
    companion object {
        val converter = RetrofitConverters.responseConverter { json: JSONObject -> ChatUploadResponse(json.optString("guid")) }
    }
}
