/*
 * Minimal product reference read from "product_id" and "product_label". Only the label is kept as
 * a property, and IneligibleGroup filters on it. Both arguments default to empty.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ProductRef(productId: String = "", val productLabel: String = "") {

    companion object {
        private val PARSER: (JSONObject) -> ProductRef = {
            ProductRef(
                productId = JsonUtils.getString(it, "product_id"),
                productLabel = JsonUtils.getString(it, "product_label")
            )
        }


        fun getParser(): (JSONObject) -> ProductRef {
            return PARSER
        }
    }
}
