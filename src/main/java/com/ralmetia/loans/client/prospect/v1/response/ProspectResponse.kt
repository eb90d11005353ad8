/*
 * Converts between JSON holding a "prospects" array and this data class. ProspectParser reads the
 * array with Prospect.jsonParser, and ProspectToMap turns an instance back into a map under the
 * same key through toJsonMap. The companion builds a converter from each object once, using shared
 * helpers.
 */
package com.ralmetia.loans.client.prospect.v1.response

import com.ralmetia.sharing.Prospect
import com.ralmetia.util.JsonUtils.getConvertedList
import com.ralmetia.common.util.requestConverter
import com.ralmetia.common.util.responseConverter
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter

data class ProspectResponse(val prospects: List<Prospect>) {

    fun toJsonMap(): Map<String, Any?> {
        return mapOf("prospects" to prospects.map { it.toMap() })
    }

    private object ProspectParser : Function1<JSONObject, ProspectResponse> {
        override fun invoke(p1: JSONObject): ProspectResponse {
            return ProspectResponse(getConvertedList(p1, "prospects", Prospect.jsonParser))
        }
    }

    private object ProspectToMap : Function1<ProspectResponse, Map<String, Any?>> {

        override fun invoke(p1: ProspectResponse): Map<String, Any?> = p1.toJsonMap()
    }

    companion object {

        private val PARSER = ProspectParser
        private val RESPONSE_CONVERTER = responseConverter(PARSER)
        private val REQUEST_CONVERTER = requestConverter(ProspectToMap)

        /**
         * Returns the single converter built when the companion loads, so every caller shares one
         * instance.
         */
        fun getResponseConverter(): Converter<ResponseBody, ProspectResponse>
                = RESPONSE_CONVERTER
    }
}
