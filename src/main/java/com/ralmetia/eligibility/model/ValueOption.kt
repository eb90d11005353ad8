/*
 * A selectable value with its display label and the reasons attached to it. It is parsed from
 * JSON, with each entry of the nested "reasons" array converted by ReasonOption's parser.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ValueOption(val value: String, val label: String, val reasons: List<ReasonOption>) {

    companion object {
        private val PARSER: (JSONObject) -> ValueOption = {
            ValueOption(
                value = JsonUtils.getString(it, "value"),
                label = JsonUtils.getString(it, "label"),
                reasons = JsonUtils.getConvertedList(it, "reasons", ReasonOption.getParser())
            )
        }


        fun getParser(): (JSONObject) -> ValueOption {
            return PARSER
        }
    }
}
