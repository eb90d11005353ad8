/*
 * A pair of value and display label read from JSON. ValueOption builds its "reasons" list with the
 * parser from getParser.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ReasonOption(val value: String, val label: String) {

    companion object {
        private val PARSER: (JSONObject) -> ReasonOption = {
            ReasonOption(
                value = JsonUtils.getString(it, "value"),
                label = JsonUtils.getString(it, "label")
            )
        }


        fun getParser(): (JSONObject) -> ReasonOption {
            return PARSER
        }
    }
}
