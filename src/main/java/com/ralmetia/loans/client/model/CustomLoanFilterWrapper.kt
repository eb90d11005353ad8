/*
 * Holds two lists of filter sections, one for sorting and one for filtering. The companion parser
 * fills them from the "sorting_options" and "filtering_options" keys, and toMap writes them back
 * under the same keys, so a parsed wrapper turns into a map with the JSON's own shape.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.common.util.getConvertedList
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class CustomLoanFilterWrapper(
    val sortingOptions: List<FilterSection> = emptyList(),
    val filteringOptions: List<FilterSection> = emptyList(),
) {

    companion object {
        val parser: (JSONObject) -> CustomLoanFilterWrapper = {
            CustomLoanFilterWrapper(
                sortingOptions = it.getConvertedList(key = "sorting_options", parser = FilterSection.parser),
                filteringOptions = it.getConvertedList(key = "filtering_options", parser = FilterSection.parser),
            )
        }
        private val converter: Converter<ResponseBody, CustomLoanFilterWrapper> = converterFor(parser)
    }

    /**
     * Each section is expanded through FilterSection.toMap, so the result nests a list of maps
     * under each key.
     */
    fun toMap(): Map<String, Any> {
        return mapOf(
            "sorting_options" to sortingOptions.map { section ->
                section.toMap()
            },
            "filtering_options" to filteringOptions.map { section ->
                section.toMap()
            },
        )
    }
}
