/*
 * Holds an endpoint_arn read from a JSON response body by the Retrofit CONVERTER.
 */
package com.ralmetia.device

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import retrofit2.Converter

data class PushToken(val arn: String = "") {

    /**
     * False for blank text or the word null in any letter case, such as "NULL".
     */
    val hasArn = !arn.isBlank() && !arn.equals("null", ignoreCase = true);

    companion object {
        val CONVERTER: Converter<ResponseBody, PushToken> = RetrofitConverters.responseConverter {
            PushToken(JsonUtils.getString(it, "endpoint_arn"))
        }

    }
}
