/*
 * Logo type and icon URL pair, read from JSON by EhLogoMapper and written back by toMap under the
 * same keys.
 */
package com.ralmetia.contacts

import org.json.JSONObject

data class EhLogo(val logoType: String = "",
                  val iconUrl: String = "",

                  ) {
    fun toMap() = mapOf("logoType" to logoType,
            "iconURL" to iconUrl)

    companion object {
        val parser: (JSONObject) -> EhLogo = EhLogoMapper
    }
}
