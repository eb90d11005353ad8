/*
 * Holds an ineligibility reason with its products and a mutable filtered view of them. filter
 * narrows the view by label text and resetFilter restores the full list, so getProducts reflects
 * whichever of the two ran last.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.util.JsonUtils
import org.json.JSONObject
import java.util.Locale

class IneligibleGroup(val reason: String, private val allProducts: List<ProductRef>) {

    private var filteredProducts: List<ProductRef> = allProducts

    fun getProducts(): List<ProductRef> = filteredProducts

    /**
     * Matching is a case-insensitive substring test in the default locale: "Card" keeps "Gold
     * card". A null or blank filter resets the view instead.
     */
    fun filter(filterBy: CharSequence?) {
        if (filterBy.isNullOrBlank()) {
            resetFilter()
        } else {
            val filterNormal = filterBy.toString().lowercase(Locale.getDefault())
            filteredProducts = allProducts.filter {
                it.productLabel.lowercase(Locale.getDefault()).contains(filterNormal)
            }
        }
    }

    fun resetFilter() {
        filteredProducts = allProducts
    }

    companion object {
        private val PARSER: (JSONObject) -> IneligibleGroup = {
            IneligibleGroup(
                reason = JsonUtils.getString(it, "reason"),
                allProducts = JsonUtils.getConvertedList(
                    it,
                    "products",
                    ProductRef.getParser()
                )
            )
        }


        fun getParser(): (JSONObject) -> IneligibleGroup {
            return PARSER
        }
    }
}
