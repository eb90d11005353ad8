/*
 * Holds the glossary's term list and converts a JSON response body into it for Retrofit, reading
 * the "terms" array one element at a time with GlossaryItem's JSON parser.
 */
package com.ralmetia.glossary.model

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.common.util.getConvertedList
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

class Glossary(val terms: List<GlossaryItem> = emptyList()) {

    companion object {
        private val parser: (JSONObject) -> Glossary = { Glossary(it.getConvertedList("terms", GlossaryItem.jsonParser)) }

        val converter: Converter<ResponseBody, Glossary> = RetrofitConverters.responseConverter(parser)
    }
}
