/*
 * Holds a PDF document's link and viewing permissions, built from a JSON response body by a
 * Retrofit converter that runs the parser below.
 */
package com.ralmetia.pdf

import com.ralmetia.h.converters.RetrofitConverters
import com.ralmetia.util.JsonUtils
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class PdfMetaData(
    val pdfUrl: String,
    val allowExternal: Boolean,
    val requiresPasscode: Boolean,
    val allowShare: Boolean,
) {
    companion object {
        /**
         * Reads doc_url into pdfUrl and allow_external_viewer into allowExternal; the passcode and
         * share flags follow by position.
         */
        private val fromJsonParser = { json: JSONObject ->
            PdfMetaData(
                JsonUtils.getString(json, "doc_url"),
                JsonUtils.getBoolean(json, "allow_external_viewer", true),
                JsonUtils.getBoolean(json, "require_passcode", false),
                JsonUtils.getBoolean(json, "allow_share", false),
            )
        }

        val converter: Converter<ResponseBody, PdfMetaData> = RetrofitConverters.responseConverter(fromJsonParser)
    }
}
