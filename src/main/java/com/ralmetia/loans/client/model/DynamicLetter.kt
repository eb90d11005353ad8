package com.ralmetia.loans.client.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

/**
 * Identifies a dynamic letter.
 *
 * @property [guid] Dynamic letter GUID
 */
data class DynamicLetter(val guid: String) {
    companion object {
        /**
         * The guid comes straight from the "guid" key through JsonUtils.getString.
         */
        val fromJson: (JSONObject) -> DynamicLetter = { json -> DynamicLetter(JsonUtils.getString(json, "guid")) }
    }
}
