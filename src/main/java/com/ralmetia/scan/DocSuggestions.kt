/*
 * Parses a JSON response's "doc_names" array into ScanFilter recommendations and exposes that
 * parse as a response converter; by default it holds none.
 */
package com.ralmetia.scan

import com.ralmetia.common.util.responseConverter
import com.ralmetia.common.util.getConvertedList
import org.json.JSONObject

class DocSuggestions(val recommendations: List<ScanFilter> = emptyList()) {

    companion object {
        private val parser = { json: JSONObject ->
            DocSuggestions(json.getConvertedList("doc_names", ScanFilter.parser))
        }
        val converter = responseConverter(parser)
    }

}
