/*
 * Builds one fee row from a JSON object, turning the "fee_label" text into a display label and
 * keeping "formatted_amount" as a preformatted string with "0" as its default. FeeList applies the
 * parser from getParser to each entry of its "fees" array.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class FeeLine(val feeLabel: String, val feeAmount: String) {

    companion object {
        /**
         * Only the "&amp;" and "&#39;" entities are decoded; any other entity stays as text.
         */
        private val PARSER: (JSONObject) -> FeeLine = {
            val feeLabel0 : String = JsonUtils.getString(it, "fee_label")
            val feeLabel1 = feeLabel0.replace(Regex("&amp;"), "&")
            val feeLabel2= feeLabel1.replace(Regex("&#39;"), "'")
            FeeLine(
                feeLabel = feeLabel2,
                feeAmount = JsonUtils.getStringOrDefault(it, "formatted_amount", "0")
            )
        }


        fun getParser(): (JSONObject) -> FeeLine {
            return PARSER
        }
    }
}
