/*
 * Parses a search response into groups of ineligible products and filters them as one. filter
 * passes the text to every group, then keeps only the groups with a match, and returns this for
 * chaining. Each group keeps its own filtered state, so its getProducts shows the last filter
 * applied here.
 */
package com.ralmetia.eligibility.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class IneligibleSearch(searchId: String, private val ineligibleProducts: List<IneligibleGroup>) {

    private var products: List<IneligibleGroup> = ineligibleProducts
        private set

    fun getProducts(): List<IneligibleGroup> = products

    fun filter(filterBy: CharSequence?): IneligibleSearch {
        if (filterBy.isNullOrBlank()) {
            ineligibleProducts.forEach(IneligibleGroup::resetFilter)
            products = ineligibleProducts
        } else {
            ineligibleProducts.forEach { it.filter(filterBy) }
            // Groups left with no matching product are hidden. With two groups where only one
            // matches, products holds one entry.
            products = ineligibleProducts.filter { it.getProducts().isNotEmpty() }
        }
        return this
    }

    /**
     * Checks the unfiltered groups, so the result does not change after filter.
     */
    fun isEmpty(): Boolean = ineligibleProducts.isEmpty()

    companion object {
        private val PARSER: (JSONObject) -> IneligibleSearch = {
            IneligibleSearch(
                searchId = JsonUtils.getString(it, "identifiers.search_id"),
                ineligibleProducts = JsonUtils.getConvertedList(
                    it,
                    "ineligible_products",
                    IneligibleGroup.getParser()
                )
            )
        }


        private val CONVERTER: Converter<ResponseBody, IneligibleSearch> =
            RetrofitConverters.responseConverter(PARSER)

        fun getConverter(): Converter<ResponseBody, IneligibleSearch> = CONVERTER
    }
}
