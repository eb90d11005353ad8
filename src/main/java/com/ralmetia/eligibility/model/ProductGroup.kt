/*
 * Represents one product parsed from JSON together with its scenarios. Identity rests on the
 * product id only, so two groups with the same id but different labels or scenarios are equal and
 * hash alike.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject

class ProductGroup(
    val label: String,
    private val groupId: String,
    val defaultScenario: Int,
    val available: Boolean,
    val scenarios: List<Scenario>
) {

    fun getScenario(index: Int): Scenario = scenarios[index]

    fun getScenarioCount(): Int = scenarios.size

    override fun equals(other: Any?): Boolean {
        if (other !is ProductGroup) return false
        if (other === this) return true
        return other.groupId == groupId
    }


    override fun hashCode(): Int = groupId.hashCode()

    companion object {
        // Only "&amp;" is decoded in the label. available is true only for the exact string
        // "Available" in "price_status", and defaultScenario falls back to 0.
        private val PARSER: (JSONObject) -> ProductGroup = {
            ProductGroup(
                label = JsonUtils.getString(it, "product_label").replace("&amp;", "&"),
                groupId = JsonUtils.getString(it, "product_id"),
                defaultScenario = JsonUtils.getInt(it, "default_scenario", 0),
                available = JsonUtils.getStringOrNull(it, "price_status") == "Available",
                scenarios = JsonUtils.getConvertedList(it, "scenarios", Scenario.parser)
            )
        }


        fun getParser(): (JSONObject) -> ProductGroup {
            return PARSER
        }
    }

}
