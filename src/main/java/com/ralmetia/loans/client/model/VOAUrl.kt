/*
 * Holds one URL taken from the "sso_url" key of a JSON object. The parser is private, so outside
 * code builds an instance through the public converter or the constructor.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.common.util.getStringValue
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class VOAUrl(
    val url: String,
) {

    companion object {
        private val parser: (JSONObject) -> VOAUrl = {
            VOAUrl(
                url = it.getStringValue(key = "sso_url"),
            )
        }
        val converter: Converter<ResponseBody, VOAUrl> = converterFor(parser)
    }
}
