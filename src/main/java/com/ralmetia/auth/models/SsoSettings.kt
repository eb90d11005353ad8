package com.ralmetia.auth.models

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * Company single sign-on settings attached to an auth action: whether SSO is on, the login page
 * and the redirect URL that ends the flow.
 */
class SsoSettings(val enabled: Boolean = false,
                  val login: String = "",
                  val redirect: String = "") {

    private object SsoSettingsParser : (JSONObject) -> SsoSettings {

        override fun invoke(json: JSONObject): SsoSettings {
            return SsoSettings(
                    JsonUtils.getBoolean(json, "enabled", false),
                    JsonUtils.getString(json, "login"),
                    JsonUtils.getString(json, "redirect")
            )
        }
    }

    companion object {

        val parser: (JSONObject) -> SsoSettings = SsoSettingsParser
        val converter = RetrofitConverters.responseConverter(parser)
    }
}

/** The name the converter registry gives these settings. */
typealias SsoData = SsoSettings
