/*
 * Parses the "api_base_urls" array of a response, using ApiBaseUrl.parser for each element.
 * JvmStatic exposes converter to Java as a static getter.
 */
package com.ralmetia.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

data class ApiBaseUrlList(val values: List<ApiBaseUrl> = listOf()) {
    companion object {
        private val parser: (JSONObject) -> ApiBaseUrlList = { json ->
            ApiBaseUrlList(JsonUtils.getConvertedList(json, "api_base_urls", ApiBaseUrl.Companion.parser))
        }
        @JvmStatic
        val converter = converterFor(parser)
    }
}
