package com.ralmetia.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

data class ApiBaseUrl(
        val baseUrl: String = "",
        val commandKey: String = "",
        val value: String = ""
) {
    companion object {
        val parser: (JSONObject) -> ApiBaseUrl = { json ->
            ApiBaseUrl(
                    "https://" + JsonUtils.getStringOrDefault(json, "hostname", ""),
                    JsonUtils.getStringOrDefault(json, "hostname", "")
                            .split('.')[0],
                    JsonUtils.getStringOrDefault(json, "value", ""))
        }

        private val converter = converterFor(parser)
    }
}
