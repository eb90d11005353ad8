package com.ralmetia.twofactor.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * Answer to a two-factor code: the token to send with later requests, and whether the phone number
 * still has to be verified ([required], with the [phone] on file).
 */
data class TwoFactorAuthResult(val token: String? = null, val required: Boolean = false, val phone: String? = null) {

    companion object {
        /** A refused code comes back without "token". */
        val parser: (JSONObject) -> TwoFactorAuthResult = { json ->
            TwoFactorAuthResult(JsonUtils.getStringOrNull(json, "token"), JsonUtils.getBoolean(json, "required", false),
                JsonUtils.getStringOrNull(json, "phone"))
        }
        val converter: Converter<ResponseBody, TwoFactorAuthResult> = RetrofitConverters.responseConverter(parser)
    }
}
