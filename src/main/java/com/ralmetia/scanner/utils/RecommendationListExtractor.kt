/*
 * Rx mapping function that takes a DocSuggestions response and returns its recommendations list,
 * so a server reply becomes a plain list of scan filters.
 */
package com.ralmetia.scanner.utils

import com.ralmetia.scan.DocSuggestions
import com.ralmetia.scan.ScanFilter
import io.reactivex.functions.Function

object RecommendationListExtractor : Function<DocSuggestions, List<ScanFilter>> {
    @Throws(Exception::class)
    override fun apply(it: DocSuggestions): List<ScanFilter> {
        return it.recommendations
    }
}
