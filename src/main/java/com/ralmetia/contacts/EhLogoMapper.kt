/*
 * Reads the logoType and iconURL strings of a JSON object into an EhLogo through
 * JsonUtils.getString.
 */
package com.ralmetia.contacts

import com.ralmetia.util.JsonUtils.getString
import org.json.JSONObject

object EhLogoMapper : (JSONObject) -> EhLogo {
    override fun invoke(value: JSONObject) = EhLogo(
            logoType = getString(value, "logoType"),
            iconUrl = getString(value, "iconURL")
    )
}
