/*
 * A titled group of loan filters. The parser reads the key, the title and the filter list, using
 * an empty string when the key or title is absent, and toMap writes the same three keys back with
 * each filter's own map nested inside.
 */
package com.ralmetia.loans.client.model

import com.ralmetia.common.util.responseConverter as converterFor
import com.ralmetia.common.util.getConvertedList
import com.ralmetia.common.util.getStringOrDefault
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

/**
 * This is a plain class rather than a data class, so equality is by identity.
 */
class FilterSection(
    val sectionKey: String,
    val sectionTitle: String,
    val filters: List<LoanFilter>,
) {

    companion object {
        val parser: (JSONObject) -> FilterSection = {
            FilterSection(
                sectionKey = it.getStringOrDefault(key = "section_key", default = ""),
                sectionTitle = it.getStringOrDefault(key = "section_title", default = ""),
                filters = it.getConvertedList(key = "filters", parser = LoanFilter.parser),
            )
        }
        private val converter: Converter<ResponseBody, FilterSection> = converterFor(parser)
    }

    fun toMap(): Map<String, Any> {
        return mapOf(
            "section_key" to sectionKey,
            "section_title" to sectionTitle,
            "filters" to filters.map { filter ->
                filter.toMap()
            },
        )
    }
}
